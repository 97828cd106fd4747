package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * The "switch input method" item of an edit field's context menu: once the menu has closed, the
 * system's input method picker is shown.
 */
final class SwitchInputMethodTask implements Runnable {
    private Activity activity;

    SwitchInputMethodTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showInputMethodPicker();
        }
    }
}
