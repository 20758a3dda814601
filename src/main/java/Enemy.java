/*
 * Models the enemies the player meets: ground units of types 1 to 7 and planes of types 8 and 9.
 * setup readies an object for a type and size. update moves cars and planes left by moveSpeed,
 * retires wrecked cars after spawning effect sprites, and lets planes drop bombs into game.bombs.
 * draw clips the frame for the type and state, and collide reacts to overlap with the player. The
 * sprite sheets and the GameCanvas reference are static and set by loadImages, which must run
 * before update, draw or collide.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An enemy scrolling in from the right. Its type (1 to 9) picks the sprite sheet and behaviour.
 * width and height are the frame size in pixels, and posY is the bottom edge.
 */
public class Enemy extends PlayerState {

	public int type;
	/**
	 * Counts the updates a plane spends in its firing window; a bomb drops when it passes 10 and
	 * it restarts at 0, so one bomb falls per 11 counted updates.
	 */
	private int fireTimer;
	/**
	 * Set by collide and cleared by setup; it switches draw to damaged frames and starts a car's
	 * wreck countdown in update.
	 */
	public boolean hit;
	private boolean ramBonusDue;
	/**
	 * Counts updates since a car was hit; it drives the wreck timing in update and the wreck frame
	 * in draw.
	 */
	private int hitFrames;
	public static byte moveSpeed = 6;
	private static Image enemyImage1;
	private static Image enemyImage2;
	private static Image enemyImage3;
	private static Image enemyImage4;
	private static Image currentImage;
	private static Image carImage;
	private static Image planeImage;
	/**
	 * Set on every loadImages call, so the most recent GameCanvas passed is the one all enemies
	 * use.
	 */
	private static GameCanvas game;

