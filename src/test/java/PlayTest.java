/*
 * These tests check play: the loading gauge, scrolling, shooting and scoring, damage, the game
 * menu and music across hide and show. Most tests call park() so that no enemy moves or collides
 * unless the test places one. Then they set enemies up by index at known places and count frames.
 * Score and health (the timer) are read straight from the canvas fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Jobs 3 to 6, 11 and 17 of shared/jobs.md, and the rules of play they rest on. */
public class PlayTest extends GameTest {

	@Test
	public void newGameFillsTheGaugeInTenStepsThenOpensLevelOneWithItsMission() throws Exception {
		start();
		toMainMenu();
		press(FIRE);
		for (int step = 0; step <= 10; step++) {
			frames(1);
			int gauge = 0;
			for (int x = 40; x < 136; x++) {
				if (rgb(x, 172) == 0xff0000) {
					gauge++;
				}
			}
			// The gauge spans 96 px, from x 40 to 135, and grows by integer tenths. At step 3 it
			// is 3 * 96 / 10 = 28 px red, and at step 10 it is the full 96.
			assertEquals(step * 96 / 10, gauge);
		}
		assertEquals(game.STATE_PLAY, game.mode);
		assertEquals(1, game.level);
		int scroll = game.stage.scrollX;
		frames(3);
		assertTrue("mission box", count(0xffffff) > 0);
		assertEquals("the box holds play", scroll, game.stage.scrollX);
		press(FIRE);
		frames(1);
		assertEquals(0, count(0xffffff));
		// The first play frame scrolls 4 px, the speed with no direction key held.
		assertEquals(scroll + 4, game.stage.scrollX);
	}

	@Test
	public void drivingScrollsAtThreeSpeedsAndEnemiesComeAgainFromTheRight() throws Exception {
		start();
		newGame();
		Enemy car = game.spawner.enemies[9];
		car.setup(5, 300, game.groundY + 27);
		frames(1);
		// The car goes from 300 to 293: its own 3 px plus the 4 px scroll.
		assertEquals("a level 1 car drives 3 px a frame against the scroll", 293, car.posX);
		// Each pair is a key held for one frame and the scroll it must give: none gives 4, RIGHT
		// or '6' gives 6, and LEFT or '4' gives 2. A zero key is never pressed.
		int[][] keys = { { 0, 4 }, { RIGHT, 6 }, { 0, 4 }, { LEFT, 2 }, { '6', 6 }, { '4', 2 }, { 0, 4 } };
		for (int[] key : keys) {
			if (key[0] != 0) {
				game.keyPressed(key[0]);
			}
			int scroll = game.stage.scrollX;
			frames(1);
			assertEquals(key[1], game.stage.scrollX - scroll);
			game.keyReleased(key[0]);
		}
		Enemy building = game.spawner.enemies[0];
		boolean respawned = false;
		for (int i = 0; i < 40 && !respawned; i++) {
			int x = building.posX;
			frames(1);
			// A respawn is seen as x jumping up, since a building otherwise only drifts left with
			// the scroll.
			respawned = building.posX > x;
		}
		assertTrue("spawned again", respawned);
		assertTrue("on the right", building.posX >= 176);
	}

	@Test
	public void shellsScoreWithAnExplosionMissilesSpendAmmoAndCratesGiveIt() throws Exception {
		start();
		newGame();
		park();
		frames(1);
		// Each icon is 9 px of SHOTS colour in row 22, so five give 45; after one missile, four
		// give 36.
		assertEquals("five ammo icons", 45, ammoIcons());
		game.spawner.enemies[0].setup(1, 100, game.groundY);
		// '5' fires a shell the way FIRE does, and a building hit scores 10 within four frames.
		press('5');
		frames(4);
		assertEquals(10, game.score);
		frames(1);
		assertTrue("explosion", count(EXPLOSIONS) > 0);
		press(UP);
		frames(1);
		assertEquals(4, game.player.ammo);
		assertEquals(36, ammoIcons());
		frames(25);
		// With nextInt fixed at 0, what follows the second hit is the same on every run. The 25
		// frames before it let the missile finish.
		game.random = new Random() {
			public int nextInt() {
				return 0;
			}
		};
		int ammo = game.player.ammo;
		game.spawner.enemies[1].setup(1, 100, game.groundY);
		press(FIRE);
		frames(20);
		assertEquals("a crate driven into", ammo + 1, game.player.ammo);
	}

