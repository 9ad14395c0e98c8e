/**
 * Wrapper class for a list of the block indices that are part of the last tap
 */
public class CellGroup {
	
	private final Board theBoard;

	/**
	 * Constructor	
	 */
	public CellGroup(Board board){
		theBoard = board;
		count = 0;
		// Sized to the whole board, so a flood fill can never exceed the array.
		cells = new Cell[board.getCols() * board.getRows()];
	}
	
	/**
	 * Returns the size of this CellGroup object
	 * @return the size of this CellGroup object
	 */
	public final int size(){
		return count;
	}
	
	/**
	 * Returns the index corresponding to the object at the given position
	 * @param p	The position of the object to query
	 * @return the index corresponding to the object at the given position
	 */
	public final int getIndex(int p){
		return cells[p].getIndex();
	}
	
	public final int getType(int p){
		return	cells[p].getType();
	}
	
	/**
	 * Appends a new object to the end of the group
	 * @param i	The index of the object to append
	 * @param t	The type of the object to append
	 */
	public final void add(int i, int t){
		cells[count++] = new Cell(theBoard, i, t);
	}

	int count;
	Cell[] cells;
}
