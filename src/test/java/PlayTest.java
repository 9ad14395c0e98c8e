/*
 * Starts level 1, watches the feed row fill and scroll in, then taps a group of three on a
 * hand-built grid and checks the score, the fall and the closing of columns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {

	@Test
	public void aLevelFillsFromTheFeedRowAndATappedGroupOfThreeGoes() throws Exception {
		Game.startInMenu();
		Game.press(Game.KEY_5);
		assertEquals(1, Game.active());
		Object board = Game.board();
		assertEquals(25, Game.call(board, "remaining"));
		Object[][] blocks = (Object[][]) Game.get(board, "blocks");
		// The feed fills left to right, one cell per step.
		assertTrue("a step fills a feed cell", Game.waitFor(() -> blocks[14][0] != null && blocks[14][1] == null, 2000));
		// One row scrolls in after ten steps, one per column, so 25 becomes 24.
		assertTrue("ten steps scroll a row in", Game.waitFor(() -> (Integer) Game.call(board, "remaining") == 24, 6000));

		// With the drop stopped, the grid stays as the test sets it.
		Object[][] grid = Game.emptyBoard();
		Object above = Game.block(3, 0);
		Object left = Game.block(2, 0);
		grid[13][5] = left;
		grid[12][7] = above;
		for (int c = 6; c <= 8; c++) grid[13][c] = Game.block(0, 0);
		grid[13][9] = Game.block(1, 0);
		int score = Game.getInt("Board", "score");
		Game.press(Game.KEY_6); // cursor from column 5, row 9 to column 7, row 13
		Game.press(Game.KEY_6);
		for (int i = 0; i < 4; i++) Game.press(Game.KEY_8);
		Game.press(Game.KEY_5);
		assertEquals("2 a cell plus 2^3 x 2", score + 3 * 2 + 16, Game.getInt("Board", "score"));
		// With row 13's columns 6 to 8 cleared, the block above falls to (13, 7); columns then
		// close right, putting it in 8, with left in 7 and colour 1 still in 9.
		assertTrue("blocks fall and columns close up to the right", Game.waitFor(() -> grid[13][8] == above, 2000));
		assertSame(left, grid[13][7]);
		assertNull(grid[13][5]);
		assertNull(grid[12][7]);
	}
}
