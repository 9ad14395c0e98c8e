/**
 * Per-level tuning table that Board reads at row level minus one, clamped to the last row; the
 * constants index each row's seven entries, and the bomb and wild chances are compared against a
 * random value from 0 to 255.
 */
public class Levels {
	
	public static final int COLOUR_COUNT = 0;
	public static final int LEVEL_STEPS = 1;
	public static final int INITIAL_ROWS = 2;
	public static final int FRAME_DELAY = 3; 
	public static final int BONUS_VALUE = 4;
	public static final int BOMB_CHANCE = 5;
	public static final int WILD_CHANCE = 6;

	public static int[][] levels = {
			{3, 25, 4, 4, 	50, 		10, 255},
			{3, 30, 5, 4, 	100, 		4, 255},
			{3, 30, 6, 4, 	150, 	10, 6},
			{4, 30, 5, 4, 	200, 	10, 6},
			{4, 35, 6, 4, 	250, 	10, 6},
			{5, 50, 7, 4, 	300, 	10, 6},
			{5, 50, 7, 4, 	350, 	10, 6},
			{5, 60, 7, 4, 	400, 	10, 6},
			{5, 60, 7, 4, 	450, 	10, 6},
			{6, 60, 7, 4, 	500, 	10, 6},
			{6, 60, 7, 4, 	550, 	10, 6},
			{6, 60, 7, 4, 	600, 	10, 6},
			{6, 70, 7, 2, 	650, 	10, 6},
			{6, 70, 7, 1, 	700, 	10, 6},
			
	};

}
