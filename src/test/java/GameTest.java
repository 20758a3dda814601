import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's Headless host and steps its canvas one frame per paint.
 * The phone's event thread is held in a callSerially task, so the MIDlet's own loop waits in
 * serviceRepaints and only the test paints.
 */
public abstract class GameTest {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	/** Colours of the placeholder images. */
	static final int MENU = 0xe0c040, SHOTS = 0xf0f0f0, EXPLOSIONS = 0xf08020;

	GameCanvas game;
	Image screen;
	private Graphics g;
	private final Object hold = new Object();
	/** Counts the releases; a hold lasts until the count moves on from the one it began with. */
	private int releases;

	void start(String rms) throws Exception {
		GameMIDlet.instance = null;
		Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "GameMIDlet" });
		long end = System.currentTimeMillis() + 10000;
		while (GameMIDlet.instance == null || Display.getDisplay(GameMIDlet.instance).getCurrent() == null) {
			assertTrue("the canvas is shown", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		game = (GameCanvas) Display.getDisplay(GameMIDlet.instance).getCurrent();
		hold();
		screen = Image.createImage(176, 208);
		g = screen.getGraphics();
	}

	void start() throws Exception {
		start("memory");
	}

	/** Holds the phone's event thread in a callSerially task until release; returns once it is held. */
	void hold() throws Exception {
		final int generation;
		final boolean[] running = new boolean[1];
		synchronized (hold) {
			generation = releases;
		}
		Display.getDisplay(GameMIDlet.instance).callSerially(new Runnable() {
			public void run() {
				synchronized (hold) {
					running[0] = true;
					hold.notifyAll();
					while (releases == generation) {
						try {
							hold.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		});
		synchronized (hold) {
			while (!running[0]) {
				hold.wait();
			}
		}
	}

	/** Lets every event thread held so far, and with it the MIDlet's own loop, run again. */
	void release() {
		synchronized (hold) {
			releases++;
			hold.notifyAll();
		}
	}

	/** Polls for up to three seconds while the MIDlet's own loop runs. */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 3000;
		while (!condition.call()) {
			assertTrue(what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@After
	public void stopMusic() {
		if (game != null) {
			game.pauseAudio();
		}
		if (Popup.getInstance().isShowing()) {
			Popup.getInstance().onKey(SOFT_RIGHT);
		}
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			game.paint(g);
		}
	}

	void press(int... keys) {
		for (int key : keys) {
			game.keyPressed(key);
			game.keyReleased(key);
		}
	}

	int rgb(int x, int y) {
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xffffff;
	}

	int[] shot() {
		int[] pixels = new int[176 * 208];
		screen.getRGB(pixels, 0, 176, 0, 0, 176, 208);
		return pixels;
	}

	int count(int colour) {
		int n = 0;
		for (int pixel : shot()) {
			if ((pixel & 0xffffff) == colour) {
				n++;
			}
		}
		return n;
	}

	/** The entry the flag points at in a menu whose rows start at y0 and are step apart. */
	int flag(int y0, int step, int rows) {
		for (int i = 0; i < rows; i++) {
			if (rgb(45, y0 + step * i + 5) == MENU) {
				return i;
			}
		}
		return -1;
	}

	/** Number of 15-px labels in the column of the main or game menu. */
	int labels() {
		int n = 0;
		while (n < 8 && rgb(88, 34 + 20 * n + 7) == MENU) {
			n++;
		}
		return n;
	}

	boolean musicPlaying() throws Exception {
		Field music = GameCanvas.class.getDeclaredField("music");
		music.setAccessible(true);
		return ((MusicPlayer) music.get(game)).isPlaying();
	}

	/** Skips the splash with a key; the main menu shows. */
	void toMainMenu() {
		press(FIRE);
		frames(1);
	}

	/** New game from the main menu, through the loading and past the mission box. */
	void newGame() {
		toMainMenu();
		press(FIRE);
		frames(11);
		press(FIRE);
	}

	/** Keeps enemies out of the way: cars parked far right, none moving on its own. */
	void park() {
		Enemy.moveSpeed = 0;
		for (int i = 9; i < 12; i++) {
			game.spawner.enemies[i].setup(6, 5000, game.groundY + 27);
		}
		for (int i = 0; i < 9; i++) {
			game.spawner.enemies[i].setup(1, 340, 208);
		}
	}

	static byte[] record(String store) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, false);
		byte[] data = rs.getRecord(1);
		rs.closeRecordStore();
		return data;
	}

	static int[] scores() throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(record("PrisonBreak")));
		int[] table = new int[5];
		for (int i = 0; i < 5; i++) {
			table[i] = in.readInt();
		}
		return table;
	}
}
