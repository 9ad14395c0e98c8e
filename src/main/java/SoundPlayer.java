/*
 * Loads nine clips from one packed resource and plays them through the Nokia Sound API, with at
 * most one clip playing at a time. Play requests are ignored until loadSounds sets loaded, and
 * while suspend has cleared active. The static event methods pick a clip index and loop count for
 * playSample. The shared current field tracks the playing clip; playClip and halt update it, and
 * the listener clears it.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SoundPlayer implements SoundListener {
    static SoundPlayer current;
    static int lastIndex;
    public int mode;
    public int index;
    private Sound sound;
    private static SoundPlayer[] players;
    private static boolean loaded;
    private static boolean active;

    // Each entry holds a prefix length and a body length; only the body is read,
    // the prefix is whatever the shared buffer already contains.
    public static final void loadSounds() {
        try {
            final Object o = new Object();
            SoundPlayer.players = new SoundPlayer[9];
            ByteArrayOutputStream byteArrayOutputStream = null;
            final InputStream resourceAsStream = o.getClass().getResourceAsStream("/bigcat.jah");
            final byte[] buffer = new byte[16384];
            for (int i = 0; i < SoundPlayer.players.length; ++i) {
                byteArrayOutputStream = new ByteArrayOutputStream();
                // Each length is two bytes with the high byte first, so the bytes 0x01 0x20 give
                // 256 + 32 = 288.
                final int prefixLength = (resourceAsStream.read() << 8) + resourceAsStream.read();
                final int bodyLength = (resourceAsStream.read() << 8) + resourceAsStream.read();
                for (int j = 0; j < bodyLength; ++j) {
                    // Bytes go into the buffer one at a time after the prefix, so prefixLength +
                    // bodyLength must fit in its 16384 bytes.
                    resourceAsStream.read(buffer, prefixLength + j, 1);
                }
                byteArrayOutputStream.write(buffer, 0, prefixLength + bodyLength);
                SoundPlayer.players[i] = new SoundPlayer(byteArrayOutputStream.toByteArray());
            }
            resourceAsStream.close();
        }
        catch (final Exception ex) {}
        if (SoundPlayer.players != null) {
            SoundPlayer.loaded = true;
        }
    }

    public static final void setEnabled(final boolean b) {
        SoundPlayer.active = true;
        if (b) {
            playMenuTune();
        }
    }

    public static final void suspend() {
        SoundPlayer.active = false;
        // Stops the clip now playing; later play requests are dropped until active is set again.
        if (SoundPlayer.current != null) {
            SoundPlayer.current.halt();
        }
    }

    public static final void playMenuTune() {
        playSample(1, 1);
    }

    public static final void playLevelComplete() {
        playSample(0, 0);
    }

    public static final void playGameOver() {
        playSample(3, 1);
    }

    public static final void playSound4() {
        playSample(4, 1);
    }

    public static final void playWarning() {
        playSample(1, 1);
    }

    public static final void playBomb() {
        playSample(2, 1);
    }

    public static final void playClear() {
        playSample(7, 1);
    }

    public static final void playScroll() {
        playSample(6, 1);
    }

    public static final void playSound5() {
        playSample(5, 1);
    }

    public static final boolean isPlaying() {
        return SoundPlayer.current != null;
    }

    public final void soundStateChanged(final Sound sound, final int n) {
        switch (n) {
            // State 1 clears current, so isPlaying reports false once the Sound reports that
            // state.
            case 1: {
                SoundPlayer.current = null;
            }
        }
    }

    static {
        SoundPlayer.current = null;
        SoundPlayer.lastIndex = 0;
        SoundPlayer.loaded = false;
        SoundPlayer.active = true;
    }

    // RIFF or AMR data is played as sampled audio, anything else as a tone sequence.
    public SoundPlayer(final byte[] array) {
        if ((array[0] == 82 && array[1] == 73 && array[2] == 70 & array[3] == 70) || (array[2] == 65 && array[3] == 77 && array[4] == 82)) {
            // mode records the branch taken, 0 for sampled data and 1 for tone data; 5 and 1 are
            // the format codes passed to Sound.
            this.mode = 0;
            this.sound = new Sound(array, 5);
        } else {
            this.mode = 1;
            this.sound = new Sound(array, 1);
        }
        this.sound.setSoundListener(this);
    }

    /**
     * index selects one of the nine players; loops is passed to Sound.play as the play count.
     */
    public static final void playSample(final int index, final int loops) {
        if (SoundPlayer.loaded && SoundPlayer.active) {
            SoundPlayer.players[index].playClip(loops);
        }
    }

    public final void playClip(final int index) {
        this.index = index;
        try {
            // Stopping the previous clip first keeps at most one clip playing; current is set only
            // after play returns without throwing.
            if (SoundPlayer.current != null) {
                SoundPlayer.current.halt();
            }
            this.sound.play(index);
            SoundPlayer.current = this;
        }
        catch (final Exception ex) {}
    }

    public final void halt() {
        // current is cleared before stop, so isPlaying is false even if stop throws.
        SoundPlayer.current = null;
        if (this.sound != null) {
            try {
                this.sound.stop();
            }
            catch (final Exception ex) {}
        }
    }
}
