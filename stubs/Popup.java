import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the phone operator's billing popup; the billing service itself is not rebuilt.
 * It shows a plain box naming the billing point and always answers unpaid: no result is given,
 * so nothing that the popup guards is bought. A soft key closes it.
 */
public class Popup {
	private static Popup instance;
	private boolean showing;
	private String point;

	public static Popup getInstance() {
		if (instance == null) {
			instance = new Popup();
		}
		return instance;
	}

	public void show(String point) {
		this.point = point;
		showing = true;
	}

	public boolean isShowing() {
		return showing;
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 176, 208);
		g.setColor(0xffffff);
		g.drawRect(8, 60, 159, 88);
		g.setFont(GraphicsUtil.defaultFont);
		String text = "计费点 " + point;
		g.drawString(text, (176 - GraphicsUtil.defaultFont.stringWidth(text)) / 2, 96, 0);
	}

	public void drawFrame(Graphics g) {
	}

	public void onKey(int key) {
		if (key == -6 || key == -7) {
			showing = false;
		}
	}

	public boolean hasResult() {
		return false;
	}

	public String getResult() {
		return null;
	}
}
