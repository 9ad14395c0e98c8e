import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Board handles the blocks
 */
public class Board {
	/**
	 * Each image is left null if it fails to load, because the exception is swallowed; paint then
	 * draws with a null image.
	 */
	static Image coverImage;
	static Image starImage;
	static Image bonusImage;

	// 0 = dropping, 1 = bonus reveal, 2 = level finished, 3 = game over
	int state;
	public static int level = 1;

	int shiftIndex;
	int cols;
	int rows;
	Block[][] blocks;
	int frameCounter;
	int dropped;
	public static int cellWidth;
	public static int cellHeight;
	public static int originX; 
	public static int originY;
	int colourCount;
	int levelSteps;
	int initialRows;
	int frameDelay;
	int baseDelay;
	int bonusValue;
	int bombChance;
	int wildChance;
	boolean nearTop;
	Image popupImage;
	long popupUntil;
	boolean bonusPending;
	int popupX;
	int popupY;
	String message;
	int messageX;
	int messageY;
	int revealCount;
	public static int score;
	
	/**
	 * Sets the current level
	 * 
	 * @param level	The level to set
	 */
	public static final void setLevel(int level){
		Board.level = level;
	}
	
	/**
	 * Resets the level and score 
	 * 
	 */	
	public static final void reset(){
		setLevel(1);
		Board.score = 0;
	}

	/**
	 * Increases the level number
	 * 
	 */	
	public static final void nextLevel(){
		level++;
	}
	
	/**
	 * Gets the current board state
	 * @return the current board state
	 */
	public final int getState(){
		return state;
	}
	
	Font font;
	static{
		try{
			coverImage = Image.createImage("/cover.png");
			starImage = Image.createImage("/star.png");
			bonusImage = Image.createImage("/bonus.png");
		}catch(Exception e){
		}
	}
	
	/**
	 * Constructor
	 * 
	 * @param cols	The number of columns
	 * @param rows	The number of rows
	 */
	public Board(int cols, int rows){
		this.cols = cols;
		this.rows = rows;
		blocks = new Block[rows][cols];
		frameCounter = 0;
		
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		cellWidth = 12;
		cellHeight = 11;
		originX = 2;
		originY = 14;
		dropped = 0;

		clearAll();
		
		state = 0;

		Sparkle.initPool();

		// Levels past the end of the table reuse the last row. For example, level 20 with 14 rows
		// uses index 13.
		int max = Levels.levels.length - 1;
		int ix = Math.min(max, level - 1);

		colourCount = Levels.levels[ix][Levels.COLOUR_COUNT];
		levelSteps = Levels.levels[ix][Levels.LEVEL_STEPS];
		initialRows = Levels.levels[ix][Levels.INITIAL_ROWS];
		frameDelay = Levels.levels[ix][Levels.FRAME_DELAY];
		baseDelay = frameDelay;
		bonusValue = Levels.levels[ix][Levels.BONUS_VALUE];
		bombChance = Levels.levels[ix][Levels.BOMB_CHANCE];
		wildChance = Levels.levels[ix][Levels.WILD_CHANCE];
		
		nearTop = false;
		message = null;
		popupImage = null;
		bonusPending = true;

		// Fills the initial rows upward from rows-2. Row rows-1 is the hidden feed row. Passing
		// true makes these plain cells with no bombs.
		for (int row = 0 ; row < initialRows ; row++) fillRow(rows - 2 - row);
	}

	/**
	 * Get the number of rows left in the level
	 * 
	 * @return the number of rows left to fall
	 * 
	 */
	public final int remaining(){
		return levelSteps - dropped;
	}

	/**
	 * Returns the number of block columns
	 * @return the number of block columns
	 */
	public final int getCols() {
		return cols;
	}
	
	/**
	 * Returns the number of block rows
	 * @return the number of block rows
	 */
	public final int getRows() {
		return rows;
	}

	/**
	 * Gets the width of a cell
	 * 
	 * @return the width of a cell
	 */
	public final int getCellWidth(){
		return cellWidth;
	}
	
	/**
	 * Gets the height of a cell
	 * 
	 * @return the height of a cell
	 */
	public final int getCellHeight(){
		return cellHeight;
	}

