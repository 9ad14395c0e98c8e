/*
 * Keeps a cell position on the board, moved by the arrow methods within clamped bounds; activate
 * passes a tap at that cell to the board, and paint draws a blinking outline there.
 */
import javax.microedition.lcdui.Graphics;

public class Cursor {
    Board grid;
    int blinkTick;
    int col;
    int row;

    public Cursor(final Board grid) {
        this.grid = grid;
        this.col = grid.getCols() / 2;
        // Starts in the middle column; with 12 rows and 5 initial rows it starts at row 12 - 5 - 2
        // = 5.
        this.row = grid.getRows() - grid.initialRows - 2;
    }

    public final void activate() {
        this.grid.tap(this.col, this.row);
    }

    public final void moveLeft() {
        --this.col;
        if (this.col < 0) {
            this.col = 0;
        }
    }

    public final void moveRight() {
        ++this.col;
        if (this.col >= this.grid.getCols()) {
            this.col = this.grid.getCols() - 1;
        }
    }

    public final void moveUp() {
        --this.row;
        if (this.row < 0) {
            this.row = 0;
        }
    }

    public final void moveDown() {
        ++this.row;
        // The lowest reachable row is getRows() - 2, so the bottom row is never selected.
        if (this.row > this.grid.getRows() - 2) {
            this.row = this.grid.getRows() - 2;
        }
    }

    public final void blink() {
        ++this.blinkTick;
    }

    public final void paint(final Graphics graphics) {
        // The white outline shows while blinkTick % 10 is 6 to 9, which is four of every ten
        // ticks.
        if (this.blinkTick % 10 > 5) {
            graphics.setColor(16777215);
            graphics.drawRect(Board.originX + this.col * this.grid.getCellWidth(), Board.originY + this.row * this.grid.getCellHeight(), this.grid.getCellWidth(), this.grid.getCellHeight() - 1);
        }
    }
}
