/*
 * These tests drive the game past its billing popup, both unpaid and paid, by replacing Popup's
 * private static instance through reflection. pay(true) installs a PaidPopup, which reports a
 * result while it shows and echoes the point it was shown with. pay(false) clears the field, so
 * the next getInstance call builds a default Popup that never gives a result.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Jobs 7 and 8 of shared/jobs.md: what lies behind the billing popup, unpaid and paid. */
public class BillingTest extends GameTest {

	/** Test code alone: a billing popup that answers paid for the point it shows. */
	static class PaidPopup extends Popup {
		/**
		 * Kept so that getResult hands back the same point the game passed to show.
		 */
		private String point;

		public void show(String point) {
			this.point = point;
			super.show(point);
		}

		/**
		 * A result exists exactly while the popup shows, so the game sees it paid as soon as it
		 * checks the open popup.
		 */
		public boolean hasResult() {
			return isShowing();
		}

		public String getResult() {
			return point;
		}
	}

	void pay(boolean paid) throws Exception {
		Field instance = Popup.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// With null, Popup.getInstance creates a fresh popup on its next call, so any showing
		// state is dropped as well.
		instance.set(null, paid ? new PaidPopup() : null);
	}

	@After
	public void unpaid() throws Exception {
		pay(false);
	}

	@Test
	public void aClearedLevelWaitsAtThePopupUntilPaidThenTheNextLevelLoadsWithItsGoal() throws Exception {
		start();
		toMainMenu();
		press(FIRE);
		int[] goals = { 1500, 4000, 9000 };
		int[] mission = null;
		for (int level = 1; level <= 3; level++) {
			frames(12);
			assertEquals(level, game.level);
			// On level 1, mission is still null and Arrays.equals(null, pixels) is false; later
			// levels must draw a screen that differs from the one before.
			assertFalse("each level names its own goal", Arrays.equals(mission, shot()));
			mission = shot();
			press(FIRE);
			// One below the goal keeps play going; reaching it exactly ends the level. For level
			// 2, a score of 3999 stays in STATE_PLAY and 4000 brings the white box.
			game.score = goals[level - 1] - 1;
			frames(1);
			assertEquals(game.STATE_PLAY, game.mode);
			game.score = goals[level - 1];
			frames(2);
			assertTrue("mission done box", count(0xffffff) > 0);
			press(FIRE);
			frames(26);
			// Only the first level is also tried unpaid. SOFT_RIGHT closes that default popup
			// before the paid one is installed, and the paid one then shows.
			if (level == 1) {
				assertTrue(Popup.getInstance().isShowing());
				press(SOFT_LEFT);
				frames(26);
				assertEquals("unpaid, the level stays", 1, game.level);
				assertTrue("and the popup comes again", Popup.getInstance().isShowing());
				press(SOFT_RIGHT);
				pay(true);
				frames(26);
			}
			if (level < 3) {
				assertTrue(Popup.getInstance().isShowing());
				press(SOFT_LEFT);
				assertFalse(Popup.getInstance().isShowing());
			}
		}
		assertEquals(game.STATE_WIN, game.mode);
		frames(27);
		assertEquals(7, labels());
		assertEquals(9000, scores()[0]);
	}

	@Test
	public void healthOutCostsALifeThenThePopupGivesOneMoreWhenPaidOrEndsTheGame() throws Exception {
		start();
		newGame();
		game.score = 700;
		game.timer = 0;
		frames(2);
		assertEquals(1, game.lives);
		assertEquals(30, game.timer);
		assertEquals(game.STATE_PLAY, game.mode);
		pay(true);
		game.timer = 0;
		frames(2);
		assertTrue(Popup.getInstance().isShowing());
		press(SOFT_LEFT);
		assertEquals("paid: one more life", 1, game.lives);
		assertEquals(30, game.timer);
		assertEquals(game.STATE_PLAY, game.mode);
		pay(false);
		game.timer = 0;
		frames(2);
		assertTrue(Popup.getInstance().isShowing());
		press(SOFT_LEFT);
		assertEquals("unpaid: game over", game.STATE_END, game.mode);
		frames(27);
		assertEquals(7, labels());
		assertArrayEquals(new int[] { 700, 0, 0, 0, 0 }, scores());
	}
}
