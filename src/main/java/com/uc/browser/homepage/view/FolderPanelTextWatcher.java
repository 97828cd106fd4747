/*
 * Toggles FolderPanel's clear image as the title text changes, so the image shows only while there
 * is text to clear.
 */
package com.uc.browser.homepage.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class FolderPanelTextWatcher implements TextWatcher {
    private FolderPanel panel;

    FolderPanelTextWatcher(FolderPanel folderpanel) {
        panel = folderpanel;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i,
                                        int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j,
                                    int k) {
        // Nothing happens when the folder has attribute 512 or the panel is not editing. The text
        // is read from editText, not from the callback arguments.
        if (!panel.folder.hasAttribute(512) && panel.isEditing()) {
            String s = panel.editText.getText().toString();
            if (TextUtils.isEmpty(s)) {
                panel.cancelImage.setVisibility(4);
            } else {
                panel.cancelImage.setVisibility(0);
            }
        }
    }
}