	/**
	 * Clear the board entirely
	 */
	private void clearAll() {
		for(int r = 0 ; r < rows; r++){
			for(int c = 0 ; c < cols ; c++){
				clearCell(c, r);
			}
		}
	}

	/**
	 * Fill a row with blocks
	 * @param row	The row to fill
	 */
	private void fillRow(int row) {
		for (int col = 0 ; col < cols ; col++) randomizeCell(col, row, true);
	}

	/**
	 * Copy a row of blocks
	 * 
	 * @param r1	The row to write to
	 * @param r2	The row to copy from
	 */
	private void copyRow(Block[] r1, Block[] r2) {
		for (int i = 0 ; i < r1.length ; i++) r1[i] = r2[i];
	}

	/**
	 * Scroll up, copying all rows (except for the top)by one, then create a new
	 * row at the bottom
	 */
	private void scrollUp() {
		for (int row = 0 ; row < rows - 1 ; row++) copyRow(blocks[row], blocks[row + 1]);
		for (int col = 0 ; col < cols ; col++) clearCell(col, rows - 1);
		SoundPlayer.playScroll();
	}

	/**
	 * Moves the columns up to start to the right so that start lands on end
	 * 
	 * @param start	The index of the last column to move
	 * @param end	The column the last moved column ends up in
	 */
	private void shiftColumns(int start, int end) {
		for (int row = 0 ; row < rows - 1 ; row++){
			for (int x = 0 ; x <= start ; x++){
				setBlock(end - x, row, getBlock(start - x, row));
				clearCell(start - x, row);
			}
		}
	}

	/**
	 * Move groups of columns to the right so they're all adjacent
	 * 
	 * @return	true there was at least one non empty column
	 */
	private boolean compactColumns() {
		int[] filledCol = new int[cols];
		boolean found = true;
		int start = -1;
		int end = -1;

		for (int c1 = 0 ; c1 < cols ; c1++){
			int f = filledCount(c1);
			filledCol[c1] = f;
			if (found && f != 0){
				start = c1;
				found = false;
			}
			if (f != 0) end = c1;
		}

		boolean result = true;

		if (start != -1){
			for (int c2 = start ; c2 < end ; c2++){
				if (filledCol[c2] == 0){
					int e = c2 - 1;
					while ((filledCol[++c2] == 0) && c2 < end);
					shiftColumns(e, c2 - 1);
				}
			}
		}else result = false;

		return result;
	}

	/**
	 * Updates the board state depending on the current level state
	 */
	public final void update(){
		switch (state) {
		case 1: tick(); Sparkle.updateAll(); break;
		case 0:
		default:
			tick();
			Sparkle.updateAll();
			break;
		}
	}

