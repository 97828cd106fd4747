package com.uc.browser;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a search engine item as pressed while a finger is on it; the touch is left to the item's
 * click handling.
 */
final class TouchHighlightListener implements View.OnTouchListener {
    TouchHighlightListener() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            view.setPressed(true);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            view.setPressed(false);
            break;
        default:
            break;
        }
        return false;
    }
}
