/*
 * Clearing the text and setting the hint to the folder's current title keeps the old name visible
 * while the field is empty.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class FolderPanelClearClickListener implements View.OnClickListener {
    private FolderPanel panel;

    FolderPanelClearClickListener(FolderPanel folderpanel) {
        panel = folderpanel;
    }

    @Override
    public final void onClick(View view) {
        panel.editText.setText("");
        panel.editText.setHint(panel.folder.getTitle());
    }
}
