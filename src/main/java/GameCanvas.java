/*
 * Runs the game on a MIDP canvas. initGame starts one thread that loops about every 72 ms: it
 * calls updateState, then repaints. Key events set bits in keyMask, and the loop reads and clears
 * them once per frame. The bits move either the menu selection or the board cursor, depending on
 * game.active (0 menus, 1 playing, 2 level won, 3 level lost). Menu picks go by screen number to
 * handlers that start, pause, resume or abandon a level. The sound flag and play statistics are
 * kept as one 17-byte record in a record store, read at construction and rewritten after each
 * completed level.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

class GameCanvas extends FullCanvasBase implements Runnable {
    private final Collapse game;
    int width, height;
    /**
     * keyMask bits: 2 up, 4 down, 8 left, 0x10 right, 0x200 fire, and 0x2000 and 0x4000 from keys
     * 9 and 0. lastKeyMask keeps the mask that processInput last consumed.
     */
    int keyMask, lastKeyMask;
    /**
     * menuId is the screen goBack returns to: 3 when set by the main menu handler, 4 when help is
     * opened from the pause menu.
     */
    int selection, phase, menuId;
    String recordName;
    RecordStore recordStore;
    Menu menu;
    Thread thread;
    Image menuImage, hudImage, selImage;
    /**
     * Counts loop iterations. paint uses it to blink the end-of-level text, and abandoning a level
     * resets it to 0.
     */
    int frameCount;
    long frameStartTime, frameEndTime;
    Board board;
    Cursor player;

    public GameCanvas(Collapse game) {
        this.game = game;
        // The store is read here, so the sound flag and statistics are loaded before initGame
        // builds the menu and starts sound.
        initStore("AFFCOL");
        width = getWidth();
        height = getHeight();
    }

    /**
     * Must run once before the loop. The menu is set to screen 1 and the thread is started last,
     * so the first updateState finds the menu and sounds ready.
     */
    public final void initGame() {
        SoundPlayer.loadSounds();
        Bubble.init(width, height);
        menu = new Menu(width, height);
        menu.setScreen(1);
        game.endGame();
        SoundPlayer.playMenuTune();
        thread = new Thread(this);
        thread.start();
    }

    public final void hideNotify() {
        handleHide();
    }

    public final void showNotify() {
        handleShow();
    }

    /**
     * Losing visibility during play pauses the level: resumeIfPaused ends the game and shows the
     * pause menu. In any other state nothing changes.
     */
    private final void handleHide() {
        resumeIfPaused();
    }

    private final void handleShow() {
    }

    public final void run() {
        while (true) {
            frameStartTime = System.currentTimeMillis();
            frameCount++;
            updateState();
            repaint();
            serviceRepaints();
            frameEndTime = System.currentTimeMillis();
            // Aims for a 72 ms frame: if update and paint took 30 ms, the thread sleeps 42 ms.
            // When a frame overruns, it still sleeps 8 ms.
            long delay = 72 - (frameEndTime - frameStartTime);
            if(delay <0) delay = 8;
            try {
                Thread.sleep(delay);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Prepares a new level. It resets selection and phase, counts the level in levelsPlayed,
     * builds a fresh 10 by 15 board with a cursor bound to it, and reloads the images. If an image
     * fails to load, that field keeps its previous value.
     */
    public final void loadAssets() {
        selection = 0;
        phase = 0;
        Collapse.levelsPlayed++;
        board = new Board(10, 15);
        player = new Cursor(board);
        try {
            menuImage = Image.createImage("/menu.png");
            hudImage = Image.createImage("/hud.png");
            selImage = Image.createImage("/sel.png");
        } catch (Exception e) {
        }
        SoundPlayer.playSound4();
    }

    /**
     * Forwarding repeats to keyPressed lets a held key set its bit again, so the cursor or menu
     * selection keeps moving on later frames.
     */
    public final void keyRepeated(int key) {
        keyPressed(key);
    }

    public final void keyReleased(int key) {
        // Intentionally blank
    }

    /**
     * Bits are ORed, so several presses within one frame accumulate until the loop clears keyMask.
     * Number keys return early, so getGameAction is never consulted for them.
     */
    public final void keyPressed(int key) {
        // number keys set action bits directly; other keys fall back to game actions
        boolean keyHandled = false;
        switch (key) {
            case Canvas.KEY_NUM0:
                keyMask |= 0x4000;
                keyHandled = true;
                break;
            case Canvas.KEY_NUM2:
                keyMask |= 2;
                keyHandled = true;
                break;
            case Canvas.KEY_NUM4:
                keyMask |= 8;
                keyHandled = true;
                break;
            case Canvas.KEY_NUM5:
                keyMask |= 0x200;
                keyHandled = true;
                break;
            case Canvas.KEY_NUM6:
                keyMask |= 0x10;
                keyHandled = true;
                break;
            case Canvas.KEY_NUM8:
                keyMask |= 4;
                keyHandled = true;
                break;
            case Canvas.KEY_NUM9:
                keyMask |= 0x2000;
                keyHandled = true;
                break;
            // Key code -7 does not set an action bit; it only raises game.selected, which the current
            // state reads and clears.
            case -7:
                game.selected = true;
                keyHandled = true;
                break;

        }
        if (keyHandled) {
            return;
        }
        switch (getGameAction(key)) {
            case UP:
                keyMask |= 2;
                break;
            case DOWN:
                keyMask |= 4;
                break;
            case LEFT:
                keyMask |= 8;
                break;
            case RIGHT:
                keyMask |= 0x10;
                break;
            case FIRE:
                keyMask |= 0x200;
                break;
        }
    }

    /**
     * Acts on at most one bit per frame, in priority fire, right, left, down, up; with fire and
     * right both set, only activate runs. Clearing keyMask afterwards makes each press act once.
     */
    public final void processInput() {
        if ((keyMask & 0x200) != 0)
            player.activate();
        else if ((keyMask & 0x10) != 0)
            player.moveRight();
        else if ((keyMask & 8) != 0)
            player.moveLeft();
        else if ((keyMask & 4) != 0)
            player.moveDown();
        else if ((keyMask & 2) != 0)
            player.moveUp();
        lastKeyMask = keyMask;
        keyMask = 0;
    }

    private void handleOptions(int index) {
        switch (index) {
            case 0: // SOUND
                // Item 0 shows label 13 when sound is on and label 12 when off. setItem swaps only
                // the label and keeps the item's target screen.
                Collapse.soundOn = !Collapse.soundOn;
                if (Collapse.soundOn) {
                    menu.setItem(13, 0);
                    SoundPlayer.setEnabled(true);
                } else {
                    menu.setItem(12, 0);
                    SoundPlayer.suspend();
                }
                break;
            case 1: // BACK
                goBack();
                break;
        }
    }

    /**
     * setScreen(5) always builds item 0 with label 13, so the label is corrected here to match the
     * current sound flag.
     */
    private void openOptions() {
        menu.setScreen(5);
        if (Collapse.soundOn)
            menu.setItem(13, 0);
        else
            menu.setItem(12, 0);
    }

    /**
     * Returns only to the main or pause menu; with any other menuId the screen stays as it is.
     */
    private void goBack() {
        switch (menuId) {
            case 3: // MAIN MENU
                menu.setScreen(3);
                break;
            case 4: // PAUSE MENU
                menu.setScreen(4);
                break;
        }
    }

    /**
     * Stores the main menu as goBack's target before acting. Items 2 and 3 carry their own target
     * screens, so pick has already switched screens for them and cleared the result, and no case
     * is needed here.
     */
    private void handleMainMenu(int index) {
        menuId = menu.getScreen();
        switch (index) {
            case 0: // START
                loadAssets();
                game.startGame();
                menu.setScreen(11);
                break;
            case 1: // OPTIONS
                openOptions();
                break;
            case 4:
                game.quit();
                break;
        }
    }

    private void handleHelpMenu(int index) {
        switch (index) {
            case 0:
                game.openHelp();
                break;
            case 2:
                game.resetStats();
                menu.setScreen(13);
                break;
        }
    }

    private void handleSubMenu(int index) {
        switch (index) {
            case 0: // BACK
                goBack();
                break;
        }
    }

    /**
     * The test menu's first ten items map to levels 1 to 10, so index 0 starts level 1. Index -1
     * means nothing was picked this frame and is ignored.
     */
    private void startLevel(int index) {
        if (index < 0) {
            return;
        }
        Board.setLevel(index + 1);
        loadAssets();
        game.startGame();
        menu.setScreen(11);
    }

    /**
     * Pause menu choices: 0 resumes the level; 1 opens help and keeps the pause menu as goBack's
     * target; 2 abandons the level, counts it as lost and returns to the main menu.
     */
    private void handleGameMenu(int index) {
        switch (index) {
            case 0:
                game.startGame();
                break;
            case 1:
                menuId = menu.getScreen();
                game.openHelp();
                break;
            case 2:
                game.loseGame();
                Board.reset();
                game.endGame();
                menu.setScreen(3);
                frameCount = 0;
                break;
        }
    }

    /**
     * During play, key -7 pauses the level. The flag is cleared so one press pauses once.
     */
    private void handleBackKey() {
        if (game.selected) {
            resumeIfPaused();
            game.selected = false;
        }
    }

    /**
     * Only a level in play (state 1) is affected: the game is ended and the pause menu shown.
     */
    private void resumeIfPaused() {
        if (game.active == 1) {
            game.endGame();
            menu.setScreen(4);
        }
    }

    /**
     * Used in the won and lost states. keyMask is drained before the time check, so presses during
     * the 1500 ms wait set by updateState are dropped rather than acted on later. After the wait,
     * fire on a won level starts the next level; on a lost level it resets the board and returns
     * to the main menu.
     */
    public final void handleTimedInput() {
        int action = keyMask;
        keyMask = 0;
        if (now() < Collapse.getLastTime(game))
            return;
        if ((action & 0x200) != 0) {
            if (game.active == 2) {
                Board.nextLevel();
                loadAssets();
                game.startGame();
                menu.setScreen(11);
            } else {
                Board.reset();
                game.endGame();
                menu.setScreen(3);
            }
        }
    }

    /**
     * Up and down move the selection and fire picks; fire wins when movement bits are also set.
     * Left and right have no effect in menus.
     */
    public final void handleMenuInput(Menu menu) {
        int action = keyMask;
        keyMask = 0;
        // game.selected set by key -7 counts as a fire press in menus and is consumed here.
        if (game.selected) {
            action |= 0x200;
            game.selected = false;
        }
        if ((action & 0x200) != 0) {
            menu.pick();
        } else if ((action & 2) != 0) {
            menu.moveUp();
        } else if ((action & 4) != 0) {
            menu.moveDown();
        }
    }

    /**
     * takeResult also advances the menu's timer, so timed screens change here. It returns -1 when
     * nothing was picked, which matches no handler case. The menu tune restarts on the main menu
     * whenever it has stopped.
     */
    public final void dispatchMenu(Menu menu) {
        int index = menu.takeResult();
        switch (menu.getScreen()) {
            case 3:
                handleMainMenu(index);
                if (!SoundPlayer.isPlaying()) {
                    SoundPlayer.playMenuTune();
                }
                break;
            case 4:
                handleGameMenu(index);
                break;
            case 5:
                handleOptions(index);
                break;
            case 12:
                handleHelpMenu(index);
                break;
            case 14:
                startLevel(index);
                break;
            case 7:
                handleSubMenu(index);
                break;
        }
    }

    /**
     * Returns the current time in milliseconds.
     */
    public final long now() {
        return System.currentTimeMillis();
    }

    public final void updateState() {
        switch (game.active) {
            case 0:
                handleMenuInput(menu);
                dispatchMenu(menu);
                Bubble.moveAll(0);
                break;
            case 1:
                // Input is applied before board.update, so a move takes effect in the same frame
                // it is read.
                processInput();
                handleBackKey();
                board.update();
                Bubble.moveAll(0);
                player.blink();
                switch (board.getState()) {
                    case 2:
                        // A completed level is recorded and the store rewritten at once. Both end
                        // states start the same 1500 ms wait before handleTimedInput accepts a
                        // key.
                        game.recordGame();
                        saveRecord();
                        Collapse.setLastTime(game, now() + 1500);
                        game.active = 2;
                        break;
                    case 3:
                        game.loseGame();
                        Collapse.setLastTime(game, now() + 1500);
                        game.active = 3;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
            case 3:
                handleTimedInput();
                board.update();
                Bubble.moveAll(0);
                break;
            default:
                break;
        }
    }

    public final void drawPlaying(Graphics g) {
        g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawHud(g);
        board.paint(g);
        // The cursor is drawn only while the board state is 0, so it disappears once the level
        // ends.
        if(board.getState() == 0) player.paint(g);
    }

    /**
     * Centers text on x: with x at 150, a string 40 pixels wide starts at 130.
     */
    public final void drawText(Graphics g, String text, int x, int y) {
        g.setColor(16777215);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(text, x - g.getFont().stringWidth(text) / 2, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawHud(Graphics g) {
        // draw hud
        g.drawImage(hudImage, 122, 0, Graphics.TOP | Graphics.LEFT);

        drawText(g, "" + Board.score, 150, 40);
        drawText(g, "" + Board.level, 150, 73);
        drawText(g, "" + board.remaining(), 150, 108);

        drawCorner(g);
    }

    public final void drawMenu(Graphics g) {
        menu.drawScreen(g);
        int menuId = menu.getScreen();
        // Bubbles are painted over every screen except 1, 2 and 6.
        if (menuId != 6 && menuId != 1 && menuId != 2)
            Bubble.paint(g);
    }

    public final void drawCenteredText(Graphics g, String text, int y) {
        g.setFont(FontHolder.font);
        // Centering uses the board pixel width, board.getCols() times Board.cellWidth, not the screen width, so
        // text sits over the board.
        drawOutlinedText(g, text, (board.getCols() * Board.cellWidth - g.getFont().stringWidth(text)) / 2, y);
    }

    /**
     * Two black copies offset 1 and 2 pixels up and left give a shadow under the white text at (x,
     * y).
     */
    public final void drawOutlinedText(Graphics g, String text, int x, int y) {
        g.setFont(FontHolder.font);
        g.setColor(0);
        g.drawString(text, x - 1, y - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x - 2, y - 2, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawCorner(Graphics g) {
        // selImage is pinned to the bottom-right corner and drawn only while game.running is set.
        if (game.running) {
            g.drawImage(selImage, width - selImage.getWidth(), height - selImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void paint(Graphics g) {
        switch (game.active) {
            case 0:
                drawMenu(g);
                break;
            case 1:
                drawPlaying(g);
                break;
            case 2:
                drawPlaying(g);
                // frameCount % 10 is 6 to 9 on four of every ten frames. At the target rate the
                // message shows for about 288 ms of each 720 ms cycle.
                if (frameCount % 10 > 5) {
                    drawCenteredText(g, "LEVEL", 40);
                    drawCenteredText(g, "COMPLETE", 58);
                    drawCenteredText(g, "PRESS 5", 82);
                }
                break;
            case 3:
                drawPlaying(g);
                if (frameCount % 10 > 5) {
                    drawCenteredText(g, "GAME LOST", 40);
                    drawCenteredText(g, "PRESS 5", 64);
                }
                break;
        }
    }

    /**
     * A store that cannot be opened counts as empty, so the current static values are written as
     * defaults instead of being read.
     */
    private void initStore(final String name) {
        int records = 0;
        this.recordName = name;
        try {
            recordStore = RecordStore.openRecordStore(recordName, true);
            records = recordStore.getNumRecords();
            recordStore.closeRecordStore();
        } catch (Exception e) {
            records = 0;
        }
        if (records == 0) {
            writeStore();
        } else {
            readStore();
        }
    }

    public final void saveRecord() {
        deleteStore();
        writeStore();
    }

    private void deleteStore() {
        try {
            if (RecordStore.listRecordStores() != null) {
                RecordStore.deleteRecordStore(recordName);
            }
        } catch (Exception e) {
        }
    }

    private void writeStore() {
        byte[] record = encodeState();
        try {
            // Each call appends a new record, so saveRecord deletes the store first to keep the
            // saved state as record 1.
            recordStore = RecordStore.openRecordStore(recordName, true);
            recordStore.addRecord(record, 0, record.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Reads record 1 into a 17-byte buffer. If anything fails, the buffer stays zeroed, the
     * counters decode as zero and sound is off.
     */
    private void readStore() {
        byte[] buf = new byte[17];
        try {
            recordStore = RecordStore.openRecordStore(recordName, true);
            recordStore.getRecord(1, buf, 0);
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
        // Record layout: byte 0 is the sound flag (1 means on), followed by four big-endian ints
        // at offsets 1, 5, 9 and 13.
        Collapse.soundOn = buf[0] == 1;
        if (Collapse.soundOn) {
            SoundPlayer.setEnabled(false);
        } else {
            SoundPlayer.suspend();
        }
        Collapse.levelsPlayed = readInt(buf, 1);
        Collapse.levelsWon = readInt(buf, 1 + 4);
        Collapse.bestLevel = readInt(buf, 1 + 8);
        Collapse.bestScore = readInt(buf, 1 + 12);
    }

    /**
     * Must mirror readStore's layout; the two change together.
     */
    private byte[] encodeState() {
        byte[] buf = new byte[17];
        buf[0] = (byte) (Collapse.soundOn ? 1 : 0);
        writeInt(Collapse.levelsPlayed, buf, 1);
        writeInt(Collapse.levelsWon, buf, 1 + 4);
        writeInt(Collapse.bestLevel, buf, 1 + 8);
        writeInt(Collapse.bestScore, buf, 1 + 12);
        return buf;
    }

    /**
     * Maps a signed byte to 0..255: -1 becomes 255, and 44 stays 44.
     */
    public final int toUnsigned(byte b) {
        return b < 0 ? 256 + b : b;
    }

    /**
     * Writes the int big-endian: 300 becomes bytes 0, 0, 1, 44.
     */
    private final void writeInt(int value, byte[] buf, int offset) {
        buf[offset + 0] = (byte) ((value >> (8 * 3)) & 0xFF);
        buf[offset + 1] = (byte) ((value >> (8 * 2)) & 0xFF);
        buf[offset + 2] = (byte) ((value >> (8 * 1)) & 0xFF);
        buf[offset + 3] = (byte) ((value) & 0xFF);
    }

    private final int readInt(byte[] buf, int offset) {
        return joinBytes(buf[offset], buf[offset + 1], buf[offset + 2], buf[offset + 3]);
    }

    /**
     * Rebuilds the big-endian int: 0, 0, 1, 44 gives 256 + 44 = 300. toUnsigned stops a byte such
     * as -1 from subtracting.
     */
    private final int joinBytes(byte b3, byte b2, byte b1, byte b0) {
        return (toUnsigned(b3) << 3 * 8) +
               (toUnsigned(b2) << 2 * 8) +
               (toUnsigned(b1) << 1 * 8) +
               (toUnsigned(b0));
    }
}
