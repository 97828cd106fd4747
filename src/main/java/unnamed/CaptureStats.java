package unnamed;

/**
 * Keeps the count of photos taken with the camera screen in range.
 */
public final class CaptureStats {
    private static CaptureStats instance;

    private CaptureStats() {
    }

    public static synchronized CaptureStats getInstance() {
        if (instance == null) {
            instance = new CaptureStats();
        }
        return instance;
    }

    /**
     * A count that ran past Integer.MAX_VALUE and turned negative, or is zero, starts again at 1.
     */
    public static int normalizeCount(int count) {
        return count < 1 ? 1 : count;
    }
}
