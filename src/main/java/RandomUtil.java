import java.util.Random;

public class RandomUtil {
    public static boolean seeded;
    private static Random random;

    public static final int nextNonNegative() {
        return RandomUtil.random.nextInt() >>> 1;
    }

    public static final int nextInRange(final int min, final int max) {
        // Returns min up to max - 1; equal bounds divide by zero.
        return nextNonNegative() % (max - min) + min;
    }

    static {
        RandomUtil.seeded = false;
        RandomUtil.random = new Random();
    }
}
