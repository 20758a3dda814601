import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The inherited state field selects how the bullet behaves: 1 rises then falls back, 2 flies
 * diagonally down, 3 falls as a plane bomb that can hit the player, 4 arcs as a mine. height is
 * the sprite height, and most sprites are drawn with their bottom edge at posY.
 */
public class Bullet2 extends PlayerState {

    public int verticalSpeed;
    private int explodeTimer;
    private static Image bullet1Image;
    private static Image bullet2Image;
    private static Image mineImage;
    private static Image currentImage;
    private static Image explodeImage;
    private static Image planeBombImage;
    public int kind;
    public int power;
    private static GameCanvas game;
    
    public Bullet2(){
        active = true;
        verticalSpeed = -40;
        explodeTimer = 0;
    }
    
    /**
     * Reads the fields in the same order save writes them, after the inherited ones. If the stream
     * ends early, the remaining fields keep their previous values.
     */
    public final void load(DataInputStream datainputstream) {
        super.load(datainputstream);
        try
        {
            kind = datainputstream.readInt();
            explodeTimer = datainputstream.readInt();
            verticalSpeed = datainputstream.readInt();
            power = datainputstream.readInt();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
    
    /**
     * The field order here must stay in step with load.
     */
    public final void save(DataOutputStream dataoutputstream) {
        super.save(dataoutputstream);
        try
        {
            dataoutputstream.writeInt(kind);
            dataoutputstream.writeInt(explodeTimer);
            dataoutputstream.writeInt(verticalSpeed);
            dataoutputstream.writeInt(power);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
    
    
    
   /**
    * Must run before any bullet is rendered, because move and checkEnemyGroup use the stored
    * canvas. The images are static and shared by all bullets, so each one is loaded only once.
    */
   public static void loadImages(GameCanvas gameCanvas)
    {
        game = gameCanvas;
        if(bullet1Image == null)
            bullet1Image = GraphicsUtil.loadImage("/images/bullet1.png");
        if(bullet2Image == null)
            bullet2Image = GraphicsUtil.loadImage("/images/bullet2.png");
        if(explodeImage == null)
            explodeImage = GraphicsUtil.loadImage("/images/explode1.png");
        if(planeBombImage == null)
            planeBombImage = GraphicsUtil.loadImage("/images/planeBomb.png");
        if(mineImage == null)
            mineImage = GraphicsUtil.loadImage("/images/shoulei.png");
    }
   
   /**
    * Position is updated and shifted for scrolling before drawing, so each frame shows the new
    * position.
    */
   public void render(Graphics graphics) {
        move();
        scrollWithPlayer();
        drawByState(graphics);
    }
   
   private final void move() {
        switch(state)
        {
        case 1:
            // Once the bullet passes the top of the screen, explodeTimer becomes 30, which
            // drawByState treats as the exploding state.
            if(posY < 0)
                explodeTimer = 30;
            // Speed grows by 4 before each move. Starting from -40 the moves are -36, -32, … -4,
            // then 0, so the bullet climbs 180 pixels over nine frames and then falls faster each
            // frame.
            verticalSpeed += 4;
            moveY(verticalSpeed);
            // Ends the bullet once posY is above 147; checkEnemyGroup uses the same line.
            if(posY + 16 > game.groundY + 10)
            {
                active = false;
                game.sprites.addSprite(posX - 5, posY + 45, 1);
            }
            break;

        case 2:
            // kind 1 drifts left and kind 2 drifts right, 4 pixels on each axis per frame. Any
            // other kind does not move on its own.
            switch(kind)
            {
            case 1:
                moveX(-4);
                moveY(4);
                if(posY > 176)
                {
                    active = false;
                    game.sprites.addSprite(posX - 5, posY + 5, 4);
                }
                break;

            case 2:
                moveX(4);
                moveY(4);
                if(posY > 176)
                {
                    active = false;
                    game.sprites.addSprite(posX - 5, posY + 5, 4);
                }
                break;
            }
            break;

        case 3:
            // The fall rate grows with the level. At a level outside 1 to 3 the bomb does not fall
            // at all.
            switch(game.level)
            {
            case 1:
                moveY(3);
                break;

            case 2:
                moveY(4);
                break;

            case 3:
                moveY(5);
                break;
            }
            if(posY + 16 > game.groundY + 10)
            {
                active = false;
                game.sprites.addSprite(posX - 5, posY + 45, 1);
            }
            break;

        case 4:
            // createBullet starts the mine at -25 to -30, so it rises for six or seven frames
            // while moving 9 pixels right each frame.
            verticalSpeed += 4;
            moveY(verticalSpeed);
            moveX(9);
            // groundY + 27 is the ground line that Player2.reset puts the player on.
            if(posY > game.groundY + 27)
            {
                active = false;
                game.sprites.addSprite(posX, posY + 27, 1);
            }
            break;
        }
    }
   
   private void drawByState(Graphics graphics)
    {
        switch(state)
        {
        default:
            break;

        case 1:
            currentImage = bullet1Image;
            // 30 is the value move sets when the bullet leaves the top. The bullet is then drawn
            // at posY itself, with the blast 28 pixels above it.
            if(explodeTimer == 30)
            {
                GraphicsUtil.drawImageClip(graphics,currentImage, posX, posY, explodeTimer, 0, 15, 77);
                GraphicsUtil.drawImageClip(graphics,explodeImage, posX + 1, posY - 28, 8, 0, 29, 28);
            } else
            {
                GraphicsUtil.drawImageClip(graphics,currentImage, posX, posY - height, explodeTimer, 0, 15, 77);
            }
            break;

        case 2:
            currentImage = bullet2Image;
            switch(kind)
            {
            case 1:
                GraphicsUtil.drawImageMirrored(graphics, currentImage, posX, posY - height, 0, 0, 23, 27);
                break;

            case 2:
                GraphicsUtil.drawImageClip(graphics, currentImage, posX, posY - height, 0, 0, 23, 27);
                break;
            }
            break;

        case 3:
            currentImage = planeBombImage;
            GraphicsUtil.drawImageClip(graphics, currentImage, posX, posY - height, 0, 0, 9, 12);
            break;

        case 4:
            currentImage = mineImage;
            // This is a strip of frames, each width by height. timer,
            // updated by tickTimer(3) after the draw, selects the frame.
            GraphicsUtil.drawImageClip(graphics, currentImage, posX, posY - height, width * timer, 0, width, height);
            tickTimer(3);
            break;
        }
    }
   
   private final void scrollWithPlayer() {
        // Bullets shift left along with the scrolling background: 8 pixels while speedingUp is set,
        // 2 while slowingDown is set, 4 otherwise. speedingUp wins if both are set.
        if(game.player.speedingUp) {
            posX -= 8;
            return;
        }
        if(game.player.slowingDown)
        {
            posX -= 2;
        } else
        {
            posX -= 4;
        }
    }
   
   /**
    * Tests horizontal overlap only, with 3 pixels of slack on the enemy's left; the caller has
    * already checked height. An enemy that is already hit is skipped, so each enemy counts once.
    */
   private boolean hitEnemy(Enemy enemy)
    {
        if(!enemy.hit && posX + width > enemy.posX - 3 && posX < enemy.posX + enemy.width)
        {
            enemy.hit = true;
            active = false;
            // nextInt may be negative, so the remainder ranges from -14 to 14. A remainder of 0
            // still comes up about once in 15 calls.
            if(game.random.nextInt() % 15 == 0)
            {
                game.crates.clear();
                game.crates.spawn(game.player.posX + game.player.width + 20, game.player.posY - 30);
            }
            return true;
        } else
        {
            return false;
        }
    }
    
   /**
    * Ground hits apply only to state 1 past the line at 147 or state 2 past 176, the same lines
    * where move ends those bullets. The bullet is deactivated on its first hit but the loop keeps
    * going, so one bullet can score on several overlapping enemies.
    */
   public void checkEnemyGroup(EnemySpawner enemyspawner)
    {
        if(posY + 16 > game.groundY + 10 && state == 1 || posY > 176 && state == 2)
        {
            for(int i = 0; i < enemyspawner.enemies.length; i++)
            {
                if(!hitEnemy(enemyspawner.enemies[i]))
                    continue;
                switch(state)
                {
                case 1:
                    // The last three enemies in the array are worth more than the rest.
                    if(i < enemyspawner.enemies.length - 3)
                    {
                        game.score += 20;
                        game.sprites.addSpriteAt(posX - 15, posY, 20);
                        game.sprites.addSprite(posX - 15, posY + 20, 2);
                    } else
                    {
                        game.score += 30;
                        game.sprites.addSpriteAt(posX - 15, posY - 20, 30);
                        game.sprites.addSprite(posX - 15, posY, 4);
                    }
                    break;

                case 2:
                    if(i < enemyspawner.enemies.length - 3)
                    {
                        game.score += 10;
                        game.sprites.addSpriteAt(posX - 15, posY, 10);
                        game.sprites.addSprite(posX - 15, posY + 20, 2);
                    } else
                    {
                        game.score += 20;
                        game.sprites.addSpriteAt(posX - 15, posY - 20, 20);
                        game.sprites.addSprite(posX - 15, posY, 4);
                    }
                    break;
                }
            }

        }
        if(state == 1 || state == 4)
        {
            // The last three enemies are also tested with a full box, from posY - height up to
            // posY, so they can be hit in the air. This needs at least three enemies; with fewer,
            // j starts negative and the indexing throws.
            for(int j = enemyspawner.enemies.length - 3; j < enemyspawner.enemies.length; j++)
            {
                if(posX + width > enemyspawner.enemies[j].posX - 3 && posX < enemyspawner.enemies[j].posX + enemyspawner.enemies[j].width && posY > enemyspawner.enemies[j].posY - enemyspawner.enemies[j].height && posY < enemyspawner.enemies[j].posY)
                {
                    active = false;
                    enemyspawner.enemies[j].active = false;
                    game.score += 50;
                    game.sprites.addSpriteAt(posX - 15, posY + 20, 50);
                    game.sprites.addSprite(posX - 15, posY + 20, 4);
                }
            }
        }
    }
    
   public void checkPlayer(Player2 player2) {
        // Only plane bombs hurt the player. The box is shrunk by 10 pixels at the player's right
        // and top, and the whole bomb must lie above the player's posY.
        if(state == 3 && posX + width > player2.posX && posX < player2.posX + player2.width - 10 && posY > player2.posY - player2.height + 10 && posY + height < player2.posY) {
            active = false;
            game.timer -= 10;
            game.sprites.addSprite(posX - 15, posY + 20, 4);
            // Starts the shake in Player2.updateShake.
            game.shaking = true;
        }
    }
}