	/**
	 * Counts SHOTS-coloured pixels from x 25 to 79 in row 22, the row where ammo icons are drawn.
	 */
	private int ammoIcons() {
		int n = 0;
		for (int x = 25; x < 80; x++) {
			if (rgb(x, 22) == SHOTS) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void missileKeyDoesNothingWithNoAmmo() throws Exception {
		start();
		newGame();
		park();
		game.player.ammo = 0;
		game.spawner.enemies[0].setup(1, 20, game.groundY);
		// '2' is a missile key, as UP is in hitsScoreByWhatTheyHit; with no ammo, 30 frames pass
		// without a hit.
		press('2');
		frames(30);
		assertEquals(0, game.player.ammo);
		assertEquals("no missile landed on the building", 0, game.score);
	}

	@Test
	public void aShellScoresOncePerEnemy() throws Exception {
		start();
		newGame();
		park();
		game.spawner.enemies[0].setup(1, 100, game.groundY);
		game.spawner.enemies[1].setup(2, 110, game.groundY);
		press(FIRE);
		frames(5);
		// Both buildings lie in the shell's path, and each one scores 10.
		assertEquals("one shell, two buildings", 20, game.score);
		press(FIRE);
		frames(5);
		assertEquals("hit buildings do not score again", 20, game.score);
	}

	@Test
	public void hitsScoreByWhatTheyHit() throws Exception {
		start();
		newGame();
		park();
		// The scores add up as missile on a building 20, shell on a car 20 more to reach 40, and
		// missile on a plane 50 more to reach 90.
		game.spawner.enemies[0].setup(1, 20, game.groundY);
		press(UP);
		frames(25);
		assertEquals("missile on a building", 20, game.score);
		game.spawner.enemies[9].setup(5, 120, game.groundY + 27);
		press(FIRE);
		frames(4);
		assertEquals("shell on a car", 40, game.score);
		game.spawner.enemies[11].setup(8, 20, 49);
		press(UP);
		frames(8);
		assertEquals("missile on a plane in the air", 90, game.score);
		assertFalse(game.spawner.enemies[11].active);
	}

	@Test
	public void aMineRamScoresFiveOncePerCar() throws Exception {
		start();
		newGame();
		park();
		game.spawner.enemies[9].setup(5, 60, game.groundY + 27);
		game.keyPressed(DOWN);
		frames(2);
		game.keyReleased(DOWN);
		assertEquals(5, game.score);
		// '8' rams like DOWN, but the car already rammed gives no second 5.
		game.keyPressed('8');
		frames(2);
		assertEquals(5, game.score);
	}

	@Test
	public void carsAndPlaneBombsTakeTenHealthAndShakeTheScreen() throws Exception {
		start();
		newGame();
		park();
		game.spawner.enemies[9].setup(5, 60, game.groundY + 27);
		frames(1);
		// Health starts at 30, and one car contact takes 10.
		assertEquals(20, game.timer);
		assertTrue("shaking", game.shakeOffset != 0);
		// Five more frames with the car still placed cost nothing more, and the shake has settled
		// back to 0.
		frames(5);
		assertEquals(20, game.timer);
		assertEquals(0, game.shakeOffset);
		game.spawner.enemies[10].setup(8, 160, 49);
		// Waits up to 60 frames for the plane's bomb to cost the next 10.
		for (int i = 0; i < 60 && game.timer == 20; i++) {
			frames(1);
		}
		assertEquals("bomb", 10, game.timer);
		frames(1);
		assertTrue("shaking", game.shakeOffset != 0);
	}

	@Test
	public void leftSoftKeyOpensTheGameMenuWhichContinuesOrGoesToTheMainMenu() throws Exception {
		start();
		newGame();
		press(SOFT_LEFT);
		frames(1);
		assertEquals(6, labels());
		press(FIRE);
		int scroll = game.stage.scrollX;
		frames(1);
		assertEquals(game.STATE_PLAY, game.mode);
		assertEquals(scroll + 4, game.stage.scrollX);
		// DOWN four times goes from continue at 0 to the main-menu entry at 4.
		press(SOFT_LEFT, DOWN, DOWN, DOWN, DOWN, FIRE);
		frames(1);
		assertEquals(7, labels());
	}

	@Test
	public void hidingTheCanvasInPlayStopsTheMusicOpensTheGameMenuAndPlayGoesOnAfterContinue() throws Exception {
		start();
		newGame();
		// From here the MIDlet's own loop runs in real time, so the test only waits on conditions.
		release();
		Display display = Display.getDisplay(GameMIDlet.instance);
		display.setCurrent(new Form("call"));
		waitFor("music stopped and game menu open", () -> !musicPlaying() && game.mode != game.STATE_PLAY);
		Thread.sleep(1000);
		display.setCurrent(game);
		waitFor("music playing again", () -> musicPlaying());
		int scroll = game.stage.scrollX;
		// The press goes through callSerially, so it runs on the event thread in turn with the
		// running loop.
		display.callSerially(() -> press(FIRE));
		waitFor("play goes on", () -> game.mode == game.STATE_PLAY && game.stage.scrollX > scroll);
		// Holds the MIDlet's loop again, so that it does not play on beside the next tests. Ending
		// it with the exit command would have the host start its launcher while they start.
		hold();
	}

	@Test
	public void showingTheCanvasAgainKeepsTheMusicOffWhenSoundIsOff() throws Exception {
		start();
		newGame();
		// Opens settings from the game menu, applies sound off, then UP twice back to continue and
		// FIRE resumes play.
		press(SOFT_LEFT, DOWN, DOWN, FIRE, DOWN, FIRE, UP, UP, FIRE);
		assertEquals(game.STATE_PLAY, game.mode);
		game.hideNotify();
		game.showNotify();
		assertFalse(musicPlaying());
	}
}
