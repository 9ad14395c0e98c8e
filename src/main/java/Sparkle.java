/*
 * Animates short sparkle effects from a fixed pool of 100 objects kept in two doubly linked lists,
 * a free list and an active list. initPool must run before spawn. spawn moves a sparkle from the
 * free list to the active list, and updateAll advances each active sparkle one stage and returns
 * it to the free list after its last frame. renderAll draws every active sparkle by clipping one
 * frame out of the bubble image.
 */
import javax.microedition.lcdui.Graphics;

public class Sparkle {
    static Sparkle freeHead;
    public static Sparkle activeHead;
    Sparkle next = null;
    Sparkle prev = null;
    int stage = 0;
    int posX = 0;
    int posY = 0;

    static final void initPool() {
        Sparkle.freeHead = null;
        int pool = 100;
        // Pushes each new sparkle on the front of the free list and links the old head back to it.
        while (pool-- > 0) {
            final Sparkle next = new Sparkle();
            next.next = Sparkle.freeHead;
            if (Sparkle.freeHead != null) {
                Sparkle.freeHead.prev = next;
            }
            Sparkle.freeHead = next;
        }
    }

    // Takes a sparkle from the free list and puts it at the head of the active list.
    public static final void spawn(final int x, final int y) {
        // When all 100 sparkles are active, the request is dropped.
        if (Sparkle.freeHead != null) {
            final Sparkle freeHead = Sparkle.freeHead;
            if (Sparkle.freeHead.next != null) {
                Sparkle.freeHead.prev = null;
            }
            Sparkle.freeHead = Sparkle.freeHead.next;
            freeHead.reset(x, y);
            if (Sparkle.activeHead != null) {
                Sparkle.activeHead.prev = freeHead;
            }
            freeHead.next = Sparkle.activeHead;
            freeHead.prev = null;
            Sparkle.activeHead = freeHead;
        }
    }

    public static final void updateAll() {
        Sparkle next;
        for (Sparkle activeHead = Sparkle.activeHead; activeHead != null; activeHead = next) {
            // next is saved first because unlink rewrites this sparkle's next to point into the
            // free list.
            next = activeHead.next;
            activeHead.advance();
            // Stages 0 to 3 are drawn; reaching stage 4 retires the sparkle, so it stays active
            // for four calls of updateAll.
            if (activeHead.stage == 4) {
                activeHead.unlink();
            }
        }
    }

    public static final void renderAll(final Graphics graphics) {
        for (Sparkle activeHead = Sparkle.activeHead; activeHead != null; activeHead = activeHead.next) {
            activeHead.drawSparkle(graphics);
        }
    }

    private void drawSparkle(final Graphics graphics) {
        graphics.setColor(16777215);
        this.drawStage(graphics);
    }

    // Each stage uses a larger frame; n5 is the frame's x offset within the image strip.
    private void drawStage(final Graphics graphics) {
        int n3;
        int n4;
        int n5;
        if (stage == 0) {
            n3 = 4;
            n4 = 4;
            n5 = 0;
        } else if (stage == 1) {
            n3 = 5;
            n4 = 5;
            n5 = 4;
        } else if (stage == 2) {
            n3 = 6;
            n4 = 6;
            n5 = 10;
        } else {
            n3 = 7;
            n4 = 7;
            n5 = 17;
        }
        // The frame is centered in a cell: with cellWidth 12, the 4-pixel stage 0 frame starts 4
        // pixels right of posX. Drawing the image n5 pixels to the left puts that frame under the
        // clip.
        final int n6 = posX + (Board.cellWidth - n3) / 2;
        final int n7 = posY + (Board.cellHeight - n4) / 2;
        graphics.setClip(n6, n7, n3, n4);
        graphics.drawImage(Bubble.bubbleImage, n6 - n5, n7, 0);
    }

    private void reset(final int posX, final int posY) {
        stage = 0;
        this.posX = posX;
        this.posY = posY;
    }

    // Removes this sparkle from the active list and returns it to the free list.
    private void unlink() {
        if (Sparkle.activeHead == this) {
            Sparkle.activeHead = next;
        }
        if (prev != null) {
            prev.next = next;
        }
        if (next != null) {
            next.prev = prev;
        }
        prev = null;
        next = Sparkle.freeHead;
        if (Sparkle.freeHead != null) {
            Sparkle.freeHead.prev = this;
        }
        Sparkle.freeHead = this;
    }

    private void advance() {
        stage++;
    }
}
