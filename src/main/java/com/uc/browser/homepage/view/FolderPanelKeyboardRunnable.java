/*
 * Shows or hides the soft keyboard for FolderPanel's edit field, with the direction fixed at
 * construction. Because it is a Runnable, it can be posted to run later.
 */
package com.uc.browser.homepage.view;

import android.view.inputmethod.InputMethodManager;

final class FolderPanelKeyboardRunnable implements Runnable {
    private FolderPanel panel;
    private boolean show;

    FolderPanelKeyboardRunnable(FolderPanel folderpanel, boolean flag) {
        panel = folderpanel;
        show = flag;
    }

    @Override
    public final void run() {
        InputMethodManager inputmethodmanager = (InputMethodManager) panel
                .getContext().getSystemService("input_method");
        if (show) {
            // Focus is requested first so the keyboard attaches to the edit field. Flag 1 is
            // SHOW_IMPLICIT.
            if (!panel.editText.isFocused())
                panel.editText.requestFocus();
            inputmethodmanager.showSoftInput(panel.editText, 1);
        } else {
            // Hiding uses the panel's window token with flag 2, HIDE_NOT_ALWAYS.
            inputmethodmanager.hideSoftInputFromWindow(
                    panel.getApplicationWindowToken(), 2);
        }
    }
}
