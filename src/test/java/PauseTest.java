/*
 * Pauses a game with the right soft key and checks its menu: Continue resumes, Help opens the form
 * and returns to the pause menu, and Main Menu ends the game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class PauseTest {

	@Test
	public void theRightSoftKeyPausesWithContinueHelpAndMainMenu() throws Exception {
		Game.startInMenu();
		Game.press(Game.KEY_5);
		// Pausing stops play (active 0) and shows screen 4.
		Game.press(Game.SOFT_RIGHT);
		assertEquals(0, Game.active());
		assertEquals(4, Game.screen());
		Game.press(Game.KEY_5);
		assertEquals("Continue", 1, Game.active());

		Game.press(Game.SOFT_RIGHT);
		// One 8 moves from Continue to Help.
		Game.press(Game.KEY_8);
		Game.press(Game.KEY_5);
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		assertSame("Help", Game.get(Game.midlet, "helpForm"), display.getCurrent());
		display.commandAction((Command) Game.get(Game.midlet, "selectCommand"), display.getCurrent());
		Game.waitFor(() -> display.getCurrent() == Game.canvas, 2000);
		assertSame(Game.canvas, display.getCurrent());
		assertEquals(4, Game.screen());

		// A non-zero score makes the reset by Main Menu visible.
		Game.set("Board", "score", 40);
		// The selection stays on Help after the form returns, so one 8 reaches Main Menu.
		Game.press(Game.KEY_8);
		Game.press(Game.KEY_5);
		assertEquals("Main Menu", 3, Game.screen());
		assertEquals(0, Game.active());
		assertEquals(0, Game.getInt("Board", "score"));
	}
}
