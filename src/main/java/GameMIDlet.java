/*
 * Shows the game canvas and starts a thread that runs its frame loop. When that loop returns true
 * after an exit command, the MIDlet calls notifyDestroyed; the lifecycle callbacks are empty.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {
	private GameCanvas canvas;
	public static GameMIDlet instance;

	public GameMIDlet() {
		instance = this;
		canvas = new GameCanvas();
		Display.getDisplay(this).setCurrent(canvas);
		startThread();
	}

	public void run() {
		boolean quit = canvas.runLoop();
		if (quit) {
			notifyDestroyed();
		}
	}

	private void startThread() {
		new Thread(this).start();
	}

	public void startApp() {
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}
}
