package com.uc.browser;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the search icon pressed while a touch goes down inside the search button and stays there;
 * leaving the button or lifting the finger releases it. The touch is never consumed, so the click
 * still reaches the button.
 */
final class ClickAreaTouchListener implements View.OnTouchListener {
    private SearchEngineDialog dialog;

    ClickAreaTouchListener(SearchEngineDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (SearchEngineDialog.isInsideView(event.getX(), event.getY(), view)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dialog.searchIconDrawable.setPressed(true);
                return false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return false;
            }
        }
        dialog.searchIconDrawable.setPressed(false);
        return false;
    }
}
