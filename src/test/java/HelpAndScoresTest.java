/*
 * Walks the Help & Scores submenu: Help shows a form and comes back to screen 12, Scores shows
 * screen 13, and Reset Scores zeroes all four saved figures.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class HelpAndScoresTest {

	@Test
	public void helpShowsTheTextScoresShowAndResetClearsThem() throws Exception {
		Game.startInMenu();
		Game.press(Game.KEY_8);
		Game.press(Game.KEY_8);
		Game.press(Game.KEY_5);
		assertEquals("Help|Scores|Reset Scores|Back|", Game.items());

		Game.press(Game.KEY_5);
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		assertSame(Game.get(Game.midlet, "helpForm"), display.getCurrent());
		assertTrue(((StringItem) Game.get(Game.midlet, "helpItem")).getText().startsWith("Coloured blocks rise"));
		// Firing selectCommand on the form stands in for the phone's soft key; the canvas comes
		// back to the submenu rather than to the main menu.
		display.commandAction((Command) Game.get(Game.midlet, "selectCommand"), display.getCurrent());
		assertTrue("back to the menu", Game.waitFor(() -> display.getCurrent() == Game.canvas, 2000));
		assertEquals(12, Game.screen());

		Game.press(Game.KEY_8);
		Game.press(Game.KEY_5);
		// Scores is the second item, one press of 8 from Help.
		assertEquals("Scores", 13, Game.screen());
		Game.press(Game.KEY_5);
		assertEquals("Back", 3, Game.screen());

		// Setting every figure to 4 makes the reset visible.
		for (String figure : new String[] {"levelsPlayed", "levelsWon", "bestLevel", "bestScore"}) Game.set("Collapse", figure, 4);
		Game.press(Game.KEY_8);
		Game.press(Game.KEY_8);
		// 8, 8, 5 reopens Help & Scores from the main menu.
		Game.press(Game.KEY_5);
		Game.press(Game.KEY_8);
		Game.press(Game.KEY_8);
		// Two more presses of 8 reach Reset Scores, the third item.
		Game.press(Game.KEY_5);
		assertEquals("Reset Scores shows the scores", 13, Game.screen());
		for (String figure : new String[] {"levelsPlayed", "levelsWon", "bestLevel", "bestScore"}) assertEquals(0, Game.getInt("Collapse", figure));
	}
}
