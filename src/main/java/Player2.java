/*
 * Runs the player each frame: render applies the screen shake, draws the sprite for the current
 * state, then fire either scrolls the stage and spawner or plays the attack. Key presses put the
 * player in state 4 with a weaponType, and after three frames fire turns that weapon into a
 * Bullet2, which goes into gameCanvas.bombs, and returns to state 2. Speed flags set by keys
 * decide how far each running frame scrolls. The shake counters live in gameCanvas, where Bullet2
 * can start a shake. save and load must keep the same field order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The inherited state field: 2 runs and scrolls, 4 plays an attack for three
 * frames, and 3 sets gameCanvas mode to game over. width and height are the sprite's size.
 */
public class Player2 extends PlayerState {
  /**
   * Chosen in fire from weaponType: 0 gives 2, 1 gives 1 and 2 gives 4. createBullet turns it into
   * the Bullet2 state.
   */
  private int shootMode;  
  /**
   * Counts frames spent in state 4. fire resets it to 0 as soon as it reaches 3, in the same call,
   * so drawSprite normally sees 0 to 2.
   */
  private int fireCounter; 
  public int verticalSpeed; 
  /**
   * Set by the keys: FIRE or 5 gives 0, UP or 2 gives 1, DOWN or 8 gives 2.
   */
  public int weaponType; 
  /**
   * reset sets it to 5. Only the UP weapon spends it, and at 0 that key does nothing.
   */
  public int ammo; 
  /**
   * The three flags are set on key press and all cleared together by any key release. In fire,
   * speedingUp wins over slowingDown.
   */
  public boolean speedingUp;
  public boolean slowingDown;
  public boolean boostDown; 
  private final int maxHealth; 
  private Image roleImage;
  private Image fireRoleImage; 
  private Image blazeImage; 
  private GameCanvas gameCanvas; 

   /**
    * Only the images are loaded here; size, position, state and ammo come from reset.
    */
   public Player2(GameCanvas gameCanvas) {
      this.maxHealth = 3;
      this.gameCanvas = gameCanvas;
      if(this.roleImage == null) {
          this.roleImage = GraphicsUtil.loadImage("/images/role.png");
      }

      if(this.fireRoleImage == null) {
          this.fireRoleImage = GraphicsUtil.loadImage("/images/firerole.png");
      }

      if(this.blazeImage == null) {
          this.blazeImage = GraphicsUtil.loadImage("/images/blaze.png");
      }

   }

