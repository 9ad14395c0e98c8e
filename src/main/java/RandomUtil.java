import java.util.Random;

public class RandomUtil {
    public static boolean seeded;
    private static Random random;

    public static final int nextNonNegative() {
        return RandomUtil.random.nextInt() >>> 1;
    }

    public static final int nextInRange(final int n, final int n2) {
        // Returns n up to n2 - 1; equal bounds divide by zero.
        return nextNonNegative() % (n2 - n) + n;
    }

    static {
        RandomUtil.seeded = false;
        RandomUtil.random = new Random();
    }
}
