/*
 * Shows a boxed text message from fixed string pages. setState picks the pages for a state code
 * and rewinds to the first page, draw frames the current page, and nextPage steps forward,
 * returning false on the last page; every page set here holds one page, so it returns false at
 * once. The static drawLines lays out lines for any caller.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextDialog {

	private byte state;
	private byte pageIndex;
	private String[][] pages;
	private Font font;
	private GameCanvas game;

	public TextDialog(final GameCanvas game) {
		this.font = GraphicsUtil.defaultFont;
		this.game = game;
	}

	/**
	 * setState must run before draw, which reads pages. For state 2 the level picks the pages; a
	 * level outside 1 to 3, or a state outside 1 to 3, keeps whatever pages were set before.
	 */
	public final void setState(final byte state) {
		this.state = state;
		switch (this.state) {
			case 1: {
				this.pages = new String[][] { { "\u4fdd\u5b58\u6e38\u620f\u6210\u529f", "\u6309\u4efb\u610f\u952e\u8fd4\u56de" } };
				break;
			}
			case 2: {
				switch (this.game.level) {
					case 1: {
						this.pages = new String[][] { { "T\u672c\u5173\u4efb\u52a1", "\u6467\u6bc1\u8fbe1500\u5206" } };
                        this.pageIndex = 0;
                        return;
                    }
					case 2: {
						this.pages = new String[][] { { "T\u672c\u5173\u4efb\u52a1", "\u6467\u6bc1\u8fbe4000\u5206" } };
                        this.pageIndex = 0;
                        return;
                    }
					case 3: {
						this.pages = new String[][] { { "T\u672c\u5173\u4efb\u52a1", "\u6467\u6bc1\u8fbe9000\u5206" } };
                        this.pageIndex = 0;
                        return;
                    }
					default: {
                        this.pageIndex = 0;
                        return;
                    }
				}
			}
			case 3: {
				this.pages = new String[][] { { "\u672c\u5173\u6467\u6bc1\u4efb\u52a1", "\u987a\u5229\u5b8c\u6210" } };
				break;
			}
		}
		this.pageIndex = 0;
	}

	public final void draw(final Graphics g) {
		this.drawPages(g, this.pages);
	}

	private final void drawBox(final Graphics g, final int x, final int y, int width, int height) {
		g.setColor(0);
		g.fillRoundRect(x, y, width, height, 10, 10);
		g.setColor(16777215);
		g.drawRoundRect(x, y, width, height, 10, 10);
	}

	private final void drawPages(final Graphics g, final String[][] array) {
		// The box is four lines tall, three text rows plus one of padding, and its width comes
		// from a fixed sample string plus 20 rather than from the page text; boxY centres only the
		// three rows within 208 pixels, so the padding sits below.
		final int boxHeight = this.font.getHeight() * 3 + this.font.getHeight();
		final int boxWidth = this.font.stringWidth("\u6210\u8fd9\u6b21\u7684\u4efb\u52a1\u4f60") + 20;
        final int boxX = (176 - boxWidth) / 2;
        final int boxY = (208 - this.font.getHeight() * 3) / 2;
		this.drawBox(g, boxX, boxY, boxWidth, boxHeight);
		// This centres the page within three lines. With two lines of height 12 the text starts at
		// boxY + 12.
		drawLines(g, array[this.pageIndex], 0, array[this.pageIndex].length, boxY
				+ this.font.getHeight() * (3 - array[this.pageIndex].length + 1) / 2, 16711680);
	}

	public final boolean nextPage() {
		if (this.pageIndex >= this.pages.length - 1) {
			return false;
		}
		++this.pageIndex;
		return true;
	}

	// Lines starting with "T" are drawn centred without that marker; the rest share one left edge.
	public static final void drawLines(final Graphics graphics, final String[] array, final int from, final int to, final int startY, final int color) {
        // One left edge, which centres the widest of the lines drawn.
        final int left = (176 - GraphicsUtil.maxLineWidth(array, from, to, GraphicsUtil.defaultFont)) / 2;
		final int height = GraphicsUtil.defaultFont.getHeight();
		graphics.setColor(color);
		graphics.setFont(GraphicsUtil.defaultFont);
		// Stops at to or at the end of array, whichever comes first; line counts rows down from
		// startY.
		for (int k = from, line = 0; k < to && k < array.length; ++k, ++line) {
			if (array[k].indexOf("T") != -1) {
				// Marked lines lose their first character and are centred on their own width,
				// ignoring left.
				final String substring = array[k].substring(1, array[k].length());
                final int x = (176 - GraphicsUtil.defaultFont.stringWidth(substring)) / 2;
				graphics.drawString(substring, x, startY + line * height, 0);
			} else {
				graphics.drawString(array[k], left, startY + line * height, 0);
			}
		}
	}
}
