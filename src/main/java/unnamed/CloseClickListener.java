/*
 * Close-button handler that asks the head layer's listener to close the popup; PopupManager does
 * this through dismissCurrent.
 */
package unnamed;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    private HeadPopupLayer owner;

    CloseClickListener(HeadPopupLayer headPopupLayer) { owner = headPopupLayer; }

    public final void onClick(View view) { owner.listener.closePopup(); }
}
