/*
 * Turns sound off, sets figures, plays and quits to make Exit save them, then clears the static
 * fields and checks that a new Collapse reads them all back.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SavedRecordTest {

	@Test
	public void theNextStartReadsTheSoundFlagAndFiguresBack() throws Exception {
		Game.startInMenu();
		Game.press(Game.KEY_8);
		Game.press(Game.KEY_5);
		Game.press(Game.KEY_5); // Sound Off
		Game.press(Game.KEY_8);
		Game.press(Game.KEY_5);
		// The figures are set in memory so that Exit writes them to the record.
		Game.set("Collapse", "levelsWon", 2);
		Game.set("Collapse", "bestLevel", 3);
		Game.set("Collapse", "bestScore", 70000);
		Game.press(Game.KEY_5); // New Game: one level played
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.KEY_8);
		Game.press(Game.KEY_8);
		Game.press(Game.KEY_5); // Main Menu
		// Four presses of 8 reach Exit.
		for (int i = 0; i < 4; i++) Game.press(Game.KEY_8);
		Game.press(Game.KEY_5); // Exit

		// Overwriting every static field means only the saved record can restore the values.
		Game.set("Collapse", "soundOn", true);
		for (String figure : new String[] {"levelsPlayed", "levelsWon", "bestLevel", "bestScore"}) Game.set("Collapse", figure, 0);
		// Constructing a new Collapse reads the record back into the static fields.
		Game.type("Collapse").getDeclaredConstructor().newInstance();
		assertEquals(false, Game.get("Collapse", "soundOn"));
		assertEquals(1, Game.getInt("Collapse", "levelsPlayed"));
		assertEquals(2, Game.getInt("Collapse", "levelsWon"));
		assertEquals(3, Game.getInt("Collapse", "bestLevel"));
		assertEquals(70000, Game.getInt("Collapse", "bestScore"));
	}
}