	/**
	 * Field order must match load; an exception prints its trace and skips the remaining fields.
	 */
	public final void save(DataOutputStream os) {
		super.save(os);
		try {
			os.writeInt(this.type);
			os.writeInt(this.fireTimer);
			os.writeBoolean(this.hit);
			os.writeBoolean(this.ramBonusDue);
			os.writeInt(this.hitFrames);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void load(DataInputStream is) {
		super.load(is);
		try {
			this.type = is.readInt();
			this.fireTimer = is.readInt();
			this.hit = is.readBoolean();
			this.ramBonusDue = is.readBoolean();
			this.hitFrames = is.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Types outside 1 to 9 keep whatever width and height the object already had. ramBonusDue starts
	 * true so that a boosted collision can pay out once per setup.
	 */
	public void setup(int type, int posX, int posY) {
		this.active = true;
		this.hit = false;
		this.ramBonusDue = true;
		this.type = type;
		this.posX = posX;
		this.posY = posY;
		switch (this.type) {
			default:
				break;
			case 1:
				this.width = 52;
				this.height = 31;
				break;
			case 2:
				this.width = 52;
				this.height = 31;
				break;
			case 3:
				this.width = 74;
				this.height = 36;
				break;
			case 4:
				this.width = 67;
				this.height = 26;
				break;
			case 5:
				this.width = 38;
				this.height = 26;
				break;
			case 6:
				this.width = 38;
				this.height = 26;
				break;
			case 7:
				this.width = 38;
				this.height = 26;
				break;
			case 8:
			case 9:
				this.width = 47;
				this.height = 35;
				break;
		}
	}

	public static void loadImages(GameCanvas game2) {
		Enemy.game = game2;
		if (Enemy.enemyImage1 == null) {
			Enemy.enemyImage1 = GraphicsUtil.loadImage("/images/enemy1.png");
		}
		if (Enemy.enemyImage2 == null) {
			Enemy.enemyImage2 = GraphicsUtil.loadImage("/images/enemy2.png");
		}
		if (Enemy.enemyImage3 == null) {
			Enemy.enemyImage3 = GraphicsUtil.loadImage("/images/enemy3.png");
		}
		if (Enemy.enemyImage4 == null) {
			Enemy.enemyImage4 = GraphicsUtil.loadImage("/images/enemy4.png");
		}
		if (Enemy.carImage == null) {
			Enemy.carImage = GraphicsUtil.loadImage("/images/car.png");
		}
		if (Enemy.planeImage == null) {
			Enemy.planeImage = GraphicsUtil.loadImage("/images/plane.png");
		}
	}

	public void draw(Graphics g) {
		// A type outside 1 to 9 leaves currentImage as it was and matches no case below, so
		// nothing is drawn.
		switch (this.type) {
			case 1:
				Enemy.currentImage = Enemy.enemyImage1;
				break;
			case 2:
				Enemy.currentImage = Enemy.enemyImage2;
				break;
			case 3:
				Enemy.currentImage = Enemy.enemyImage3;
				break;
			case 4:
				Enemy.currentImage = Enemy.enemyImage4;
				break;
			case 5:
			case 6:
			case 7:
				Enemy.currentImage = Enemy.carImage;
				break;
			case 8:
			case 9:
				Enemy.currentImage = Enemy.planeImage;
				break;
		}
		// Subtracting the height draws the sprite above posY. Adding game.shakeOffset makes ground units
		// bob, while planes (8, 9) leave it out.
		switch (this.type) {
			case 1:
				if (this.hit) {
					// With height 31 the two rows land at posY - 61 and posY - 31 plus shakeOffset,
					// stacking two 31-pixel strips.
					GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height * 2 + 1 + game.shakeOffset,
                            0, 65, 52, 31);
					GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height + game.shakeOffset, 0, 32,
                            52, 31);
					break;
				}
				// Unhit, three strips stack upward: with height 31 they sit at posY - 66, posY -
				// 61 and posY - 31, the top from sheet row 0 and both lower ones from row 32.
				GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height * 2 - 4 + game.shakeOffset, 0, 0,
                        52, 31);
				GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height * 2 + 1 + game.shakeOffset, 0, 32,
                        52, 31);
				GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height + game.shakeOffset, 0, 32, 52, 31);
				break;
			case 2:
				if (this.hit) {
					GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height + game.shakeOffset, 0, 65, 52,
                            31);
					break;
				}
				// The body row at posY - 31 is drawn first so the row-0 top, five pixels higher,
				// overlaps it.
				GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height + game.shakeOffset, 0, 32, 52, 31);
				GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height - 5 + game.shakeOffset, 0, 0, 52,
                        31);
				break;
			case 3:
				if (this.hit) {
					GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - 36 + game.shakeOffset, 0, 36, 74, 36);
					break;
				}
				// Type 3 uses fixed offsets instead of height: base row 84 at posY - 24 and top
				// row 0 at posY - 36; type 4 below follows the same pattern with rows 52 and 0.
				GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - 24 + game.shakeOffset, 0, 84, 74, 36);
				GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - 24 - 12 + game.shakeOffset, 0, 0, 74, 36);
				break;
			case 4:
				if (this.hit) {
					GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - 26 + game.shakeOffset, 0, 26, 67, 26);
					break;
				}
				GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - 26 + game.shakeOffset, 0, 52, 67, 26);
				GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - 35 + game.shakeOffset, 0, 0, 67, 26);
				break;
			case 5:
				// The wreck frame at column 114 appears only once hitFrames passes 3, so a hit car
				// keeps animating for a few frames; the sheet row (104, 52 or 0) picks the car
				// type.
				if (this.hit && this.hitFrames > 3) {
					GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height + game.shakeOffset, 114, 104,
                            38, 26);
					break;
				}
				// timer 0 to 2 selects columns 0, 38 and 76; any other timer draws nothing.
				switch (this.timer) {
					case 0:
						GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height + game.shakeOffset, 0, 104, 38,
                                26);
						break;
					case 1:
						GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height + game.shakeOffset, 38, 104, 38,
                                26);
						break;
					case 2:
						GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height + game.shakeOffset, 76, 104, 38,
                                26);
						break;
				}
				break;
			case 6:
				if (this.hit && this.hitFrames > 3) {
					GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height + game.shakeOffset, 114, 52, 38,
                            26);
					break;
				}
				switch (this.timer) {
					case 0:
						GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height + game.shakeOffset, 0, 52, 38,
                                26);
						break;
					case 1:
						GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height + game.shakeOffset, 38, 52, 38,
                                26);
						break;
					case 2:
						GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height + game.shakeOffset, 76, 52, 38,
                                26);
						break;
				}
				break;
			case 7:
				if (this.hit && this.hitFrames > 3) {
					GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height + game.shakeOffset, 114, 0, 38,
                            26);
					break;
				}
				switch (this.timer) {
					case 0:
						GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height + game.shakeOffset, 0, 0, 38,
                                26);
						break;
					case 1:
						GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height + game.shakeOffset, 38, 0, 38,
                                26);
						break;
					case 2:
						GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height + game.shakeOffset, 76, 0, 38,
                                26);
						break;
				}
				break;
			case 8:
				// Planes ignore hit and shakeOffset; timer 0 or 1 picks column 0 or 47 of sheet
				// row 0, and type 9 uses row 35.
				switch (this.timer) {
					case 0:
						GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height, 0, 0, 47, 35);
						break;
					case 1:
						GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height, 47, 0, 47, 35);
						break;
				}
				break;
			case 9:
				switch (this.timer) {
					case 0:
						GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height, 0, 35, 47, 35);
						break;
					case 1:
						GraphicsUtil.drawImageClip(g, Enemy.currentImage, this.posX, this.posY - this.height, 47, 35, 47, 35);
						break;
				}
				break;
		}
	}

	public void update() {
		// Types 1 to 4 have no case here, so update neither moves nor retires them.
		switch (this.type) {
			case 5:
			case 6:
            case 7:
                if (this.hit) {
                    // Trace from hitFrames 0: sprite 3 is added on the third hit update, when the
                    // count is still 2, and the eleventh increment reaches 11, retiring the car
                    // with sprite 4 and resetting the count for reuse.
                    if (this.hitFrames == 2) {
                        Enemy.game.sprites.addSprite(this.posX, this.posY, 3);
                    }
                    if (++this.hitFrames > 10) {
                        this.active = false;
                        Enemy.game.sprites.addSprite(this.posX - 10, this.posY, 4);
                        this.hitFrames = 0;
                    }
                } else {
                    this.tickTimer(2);
                    // The off-screen test uses the position from before this update's move, so a
                    // car is retired on the update after its right edge passes x 0.
                    if (this.posX + this.width < 0) {
                        this.active = false;
                    }
                    this.moveX(-Enemy.moveSpeed);
                }
                break;
			case 8:
				this.tickTimer(1);
				if (this.posX + this.width < 0) {
					this.active = false;
				}
				this.moveX(-Enemy.moveSpeed);
				// The window is the plane's right edge past player.posX + 20 and its left edge
				// before player.posX + 2 * width; fireTimer counts only inside it because && stops
				// early. With player posX 40 and width 30, a 47-wide plane fires while posX is 14
				// to 99.
				if (this.posX + this.width > Enemy.game.player.posX + 20
						&& this.posX < Enemy.game.player.posX + Enemy.game.player.width * 2 && ++this.fireTimer > 10) {
					this.addBomb(this.createBomb());
					this.fireTimer = 0;
				}
				break;
			case 9:
				// Type 9 behaves exactly like type 8; only its sprite row differs.
				this.tickTimer(1);
				if (this.posX + this.width < 0) {
					this.active = false;
				}
				this.moveX(-Enemy.moveSpeed);
				if (this.posX + this.width > Enemy.game.player.posX + 20
						&& this.posX < Enemy.game.player.posX + Enemy.game.player.width * 2 && ++this.fireTimer > 10) {
					this.addBomb(this.createBomb());
					this.fireTimer = 0;
				}
				break;
		}
	}

	private final void addBomb(Bullet2 e) {
		Enemy.game.bombs.add(e);
	}

	/**
	 * For a plane (height 35) the bomb starts at posX + 20, posY + 15.
	 */
	private final Bullet2 createBomb() {
		final Bullet2 e = new Bullet2();
		e.posX = this.posX + 20;
		e.posY = this.posY + this.height - 20;
		e.state = 3;
		e.height = 12;
		return e;
	}

	public final void collide(Player2 player) {
		// Only x ranges are compared, so any horizontal overlap counts regardless of height.
		if (this.posX + this.width > player.posX && this.posX < player.posX + player.width) {
			// The 10-point timer penalty and shake apply on first contact with a ground unit only,
			// since hit is set below; planes are marked hit with no penalty.
			if (!this.hit && this.type < 8) {
				Enemy.game.timer -= 10;
				Enemy.game.shaking = true;
			}
			if (Enemy.game.player.boostDown && this.type < 8 && this.ramBonusDue) {
                // Clearing ramBonusDue limits the 5-point boost bonus to one per setup.
                this.ramBonusDue = false;
                Enemy.game.score += 5;
                Enemy.game.sprites.addSpriteAt(this.posX - 15, this.posY, 5);
			}
			this.hit = true;
		}
	}
}
