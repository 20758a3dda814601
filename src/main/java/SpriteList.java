/*
 * Keeps explosions in a Vector. paintAll draws the active ones and drops inactive ones in the same
 * pass. saveSprites writes the active count and then each active explosion, and loadSprites
 * appends that many read back in order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SpriteList {
	private Vector sprites = new Vector();

	public final void saveSprites(DataOutputStream out) {
		int count = 0;
		for (int i = 0; i < sprites.size(); i++) {
			if (((Explosion) sprites.elementAt(i)).active) {
				count++;
			}
		}
		try {
			out.writeInt(count);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		for (int i = 0; i < sprites.size(); i++) {
			Explosion ex = (Explosion) sprites.elementAt(i);
			if (!ex.active) {
				continue;
			}
			ex.save(out);
		}
	}

	public final void loadSprites(DataInputStream in) {
		int count = 0;
		try {
			count = in.readInt();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Loaded explosions are appended; loading step 7 in GameCanvas clears the list before step
		// 10 reads the record.
		for (int i = 0; i < count; i++) {
			Explosion ex = new Explosion();
			ex.load(in);
			add(ex);
		}
	}

	public void paintAll(Graphics g) {
		// i advances only when an element is kept, because removal shifts the next element into
		// slot i.
		for (int i = 0; i < sprites.size();) {
			Explosion ex = (Explosion) sprites.elementAt(i);
			if (ex.active) {
				ex.draw(g);
				sprites.setElementAt(ex, i);
				i++;
			} else {
				sprites.removeElementAt(i);
			}
		}
	}

	public void clear() {
		sprites.removeAllElements();
	}

	public final void add(Explosion sprite) {
		sprites.addElement(sprite);
	}

	public void addSprite(int x, int y, int type) {
		add(new Explosion(x, y, type));
	}

	public void addSpriteAt(int x, int y, int type) {
		add(new Explosion(x, y, type));
	}
}
