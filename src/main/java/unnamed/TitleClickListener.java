/*
 * Title tap handler that passes the head's PopupInfo action to the listener's setListener, which
 * runs that action.
 */
package unnamed;

import android.view.View;

final class TitleClickListener implements View.OnClickListener {

    private HeadPopupLayer owner;

    TitleClickListener(HeadPopupLayer headPopupLayer) { owner = headPopupLayer; }

    public final void onClick(View view) { owner.listener.setListener(owner.info.action); }
}
