/*
 * Drives the menus of a 176x208 game screen as a small state machine: paint draws whichever screen
 * the state field selects, and onKey moves cursors, switches states and passes chosen actions
 * through onCommand to the GameCanvas. States are 1 splash, 2 main menu, 3 settings, 4 help, 5
 * in-game menu, 6 high scores and 7 credits. Settings and help remember in returnpage which menu
 * opened them, so the main and in-game menus can share them. Images are loaded once and reused,
 * and the save flag and scores are read through DestroyerRecord and ScoreStore when needed.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen
{
  /**
   * Current screen, using the codes listed in paint. Starting at 1 makes the splash show first.
   */
  private int state = 1;
  /**
   * Cursor row shared by the main menu (0..6) and the in-game menu (0..5). onCommand resets it to
   * 0 whenever either menu is entered.
   */
  private int menu_selected = 0;
  private Image menu_image;
  private Image menu_image2;
  private Image SplashImage;
  private Image back_button;
  private Image menu_image3;
  private Image cursorImage;
  /**
   * Screen width and height. Only the help topic list uses them for centering; the rest of the
   * code writes 176 and 208 directly.
   */
  private final int selectW = 176;
  private final int selectH = 208;
  private final Font font = GraphicsUtil.defaultFont;
  /**
   * When false, the cursor cannot reach main-menu entry 1. It is refreshed at construction and on
   * each return to the main menu.
   */
  private boolean hasSave; //游戏存档
  /**
   * Cleared after saving from the in-game menu so that entry 1 is skipped, and set again when
   * onCommand reopens that menu.
   */
  private boolean laststate = true;
  /**
   * Settings cursor, 0 or 1. Confirming maps 0 to sound on and 1 to sound off; backing out resets
   * it from sound.
   */
  private int setcount = 0;
  private boolean sound = true;
  /**
   * False while the help topic list shows, true while a topic's text pages are open.
   */
  private boolean hasShow = false;
  /**
   * Chosen help topic: 0 shows attack, 1 shows attack2 and 2 shows helps.
   */
  private int helpcount = 0;
  private final String helps[] = {"T菜单操作", "上/下键：移动光标", "左键/确定键：确定", "右软键：返回", "T游戏操作", "6/右键：加速前进", "4/左键：减速前进", "2/上键：发射导弹", "5/确定键：发射炮弹", "8键：手雷和机枪", "#键：保存游戏", "左软键：调出菜单"};
  private final String attack[] = {"未来的世界，超巨型", "坦克入侵城市，他们", "拥有威力强大的加农", "炮和导弹，而他们的", "任务就是用最快的时", "间摧毁这个城市。很", "不幸，摧毁的任务落", "到了你的手中，你的", "任务是操纵毁灭者在", "生命耗尽前摧毁城市！"};
  private final String attack2[] = {"在汽车撞击前击毁它", "们，注意躲避空中敌", "机投掷的炸弹。导弹", "初始为五枚，游戏中", "玩家可以通过毁灭敌", "人补充导弹。血条显", "示玩家的生命值，玩", "家在生命值耗尽之前", "达到一定分值即可进", "入下一关。摧毁汽车", "高楼或飞机加上相应", "分数。"};
  private int helpPage = 0;
  private final int cellWidth = 30;
  private final int cellHeight = 30;
  private int descpage = 0;
  private Image menu_image4;
  private GameCanvas game;
  /**
   * State to return to when settings or help close. It is set just before either is entered.
   */
  private int returnpage;
  /**
   * Only loadScores fills this, and drawScores reads it, so state 6 has to be entered after
   * loadScores, as the main menu does.
   */
  private int score[];
  private int splashcount = 0;
  private Image menu_button;

  public MenuScreen(GameCanvas g)
  {
    this.game = g;
    this.SplashImage = GraphicsUtil.loadImage("/images/splash.png");
     loadImages();
    checkSave();
    g.startMusic();

  }

	private void loadImages()
	{
		// Each loop retries its load until a non-null Image comes back, so the method returns only
		// once every image exists. After that, paint's per-frame call finds every field set and
		// skips all loops.
		while(this.back_button == null)
		{
			this.back_button = GraphicsUtil.loadImage("/images/mainBack.png");
		}
		while(this.menu_image == null)
		{
			this.menu_image = GraphicsUtil.loadImage("/images/mainSelect.png");
		}
		while(this.menu_image2 == null)
		{
			this.menu_image2 = GraphicsUtil.loadImage("/images/gameSelect.png");
		}
		while(this.menu_image3 == null)
		{
			this.menu_image3 = GraphicsUtil.loadImage("/images/setSelect.png");
		}
		while(this.menu_image4 == null)
		{
			this.menu_image4 = GraphicsUtil.loadImage("/images/helpSelect.png");
		}
		while(this.cursorImage == null)
		{
			this.cursorImage = GraphicsUtil.loadImage("/images/flag.png");
		}
		while(this.menu_button == null)
		{
			this.menu_button = GraphicsUtil.loadImage("/images/button.png");
		}
	}

  private void resetGame()
  {
  }

  private void checkSave()
  {
    DestroyerRecord rs = new DestroyerRecord();
    this.hasSave = rs.isSaved();
  }

	private void drawCursor(Graphics g, int sx, int sy, int h, int selected)
	{
		// The flag sits to the left of sx by its own width plus 10 pixels and moves down h pixels
		// per selected row. Every caller passes 60 as sx.
		g.drawImage(this.cursorImage, sx - this.cursorImage.getWidth() - 10, sy + h * selected, 0);
	}

	private void drawMainMenu(Graphics g, int sx, int sy)
	{

		g.drawImage(this.back_button, 0, 0, 0);
		drawCursor(g, 60, sy, 20, this.menu_selected);
		 
		// Menu labels are 15-pixel strips stacked in one image. Row i takes the strip at source y
		// i*15 and draws it 20 pixels lower per row: row 3 reads source y 45 and lands at 34 + 60
		// = 94.
		for(int i1 = 0; i1 < 7; i1++)
		{
			GraphicsUtil
			        .drawImageClip(g, this.menu_image, sx, sy + i1 * 20, 0, i1 * 15, this.menu_image.getWidth(), 15);
		}
		 
		drawArrows(g, 0);
	}

	private void drawGameMenu(Graphics g, int sx, int sy)
	{

		g.drawImage(this.back_button, 0, 0, 0);
		drawCursor(g, 60, sy, 20, this.menu_selected);
		 
		for(int i1 = 0; i1 < 6; i1++)
		{
			GraphicsUtil.drawImageClip(g, this.menu_image2, sx, sy + i1 * 20, 0, i1 * 15, this.menu_image2.getWidth(), 15);
		}
		 
		drawArrows(g, 0);
	}

  private void drawSettings(Graphics g, int sx, int sy)
  {

    g.drawImage(this.back_button, 0, 0, 0);
    // Row height 25 matches the 25-pixel spacing of the two settings rows.
    drawCursor(g, 60, sy, 25, this.setcount);

    	for(int i = 0; i < 2; i++)
    	{
			GraphicsUtil
			        .drawImageClip(g, this.menu_image3, sx, sy + i * 25, 0, i * 15, this.menu_image3.getWidth(), 15);
    	}

    drawArrows(g, 2);
  }

  private void drawHelp(Graphics g)
  {
    if (!hasShow)
    {
      // Centers the topic image on the screen, raised by 10 pixels.
      drawHelpButtons(g, (selectW - this.menu_image4.getWidth()) / 2, (selectH - this.menu_image4.getHeight()) / 2 - 10);
    }
    else
    {

      g.drawImage(this.back_button, 0, 0, 0);
      switch (this.helpcount)
      {
        case 0:
          drawHelpDetail(g);
          break;
        case 1:
          drawDetail(g);
          break;
        case 2:
          drawDetail2(g);
          break;
        // Topic values of 3 or more draw only the background.
        case 3:
        default:
          return;
      }
    }
  }

  private void drawHelpButtons(Graphics g, int sx, int sy)
  {

    g.drawImage(this.back_button, 0, 0, 0);
    drawCursor(g, 60, sy, 20, this.helpcount);

    for (int i1 = 0; i1 < 4; i1++)
    {
      GraphicsUtil.drawImageClip(g, this.menu_image4, sx, sy + i1 * 20, 0, i1 * 15, this.menu_image4.getWidth(), 15);
    }

    drawArrows(g, 2);
  }

  private void drawHelpDetail(Graphics g)
  {
    // Each page shows 8 lines: page 0 passes indexes 0 and 8, and page 1 passes 8 and 16. 16711680
    // is 0xFF0000, which is red in the RGB form that Graphics uses.
    switch (this.helpPage)
    {
      case 0:
        GraphicsUtil.drawCenteredText(g, this.attack, 0, 8, cellHeight, 16711680);
        break;
      case 1:
        GraphicsUtil.drawCenteredText(g, this.attack, 8, 16, cellHeight, 16711680);
        break;
      case 2:
        GraphicsUtil.drawCenteredText(g, this.attack, 16, this.attack.length, cellHeight, 16711680);
    }

    drawArrows(g, 1);
    // helpPage counts from 0 while drawPageArrows counts from 1, over 2 pages. Page 1 draws only
    // the clip at source x 26, and page 2 only the clip at 39.
    drawPageArrows(g, this.helpPage + 1, 2);
  }

  private void drawDetail(Graphics g)
  {
    switch (this.helpPage)
    {
      case 0:
        GraphicsUtil.drawCenteredText(g, this.attack2, 0, 8, cellHeight, 16711680);
        break;
      case 1:
        GraphicsUtil.drawCenteredText(g, this.attack2, 8, 16, cellHeight, 16711680);
    }

    drawArrows(g, 1);
    drawPageArrows(g, this.helpPage + 1, 2);
  }

  private void drawDetail2(Graphics g)
  {
    switch (this.helpPage)
    {
      case 0:
        GraphicsUtil.drawCenteredText(g, this.helps, 0, 8, cellHeight, 16711680);
        break;
      case 1:
        GraphicsUtil.drawCenteredText(g, this.helps, 8, 16, cellHeight, 16711680);
    }

    drawArrows(g, 1);
    drawPageArrows(g, this.helpPage + 1, 2);
  }

  private void loadScores()
  {
    ScoreStore rs = new ScoreStore();
    this.score = rs.loadScores();
  }

  private final void drawScores(Graphics g, int x, int y, int step)
  {
    g.drawImage(this.back_button, 0, 0, 0);
    g.setColor(16711680);
    g.setFont(this.font);
    // The height left after a y margin at top and bottom is split into 5 gaps. With y at 30, (208
    // - 60) / 5 = 29, so rows sit at 30, 59, 88 and onward.
    int blank = (208 - y * 2) / 5;
    for (int i = 0; i < this.score.length; i++)
    {
      int w = this.font.stringWidth(Integer.toString(this.score[i]));
      g.drawString(i + 1 + ".", x, y + blank * i, 0);
      // Scores are right-aligned to 176 - x by subtracting their width. With x at 25, each score
      // ends at pixel 151.
      g.drawString(Integer.toString(this.score[i]), 176 - x - w, 
        y + blank * i, 0);
    }
    drawArrows(g, 1);
  }

  public void paint(Graphics g)
  {
	// Runs every frame. After the first full load it only checks the fields.
	loadImages();
    switch (this.state)
    {
      case 1:
        // The splash stays for 25 paint calls. Then its image is dropped and the main menu takes
        // over.
        g.drawImage(this.SplashImage, (176 - this.SplashImage.getWidth()) / 2, (208 - this.SplashImage.getHeight()) / 2, 0);
        this.splashcount += 1;
        if (this.splashcount >= 25)
        {
          this.SplashImage = null;
          this.state = 2;
        }
        break;
      case 2:
        drawMainMenu(g, (176 - this.menu_image.getWidth()) / 2, 34);
        break;
      case 5:
        drawGameMenu(g, (176 - this.menu_image2.getWidth()) / 2, 34);
        break;
      case 3:
        drawSettings(g, (176 - this.menu_image3.getWidth()) / 2, (208 - this.menu_image3.getHeight()) / 2 - 15);
        break;
      case 4:
        drawHelp(g);
        break;
      case 6:
        drawScores(g, 25, 30, 30);
        break;
      case 7:
        drawIntro(g);
    }
  }

  private void drawIntro(Graphics g)
  {
    g.drawImage(this.back_button, 0, 0, 0);
    
    // The main menu sets descpage to 0 when it opens this screen.
    switch (this.descpage)
    {
      case 0:
        GraphicsUtil.drawCenteredText(g, GraphicsUtil.credits, 0, 8, cellHeight, 16711680);
        break;
      case 1:
        GraphicsUtil.drawCenteredText(g, GraphicsUtil.credits, 8, 16, cellHeight, 16711680);
    }

    drawArrows(g, 1);
  }

	public void onKey(int key)
	{
		// During the splash, any key only dismisses it and is handled no further.
		if(this.state == 1)
		{
			this.SplashImage = null;
			this.state = 2;
			return;
		}
		 
		switch(this.state)
		{
		case 2:
			switch(key)
			{
			case Canvas.UP:
				// UP steps back, DOWN forward, wrapping over 7 entries ((n + 6) % 7 takes 0 to
				// 6). Without a save, entry 1 is skipped both ways.
				if((this.menu_selected == 2) && (!this.hasSave))
				{
					this.menu_selected = 0;
				}
				else
				{
					this.menu_selected = ((this.menu_selected + 6) % 7);
				}
				break;
			case Canvas.DOWN:
				if((this.menu_selected == 0) && (!this.hasSave))
				{
					this.menu_selected = 2;
				}
				else
				{
					this.menu_selected = ((this.menu_selected + 1) % 7);
				}
				break;
			 
			}
			break;
		case 3:
			switch(key)
			{
			// With only two rows, UP and DOWN both toggle between them.
			case Canvas.UP:
				this.setcount = ((this.setcount + 1) % 2);
				break;
			case Canvas.DOWN:
				this.setcount = ((this.setcount + 1) % 2);
				break;
			 
			}
			break;
		case 4:
			// Topic list cycles 0..2. Inside a topic, helpPage is the page, held between 0 and 1.
			if(!this.hasShow)
			{
				switch(key)
				{
				case Canvas.UP:
					this.helpcount = ((this.helpcount + 2) % 3);
					break;
				case Canvas.DOWN:
					this.helpcount = ((this.helpcount + 1) % 3);
					break;
				}
				// This break leaves the outer state switch, so the page turning below runs only
				// once a topic is open.
				break;
				 
			}
			switch(this.helpcount)
			{
			case 0:
			case 1:
			case 2:
				switch(key)
				{
				case Canvas.UP:
					if(this.helpPage > 0)
						this.helpPage -= 1;
					break;
				case Canvas.DOWN:
					if(this.helpPage < 1)
						this.helpPage += 1;
					break;
				 
				}
				break;
				 
			}
			break;
		case 5:
			switch(key)
			{
			case Canvas.UP:
				// Wraps the same way as the main menu but over 6 entries. After a save, entry 1 is
				// skipped in both directions.
				if((!this.laststate) && (this.menu_selected == 2))
				{
					this.menu_selected = 0;
				}
				else
				{
					this.menu_selected = ((this.menu_selected + 5) % 6);
				}
				break;
			case Canvas.DOWN:
				if((!this.laststate) && (this.menu_selected == 0))
				{
					this.menu_selected = 2;
				}
				else
				{
					this.menu_selected = ((this.menu_selected + 1) % 6);
				}
				break;
			 
			}
			break;
		}
		 
		// FIRE and -6 confirm the current entry.
		if((Canvas.FIRE == key) || (key == -6))
		{
			switch(this.state)
			{
			case 2:
				switch(this.menu_selected)
				{
				case 0:
					onCommand("新游戏");
					break;
				case 1:
					onCommand("载入进度");
					break;
				case 2:
					// Recording the origin lets confirming or backing out of settings or help come
					// back to this menu.
					this.returnpage = this.state;
					this.state = 3;
					break;
				case 3:
					this.returnpage = this.state;
					this.state = 4;
					break;
				case 4:
					// Scores are loaded here because drawScores needs them as soon as state 6 is
					// painted.
					loadScores();
					this.state = 6;
					break;
				case 5:
					this.descpage = 0;
					this.state = 7;
					break;
				case 6:
					onCommand("退出游戏");
				}
				 
				break;
			case 3:
				// Confirming applies the highlighted row to the sound flag, returns to the origin
				// menu and resumes audio through the game.
				if(this.setcount == 0)
				{
					this.sound = true;
				}
				else
				{
					this.sound = false;
				}
				 
				this.state = this.returnpage;
				this.game.resumeAudio();
				break;
			case 4:
				if(!this.hasShow)
				{
					// Opening a topic always starts on its first page.
					this.helpPage = 0;
					this.hasShow = true;
				}
				break;
			case 5:
				switch(this.menu_selected)
				{
				case 0:
					onCommand("继续游戏");
					break;
				case 1:
					// Saving hides the save entry and parks the cursor on entry 0 until onCommand
					// reopens the in-game menu.
					this.laststate = false;
					this.menu_selected = 0;
					onCommand("保存进度");
					break;
				case 2:
					this.returnpage = this.state;
					this.state = 3;
					break;
				case 3:
					this.returnpage = this.state;
					this.state = 4;
					break;
				case 4:
					onCommand("主菜单");
					break;
				case 5:
					onCommand("退出游戏");
				}
				 
				break;
			}
			 
		}
		 
		// -7 backs out. Settings discard the unconfirmed row, help closes an open topic or else
		// the list, and scores and credits always return to the main menu.
		if(key == -7)
		{
			switch(this.state)
			{
			case 3:
				// Puts the cursor back to match the current sound flag, undoing moves that were
				// not confirmed.
				if(this.sound)
				{
					this.setcount = 0;
				}
				else
				{
					this.setcount = 1;
				}
				this.state = this.returnpage;
				break;
			case 4:
				if(this.hasShow)
				{
					this.hasShow = false;
				}
				else
				{
					// The next visit to help starts on topic 0.
					this.helpcount = 0;
					this.state = this.returnpage;
					 
				}
				 
				break;
			case 6:
				this.state = 2;
				break;
			case 7:
				this.state = 2;
			}
			 
		}
	}

  /**
   * Unmatched commands do nothing. "主菜单" and "游戏菜单" switch this screen's state, and the other
   * commands go to the game.
   */
  public void onCommand(String cmd)
  {
    if (cmd.equals("新游戏"))
    {
      resetGame();
      this.game.handleCommand("新游戏");
    }
    else if (cmd.equals("继续游戏"))
    {
      resetGame();
      this.game.handleCommand("继续游戏");
    }
    else if (cmd.equals("主菜单"))
    {
      // Refreshing hasSave here lets the main menu reflect a save made during play.
      checkSave();
      this.menu_selected = 0;
      this.state = 2;
    }
    else if(cmd.equals("游戏菜单"))
    {
      // Reopening the in-game menu makes the save entry selectable again.
      this.laststate = true;
      this.menu_selected = 0;
      this.state = 5;
    }
    else if (cmd.equals("保存进度"))
    {
      this.game.handleCommand("保存进度");
    }
    else if (cmd.equals("载入进度"))
    {
      this.game.handleCommand("载入进度");
    }
    else if (cmd.equals("退出游戏"))
    {
      this.game.handleCommand("退出游戏");
    }
  }

  public boolean isSoundOn()
  {
    return this.sound;
  }
  

	private final void drawArrows(Graphics g, int type)
	{
		// Type 0 draws the clip at x 5, type 1 the clip at x 156, and type 2 both. Each clip is a
		// 13x14 piece of the button image at source x 0 or 13.
		switch(type)
		{
		case 0:
			GraphicsUtil.drawImageClip(g, this.menu_button, 5, 194, 0, 0, 13, 14);
			break;
		case 1:
			GraphicsUtil.drawImageClip(g, this.menu_button, 156, 194, 13, 0, 13, 14);
			break;
		case 2:
			GraphicsUtil.drawImageClip(g, this.menu_button, 5, 194, 0, 0, 13, 14);
			GraphicsUtil.drawImageClip(g, this.menu_button, 156, 194, 13, 0, 13, 14);
			break;
		}
	}

	private final void drawPageArrows(Graphics g, int page, int totalPages)
	{
		// Nothing is drawn for a single page. Both arrows share x 88, so the page number decides
		// which one shows.
		if(totalPages > 1)
		{
			if(page > 1)
			{
				GraphicsUtil.drawImageClip(g, this.menu_button, 88, 194, 39, 0, 13, 14);
			}
			if(page < totalPages)
			{
				GraphicsUtil.drawImageClip(g, this.menu_button, 88, 194, 26, 0, 13, 14);
			}
		}
	}
}
