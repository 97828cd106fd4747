package unnamed;

/**
 * Fixed ids shared by the views.
 */
public final class Constants {
    /** Skin drawable of the page button in its "to top" style (style 0). */
    public static final int PAGE_TOP_ID = 10180;
    /** Skin drawable of the page button in its "to bottom" style (style 1). */
    public static final int PAGE_BOTTOM_ID = 10176;

    private Constants() {
    }
}
