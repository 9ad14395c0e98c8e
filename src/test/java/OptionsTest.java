/*
 * Toggles sound from Options, where the item's label shows the current state, and checks the
 * Collapse flag and the player follow it.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OptionsTest {

	@Test
	public void soundOnAndOffToggle() throws Exception {
		Game.startInMenu();
		Game.press(Game.KEY_8);
		Game.press(Game.KEY_5);
		assertEquals("Sound On|Back|", Game.items());
		Game.press(Game.KEY_5);
		assertEquals("Sound Off|Back|", Game.items());
		assertEquals(false, Game.get("Collapse", "soundOn"));
		assertEquals(false, Game.get("SoundPlayer", "active"));
		Game.press(Game.KEY_5);
		assertEquals("Sound On|Back|", Game.items());
		assertEquals(true, Game.get("SoundPlayer", "active"));
		// 8 moves to Back.
		Game.press(Game.KEY_8);
		Game.press(Game.KEY_5);
		assertEquals(3, Game.screen());
	}
}
