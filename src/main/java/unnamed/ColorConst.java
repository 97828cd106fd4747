package unnamed;

/**
 * The colours a JUC page is drawn with when the page sets none: text, links, focused links and
 * the page background.
 */
public final class ColorConst {
    public final int textColor;
    public final int linkColor;
    public final int focusColor;
    public final int backgroundColor;

    private static ColorConst defaultColors;

    public ColorConst(int textColor, int linkColor, int focusColor, int backgroundColor) {
        this.textColor = textColor;
        this.linkColor = linkColor;
        this.focusColor = focusColor;
        this.backgroundColor = backgroundColor;
    }

    /** Black text, blue links, orange focus on white. */
    public static ColorConst getDefault() {
        if (defaultColors == null) {
            defaultColors = new ColorConst(0xff000000, 0xff0000cc, 0xffff9900, 0xffffffff);
        }
        return defaultColors;
    }
}
