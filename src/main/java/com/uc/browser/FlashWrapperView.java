package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holder of the flash plugin layout in flash_window. ActivityFlash keeps the focus on this
 * wrapper, so key events arrive here; they go to the flash view set through setFlashView first,
 * and only what it does not handle is dispatched as usual.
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
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (this.flashView != null && this.flashView.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