	/**
	 * Update method that also handles the transitions of blocks to the right.
	 * For each transition to "occur", update() will have to be called once, and
	 * those calls must be a small number of milliseconds apart to create the
	 * effect. This is (obviously) drop handling.
	 */
	public final void tick() {
		boolean transitioned = false;

		if((popupImage != null) && (System.currentTimeMillis() > popupUntil)) popupImage = null;		

		// The bonus is paid once per scroll. It is re-armed only when a new row scrolls in.
		if((bonusPending) && (isBoardEmpty())){
			popupImage = bonusImage;
			score += 1000;
			popupX = originX + (cellWidth * cols - popupImage.getWidth())/2;
			popupY = originY + cellHeight * 2; 
			bonusPending = false;
			popupUntil = System.currentTimeMillis() + 2500;
		}

		for (int c = 0 ; c < cols ; c++){
			// Blocks settle and columns compact only while no sparkle is active.
			if((Sparkle.activeHead == null) && (settleColumn(c))) transitioned = true;
		}

		// Columns compact only once every column has stopped settling, so blocks land before gaps
		// close.
		if((!transitioned) && (Sparkle.activeHead == null)) compactColumns();

		//Check for Bonus	     
		if((state == 0) && (remaining() == 0)){
			revealCount = 0;
			state = 1;
			SoundPlayer.playLevelComplete();
			return;
		}

		if(state == 1){

			// revealCount walks every playable cell row by row, one per tick. Row rows-1 is
			// excluded.
			if(revealCount == cols * (rows - 1)){
				state = 2; 		//Level finished when bonus reveal completed 
				message = null;
			}else{							//Animate reveal of clear rows	
				// The row's result is judged once, on its last column. Only a completely empty row
				// pays bonusValue.
				if(revealCount % cols == cols - 1){
					int row = revealCount / cols;
					boolean hasContent = false;

					for(int c = 0 ; c < cols && !hasContent ; c++){
						if(blocks[row][c] != null) hasContent = true;
					}

					if(!hasContent){
						score += bonusValue;
						message = "BONUS +" + bonusValue;
					}else{
						message = "BONUS +0";
					}
					int messageW = font.stringWidth(message);

					messageX = originX + (cellWidth * cols - messageW)/2;
					messageY = originY + cellHeight * row; 
				}

				revealCount++;

				return;
			}
		}

		if(state == 2) return;
		if(state == 3) return;		

		// Steps happen every frameDelay+1 calls, because the post-increment compares the old
		// value.
		if(frameCounter++ < frameDelay){
			// Wait frameDelay updates between steps
			return;
		}

		frameCounter = 0;

		// Each step adds one cell to the feed row. After cols steps the whole row scrolls in and
		// counts as one dropped row.
		if(shiftIndex == cols){
			scrollUp();
			shiftIndex = 0;
			bonusPending = true;

			if(remaining() == 3){
				SoundPlayer.playSound4();	
			}

			dropped++;

			// Speeds up linearly over the second half of the level. With levelSteps 30 and
			// baseDelay 4: mid is 15 and upperEnd is min(29, 25) = 25. At dropped 20 the delay is
			// 4*5/10 = 2, clamped to at least 1.
			int mid = levelSteps/2;
			int upperEnd = Math.min(levelSteps-1, mid + 10);
			
			if((dropped >= mid) && (dropped <= upperEnd)){
				frameDelay = Math.max(1, baseDelay * (upperEnd - dropped)/(upperEnd - mid));
			}

			int maxFilled = 0;
			for(int c = 0 ; c < cols ; c++){
				int f = filledCount(c); 
				if(f > maxFilled) maxFilled = f;
				// A column reaching every playable row ends the game.
				if(f >= rows - 1) state = 3;
			}

			if(maxFilled > rows - 4){
				if(!nearTop) SoundPlayer.playWarning();
				nearTop = true;
			}else{
				nearTop = false;
			}

		} else {
			fillBottomCell(shiftIndex++);
		}
	}

	/**
	 * Get a count of non-empty cells in a single column
	 * @param c		The index of the column to test
	 * @return		The count of non-empty cells
	 * 
	 */
	private int filledCount(int c){
		int filled = 0;
		for (int r = 0 ; r < rows - 1 ; r++){
			if (!isEmpty(c, r)) filled++;
		}
		return filled;
	}

	/**
	 * Shifts blocks on a single column downwards to fill gaps left by matched
	 * blocks
	 * 
	 * @param col	The column to process
	 */
	private boolean settleColumn(int col) {
		boolean transitioned = false;
		for (int row = rows - 3 ; row >= 0 ; row--){
			if (!isEmpty(col, row) && isEmpty(col, row + 1)){
				Block b = getBlock(col, row);
				clearCell(col, row);
				setBlock(col, row + 1, b);
				transitioned = true;
			}
		}

		return transitioned;
	}

	/**
	 * Returns a block object for the given row and column
	 * 
	 * @param col	The column of the block
	 * @param row	The row of the block
	 * @return		The block
	 */
	private Block getBlock(int col, int row) {
		return blocks[row][col];
	}

	private void setBlock(int col, int row, Block b) {
		blocks[row][col] = b;
	}

	private void setBlock(int col, int row, int colour, int type) {
		blocks[row][col] = new Block(colour, type);
	}

	private void clearCell(int col, int row) {
		blocks[row][col] = null;
	}

	private void fillCell(int col, int row) {
		randomizeCell(col, row, false);
	}

