public class Cell {
    /**
     * x and y are package-visible, so code in the same package can change them without the
     * getters.
     */
    int x;
    int y;
    private final Board grid;

    public Cell(final Board grid, final int x, final int y) {
        this.grid = grid;
        this.y = y;
        this.x = x;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }
}
