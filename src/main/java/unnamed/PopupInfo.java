/*
 * Head data for a popup: a title, an optional tap action, and an icon id, where -1 means no icon.
 */
package unnamed;

public final class PopupInfo {

    public String title;
    public PopupItem action;
    public int iconRes;

    public PopupInfo() {
        iconRes = -1;
        action = null;
    }
}
