/*
 * One queued popup: displayType 1 adds a list layer, 2 adds one button per item, and a
 * durationSeconds of 0 disables auto-dismiss.
 */
package unnamed;

import java.util.ArrayList;

public final class PopupRequest
{

    public ArrayList items;
    public PopupInfo info;
    public int displayType;
    public int durationSeconds;

    public PopupRequest() {
        items = new ArrayList();
        info = null;
        displayType = 0;
        durationSeconds = 0;
    }
}
