package com.uc.browser;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holder of the flash plugin layout in flash_window. ActivityFlash gives this wrapper the focus
 * (again whenever the window regains it); the wrapper hands it on to the flash view set through
 * setFlashView, so key events reach the plugin.
 */
public class FlashWrapperView extends FrameLayout {
    private View flashView;

    public FlashWrapperView(Context context) {
        super(context);
        init();
    }

    public FlashWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public final void setFlashView(View view) {
        this.flashView = view;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && this.flashView != null) {
            this.flashView.requestFocus();
        }
    }
}
