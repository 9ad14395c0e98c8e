/*
 * Opens About, the fourth main-menu item three presses of 8 down, and checks that pressing 5 there
 * returns to screen 3.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AboutTest {

	@Test
	public void aboutReturnsToTheMenuOnFive() throws Exception {
		Game.startInMenu();
		for (int i = 0; i < 3; i++) Game.press(Game.KEY_8);
		Game.press(Game.KEY_5);
		assertEquals(6, Game.screen());
		Game.press(Game.KEY_5);
		assertEquals(3, Game.screen());
	}
}