	/**
	 * allowCell forces a plain cell. Otherwise a bomb appears when a 0..255 roll is below
	 * bombChance, and a bomb becomes a wild bomb when a second 0..255 roll is below wildChance.
	 */
	private void randomizeCell(int col, int row, boolean allowCell) {
		int r = RandomUtil.nextNonNegative() % 256;
		int colour = RandomUtil.nextNonNegative() % colourCount;
		
		int type = allowCell ? Block.CELL : (r < bombChance) ? Block.BOMB : Block.CELL;
		if(type == Block.BOMB) if((RandomUtil.nextNonNegative() % 256) < wildChance){
			colour = Block.WILD;
			type = Block.WILD_BOMB;
		}	
		setBlock(col, row, colour, type);
	}

	private void fillBottomCell(int col) {
		fillCell(col, rows - 1);
	}

	/**
	 * Returns true if the given cell is empty
	 * 
	 * @param col		The cell to check
	 * @param row	The row of the cell
	 * @return		true if the cell is empty
	 */
	private boolean isEmpty(int col, int row) {
		return blocks[row][col] == null;
	}

	/**
	 * Returns true if the given cell is non-empty and contains the same colour
	 * as that passed in (taking into account wilds)
	 * 
	 * @param col		The column of the cell
	 * @param row	The row of the cell
	 * @param num		The colour to check for
	 * @return		true if the given cell is non-empty and matches the given colour
	 */
	private boolean hasColour(int col, int row, int num) {
		if (isEmpty(col, row)) return false;

		return getBlock(col, row).matches(num);
	}

	/**
	 * Returns the colour of the specified cell
	 * 
	 * @param col	The column of the cell
	 * @param row		The row of the cell
	 * @return		The colour of the specified cell
	 */
	private int colourAt(int col, int row) {
		if (isEmpty(col, row)) return -1;
		return getBlock(col, row).getColour();
	}

	/**
	 * Returns the type of the specified cell
	 * 
	 * @param col	The column of the cell
	 * @param row		The row of the cell
	 * @return		The type of the specified cell
	 */
	private int typeAt(int col, int row) {
		if (isEmpty(col, row)) return -1;
		return getBlock(col, row).getType();
	}

	private int cellIndex(int col, int row){
		return row * getCols() + col;
	}

	/**
	 * Performs a flood fill of the given colour starting from the given cell
	 * 
	 * @param col	The column to start the fill from
	 * @param row		The row to start the fill from
	 * @param colour	The colour to match
	 * @param group	The list of cells that match
	 */
	private void floodFill(int col, int row, int colour, CellGroup group) {
		if (hasColour(col, row, colour)){
			group.add(cellIndex(col, row), typeAt(col, row));
			clearCell(col, row);
		}

		// West
		if ((col > 0) && (hasColour(col - 1, row, colour))) floodFill(col - 1, row, colour, group);

		// North
		if ((row > 0) && (hasColour(col, row - 1, colour))) floodFill(col, row - 1, colour, group);

		// East
		if ((col < cols - 1) && (hasColour(col + 1, row, colour))) floodFill(col + 1, row, colour, group);

		// South
		if ((row < rows - 2) && (hasColour(col, row + 1, colour))) floodFill(col, row + 1, colour, group);
	}	

	/**
	 * Creates an acknowledgement animation for a collected block
	 * @param col	The column of the block
	 * @param row	The row of the block
	 * 
	 */
	private void collectCell(int col, int row){
		score += 2;
		Sparkle.spawn(originX + col * cellWidth, originY + row * cellHeight);
	}

