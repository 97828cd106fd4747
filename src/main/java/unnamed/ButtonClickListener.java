/*
 * Forwards a popup button click by passing the owning layer's item to its listener's setListener.
 */
package unnamed;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {

    private ButtonPopupLayer owner;

    ButtonClickListener(ButtonPopupLayer buttonPopupLayer) {
        owner = buttonPopupLayer;
    }

    public final void onClick(View view) {
        owner.listener.setListener(owner.item);
    }
}
