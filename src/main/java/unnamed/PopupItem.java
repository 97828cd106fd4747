/*
 * One popup action: type selects the PopupActionIds branch, and payload carries its data.
 */
package unnamed;

public final class PopupItem {

    public Object payload;
    public String title;
    public int type;

    public PopupItem() {
        payload = null;
    }
}