   /**
    * Reads the fields in exactly the order save writes them, after the superclass part; changing
    * either order breaks existing saves.
    */
   public final void load(DataInputStream dataInputStream) {
      super.load(dataInputStream);

      try {
         this.phase = dataInputStream.readInt();
         this.shootMode = dataInputStream.readInt();
         this.fireCounter = dataInputStream.readInt();
         this.verticalSpeed = dataInputStream.readInt();
         this.weaponType = dataInputStream.readInt();
         this.ammo = dataInputStream.readInt();
         this.speedingUp = dataInputStream.readBoolean();
         this.slowingDown = dataInputStream.readBoolean();
         this.boostDown = dataInputStream.readBoolean();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void save(DataOutputStream dataOutputStream) {
      super.save(dataOutputStream);

      try {
         dataOutputStream.writeInt(this.phase);
         dataOutputStream.writeInt(this.shootMode);
         dataOutputStream.writeInt(this.fireCounter);
         dataOutputStream.writeInt(this.verticalSpeed);
         dataOutputStream.writeInt(this.weaponType);
         dataOutputStream.writeInt(this.ammo);
         dataOutputStream.writeBoolean(this.speedingUp);
         dataOutputStream.writeBoolean(this.slowingDown);
         dataOutputStream.writeBoolean(this.boostDown);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The sprite is 55 by 70. groundY + 27 is the ground line that Bullet2 also uses.
    */
   public void reset() {
      this.height = 55;
      this.width = 70;
      this.posX = 10;
      // posY is the sprite's bottom edge: drawSprite draws from posY - height.
      this.posY = this.gameCanvas.groundY + 27;
      this.state = 2;
      // Phase 2 is the only phase for which createBullet places a bullet next to the player.
      this.phase = 2;
      this.ammo = 5;
   }

   /**
    * updateShake runs first so that this frame's draw already uses the new shakeOffset. fire runs
    * after the draw, so a switch back to state 2 shows on the next frame.
    */
   public void render(Graphics g) {
      this.updateShake();
      this.drawSprite(g);
      this.fire();
   }

   private void drawSprite(Graphics g) {
      switch(this.state) {
      case 2:
         switch(this.timer) {
         case 0:
            // gameCanvas.shakeOffset is set by updateShake, and only the running sprite
            // uses it. timer 0 draws row 55, timer 1 row 110, and timer 2 row 0.
            GraphicsUtil.drawImageClip(g,this.roleImage, this.posX, this.posY - this.height + this.gameCanvas.shakeOffset, 0, 55, this.width, this.height);
            break;
         case 1:
            GraphicsUtil.drawImageClip(g,this.roleImage, this.posX, this.posY - this.height  + this.gameCanvas.shakeOffset, 0, 110, this.width, this.height);
            break;
         case 2:
            GraphicsUtil.drawImageClip(g,this.roleImage, this.posX, this.posY - this.height + this.gameCanvas.shakeOffset, 0, 0, this.width, this.height);
         }
         break;
      case 3:
      default:
         break;
      case 4:
         switch(this.weaponType) {
         case 0:
            switch(this.fireCounter) {
            case 0:
               // During the FIRE attack, counter 0 draws the frame at column 70. Counters 1 and 2
               // draw column 0 plus a 12 by 9 blaze frame, at x offset 68 and then 70.
               GraphicsUtil.drawImageClip(g,this.roleImage, this.posX, this.posY - this.height, 70, 0, this.width, this.height);
               break;
            case 1:
               GraphicsUtil.drawImageClip(g,this.roleImage, this.posX, this.posY - this.height, 0, 0, this.width, this.height);
               GraphicsUtil.drawImageClip(g,this.blazeImage, this.posX + 68, this.posY - 38, 0, 0, 12, 9);
               break;
            case 2:
               GraphicsUtil.drawImageClip(g,this.roleImage, this.posX, this.posY - this.height, 0, 0, this.width, this.height);
               GraphicsUtil.drawImageClip(g,this.blazeImage, this.posX + 70, this.posY - 38, 12, 0, 12, 9);
               break;
            case 3:
               GraphicsUtil.drawImageClip(g,this.roleImage, this.posX, this.posY - this.height, 0, 0, this.width, this.height);
            }
            break;
         case 1:
            // fireRoleImage frames are 74 by 63, bigger than width and height, so they are drawn
            // from posY - 63 to keep the bottom edge at posY.
            GraphicsUtil.drawImageClip(g,this.fireRoleImage, this.posX, this.posY - 63, 0, 0, 74, 63);
            break;
         case 2:
            switch(this.timer) {
            case 0:
               GraphicsUtil.drawImageClip(g,this.fireRoleImage, this.posX, this.posY - 63, 0, 63, 74, 63);
               break;
            case 1:
               GraphicsUtil.drawImageClip(g,this.fireRoleImage, this.posX, this.posY - 63, 0, 126, 74, 63);
            }
         }
      }

   }

   private final void fire() {
      switch(this.state) {
      case 2:
         if(this.speedingUp) {
            // The stage scrolls forward and the enemies shift left by the same amount, 6, 2 or 4
            // pixels, so they stay fixed against the ground.
            this.gameCanvas.stage.scroll(6);
            this.gameCanvas.spawner.moveAll(-6);
         } else if(this.slowingDown) {
            this.gameCanvas.stage.scroll(2);
            this.gameCanvas.spawner.moveAll(-2);
         } else {
            this.gameCanvas.stage.scroll(4);
            this.gameCanvas.spawner.moveAll(-4);
         }

         this.tickTimer(2);
         return;
      case 3:
         this.tickTimer(2);
         // This runs on every frame spent in state 3, adding a sprite and setting game over each
         // time.
         this.gameCanvas.sprites.addSprite(this.posX, this.posY, 2);
         this.gameCanvas.mode = this.gameCanvas.STATE_GAME_OVER;
         return;
      case 4:
         this.tickTimer(1);
         // While attacking, the scroll is always 4, whatever the speed flags say.
         this.gameCanvas.stage.scroll(4);
         this.gameCanvas.spawner.moveAll(-4);
         ++this.fireCounter;
         // For example, FIRE sets state 4 with fireCounter at 0. The next three frames take it to
         // 1, 2 and then 3, and on the third frame the bullet is fired and the player goes back to
         // state 2.
         if(this.fireCounter >= 3) {
            this.fireCounter = 0;
            switch(this.weaponType) {
            case 0:
               this.shootMode = 2;
               // weaponType 0 maps to shootMode 2, a diagonal state 2 bullet.
               this.addBullet(this.createBullet(this.phase, this.shootMode));
               break;
            case 1:
               this.shootMode = 1;
               this.addBullet(this.createBullet(this.phase, this.shootMode));
               break;
            case 2:
               this.shootMode = 4;
               this.addBullet(this.createBullet(this.phase, this.shootMode));
            }

            this.state = 2;
         }
      default:
      }
   }

   /**
    * key can be either a game action or a numeric key code, and each branch matches both. LEFT and
    * RIGHT only set the speed flags and do not change state; DOWN and FIRE start an attack without
    * using ammo.
    */
   public void onKeyPressed(int key) {
      switch(key) {
      case Canvas.UP:
      case Canvas.KEY_NUM2:
         if(this.ammo > 0) {
            --this.ammo;
            this.state = 4;
            this.weaponType = 1;
            this.resetTimer();
         }
         break;
      case Canvas.LEFT:
      case Canvas.KEY_NUM4:
         this.slowingDown = true;
         this.resetTimer();
         break;
      case Canvas.RIGHT:
      case Canvas.KEY_NUM6:
         this.setPhaseTwo();
         this.speedingUp = true;
         this.resetTimer();
         break;
      case Canvas.DOWN:
      case Canvas.KEY_NUM8:
         this.state = 4;
         this.weaponType = 2;
         this.boostDown = true;
         this.resetTimer();
         break;
      case Canvas.FIRE:
      case Canvas.KEY_NUM5:
         this.state = 4;
         this.weaponType = 0;
         this.resetTimer();
      }

   }

   /**
    * Any released key clears all three flags, not just the one it set. In state 3 the flags are
    * left as they are.
    */
   public void onKeyReleased(int key) {
      if(this.state != 3) {
         this.speedingUp = false;
         this.slowingDown = false;
         this.boostDown = false;
      }

   }

   // shakes the view up and down for a few frames, then resets it
   private void updateShake() {
      // shakeFrame counts frames. shakeOffset alternates -2 and +2 for four frames, and the fifth
      // frame clears shaking and both counters.
      if(this.gameCanvas.shaking) {
         switch(this.gameCanvas.shakeFrame) {
         case 0:
            this.gameCanvas.shakeOffset = -2;
            ++this.gameCanvas.shakeFrame;
            break;
         case 1:
            this.gameCanvas.shakeOffset = 2;
            ++this.gameCanvas.shakeFrame;
            break;
         case 2:
            this.gameCanvas.shakeOffset = -2;
            ++this.gameCanvas.shakeFrame;
            break;
         case 3:
            this.gameCanvas.shakeOffset = 2;
            ++this.gameCanvas.shakeFrame;
            break;
         case 4:
            this.gameCanvas.shaking = false;
            this.gameCanvas.shakeOffset = 0;
            this.gameCanvas.shakeFrame = 0;
         }
      }
   }

   /**
    * gameCanvas.bombs holds the player's fired bullets.
    */
   private final void addBullet(Bullet2 bullet2) {
      this.gameCanvas.bombs.add(bullet2);
   }

   /**
    * Only phase 2 places the bullet next to the player; other phases set state alone. Case 2 falls
    * through, so the second switch sets state for shootModes 1 and 2, while shootMode 4 keeps the
    * state of 4 set in its own case.
    */
   private final Bullet2 createBullet(int phase, int shootMode) {
      Bullet2 bullet2 = new Bullet2();
      switch(phase) {
      case 2:
         // kind 2 makes a state 2 bullet move right and down in Bullet2, and draw without
         // mirroring.
         bullet2.kind = 2;
         switch(shootMode) {
         case 1:
            bullet2.posX = this.posX + 30;
            bullet2.posY = this.posY - 20;
            // 77 matches the frame height of the bullet1 strip, since Bullet2 draws from posY -
            // height.
            bullet2.height = 77;
            break;
         case 2:
            bullet2.posX = this.posX + 100;
            bullet2.posY = this.posY - 10;
            // 27 matches the 23 by 27 bullet2 frame.
            bullet2.height = 27;
            break;
         case 4:
            bullet2.posX = this.posX + 30;
            bullet2.posY = this.posY - 10;
            bullet2.height = 12;
            bullet2.width = 12;
            bullet2.state = 4;
            // nextInt() % 6 lies in -5 to 5, so its absolute value is 0 to 5 and the mine starts
            // with an upward speed from -25 to -30.
            bullet2.verticalSpeed = -25 - Math.abs(this.gameCanvas.random.nextInt() % 6);
         }
      default:
         switch(shootMode) {
         case 1:
            bullet2.state = 1;
            break;
         case 2:
            bullet2.state = 2;
         }

         return bullet2;
      }
   }

}
