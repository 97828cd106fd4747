/*
 * Swallows touches on the browser view while the current window is loading and has a focused
 * widget, resetting that widget's state when the finger lifts.
 */
package com.uc.browser;

import android.view.MotionEvent;
import android.view.View;

final class BrowserViewTouchListener implements View.OnTouchListener {
    private BrowserView browserView;
    BrowserViewTouchListener(BrowserView bv) {
        this.browserView = bv;
    }
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // All three conditions must hold; otherwise returning false lets the view handle the touch
        // normally.
        if (!this.browserView.isCurrentWindowLoading() || this.browserView.currentWindow == null || !this.browserView.currentWindow.isFocusedWidget()) {
            return false;
        }
        int action = event.getAction();
        // Action 1 is MotionEvent.ACTION_UP, so down and move events are consumed without a reset.
        if (action == 1) {
            this.browserView.currentWindow.resetWidgetState();
        }
        return true;
    }
}
