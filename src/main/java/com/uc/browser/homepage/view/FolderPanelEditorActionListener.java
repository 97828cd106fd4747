/*
 * Commits the folder title when the Done action (6, EditorInfo.IME_ACTION_DONE) fires on
 * FolderPanel's edit field.
 */
package com.uc.browser.homepage.view;

import android.view.KeyEvent;
import android.widget.TextView;

final class FolderPanelEditorActionListener implements TextView.OnEditorActionListener {
    private FolderPanel panel;

    FolderPanelEditorActionListener(FolderPanel folderpanel) {
        panel = folderpanel;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i,
                                        KeyEvent keyevent) {
        boolean flag = false;
        // Other actions return false, so the system's default handling still runs.
        if (i == 6) {
            panel.commitTitle();
            flag = true;
        }
        return flag;
    }
}
