/*
 * Starts a game, stacks column 9 to the top and waits for active 3, the lost state; then 5 must
 * give back the main menu with score and level reset.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameLostTest {

	@Test
	public void aColumnReachingTheTopLosesAndFiveReturnsToTheMenuReset() throws Exception {
		Game.startInMenu();
		Game.press(Game.KEY_5);
		Object[][] grid = (Object[][]) Game.get(Game.board(), "blocks");
		Game.set("Board", "score", 120);
		Game.set("Board", "level", 3);
		// Alternating colours leave nothing to clear, so the next rising row overflows the column.
		for (int r = 0; r < 14; r++) grid[r][9] = Game.block(r % 2, 0);
		assertTrue("game lost at the next row", Game.waitFor(() -> Game.active() == 3, 8000));
		Thread.sleep(1500);
		Game.press(Game.KEY_5);
		assertEquals(0, Game.active());
		assertEquals(3, Game.screen());
		assertEquals(0, Game.getInt("Board", "score"));
		assertEquals(1, Game.getInt("Board", "level"));
	}
}
