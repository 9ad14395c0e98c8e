public class Cell {
    /**
     * index and type are package-visible, so code in the same package can change them without the
     * getters.
     */
    int index;
    int type;
    private final Board grid;

    public Cell(final Board grid, final int index, final int type) {
        this.grid = grid;
        this.type = type;
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getType() {
        return this.type;
    }
}
