/*
 * Drives the board's rules through tap and tick, with an empty grid for each test, covering small
 * groups, bombs, wild bombs, closing columns up to the right and the level-end bonus.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The board's rules, on a Board of the test's own, its blocks set by hand. */
public class BoardRulesTest {
	Board board;

	@BeforeClass
	public static void host() throws Exception {
		Game.start(); // the device that serves Font and Image
	}

	@Before
	public void emptyBoard() {
		// Board.score is static, so it outlives each Board; reset runs before each test so that
		// score assertions count only that test's taps.
		Board.reset();
		board = new Board(10, 15);
		// The grid is indexed [row][column], 15 rows by 10 columns, and row 14 is the feed row
		// that PlayTest sees filling, so the tests place blocks only in rows 0 to 13.
		board.blocks = new Block[15][10];
	}

	@Test
	public void aGroupOfTwoStays() {
		board.blocks[13][8] = new Block(0, Block.CELL);
		board.blocks[13][9] = new Block(0, Block.CELL);
		// tap takes column then row, the reverse of the array's index order.
		board.tap(9, 13);
		assertEquals(0, board.blocks[13][8].getColour());
		assertEquals(0, board.blocks[13][9].getColour());
		assertEquals(0, Board.score);
	}

	@Test
	public void aBombClearsOnlyItsColour() {
		board.blocks[13][9] = new Block(1, Block.BOMB);
		board.blocks[13][8] = new Block(2, Block.CELL);
		board.blocks[13][7] = new Block(1, Block.CELL);
		board.blocks[5][0] = new Block(1, Block.CELL);
		board.tap(9, 13);
		assertNull(board.blocks[13][9]);
		assertNull(board.blocks[13][7]);
		assertNull(board.blocks[5][0]);
		assertNotNull(board.blocks[13][8]);
		// Three blocks of colour 1 go at 2 each, plus 8.
		assertEquals(3 * 2 + 8, Board.score);
	}

	@Test
	public void aWildBombClearsADiamond() {
		// (r + c) % 2 gives a checkerboard, so no two neighbours share a colour and nothing but
		// the wild bomb can clear.
		for (int r = 0; r < 14; r++) for (int c = 0; c < 10; c++) board.blocks[r][c] = new Block((r + c) % 2, Block.CELL);
		board.blocks[7][5] = new Block(Block.WILD, Block.WILD_BOMB);
		board.tap(5, 7);
		// Either radius is accepted: it is 3 only when (7, 2), three columns left of the bomb, was
		// cleared, and every cell is then checked against that Manhattan distance.
		int radius = board.blocks[7][2] == null ? 3 : 2;
		for (int r = 0; r < 14; r++) {
			for (int c = 0; c < 10; c++) {
				boolean inside = Math.abs(r - 7) + Math.abs(c - 5) <= radius;
				assertEquals(r + "," + c, inside, board.blocks[r][c] == null);
			}
		}
	}

	@Test
	public void columnsCloseUpToTheRight() {
		board.blocks[13][0] = new Block(0, Block.CELL);
		board.blocks[12][0] = new Block(1, Block.CELL);
		board.blocks[13][3] = new Block(2, Block.CELL);
		board.blocks[13][9] = new Block(3, Block.CELL);
		// A single tick moves the filled columns 0, 3 and 9 to 7, 8 and 9, keeping their order and
		// their stacks.
		board.tick();
		assertEquals(0, board.blocks[13][7].getColour());
		assertEquals(1, board.blocks[12][7].getColour());
		assertEquals(2, board.blocks[13][8].getColour());
		assertEquals(3, board.blocks[13][9].getColour());
		for (int c = 0; c < 7; c++) assertNull(board.blocks[13][c]);
	}

	@Test
	public void theLevelEndPaysTheBonusForEachEmptyRow() {
		for (int c = 0; c < 10; c++) board.blocks[13][c] = new Block(c % 2, Block.CELL);
		board.blocks[12][9] = new Block(0, Block.CELL);
		// Making dropped equal levelSteps acts as though the level had already fed all its steps.
		board.dropped = board.levelSteps;
		// The 200-tick cap stops the loop if state 2, level complete, never comes.
		for (int i = 0; i < 200 && board.getState() != 2; i++) board.tick();
		assertEquals(2, board.getState());
		// Rows 13 and 12 hold blocks, so rows 0 to 11 are empty: 12 × bonusValue.
		assertEquals(12 * board.bonusValue, Board.score);
	}
}
