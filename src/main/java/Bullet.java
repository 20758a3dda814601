/*
 * A 7 by 10 projectile that moves 4 pixels left on each render, drawn with its bottom edge at
 * posY. When its horizontal span overlaps a Player2 whose right edge is trimmed by 10, it
 * deactivates itself and adds one ammo to the canvas's player. init must run before checkHit,
 * because checkHit reaches that player through the stored canvas.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bullet extends PlayerState {
	public static Image bulletImage;
	private static GameCanvas game;

	public Bullet() {
		width = 7;
		height = 10;
		active = true;
	}

	public Bullet(int startX, int startY) {
		this();

		posX = startX;
		posY = startY;
	}

	public static Bullet create(int startX, int startY) {
		return new Bullet(startX, startY);
	}

	public static void init(GameCanvas gc) {
		game = gc;
		if (bulletImage == null) {
			bulletImage = GraphicsUtil.loadImage("/images/bullet.png");
		}
	}

	public void render(Graphics g) {
		move();
		draw(g);
	}

	private final void draw(Graphics g) {
		// width and height are the clip size, 7 by 10. Drawing at posY - height puts the
		// bullet's bottom edge at posY.
		GraphicsUtil.drawImageClip(g, bulletImage, posX, posY - height, 0, 0, width,
				height);
	}

	private final void move() {
		posX -= 4;
	}

	public void checkHit(Player2 player) {
		if (posX < player.posX + player.width - 10 && posX + width > player.posX) {
			active = false;
			game.player.ammo++;
		}
	}
}
