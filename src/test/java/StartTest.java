/*
 * Checks the start-up path: logo screens 1 or 2, then the main menu with its five items, the theme
 * playing, bubbles loaded and the 8 and 2 keys moving the selection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void startsThroughTheLogosIntoTheMainMenuWithItsTheme() throws Exception {
		Game.start();
		assertTrue("logo first", Game.screen() == 1 || Game.screen() == 2);
		assertTrue("main menu", Game.waitFor(() -> Game.screen() == 3, 8000));
		Thread.sleep(200);
		assertEquals(0, Game.active());

		assertEquals("New Game|Options|Help & Scores|About|Exit|", Game.items());
		// The stub Sound plays nothing but reports the playing state, which isPlaying reflects.
		assertTrue("menu theme", (Boolean) Game.call("SoundPlayer", "isPlaying"));
		assertTrue("bubbles", Game.get("Bubble", "bubbleImage") != null);

		Game.press(Game.KEY_8);
		Game.press(Game.KEY_8);
		assertEquals(2, Game.getInt(Game.menu(), "selected"));
		Game.press(Game.KEY_2);
		assertEquals(1, Game.getInt(Game.menu(), "selected"));
		Game.press(Game.KEY_5);
		// Selection 1 is Options, which opens screen 5.
		assertEquals("Options picked", 5, Game.screen());
	}
}
