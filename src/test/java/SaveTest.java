/*
 * These tests save a game with '#' or from the game menu, then continue it after a restart. The
 * saved record in "DestroyerInfo" begins with level, score and timer as ints. The last test uses a
 * file-backed store that outlives the first MIDlet, and it checks that saveState writes the same
 * bytes again after loading.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;

import org.junit.Test;

/** Jobs 9 and 10 of shared/jobs.md: saving a game and continuing it. */
public class SaveTest extends GameTest {

	@Test
	public void hashSavesTheGameShowsTheSavedBoxAndAKeyReturnsToPlay() throws Exception {
		start();
		newGame();
		frames(5);
		game.score = 120;
		// The save happens within the key press, before any frame, so the record can be read
		// straight away.
		press('#');
		DataInputStream saved = new DataInputStream(new ByteArrayInputStream(record("DestroyerInfo")));
		assertEquals(1, saved.readInt());
		assertEquals(120, saved.readInt());
		assertEquals(game.timer, saved.readInt());
		frames(1);
		assertTrue("saved box", count(0xffffff) > 0);
		int scroll = game.stage.scrollX;
		press(FIRE);
		frames(1);
		assertEquals(0, count(0xffffff));
		assertEquals(scroll + 4, game.stage.scrollX);
	}

	@Test
	public void savingFromTheGameMenuSkipsItsSaveEntryUntilTheMenuOpensAgain() throws Exception {
		start();
		newGame();
		// SOFT_LEFT opens the game menu, DOWN moves to save at 1, and FIRE saves.
		press(SOFT_LEFT, DOWN, FIRE);
		assertEquals(1, new DataInputStream(new ByteArrayInputStream(record("DestroyerInfo"))).readInt());
		frames(1);
		assertTrue("saved box", count(0xffffff) > 0);
		press(FIRE);
		frames(1);
		assertEquals(6, labels());
		// On returning from the box the cursor is on 0, and DOWN then jumps over the save entry to
		// 2.
		assertEquals(0, flag(34, 20, 6));
		press(DOWN);
		frames(1);
		assertEquals("save skipped", 2, flag(34, 20, 6));
		// Continuing play and reopening the menu offers save again at 1.
		press(UP, FIRE, SOFT_LEFT, DOWN);
		frames(1);
		assertEquals("save offered again", 1, flag(34, 20, 6));
	}

	@Test
	public void continueAfterARestartLoadsTheSavedGameAndPlayGoesOn() throws Exception {
		// Deletes the emulator's files first, so the file store holds no save from an earlier run.
		delete(new File(System.getProperty("user.home"), ".microemulator"));
		start("file");
		newGame();
		park();
		game.score = 260;
		game.timer = 20;
		// A crate, effects and a shell fill every saved section, so the byte comparison covers all
		// of them.
		game.crates.spawn(150, 150);
		game.sprites.addSprite(60, 100, 2);
		press(FIRE);
		frames(1);
		// This one ends in the next two frames but stays listed until a later frame: it is not saved.
		game.sprites.addSprite(50, 100, 1);
		frames(2);
		game.sprites.addSprite(50, 100, 1);
		game.sprites.addSprite(80, 100, 3);
		press('#');
		byte[] saved = record("DestroyerInfo");

		// A second start on the same file store now offers continue at 1, which DOWN reaches and
		// UP returns to.
		start("file");
		toMainMenu();
		press(DOWN);
		frames(1);
		assertEquals("continue offered", 1, flag(34, 20, 7));
		press(DOWN, UP);
		frames(1);
		assertEquals(1, flag(34, 20, 7));
		press(FIRE);
		frames(11);
		assertEquals(game.STATE_PLAY, game.mode);
		assertEquals(260, game.score);
		assertEquals(20, game.timer);
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		game.saveState(new DataOutputStream(again));
		assertArrayEquals("level, score, health, tank, enemies, shots, effects and crates", saved, again.toByteArray());
		int scroll = game.stage.scrollX;
		frames(1);
		assertEquals(scroll + 4, game.stage.scrollX);
		// 1500 is level 1's goal, reached exactly.
		game.score = 1500;
		frames(2);
		assertTrue("the level goal is still checked: mission done box", count(0xffffff) > 0);
	}

	private static void delete(File file) {
		// Children are deleted first, since File.delete fails on a directory that is not empty;
		// listFiles gives null for a plain file.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
