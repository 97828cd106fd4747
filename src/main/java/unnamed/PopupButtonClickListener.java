/*
 * Forwards a click on one popup button to the popup's listener, passing the PopupItem that
 * bindButton paired with that button.
 */
package unnamed;

import android.view.View;

final class PopupButtonClickListener implements View.OnClickListener {
    private ButtonListPopup popup;
    private PopupItem button;

    PopupButtonClickListener(ButtonListPopup popup, PopupItem button) {
        this.popup = popup;
        this.button = button;
    }

    @Override
    public final void onClick(View clickedView) {
        popup.listener.setListener(button);
    }
}
