package com.uc.browser;

import android.view.KeyEvent;
import android.view.View;

/**
 * Keys on an engine item: Enter or the centre key selects it, and Back closes the engine list.
 */
final class KeySelectItemListener implements View.OnKeyListener {
    private SearchEngineDialog dialog;

    KeySelectItemListener(SearchEngineDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(View item, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                item.performClick();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return dialog.hideEngineList();
        }
        return false;
    }
}
