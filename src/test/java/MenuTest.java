/*
 * These tests drive the main, settings, help, scores and about screens with keys, then read the
 * result from pixels. labels() counts the rows in the menu column, and flag(y0, step, rows) finds
 * the row that holds the cursor. Each test runs a fresh MIDlet with a memory record store, so no
 * saved game exists unless the test writes one.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/** Jobs 1, 2, 12 to 16 of shared/jobs.md, and the menu rules they rest on. */
public class MenuTest extends GameTest {

	@Test
	public void startShowsSplashThenMainMenuThatTakesKeys() throws Exception {
		start();
		// After one frame the splash is up and music already plays; after 26 frames in all, the
		// main menu shows with the cursor on entry 0.
		frames(1);
		assertEquals("splash first", 0, labels());
		assertTrue("music plays", musicPlaying());
		frames(25);
		assertEquals(7, labels());
		assertEquals(0, flag(34, 20, 7));
		press(DOWN);
		frames(1);
		// Entry 1 (continue) is skipped because the fresh memory store holds no save, so DOWN goes
		// from 0 to 2.
		assertEquals("continue skipped with no save", 2, flag(34, 20, 7));
	}

	@Test
	public void aKeyEndsTheSplashAtOnceAndIsNotPassedOn() throws Exception {
		start();
		// A key pressed during the splash closes it without moving the cursor, which stays on 0.
		press(DOWN);
		frames(1);
		assertEquals(7, labels());
		assertEquals(0, flag(34, 20, 7));
	}

	@Test
	public void mainMenuMovesOverSevenEntriesAndPicksWithFireOrLeftSoftKey() throws Exception {
		start();
		toMainMenu();
		press(UP);
		frames(1);
		assertEquals("wraps to exit", 6, flag(34, 20, 7));
		// From 6, DOWN wraps to 0, and the next DOWN skips 1 to land on 2.
		press(DOWN, DOWN);
		frames(1);
		assertEquals("settings", 2, flag(34, 20, 7));
		press(UP);
		frames(1);
		assertEquals("continue skipped going up", 0, flag(34, 20, 7));
		press(DOWN, FIRE);
		frames(1);
		assertEquals("settings open", 0, flag(74, 25, 2));
		// SOFT_RIGHT returns to the main menu on entry 2; DOWN moves to help at 3, and the left
		// soft key opens help's four-row menu. The final pixel checks the fourth row's label.
		press(SOFT_RIGHT, DOWN, SOFT_LEFT);
		frames(1);
		assertEquals("help opens on the left soft key", 0, flag(64, 20, 4));
		assertEquals(MENU, rgb(88, 64 + 60 + 7));
	}

	@Test
	public void settingsApplySoundOnFireAndDropAChoiceOnTheRightSoftKey() throws Exception {
		start();
		toMainMenu();
		// The second FIRE applies off and returns to the seven-label main menu at once, with no
		// frame needed.
		press(DOWN, FIRE, DOWN, FIRE);
		frames(1);
		assertFalse("sound off stops the music", musicPlaying());
		assertEquals(7, labels());
		press(FIRE);
		frames(1);
		assertEquals("off stays chosen", 1, flag(74, 25, 2));
		// UP moves to on, then SOFT_RIGHT leaves without applying it.
		press(UP, SOFT_RIGHT);
		frames(1);
		assertFalse("a dropped choice changes nothing", musicPlaying());
		press(FIRE);
		frames(1);
		assertEquals("the cursor is back on the applied choice", 1, flag(74, 25, 2));
		press(UP, SOFT_LEFT);
		assertTrue("sound on starts the music again", musicPlaying());
	}

	@Test
	public void helpShowsThreePagedTopicsAndGoesBackToItsMenu() throws Exception {
		start();
		toMainMenu();
		// DOWN, DOWN goes 0 to 2 to 3, which is help.
		press(DOWN, DOWN, FIRE);
		int[][] secondPages = new int[3][];
		for (int topic = 0; topic < 3; topic++) {
			frames(1);
			assertEquals(topic, flag(64, 20, 4));
			press(FIRE);
			frames(1);
			int[] first = shot();
			press(DOWN);
			frames(1);
			secondPages[topic] = shot();
			assertFalse("DOWN turns the page", Arrays.equals(first, secondPages[topic]));
			press(UP);
			frames(1);
			assertArrayEquals("UP turns it back", first, shot());
			// SOFT_RIGHT goes back to the topic list and DOWN selects the next topic, so the check
			// at the top of the loop sees indices 0, 1 and 2.
			press(SOFT_RIGHT, DOWN);
		}
		assertFalse(Arrays.equals(secondPages[0], secondPages[1]));
		assertFalse(Arrays.equals(secondPages[1], secondPages[2]));
		press(SOFT_RIGHT);
		frames(1);
		assertEquals(7, labels());
	}

