package unnamed;

public final class PopupActionIds {

    public static int SETTINGS_ACTION;
    public static int BOOKMARK_ACTION;
    public static int APK_ACTION;
    private static int counter = 0;

    static {
        // The first two ids are skipped.
        nextId();
        nextId();
        APK_ACTION = nextId();
        BOOKMARK_ACTION = nextId();
        SETTINGS_ACTION = nextId();
    }

    /**
     * This is a post-increment, so the skipped calls use 0 and 1. That makes APK_ACTION 2,
     * BOOKMARK_ACTION 3 and SETTINGS_ACTION 4.
     */
    private static int nextId() { return counter++; }

}
