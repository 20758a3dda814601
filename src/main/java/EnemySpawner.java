/*
 * Manages a fixed pool of twelve enemies: the first nine walk in two rows, at y 208 and on the
 * ground line, and the last three are special slots. layout places them and sets Enemy.moveSpeed
 * by level. drawEnemies, called for layer 1 and then layer 2 each frame, activates row enemies by
 * visibility, draws them and recycles hidden ones to the right; moveAll shifts every slot.
 * saveState writes the active count and then each active enemy, in the order loadState reads them
 * back.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class EnemySpawner {
	/**
	 * slotIndex is static and cycles 0, 1, 2, so it carries over across calls to layout and across
	 * spawner instances.
	 */
	public static int aliveCount, slotIndex;
	public int spawnCounter;
	private int respawnTimer;
	public Enemy[] enemies;
	private GameCanvas game;
	private Random random;
	private final int spacing = 60;

	public EnemySpawner(GameCanvas gc) {
		game = gc;
		enemies = new Enemy[12];
		for (int i = 0; i < enemies.length; i++) {
			enemies[i] = new Enemy();
		}
		random = new Random();
	}

	private final int baseX = 40;

	public final void saveState(DataOutputStream out) {
		aliveCount = 0;
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i].active) {
				aliveCount++;
			}
		}
		try {
			out.writeInt(aliveCount);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (aliveCount == 0) {
			return;
		}
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i].active) {
				enemies[i].save(out);
			}
		}
	}

	public final void loadState(DataInputStream in) {
		int count = 0;
		try {
			count = in.readInt();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Types 1 to 4 refill slots from 0 in saved order and types 5 to 9 the last three; slots
		// left unloaded were inactive when saved.
		int next = 0, special = enemies.length - 3;
		for (int i = 0; i < enemies.length; i++) {
			enemies[i].active = false;
		}
		for (int i = 0; i < count; i++) {
			Enemy enemy = new Enemy();
			enemy.load(in);
			enemies[enemy.type > 4 ? special++ : next++] = enemy;
		}
	}

	public void layout() {
		for (int i = 0; i < enemies.length - 3; i++) {
			// nextInt can be negative, so the remainder lies in -3..3; abs plus 1 gives types 1 to
			// 4.
			int type = (Math.abs((random.nextInt() % 4))) + 1;
			if (i % 2 == 0) {

				// Example: i = 4 gives x = -136 + 240 = 104 on the 208 row, and odd slots use the
				// ground line.
				enemies[i].setup(type, -136 + spacing * i, 208);
			} else {

				enemies[i].setup(type, -136 + spacing * i, game.groundY);
			}
		}
		for (int i = enemies.length - 3; i < enemies.length; i++) {
			// Special slots start as type 5 at x 176, 216 or 256, picked by slotIndex, 27 below
			// the ground line.
			enemies[i].setup(5, 176 + 40 * slotIndex, game.groundY + 27);
			slotIndex++;
			if (slotIndex > 2) {
				slotIndex = 0;
			}

		}
		switch (game.level) {
		case 1:
			Enemy.moveSpeed = 3;
			break;
		case 2:
			Enemy.moveSpeed = 5;
			break;
		case 3:
			Enemy.moveSpeed = 6;
			break;
		}
	}

	// layer 1 draws the ground row and the last three slots, layer 2 the bottom row
	public void drawEnemies(Graphics g, int mode) {
		for (int i = 0; i < enemies.length - 3; i++) {
			if (game.stage.isOnScreen(enemies[i])) {
				enemies[i].active = true;
			} else {
				enemies[i].active = false;
			}
		}
		for (int i = 0; i < enemies.length - 3; i++) {
			if (enemies[i].active) {
				if (mode == 1 && enemies[i].posY == game.groundY) {
					enemies[i].draw(g);
				}
				if (mode == 2 && enemies[i].posY == 208) {
					enemies[i].draw(g);
				}
			} else {
				// A hidden row slot is recycled at once. spawnCounter runs 1 to 4 and then wraps,
				// giving x 236 to 416, past the 176-wide screen; every third slot goes to the 208
				// row.
				int type = (Math.abs((random.nextInt() % 4))) + 1;
				spawnCounter++;
				if (i % 3 == 0) {
					enemies[i].setup(type, 176 + spacing * spawnCounter, 208);
				} else {
					enemies[i].setup(type, 176 + spacing * spawnCounter,
							game.groundY);
				}
				if (spawnCounter == 4) {
					spawnCounter = 0;
				}
			}

		}

		// Special slots are collided, updated and drawn only in layer 1, but respawnTimer grows
		// for each inactive slot on every call.
		for (int i = enemies.length - 3; i < enemies.length; i++) {
			if (enemies[i].active) {
				if (mode == 1) {
					enemies[i].collide(game.player);
					enemies[i].update();
					enemies[i].draw(g);
				}
			} else {
				respawnTimer++;
				if (respawnTimer > 100) {
					// Types 5 to 9 are possible: 5 to 7 appear below the ground line, and 8 and 9
					// near the top at y 49 and 44.
					int type = (Math.abs((random.nextInt() % 5))) + 5;
					if (type == 5) {
						enemies[i].setup(type, 176 + 40 * slotIndex,
								game.groundY + 27);
					} else if (type == 6) {
						enemies[i].setup(type, 176 + 40 * slotIndex,
								game.groundY + 27);
					} else if (type == 7) {
						enemies[i].setup(type, 176 + 40 * slotIndex,
								game.groundY + 27);
					} else if (type == 8) {
						enemies[i].setup(type, 176 + 40 * slotIndex, 49);
					} else if (type == 9) {
						enemies[i].setup(type, 176 + 40 * slotIndex, 44);
					}
					slotIndex++;
					if (slotIndex > 2) {
						slotIndex = 0;
					}
					respawnTimer = 0;
				}
			}
		}
	}

	public final void moveAll(int dx) {
		for (int i = 0; i < enemies.length; i++) {
			enemies[i].posX += dx;
		}
	}
}
