/*
 * Switches FolderPanel into title editing on click. If the folder has attribute 512, the click is
 * ignored.
 */
package com.uc.browser.homepage.view;

import android.view.View;

/**
 * OnClickListener implemnetation for FolderPanel
 */
final class FolderPanelEditClickListener implements View.OnClickListener {
    private FolderPanel panel;

    FolderPanelEditClickListener(FolderPanel folderpanel) {
        panel = folderpanel;
    }

    @Override
    public final void onClick(View view) {
        if (!panel.folder.hasAttribute(512)) {
            // INVISIBLE (4) keeps the title's layout space. selectAll lets the first keystroke
            // replace the whole name.
            panel.titleView.setVisibility(4);
            panel.editText.setVisibility(0);
            panel.editText.selectAll();
            panel.cancelImage.setVisibility(0);
            panel.postToggleEdit(true);
        }
    }
}
