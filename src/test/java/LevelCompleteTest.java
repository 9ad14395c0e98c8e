/*
 * Plays level 1 to a win by emptying the grid down to one row and ending its feed, then checks the
 * bonus, the saved wins and that 5 starts level 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LevelCompleteTest {

	@Test
	public void aLevelWithNoRowsLeftPaysItsBonusIsCountedAndFiveStartsTheNext() throws Exception {
		Game.startInMenu();
		Game.press(Game.KEY_5);
		Object board = Game.board();
		Object[][] grid = Game.emptyBoard();
		// Alternating colours cannot be cleared, so row 13 stays full and rows 0 to 12 stay empty.
		for (int c = 0; c < 10; c++) grid[13][c] = Game.block(c % 2, 0);
		// Setting levelSteps to dropped leaves the level no steps to feed.
		Game.set(board, "levelSteps", Game.getInt(board, "dropped"));
		assertTrue("level complete", Game.waitFor(() -> Game.active() == 2, 20000));
		int score = Game.getInt("Board", "score");
		// 13 empty rows × 50 = 650.
		assertEquals("13 empty rows", 13 * 50, score);
		assertEquals(1, Game.getInt("Collapse", "levelsWon"));
		assertEquals(1, Game.getInt("Collapse", "bestLevel"));
		assertEquals(score, Game.getInt("Collapse", "bestScore"));
		RecordStore store = RecordStore.openRecordStore("AFFCOL", false);
		byte[] record = store.getRecord(1);
		store.closeRecordStore();
		assertEquals("wins saved", 1, record[8]);

		Game.press(Game.KEY_5);
		// A 5 pressed at once is ignored; only after the result has shown does 5 go on.
		assertEquals("5 waits for the result to show", 2, Game.active());
		Thread.sleep(1500);
		Game.press(Game.KEY_5);
		assertEquals(1, Game.active());
		assertEquals(2, Game.getInt("Board", "level"));
		// Level 2 has 30 rows, against level 1's 25 in PlayTest.
		assertEquals("level 2's rows", 30, Game.call(Game.board(), "remaining"));
	}
}
