/*
 * Short effects that play themselves out inside draw: each call draws the current frame, advances
 * timer or frame, and clears active at the end, so callers learn that an effect is finished only
 * through active. The kind passed to the constructor picks the sheet, frame size and sheet row.
 * The sheets are static and loaded once by loadImages, which must run before construction because
 * the constructor copies the static reference into image. save and load store sheetY, kind and
 * frame after the PlayerState fields.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A short-lived effect. Kinds 1 to 4 play sprite-sheet frames, and any other kind shows a rising
 * number. width and height are the frame size.
 */
public class Explosion extends PlayerState
{
    /**
     * Sheet for the first frames; kind 2 draws its later frames from explosionImage22 and
     * explosionImage222 instead.
     */
    private Image image;
    
    private static Image explosionImage1;
    private static Image explosionImage2;
    private static Image explosionImage22;
    private static Image explosionImage222;
    private static Image explosionImage3;
    /**
     * Top of the frame row within the sheet; kind 4 also reads the row 48 pixels below it.
     */
    private int sheetY;
    private int kind;
    /**
     * Step count for kinds 2 and 4, separate from timer and set back to 0 when the effect ends.
     */
    private int frame;
    
    /**
     * Empty effect for load to fill.
     */
    public Explosion() {
    }
    
    public Explosion(final int posX, final int posY, final int kind) {
        this.active = true;
        this.posX = posX;
        this.posY = posY;
        this.resetTimer();
        // For other kinds width takes the kind value, which draw shows as three digits. Kind 5,
        // for example, shows as 005.
        switch (this.kind = kind) {
            default: {
                this.width = this.kind;
                break;
            }
            case 1: {
                this.image = Explosion.explosionImage1;
                this.width = 29;
                this.height = 60;
                this.sheetY = 27;
                break;
            }
            case 2: {
                this.image = Explosion.explosionImage2;
                this.width = 65;
                this.height = 79;
                this.sheetY = 0;
                break;
            }
            case 3: {
                this.image = Explosion.explosionImage3;
                this.width = 48;
                this.height = 48;
                this.sheetY = 48;
                break;
            }
            case 4: {
                this.image = Explosion.explosionImage3;
                this.width = 48;
                this.height = 48;
                this.sheetY = 0;
                break;
            }
        }
    }
    