	@Test
	public void helpAndSettingsReturnToTheGameMenuThatOpenedThem() throws Exception {
		start();
		newGame();
		// Opens help from the game menu and backs out of a topic and then of help, which must land
		// on the six-label game menu and not on the main menu.
		press(SOFT_LEFT, DOWN, DOWN, DOWN, FIRE, FIRE, SOFT_RIGHT, SOFT_RIGHT);
		frames(1);
		assertEquals("game menu", 6, labels());
		press(UP, FIRE, SOFT_RIGHT);
		frames(1);
		assertEquals(6, labels());
	}

	@Test
	public void scoresShowTheTableFromItsRecordStore() throws Exception {
		start();
		toMainMenu();
		int[] menu = shot();
		new ScoreStore().saveScores(new int[] { 900, 800, 700, 600, 500 });
		// UP three times goes 0 to 6, 5 and then 4, which opens scores.
		press(UP, UP, UP, FIRE);
		frames(1);
		int[] table = shot();
		assertFalse(Arrays.equals(menu, table));
		assertEquals(MENU, rgb(160, 200));
		press(SOFT_RIGHT);
		// Reopening after a new table is saved must draw differently, so the page reads the store
		// each time it opens.
		new ScoreStore().saveScores(new int[] { 100, 0, 0, 0, 0 });
		press(UP, UP, UP, FIRE);
		frames(1);
		assertFalse("the page shows the stored scores", Arrays.equals(table, shot()));
	}

	@Test
	public void aFinishedGameEntersTheTableInOrder() throws Exception {
		start();
		new ScoreStore().saveScores(new int[] { 500, 400, 300, 200, 100 });
		newGame();
		game.score = 350;
		endGame();
		// 350 goes in third, and the lowest entry, 100, drops out.
		assertArrayEquals(new int[] { 500, 400, 350, 300, 200 }, scores());
		press(FIRE);
		frames(11);
		press(FIRE);
		game.score = 150;
		endGame();
		assertArrayEquals("a lower score changes nothing", new int[] { 500, 400, 350, 300, 200 }, scores());
	}

	/** Runs the health out on every life and lets the game end without paying. */
	private void endGame() {
		// Each pass empties health and gives two frames for the game to take a life or show the
		// popup. SOFT_RIGHT then closes the unpaid popup, until the game reaches STATE_END.
		while (game.mode != game.STATE_END) {
			game.timer = 0;
			frames(2);
			press(SOFT_RIGHT);
		}
		frames(27);
		assertEquals(7, labels());
	}

	@Test
	public void aboutShowsTheCreditsAndGoesBack() throws Exception {
		start();
		toMainMenu();
		// UP twice reaches about at 5. The presses that follow go to scores at 4 and then back
		// down to about.
		press(UP, UP, FIRE);
		frames(1);
		int[] about = shot();
		press(SOFT_RIGHT, UP, FIRE);
		frames(1);
		assertFalse("not the scores page", Arrays.equals(about, shot()));
		press(SOFT_RIGHT, DOWN, FIRE);
		frames(1);
		assertArrayEquals("credits again", about, shot());
		press(SOFT_RIGHT);
		frames(1);
		assertEquals(7, labels());
		assertEquals(5, flag(34, 20, 7));
	}

	@Test
	public void exitReleasesTheMusicAndEndsTheMIDlet() throws Exception {
		start();
		toMainMenu();
		// UP wraps to exit at 6. Music stops at once, but the MIDlet can only be destroyed after
		// release lets its held thread run.
		press(UP, FIRE);
		assertFalse(musicPlaying());
		release();
		waitFor("the MIDlet is destroyed", () -> MIDletBridge.getMIDletContext(GameMIDlet.instance) == null);
		// The host then starts its launcher, which must be up before the next test starts a MIDlet.
		waitFor("the launcher is back", () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
