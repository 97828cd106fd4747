package com.uc.browser;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import unnamed.StringUtil;

/**
 * The keyboard's search action searches for the input text.
 */
final class EditorActionSearchListener implements TextView.OnEditorActionListener {
    private SearchEngineDialog dialog;

    EditorActionSearchListener(SearchEngineDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        // An empty keyword is refused: nothing is searched.
        String text = SearchEngineDialog.getTextString(dialog.searchInput);
        if (text != null && !StringUtil.isEmpty(text.trim())) {
            dialog.showToast(text);
        }
        return true;
    }
}