    /**
     * Field order must match load; image is left out and rebuilt there from kind.
     */
    public final void save(final DataOutputStream dataOutputStream) {
        super.save(dataOutputStream);
        try {
            dataOutputStream.writeInt(this.sheetY);
            dataOutputStream.writeInt(this.kind);
            dataOutputStream.writeInt(this.frame);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final void load(final DataInputStream dataInputStream) {
        super.load(dataInputStream);
        try {
            this.sheetY = dataInputStream.readInt();
            this.kind = dataInputStream.readInt();
            this.frame = dataInputStream.readInt();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any kind other than 1 or 2 maps to explosionImage3, which number kinds never draw from.
        this.image = (this.kind == 1) ? Explosion.explosionImage1 : ((this.kind == 2) ? Explosion.explosionImage2 : Explosion.explosionImage3);
    }
    
    /**
     * Each sheet loads once; later calls do nothing for images already set.
     */
    public static void loadImages() {
        if (Explosion.explosionImage1 == null) {
            Explosion.explosionImage1 = GraphicsUtil.loadImage("/images/explode1.png");
        }
        if (Explosion.explosionImage2 == null) {
            Explosion.explosionImage2 = GraphicsUtil.loadImage("/images/explode2.png");
        }
        if (Explosion.explosionImage22 == null) {
            Explosion.explosionImage22 = GraphicsUtil.loadImage("/images/explode22.png");
        }
        if (Explosion.explosionImage222 == null) {
            Explosion.explosionImage222 = GraphicsUtil.loadImage("/images/explode222.png");
        }
        if (Explosion.explosionImage3 == null) {
            Explosion.explosionImage3 = GraphicsUtil.loadImage("/images/explode3.png");
        }
    }
    
    public void draw(final Graphics g) {
        // posY is the bottom edge, so frames are drawn from posY - height.
        final int top = this.posY - this.height;
        switch (this.kind) {
            default: {
                // Other kinds show the value held in width as a number floating upwards.
                Background.drawNumber(g, this.width, 3, posX, this.posY);
                // The number rises 6 pixels per call until a call finds timer at 6 or more; that
                // call draws it and clears active without moving.
                if (this.timer >= 6) {
                    this.active = false;
                    break;
                }
                this.moveY(-6);
                this.incrementTimer();
                break;
            }
            case 1: {
                // The column is width times timer, so timer 0 and 1 pick columns 0 and 29 for kind
                // 1; the first call that sees timer 1 draws that frame and then clears active.
                GraphicsUtil.drawImageClip(g, this.image, posX, top, this.width * this.timer, this.sheetY, this.width, this.height);
                if (this.timer >= 1) {
                    this.active = false;
                }
                this.tickTimer(2);
                break;
            }
            case 2: {
                // frame++ hands the switch the old value: calls 1 to 6 draw columns 0 and 65 from
                // three sheets in turn, and the seventh draws nothing and ends the effect.
                switch (this.frame++) {
                    case 0: {
                        GraphicsUtil.drawImageClip(g, this.image, posX, top, 0, this.sheetY, this.width, this.height);
                        break;
                    }
                    case 1: {
                        GraphicsUtil.drawImageClip(g, this.image, posX, top, 65, this.sheetY, this.width, this.height);
                        break;
                    }
                    case 2: {
                        GraphicsUtil.drawImageClip(g, Explosion.explosionImage22, posX, top, 0, this.sheetY, this.width, this.height);
                        break;
                    }
                    case 3: {
                        GraphicsUtil.drawImageClip(g, Explosion.explosionImage22, posX, top, 65, this.sheetY, this.width, this.height);
                        break;
                    }
                    case 4: {
                        GraphicsUtil.drawImageClip(g, Explosion.explosionImage222, posX, top, 0, this.sheetY, this.width, this.height);
                        break;
                    }
                    case 5: {
                        GraphicsUtil.drawImageClip(g, Explosion.explosionImage222, posX, top, 65, this.sheetY, this.width, this.height);
                        break;
                    }
                    case 6: {
                        this.active = false;
                        this.frame = 0;
                        break;
                    }
                }
                break;
            }
            case 3: {
                // Same two-frame scheme as kind 1, with 48-pixel columns.
                GraphicsUtil.drawImageClip(g, this.image, posX, top, this.width * this.timer, this.sheetY, this.width, this.height);
                if (this.timer >= 1) {
                    this.active = false;
                }
                this.tickTimer(2);
                break;
            }
            case 4: {
                // Four 48-pixel frames fill a 2 by 2 block starting at sheetY: the top row left
                // then right, then the row below; the fifth call ends the effect.
                switch (this.frame++) {
                    case 0: {
                        GraphicsUtil.drawImageClip(g, this.image, posX, top, 0, this.sheetY, this.width, this.height);
                        break;
                    }
                    case 1: {
                        GraphicsUtil.drawImageClip(g, this.image, posX, top, 48, this.sheetY, this.width, this.height);
                        break;
                    }
                    case 2: {
                        GraphicsUtil.drawImageClip(g, this.image, posX, top, 0, this.sheetY + 48, this.width, this.height);
                        break;
                    }
                    case 3: {
                        GraphicsUtil.drawImageClip(g, this.image, posX, top, 48, this.sheetY + 48, this.width, this.height);
                        break;
                    }
                    case 4: {
                        this.active = false;
                        this.frame = 0;
                        break;
                    }
                }
                break;
            }
        }
    }
}
