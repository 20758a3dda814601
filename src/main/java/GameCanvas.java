/*
 * Runs the whole game as a state machine on mode: title menu, a loading sequence that builds or
 * resets the game objects one step per frame, play, level clear, game over, win and end. runLoop
 * repaints at most about every 100 ms, and paint both draws and advances the current state. Key
 * events and Popup results trigger string commands in handleCommand. saveState and loadState write
 * and read level, score and timer, then the player, spawner, bombs, sprites and crates, in an
 * order both must share.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas {
	/**
	 * 176 by 208 matches the full-screen clip that GraphicsUtil restores after each clipped draw.
	 */
	public final int screenWidth = 176;
	public final int screenHeight = 208;
	public final int groundY = 153;

	private final byte STATE_TITLE = 0;
	private final byte STATE_LOADING = 1;
	public final byte STATE_PLAY = 3;
	private final byte STATE_LEVEL_CLEAR = 5;
	public final byte STATE_GAME_OVER = 7;
	public final byte STATE_WIN = 8;
	public final byte STATE_END = 9;
	private boolean soundEnabled = true;

	public byte mode;
	public int level, score, timer;
	public int lives;
	public boolean shaking;
	public int shakeFrame;
	public int shakeOffset;
	public Random random;

	private MenuScreen menu;
	private TextDialog fader;
	public Player2 player;
	public Background stage;
	public BombList bombs;
	public EnemySpawner spawner;
	public SpriteList sprites;
	public ParticleList crates;

	private final Font font = GraphicsUtil.defaultFont;
	private int frameCounter;
	private Image overImage;
	private MusicPlayer music;
	private boolean resumeMode;
	/**
	 * stageIndex selects the next loading step, 0 to 10, and sets the progress bar. firstFrame
	 * makes the first load create objects and images, while later loads only reset them.
	 */
	private int stageIndex = 0;
	private boolean firstFrame;
	private boolean transitionActive = false;
	/**
	 * runLoop reads this flag in its loop, while the pause and resume callbacks write it; volatile
	 * makes those writes visible to the looping thread.
	 */
	private volatile boolean active = true;
	private boolean exitRequested = false;

	public GameCanvas() {
		setFullScreenMode(true);
		initAudio();
		random = new Random();
		menu = new MenuScreen(this);
		fader = new TextDialog(this);
		firstFrame = true;
		mode = STATE_TITLE;
	}

	/**
	 * The write order here must match the read order in loadState, field for field.
	 */
	public final void saveState(DataOutputStream out) {
		try {
			out.writeInt(level);
			out.writeInt(score);
			out.writeInt(timer);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		player.save(out);
		spawner.saveState(out);
		bombs.save(out);
		sprites.saveSprites(out);
		crates.save(out);
	}

	public final void loadState(DataInputStream in) {
		try {
			level = in.readInt();
			score = in.readInt();
			timer = in.readInt();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		player.load(in);
		spawner.loadState(in);
		bombs.load(in);
		sprites.loadSprites(in);
		crates.load(in);
	}

	private void initAudio() {
		music = new MusicPlayer();
	}

	public final void startMusic() {
		if (!soundEnabled) {
			return;
		}
		if (music.isPlaying()) {
			return;
		}
		music.loadMusic("/start.mid");
		music.setLoop(-1);
		music.play();
	}

	public final void pauseAudio() {
		if (!soundEnabled) {
			return;
		}
		music.release();
	}

	private void refreshSoundFlag() {
		soundEnabled = menu.isSoundOn();
	}

	/**
	 * On resume the counters are left untouched, and loading steps 1 and 10 read the saved record
	 * instead.
	 */
	public void startGame(boolean resume) {
		resumeMode=resume;
		if (!resume) {
			score = 0;
			level = 1;
			lives = 2;
			timer = 30;
			shaking = false;
		}
		mode = STATE_LOADING;
		return;
	}

	/**
	 * Each call draws the bar and performs one loading step. paint calls it once per frame, so a
	 * load takes eleven frames. Example: stageIndex 5 fills 5 * 96 / 10 = 48 of 96 pixels.
	 */
	private void drawLoading(Graphics g, int startY) {
		int gaugeWidth = 96;
		int maxStage = 10;
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0xffffff);
		g.fillRect(40, startY, gaugeWidth, 5);
		g.setColor(0xff0000);
		g.fillRect(40, startY, stageIndex * gaugeWidth / maxStage, 5);
		g.setFont(font);
		g.drawString("载入中...", (screenWidth - font.stringWidth("载入中...")) / 2, startY
				- font.getHeight(), 0);
		switch (stageIndex) {
		case 0:
			if (firstFrame) {
			}
			break;
		case 1:
			if (resumeMode) {
				DestroyerRecord progress = new DestroyerRecord();
				progress.loadLevel(this);
			}
			break;
		case 2:
			if (firstFrame) {
				stage = new Background(this);
			}
			stage.reset();
			break;
		case 3:
			if (firstFrame) {
				player = new Player2(this);
			}
			player.reset();
			break;
		case 4:
			if (firstFrame) {
				bombs = new BombList(this);
				Bullet2.loadImages(this);
			}
			bombs.clear();
			break;
		case 5:
			if (firstFrame) {
				spawner = new EnemySpawner(this);
				Enemy.loadImages(this);
			}
			spawner.layout();
			break;
		case 6:
			if (firstFrame) {
				Explosion.loadImages();
			}
			break;
		case 7:
			if (firstFrame) {
				sprites = new SpriteList();
			}
			sprites.clear();
			break;
		case 8:
			if (firstFrame) {
				Bullet.init(this);
			}
			refreshSoundFlag();
			break;
		case 9:
			if (firstFrame) {
				crates = new ParticleList(this);
			}
			crates.clear();
			break;
		case 10:
			// Set to -1 so the increment below leaves 0, ready for the next load.
			stageIndex = -1;
			// This runs last, after steps 2 to 9 have created player, spawner, bombs, sprites
			// and crates.
			if (resumeMode) {
				DestroyerRecord progress = new DestroyerRecord();
				progress.loadState(this);
				resumeMode = false;
				mode = STATE_PLAY;
			} else {
				mode = STATE_PLAY;
				// A new game opens fader page 2 first; play drawing is held while transitionActive
				// is set.
				fader.setState((byte)2);
				transitionActive = true;
			}
			startMusic();
			firstFrame = false;
			break;
		default:
			break;
		}
		stageIndex++;
	}

	private void resetStage() {
		player.reset();
		bombs.clear();
		spawner.layout();
		sprites.clear();
		crates.clear();
	}

	public void paint(Graphics g) {
		if (Popup.getInstance().isShowing()) {
			Popup.getInstance().paint(g);
			return;
		}
		switch (mode) {
		case STATE_TITLE:
			menu.paint(g);
			if (transitionActive) {
				fader.draw(g);
			}
			break;
		case STATE_LOADING:
			drawLoading(g, 170);
			break;
		// Layer-1 enemies are drawn behind the player and layer-2 enemies in front, with the crates
		// on top.
		case STATE_PLAY:
			stage.draw(g);
			if (!transitionActive) {
				spawner.drawEnemies(g, 1);
				player.render(g);
				bombs.draw(g);
				sprites.paintAll(g);
				spawner.drawEnemies(g, 2);
				crates.draw(g);
			}
			// The check runs after drawing each frame; a timer at or below zero costs a life.
			if (timer <= 0) {
				mode = STATE_GAME_OVER;
				lives--;
			}
			checkLevelGoal();
			if (transitionActive) {
				fader.draw(g);
			}

			if (!Popup.getInstance().isShowing()) {
				Popup.getInstance().drawFrame(g);
			}
			break;
		case STATE_LEVEL_CLEAR:
			stage.draw(g);
			if (transitionActive) {
				fader.draw(g);
			} else {
				g.setColor(0xff0000);
				g.setFont(font);
				g.drawString("恭喜过关",
						(screenWidth - font.stringWidth("恭喜过关")) / 2, 94, 0);
				// The message stays for 26 frames before the level check.
				frameCounter++;
				if (frameCounter > 25) {
					frameCounter = 0;
					if (level >= 3) {
						mode = STATE_WIN;
					} else {
						// Popup "01" is answered in keyPressed, where soft key -6 raises the level
						// and reloads.
						Popup.getInstance().show("01");
					}
				}
			}
			break;

		case STATE_GAME_OVER:
			// With lives left, play resumes with the timer refilled to 30. Otherwise popup "07"
			// appears, whose result in keyPressed adds a life.
			if (lives > 0) {
				timer = 30;
				mode = STATE_PLAY;
			} else {
				Popup.getInstance().show("07");
			}
			break;
		case STATE_WIN:
			stage.draw(g);
			if (overImage == null) {
				overImage = GraphicsUtil.loadImage("/images/over.png");
			}
			// over.png holds two 52-pixel-high frames: the top one at clipY 0 for a win, and the
			// bottom one at clipY 52 for the end screen.
			GraphicsUtil.drawImageClip(g, overImage,
					(screenWidth - overImage.getWidth()) / 2, 70, 0, 0, overImage
							.getWidth(), 52);
			frameCounter++;
			if (frameCounter > 25) {
				frameCounter = 0;
				overImage = null;
				handleCommand("主菜单");
			}
			break;
		case STATE_END:
			stage.draw(g);
			if (overImage == null) {
				overImage = GraphicsUtil.loadImage("/images/over.png");
			}
			GraphicsUtil.drawImageClip(g, overImage,
					(screenWidth - overImage.getWidth()) / 2, 70, 0, 52, overImage
							.getWidth(), 52);
			frameCounter++;
			if (frameCounter > 25) {
				frameCounter = 0;
				overImage = null;
				handleCommand("主菜单");
			}
			break;
		}
	}

	/**
	 * Score goals are 1500, 4000 and 9000 for levels 1 to 3; any other level never completes.
	 */
	private final void checkLevelGoal() {
		boolean levelComplete = false;
		final int levelGoals[] = { 1500, 4000, 9000 };
		switch (level) {
		case 1:
			if (score >= levelGoals[0]) {
				levelComplete = true;
			}
			break;
		case 2:
			if (score >= levelGoals[1]) {
				levelComplete = true;
			}
			break;
		case 3:
			if (score >= levelGoals[2]) {
				levelComplete = true;
			}
			break;
		}
		if (levelComplete) {
			fader.setState((byte)3);
			transitionActive = true;
			mode = STATE_LEVEL_CLEAR;
		}
	}

	private void saveHighScore() {
		ScoreStore store = new ScoreStore();
		int[] scores = store.loadScores();
		// Only the fifth stored score is compared, and the current score replaces it when higher.
		if (scores[4] < score) {
			scores[4] = score;
			store.saveScores(scores);
		}
	}

	public void keyPressed(int keyCode) {
		int key = mapKey(keyCode);

		// While a popup shows, keys go only to it. Its result is read before onKey passes the key
		// on, and a pending game over then becomes play or end according to lives.
		if (Popup.getInstance().isShowing()) {
			if (key == -6) {
				if (Popup.getInstance().hasResult()) {
					String result = Popup.getInstance().getResult();
					if (key == -6) {
						if (result != null && result.equals("01")) {
							level++;
							mode = STATE_LOADING;
						} else if (result != null && result.equals("07")) {
							lives++;
							timer = 30;
						}
					}
				}
			}
			Popup.getInstance().onKey(key);
			if (mode == STATE_GAME_OVER) {
				if (lives <= 0) {
					mode = STATE_END;
				} else {
					mode = STATE_PLAY;
					frameCounter = 0;
				}
			}
			return;
		}
		switch (mode) {
		case STATE_TITLE:

			if (transitionActive) {
				transitionActive = false;
			} else {
				menu.onKey(key);
			}
			break;
		case STATE_PLAY:
			if (transitionActive) {
				transitionActive = fader.nextPage();
			} else {
				switch (key) {
				case -6:
					handleCommand("游戏菜单");
					return;
				case '#':
					handleCommand("保存进度");
					return;
				// '7' goes to the popup and then, through the break, to the player as well; '9' is
				// consumed here.
				case '7':
					if (!Popup.getInstance().isShowing()) {
						Popup.getInstance().onKey(key);
					}
					break;
				case '9':
					return;
				}
				player.onKeyPressed(key);
			}

			break;
		case STATE_LEVEL_CLEAR:
			if (transitionActive) {
				transitionActive = fader.nextPage();
			}
			break;

		default:

			break;

		}
	}

	public void keyReleased(int keyCode) {
		int key = mapKey(keyCode);
		if (mode != STATE_PLAY) {
			return;
		}
		player.onKeyReleased(key);
	}

	/**
	 * Digits, '#' and soft keys -6 and -7 pass through as raw codes, and anything else becomes a
	 * game action, so handlers see both kinds of value.
	 */
	private final int mapKey(int keyCode) {
		if ((keyCode >= '0' && keyCode <= '9') || keyCode == '#') {
			return keyCode;
		} else if (keyCode == -6 || keyCode == -7) {
			return keyCode;
		} else {
			return getGameAction(keyCode);
		}
	}

	public final void handleCommand(String cmd) {
		if (cmd.equals("主菜单")) {
			// Returning to the main menu saves the high score before switching to the title state.
			if (stage != null)
				stage.tick();
			saveHighScore();
			mode = STATE_TITLE;
			menu.onCommand("主菜单");
		} else if (cmd.equals("游戏菜单")) {
			if (stage != null)
				stage.tick();
			mode = STATE_TITLE;
			menu.onCommand("游戏菜单");
		} else if (cmd.equals("保存进度")) {
			saveGame();
		} else if (cmd.equals("保存进度返回")) {
			transitionActive = false;
		} else if (cmd.equals("新游戏")) {
			startGame(false);
		} else if (cmd.equals("继续游戏")) {
			mode = STATE_PLAY;
			refreshSoundFlag();
		} else if (cmd.equals("主角死亡继续")) {
			resetStage();
			mode = STATE_PLAY;
		} else if (cmd.equals("开始游戏")) {
			mode = STATE_PLAY;
		} else if (cmd.equals("保存进度")) {
			saveGame();
		} else if (cmd.equals("载入进度")) {
			startGame(true);
		} else if (cmd.equals("游戏结束")) {
			mode = STATE_END;
		} else if (cmd.equals("退出游戏")) {
			pauseAudio();
			exitRequested = true;
		}
	}

	private void saveGame() {
		DestroyerRecord progress = new DestroyerRecord();
		progress.save(this);
		fader.setState((byte)1);
		transitionActive = true;
	}

	public void hideNotify() {
		onPause();
	}

	public void showNotify() {
		onResume();
	}

	/**
	 * Leaving the screen during play sends a key release to the player and opens the game menu, so
	 * the game is paused when the canvas shows again.
	 */
	private void onPause() {
		pauseAudio();
		if (mode == STATE_PLAY) {
			player.onKeyReleased(0);
			if (mode == STATE_PLAY) {
				transitionActive = false;
				handleCommand("游戏菜单");
			}
		}
		active = false;
	}

	private void onResume() {
		if (!active) {
			// Music restarts only when the canvas was really paused, using the menu's current
			// sound setting.
			resumeAudio();
		}
		active = true;
	}

	public void resumeAudio() {
		refreshSoundFlag();
		if (soundEnabled) {
			startMusic();
		} else {
			music.stop();
		}
	}

	public boolean runLoop() {
		active = true;
		while (!exitRequested) {
			if (!active) {
				continue;
			}
			// The time spent painting is subtracted from the sleep. Example: a 30 ms frame sleeps
			// 70 ms, and a frame of 100 ms or more does not sleep.
			long start = System.currentTimeMillis();
			refresh();
			long elapsed = System.currentTimeMillis() - start;
			if (elapsed < 100) {
				try {
					Thread.sleep(100 - elapsed);
				} catch (Exception ex) {
				}
			}
		}
		return exitRequested;
	}

	private final void refresh() {
		// serviceRepaints waits until paint has run, so the measured time includes the whole
		// frame.
		repaint();
		serviceRepaints();
	}
}