	private int collectRange(int colL, int colH, int row){
		int count = 0;
		if((row < 0) || (row > rows - 2)) return 0;
		for(int col = colL ; col <= colH ; col++){
			if((col < 0) || (col >= cols)) continue;
			if(!isEmpty(col, row)){
				clearCell(col, row);
				collectCell(col, row);
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Clears a diamond: the centre row spans ±radius. Row ±k spans ±(radius-k). For radius 2: 5
	 * cells, then 3 above and below, then 1 above and below.
	 */
	private int collectAround(int col, int row){
		int dy = 1;
		int radius = RandomUtil.nextInRange(2, 4);
		int count = 0 + collectRange(col - radius, col + radius, row);

		// Each row further away from the centre is one column narrower on each side
		for (; radius != 0; radius--){
			count = count + collectRange(col - radius + 1, col + radius - 1, row - dy) + collectRange(col - radius + 1, col + radius - 1, row + dy);
			dy++;
		}
		
		return count;
	}

	/**
	 * Handles a tap on the cell specified by the given arguments.
	 * @param col		The column of the tap
	 * @param row	The row of the tap
	 */
	public final synchronized void tap(int col, int row) {
		// Taps are ignored outside the dropping state.
		if(state != 0) return;
		if (isEmpty(col, row)) return;						//Empty cells can't be tapped

		int type = typeAt(col, row);
		int colour = colourAt(col, row);

		switch(type){
		case Block.BOMB:

			SoundPlayer.playBomb();

			int count = 0;

			for (int r = 0; r < rows - 1; r++) {
				for (int c = 0; c < cols; c++) {
					// Clears every playable cell matching the bomb's colour. Wild bombs elsewhere
					// match too, because matches accepts any WILD_BOMB.
					if (hasColour(c, r, colour)) {
						clearCell(c, r);
						collectCell(c, r);
						count++;
					}
				}
			}
			// Each cell also scores 2 in collectCell. The bonus 2^min(7,count) is capped at 128.
			score += (1 << Math.min(7, count)) * 1;

			break;
		case Block.WILD_BOMB:

			SoundPlayer.playBomb();

			count = collectAround(col, row);
			score += (1 << Math.min(7, count)) * 1;
			break;
		case Block.CELL:

			CellGroup result = new CellGroup(this);

			floodFill(col, row, colour, result); 	// Do flood-fill
			// handle a group that is too small
			if (result.size() < 3){
				// put back the blocks removed by the flood fill
				for (int i = 0; i < result.size(); i++){
					int idx = result.getIndex(i);
					int c = idx % cols;
	
					int r = idx / cols;
					int t = result.getType(i);
	
					int newColour= t == Block.WILD_BOMB ? Block.WILD : colour;
					setBlock(c, r, newColour, t);
				}
			} else {
				SoundPlayer.playClear();
				for (int i = 0; i < result.size(); i++){
					int idx = result.getIndex(i);
					col = idx % cols;
					row = idx / cols;
					collectCell(col, row);
				}
	
				// For example, 5 cells score 2^5*2 = 64 plus 2 per cell; the exponent caps at 8,
				// so at most 512.
				score += (1 << Math.min(8, result.size())) * 2;
			}
			break;
		}
	}

	/**
	 * Checks playable rows only. The feed row may still hold cells.
	 */
	public final boolean isBoardEmpty(){
		boolean empty = true;
		for (int row = (rows - 2) ; row >= 0 && empty; row--){
			for (int col = 0 ; col < cols ; col++){
				if (getBlock(col, row) != null){
					empty = false;
					break;
				}
			}
		}
		return empty;
	}

	/**
	 * Draws the board and its background
	 * 
	 * @param g	The graphics context to draw to
	 */
	public final void paint(Graphics g) {
		Bubble.paint(g);

		for (int r = 0 ; r < rows ; r++){
			for (int c = 0 ; c < cols ; c++){
				Block b = getBlock(c, r);
				// if displaying by v/h positions rather than x/y positions of
				// the blocks we'll still have an array here and we
				// can interpolate the x/y values from the array index and cell
				// width/height.
				if (b != null) b.paint(g, c * cellWidth, r*cellHeight);
			}
		}

		for (int c = 0 ; c < cols ; c++){
			int x = originX + c * cellWidth;
			int y = originY + cellHeight * (rows - 1);
			g.drawImage(coverImage, x, y, Graphics.TOP | Graphics.LEFT);
		}
	
		Sparkle.renderAll(g);

		// Stars mark empty cells in rows the bonus reveal has already passed.
		for(int idx = 0 ; idx < revealCount ; idx++){
			int r = idx / cols;
			int c = idx % cols;
			if(isEmpty(c, r)){
				g.drawImage(starImage, originX + (c * cellWidth), originY + (r * cellHeight), Graphics.TOP | Graphics.LEFT);
			}
		}

		if(message != null){
			g.setFont(font);
			g.setColor(0xffffff);
			g.drawString(message, messageX, messageY, Graphics.TOP | Graphics.LEFT);
		}

		if(popupImage != null) g.drawImage(popupImage, popupX, popupY,  Graphics.TOP | Graphics.LEFT);
	}
}
