/*
 * Keeps the bombs that planes drop as Bullet2 objects in a Vector. draw does more than render:
 * each active bomb is also checked against the enemy spawner and the player, and inactive ones are
 * removed in the same pass. save writes the active count followed by each active bomb, and load
 * reads that count and appends as many new bombs.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BombList {
	private Vector items;
	
	private GameCanvas game;

	public BombList(final GameCanvas game) {
		this.game = game;
		this.items = new Vector();
	}

	public final void save(DataOutputStream os) {
		int n = 0;
		for (int i = 0; i < this.items.size(); ++i) {
			if (((Bullet2)this.items.elementAt(i)).active) {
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
			final Bullet2 element = (Bullet2)this.items.elementAt(k);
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
			final Bullet2 e2 = new Bullet2();
			e2.load(is);
			this.add(e2);
		}
	}

	public void add(final Bullet2 e) {
		this.items.addElement(e);
	}

	public void draw(final Graphics g) {
		int n = 0;
		// n advances only past kept bombs, since removeElementAt shifts the next one into slot n.
		while (n < this.items.size()) {
			final Bullet2 e = (Bullet2)this.items.elementAt(n);
			if (e.active) {
				e.render(g);
				e.checkEnemyGroup(this.game.spawner);
				e.checkPlayer(this.game.player);
				++n;
			}
			else {
				this.items.removeElementAt(n);
			}
		}
	}
	public void clear() {
		this.items.removeAllElements();
	}
}
