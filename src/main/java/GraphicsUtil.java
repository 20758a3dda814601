/*
 * Static helpers for a fixed 176 by 208 screen: image loading, centered text, and clipped or
 * mirrored image blits that restore the full-screen clip afterwards.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsUtil {
	public final static Font defaultFont;
	public final static String[] credits = { "开发商：示例游戏", "制作组",
			"分销商：样例发行", "集团", "客服电话:", "000-0000000", "版本号：java 2.0" };
	static {
		defaultFont = Font.getDefaultFont();
	}

	public static Image loadImage(String filename) {
		Image image = null;
		// A path containing "/images" loses its first seven characters, so "/images/bullet.png"
		// becomes "/bullet.png". A failed load returns null.
		if (filename.indexOf("/images") != -1) {
			filename = filename.substring(7);
		}
		try {
			image = Image.createImage(filename);
		} catch (Exception ex) {
			System.out.println("path" + filename);
			image = null;
			ex.printStackTrace();
		}
		return image;
	}

	public static final void drawCenteredText(Graphics g, String[] lines,
			int fromLine, int toLine, int margin, int color) {
		int maxWidth = 176;
		int startX = (maxWidth - maxLineWidth(lines, fromLine, toLine,
				defaultFont)) / 2;
		int lineSpacing = ((208 - margin * 2) / (toLine - fromLine));
		int lineIndex = 0;
		g.setColor(color);
		g.setFont(defaultFont);
		for (int i = fromLine; i < toLine && i < lines.length; i++, lineIndex++) {
			// A line containing "T" is centered by itself after its first character is dropped.
			// Other lines share one left edge, set by the widest of them.
			if (lines[i].indexOf("T") != -1) {
				String str = lines[i].substring(1, lines[i].length());
				g.drawString(str, (maxWidth - defaultFont.stringWidth(str)) / 2,
						margin + lineIndex * lineSpacing, 0);
			} else {
				g.drawString(lines[i], startX, margin + lineIndex
						* lineSpacing, 0);
			}
		}
	}

	public static final int maxLineWidth(String[] strings, int fromLine,
			int toLine, Font font) {
		int max = 0;
		for (int i = fromLine; i < toLine && i < strings.length; i++) {
			if (strings[i].indexOf("T") == -1) {
				if (max < font.stringWidth(strings[i])) {
					max = font.stringWidth(strings[i]);
				}
			}
		}
		return max;
	}

	public static final void drawImageClip(Graphics g, Image src, int dstX,
			int dstY, int clipX, int clipY, int clipWidth, int clipHeight) {
		g.setClip(dstX, dstY, clipWidth, clipHeight);
		// Offsetting the image by the clip origin places the requested region under the clip
		// rectangle.
		g.drawImage(src, dstX - clipX, dstY - clipY, 0);

		g.setClip(0, 0, 176, 208);

	}

	public static final void drawImageMirrored(Graphics g, Image src, int dstX,
			int dstY, int srcX, int srcY, int w, int h) {
		// Each pass draws a one-pixel column, and destination column i shows source column srcX +
		// w - 1 - i. Example: w = 4 puts column srcX + 3 first.
		for (int i = 0; i < w; i++) {
			g.setClip(dstX + i, dstY, 1, h);
			g.drawImage(src, dstX + i - srcX - w + i + 1, dstY - srcY, 0);
		}
		g.setClip(0, 0, 176, 208);
	}

	public static final void drawLines(Graphics g, String[] text, int startY) {
		int linePitch = defaultFont.getHeight();
		g.setColor(0xff0000);
		g.setFont(defaultFont);
		int j = 0;
		for (int i = 0; i < text.length; i++, j++) {
			g.drawString(text[i],
					(176 - defaultFont.stringWidth(text[i])) / 2, startY + j
							* linePitch, 0);
		}
	}
}
