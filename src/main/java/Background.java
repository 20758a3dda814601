/*
 * Draws the scrolling backdrop and road plus the status overlay on top of them. scroll adds to
 * scrollX, reset rewinds it and reselects the level's background, and draw turns scrollX into tile
 * offsets. draw calls loadImages on every frame, so any image still null is loaded before use. The
 * overlay reads timer, score, lives, level, groundY, shakeOffset and the player's ammo straight
 * from the shared GameCanvas.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Background
{
    private final int laneOffset;
    private final int laneSpacing;
    private Image backImage;
    private Image roadImage;
    private Image bulletImage;
    private Image timeImage;
    /**
     * Static because the static drawNumber draws from it; only loadImages sets it, so some
     * Background must have loaded its images before drawNumber is called.
     */
    private static Image numberImage;
    private GameCanvas game;
    public int scrollX;
    
    public Background(final GameCanvas game) {
        this.laneOffset = 5;
        this.laneSpacing = 32;
        this.game = game;
    }
    
    public void reset() {
        this.backImage = null;
        this.loadImages();
        this.scrollX = 0;
    }
    
    /**
     * Each image is loaded only while null, so calls after the first do no work; a level outside 1
     * to 3 leaves backImage null.
     */
    private void loadImages() {
        if (this.backImage == null) {
            switch (this.game.level) {
                case 1: {
                    this.backImage = GraphicsUtil.loadImage("/images/back1.png");
                    break;
                }
                case 2: {
                    this.backImage = GraphicsUtil.loadImage("/images/back2.png");
                    break;
                }
                case 3: {
                    this.backImage = GraphicsUtil.loadImage("/images/back1.png");
                    break;
                }
            }
        }
        if (this.roadImage == null) {
            this.roadImage = GraphicsUtil.loadImage("/images/highway.png");
        }
        if (this.bulletImage == null) {
            this.bulletImage = GraphicsUtil.loadImage("/images/bullet.png");
        }
        if (this.timeImage == null) {
            this.timeImage = GraphicsUtil.loadImage("/images/time.png");
        }
        if (Background.numberImage == null) {
            Background.numberImage = GraphicsUtil.loadImage("/images/number.png");
        }
    }
    
    public void tick() {
    }
    
    /**
     * True when the sprite overlaps x from -176 to 352, one 176-pixel tile beyond each side; posX
     * -200 with width 30 gives a right edge of -170, so it counts.
     */
    public final boolean isOnScreen(final PlayerState sprite) {
        return -176 < sprite.posX + sprite.width && sprite.posX < 352;
    }
    
    public void draw(final Graphics g) {
        this.loadImages();
        // Three tiles cover the wrap. With scrollX 200, backOffset is 24 and the tiles sit at -200,
        // -24 and 152.
        final int backOffset = this.scrollX % 176;
        g.drawImage(this.backImage, -176 - backOffset, 0, 0);
        g.drawImage(this.backImage, -backOffset, 0, 0);
        g.drawImage(this.backImage, 176 - backOffset, 0, 0);
        // Seven 32-pixel road tiles span 224 pixels, enough to cover 176 plus the shift; scrollX
        // 200 gives roadOffset 8 and tiles starting from -8 to 184.
        final int roadOffset = this.scrollX % 32;
        for (int i = 0; i < 7; ++i) {
            GraphicsUtil.drawImageClip(g, this.roadImage, -roadOffset + i * 32, this.game.groundY + this.game.shakeOffset, 33, 0, 32, 39);
        }
        // The full strip from row 20 is drawn first, then the row-0 strip over a width scaled from
        // timer out of 30; timer 15 fills 70 of 140 pixels.
        GraphicsUtil.drawImageClip(g, this.timeImage, 0, 8, 0, 20, 140, 20);
        GraphicsUtil.drawImageClip(g, this.timeImage, 0, 8, 0, 0, this.game.timer * 140 / 30, 20);
        for (int j = 0; j < 6; ++j) {
            GraphicsUtil.drawImageClip(g, this.bulletImage, 10 + 5 * j, 0, 9, 0, 5, 10);
        }
        switch (this.game.level) {
            case 1: {
                drawNumber(g, 1500, 4, 45, 0);
                break;
            }
            case 2: {
                drawNumber(g, 4000, 4, 45, 0);
                break;
            }
            case 3: {
                drawNumber(g, 9000, 4, 45, 0);
                break;
            }
        }
        for (int k = 0; k < 6; ++k) {
            GraphicsUtil.drawImageClip(g, this.bulletImage, 82 + 5 * k, 0, 9, 0, 5, 10);
        }
        // One 9-pixel icon per unit of player.ammo, 9 pixels apart from x 25; ammo 3 draws at 25,
        // 34 and 43.
        for (int l = 0; l < this.game.player.ammo; ++l) {
            GraphicsUtil.drawImageClip(g, this.bulletImage, 25 + 9 * l, 18, 0, 0, 9, 10);
        }
        drawNumber(g, this.game.score, 4, 5, 32);
        drawNumber(g, this.game.lives, 2, 143, 22);
    }
    
    public void scroll(final int dx) {
        this.scrollX += dx;
    }
    
    private static void drawDigit(final Graphics g, final int x, final int y, final int digit) {
        // Digit cells are 8 by 10 pixels side by side in numberImage, so digit d starts at x d*8.
        GraphicsUtil.drawImageClip(g, Background.numberImage, x, y, digit * 8, 0, 8, 10);
    }
    
    // Draws value as a zero-padded number of digitCount digits starting at (x, y).
    public static void drawNumber(final Graphics graphics, final int value, final int digitCount, final int x, final int y) {
        final int[] array = new int[digitCount];
        int i = value;
        int j = 0;
        for (int k = array.length - 1; k >= 0; --k) {
            array[k] = 0;
        }
        // Digits past digitCount are dropped from the top, so 12345 with 4 digits shows 2345. Zero shows
        // as all zeros.
        while (i != 0 && j < array.length) {
            array[j++] = i % 10;
            i /= 10;
        }
        // Walking from the top index puts the most significant digit leftmost: 42 with 4 digits
        // fills [2,4,0,0] and draws 0, 0, 4, 2 at x, x+8, x+16 and x+24.
        for (int k = array.length - 1; k >= 0; --k) {
            drawDigit(graphics, x + 8 * (array.length - 1 - k), y, array[k]);
        }
    }
}
