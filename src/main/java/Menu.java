/*
 * Builds and draws the game's menu screens and reports what the player chose. setScreen clears all
 * state, then fills it for a screen number with a background, title, items and an optional timer.
 * moveUp, moveDown and pick change the selection, and takeResult hands the pick over once. Before
 * that, takeResult lets an expired timer either switch screens or report item 0. Each item packs a
 * label index in its high byte and a target screen in its low byte, with 255 meaning stay, so pick
 * handles navigation and the caller handles the remaining choices.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu {

    // the menus and alerts

    private int screenWidth;
    private int screenHeight;
    private int tick;
    private int selected;
    /**
     * -1 when no pick is pending.
     */
    private int result;
    private int screen;

    private Image background = null;
    private static Image scrollTile = null;

    /**
     * 0 means no timer is running.
     */
    private long timerEnd;

    /**
     * Screen to open when the timer expires, 255 to report item 0 instead, or -1 for no timer.
     */
    private int timerAction;

    private String title = null;

    private int spare;

    /**
     * Packed items, label times 256 plus target screen; a screen holds at most 12.
     */
    private short[] items = new short[12];

    private short itemCount;

    private String[] texts = new String[12];

    private short textCount;

    /**
     * Widest label measured by addItem since the last reset.
     */
    private int maxWidth;

    private Font font;

    private int fontHeight;

    private int arrowFrame; // used to animate the arrow left/right

    private Image arrowLeft;

    private Image arrowRight;

    private int scrollX; // how far we've scrolled horizontally in the bg pattern

    private int scrollY;

    private int scrollDX = -4; // the amount to scroll by on each frame (can be

    // negative)

    private int scrollDY = -4;

    /**
     * screen stays -1 until setScreen is called. The arrow images come from Block.bombImages,
     * which must already be loaded.
     */
    Menu(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        screen = -1;
        font = FontHolder.font;
        fontHeight = font.getHeight();
        arrowLeft = Block.bombImages[1][0];
        arrowRight = Block.bombImages[1][1];
    }

    /**
     * Clears everything a screen sets, so each setScreen starts with an empty list. It also drops
     * any pending result, which is how a navigating pick leaves -1 for takeResult.
     */
    private void reset() {
        maxWidth = 0;
        result = -1;
        spare = 0;
        background = null;
        timerEnd = 0;
        selected = 0;
        itemCount = 0;
        textCount = 0;
        title = null;
        timerAction = -1;
    }

    private void loadBackground(String name) {
        background = ImageCache.loadImage(name);
    }

    /**
     * For example, setTimer(500, 2) on screen 1 opens screen 2 at the first takeResult after half
     * a second.
     */
    public final void setTimer(long duration, int action) {
        timerEnd = System.currentTimeMillis() + duration;
        timerAction = action;
    }

    private void measureItem(int index) {
        measureText(Labels.labels[index]);
    }

    private void measureText(String str) {
        int strWidth = font.stringWidth(str);
        if (strWidth > maxWidth) {
            maxWidth = strWidth;
        }
    }

    /**
     * The first argument selects the Labels.labels entry and goes in the high byte; the second is
     * the screen pick opens, 255 for none. addItem(16, 12) stores 16 * 256 + 12 = 4108.
     */
    public final void addItem(int action, int text) {
        items[itemCount] = (short) ((action * 256) + text);
        itemCount++;
        measureItem(action);
    }

    private void drawBackground(Graphics graphics, Image bg) {
        int x, y;
        if (0 == Graphics.TOP) {
            x = (screenWidth - bg.getWidth()) / 2;
            y = (screenHeight - bg.getHeight()) / 2;
        } else {
            x = 0;
            y = 0;
        }
        graphics.drawImage(bg, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void setTitle(String str) {
        title = str;
    }

    public final int getScreen() {
        return screen;
    }

    /**
     * Screens 1 and 2 chain by timer: 500 ms, then 3000 ms, then the main menu. A number with no
     * case gets a one-item screen that leads back to screen 3.
     */
    public final void setScreen(int screen) {
        reset();
        this.screen = screen;
        switch (screen) {
            case 1:
                scrollTile = null;
                loadBackground("/logo.png");
                setTimer(500, 2);
                return;
            case 2:
                scrollTile = null;
                loadBackground("/logo.png");
                setTimer(3000, 3);
                return;
            case 3: // main menu
                scrollTile = null;
                loadBackground("/menu.png");
                setTitle("Main Menu");
                addItem(3, 255);
                addItem(8, 255);
                addItem(16, 12);
                addItem(2, 6);
                addItem(5, 255);
                return;
            case 4: // pause menu
                setTitle("Pause Menu");
                loadBackground("/menu.png");
                addItem(14, 255);
                addItem(1, 255);
                addItem(15, 255);
                return;
            case 5: // options menu
                setTitle("GameOptions");
                loadBackground("/menu.png");
                addItem(13, 255);
                addItem(4, 3);
                return;
            case 6:
                scrollTile = null;
                loadBackground("/about.png");
                setTitle("About Menu");
                setTimer(20000l, 3);
                return;
            case 7:
                scrollTile = null;
                loadBackground("/hlp0.png");
                setTitle("Help Menu");
                setTimer(200000l, 255);
                return;
            case 11:
                // Screen 11 records itself as 3 and sets a 1 ms timer with action 255, so the next
                // takeResult after it reports 0.
                this.screen = 3;
                loadBackground("/table.png");
                setTimer(1, 255);
                return;
            case 12: // help menu
                loadBackground("/menu.png");
                setTitle("HelpScores Menu");
                addItem(1, 255);
                addItem(17, 13);
                addItem(18, 255);
                addItem(4, 3);
                return;
            case 13: // scores menu
                loadBackground("/menu.png");
                setTitle("HelpScores Menu");
                addItem(4, 3);
                return;
            case 14: // play for test
                scrollTile = null;
                loadBackground("/menu.png");
                setTitle("Test Menu");
                addItem(19, 255);
                addItem(20, 255);
                addItem(21, 255);
                addItem(22, 255);
                addItem(23, 255);
                addItem(24, 255);
                addItem(25, 255);
                addItem(26, 255);
                addItem(27, 255);
                addItem(28, 255);
                addItem(5, 3);
                return;

        }
        setTitle("UNKNOWN MENU:" + screen);
        addItem(4, 3);
    }

    public final void setItem(int item, int index) {
        // Replaces the label and keeps the target: screen 5's item 0 is 13 * 256 + 255, and
        // setItem(12, 0) makes it 12 * 256 + 255.
        items[index] = (short) ((items[index] & 255) + (item * 256));
    }

    /**
     * Returns the last selected menu item, or -1 if none.
     */
    public final int takeResult() {
        // The timer is checked only here, so timed screens advance only while the caller polls.
        // Reading clears result, so each pick is seen once.
        updateTimer();
        int r = result;
        result = -1;
        return r;
    }

    private int centerX(String str) {
        return (screenWidth - font.stringWidth(str)) / 2;
    }

    public final void drawScroll(Graphics g) {
        if (scrollTile != null) {
            int tw = scrollTile.getWidth();
            int th = scrollTile.getHeight();
            // Tiles cover the screen plus one extra column and row on each side: a width of 176
            // with 32-pixel tiles gives 6 + 2 = 8 columns.
            int nw = (screenWidth + tw - 1) / tw;
            nw += 2; // an extra tile on both sides of the screen
            int nh = (screenHeight + th - 1) / th;
            nh += 2;
            for (int w = 0; w < nw; w++) {
                for (int h = 0; h < nh; h++) {
                    g.drawImage(scrollTile, w * tw + scrollX - tw, h * th + scrollY - th, Graphics.TOP | Graphics.LEFT);
                }
            }
            // Java's signed % keeps the offset above -tw: with a step of -4 and 32-pixel tiles it
            // runs 0, -4, ..., -28, then back to 0.
            scrollX = (scrollX + scrollDX) % tw;
            scrollY = (scrollY + scrollDY) % th;
        }
    }

    /**
     * Draws the current menu
     */
    public final void drawScreen(Graphics g) {
        // Screen 13 shows statistics instead of items. The percentage uses integer division, so 3
        // wins in 7 plays shows 42, and zero plays shows 0 instead of dividing by zero.
        if (screen == 13) {
            int dy = 14;
            int y = dy * 1 + 44;
            int x = 12;
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            if (background != null) {
                drawBackground(g, background);
            }
            g.setColor(0xffffff);
            g.drawString("Best Score " + Collapse.bestScore, x, y + (0 * dy), Graphics.TOP | Graphics.LEFT);
            g.drawString("Highest Level " + Collapse.bestLevel, x, y + (1 * dy), Graphics.TOP | Graphics.LEFT);
            g.drawString("Played " + Collapse.levelsPlayed, x, y + (2 * dy), Graphics.TOP | Graphics.LEFT);
            g.drawString("Wins " + Collapse.levelsWon, x, y + (3 * dy), Graphics.TOP | Graphics.LEFT);
            if (Collapse.levelsPlayed == 0) {
                g.drawString("Percentage " + 0, x, y + (4 * dy), Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString("Percentage " + ((Collapse.levelsWon * 100) / Collapse.levelsPlayed), x, y + (4 * dy), Graphics.TOP | Graphics.LEFT);
            }
        } else {
            drawMenu(g);
        }
    }

    /**
     * Items are stacked from y 58, one font height apart, each with a two-copy black shadow. The
     * selected item is drawn 1 pixel lower in a highlight color, with an arrow on each side.
     */
    public final void drawMenu(Graphics g) {
        g.setFont(font);
        int bgColor = 0x29FFC8;
        int tcolor = 0xFFFFFF;
        // draw the background using a part hard-coded color and part Image

        g.setColor(bgColor);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (background != null) {
            drawBackground(g, background);
        }
        drawScroll(g);
        int lineCount = (itemCount > textCount) ? itemCount : textCount;
        int height = lineCount * fontHeight;
        int y;
        if (height > 0 && height <= fontHeight) {
            // a single line, so we put an extra space at the top and bottom
            y = 2 * fontHeight;
        }
        int w = (screenWidth - maxWidth) / 2;
        int x1 = w - 8;

        int y2 = 58;
        g.setColor(tcolor);
        for (int i = 0; i < itemCount; ++i) {
            int textColor;
            int textYOffset;
            String str = Labels.labels[items[i] / 256];
            if (selected == i) {
                textColor = 0xFFF0E076;
                textYOffset = 1;
            } else {
                textColor = tcolor;
                textYOffset = 0;
            }

            int strX = centerX(str);
            int strY = y2 + (i * fontHeight) + textYOffset;

            g.setColor(0);
            g.drawString(str, strX - 1, strY - 1, Graphics.TOP | Graphics.LEFT);
            g.drawString(str, strX - 2, strY - 2, Graphics.TOP | Graphics.LEFT);

            g.setColor(textColor);
            g.drawString(str, strX, strY, Graphics.TOP | Graphics.LEFT);

            if (selected == i) {
                int strWidth = font.stringWidth(str);
                // draw arrows if it is selected
                Image image = (arrowFrame++ % 2 == 0) ? arrowLeft : arrowRight;
                int arrowY = strY;
                g.drawImage(image, strX - image.getWidth() - 4, arrowY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(image, strX + strWidth, arrowY, Graphics.TOP | Graphics.LEFT);
            }
        }
        for (int i = 0; i < textCount; ++i) {
            String str = texts[i];
            g.setColor(0xffffff);
            g.drawString(str, centerX(str), y2 + (i * fontHeight), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * On expiry with action 255, result becomes 0 as if item 0 were picked. Otherwise setScreen
     * opens the target, and its reset clears the timer.
     */
    private void updateTimer() {
        tick++;
        if (timerEnd != 0 && System.currentTimeMillis() > timerEnd) {
            if (timerAction == 255) {
                result = 0;
            } else {
                setScreen(timerAction);
            }
        }
    }

    /**
     * Wraps around: with 5 items, moving up from 0 goes to 4. Does nothing when the list is empty.
     */
    public final void moveUp() {
        if (itemCount != 0) {
            selected--;
            if (selected < 0) {
                selected = itemCount - 1;
            }
        }
    }

    public final void moveDown() {
        if (itemCount != 0) {
            selected++;
            if (selected == itemCount) {
                selected = 0;
            }
        }
    }

    /**
     * With items, result is the selected index; if the item's low byte names a screen, setScreen
     * switches to it and its reset sets result back to -1. With no items, fire opens a timed
     * screen's target at once: on screen 1 it goes straight to screen 2.
     */
    public final void pick() {
        result = selected;
        if (itemCount != 0) {
            int action = items[result] & 0xff;
            if (action != 255) {
                setScreen(action);
            }
        } else if (timerAction != -1 && timerAction != 255) {
            setScreen(timerAction);
        }
    }
}
