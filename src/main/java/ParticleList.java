/*
 * Holds Bullet objects in a Vector, added through spawn, which passes its two arguments straight
 * to Bullet.create. Each draw pass checks every active bullet against the player before rendering
 * it and removes inactive ones in place. save writes the active count followed by each active
 * bullet; load reads that count and appends as many new Bullets without clearing the list first.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ParticleList {
	private Vector items;
	private GameCanvas game;

	public ParticleList(final GameCanvas game) {
		this.game = game;
		this.items = new Vector();
	}

	public void clear() {
		this.items.removeAllElements();
	}

	public final void save(DataOutputStream os) {
		int n = 0;
		for (int i = 0; i < this.items.size(); ++i) {
			if (((Bullet)this.items.elementAt(i)).active) {
                ++n;
            }
		}
		try {
			os.writeInt(n);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (n == 0) {
			return;
		}
		for (int k = 0; k < this.items.size(); ++k) {
			final Bullet element = (Bullet)this.items.elementAt(k);
			if (element.active) {
				element.save(os);
			}
		}
	}

	public final void load(DataInputStream is) {
		int n = 0;
		try {
			n = is.readInt();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < n; ++i) {
			final Bullet e2 = new Bullet();
			e2.load(is);
			this.add(e2);
		}
	}

	public void draw(final Graphics g) {
		int n = 0;
		// n moves on only past kept bullets, since removeElementAt shifts the next one into slot
		// n.
		while (n < this.items.size()) {
			final Bullet e = (Bullet)this.items.elementAt(n);
			if (e.active) {
				e.checkHit(this.game.player);
				e.render(g);
				this.items.setElementAt(e, n);
				++n;
			}
			else {
				this.items.removeElementAt(n);
			}
		}
	}

	private final void add(final Bullet e) {
		this.items.addElement(e);
	}

	public void spawn(final int n, final int n2) {
		this.add(Bullet.create(n, n2));
	}
}
