package unnamed;

public final class PopupActionIds {

    public static int CONFIRM_ACTION;
    public static int SETTINGS_ACTION;
    public static int BOOKMARK_ACTION;
    public static int APK_ACTION;
    private static int counter = 0;

    static {
        // The first id is skipped: 0 is a plain item that only dismisses.
        nextId();
        CONFIRM_ACTION = nextId();
        APK_ACTION = nextId();
        BOOKMARK_ACTION = nextId();
        SETTINGS_ACTION = nextId();
    }

    /**
     * This is a post-increment, so the skipped call uses 0. That makes CONFIRM_ACTION 1,
     * APK_ACTION 2, BOOKMARK_ACTION 3 and SETTINGS_ACTION 4.
     */
    private static int nextId() { return counter++; }

}
