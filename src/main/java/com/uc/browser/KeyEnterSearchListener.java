package com.uc.browser;

import android.view.KeyEvent;
import android.view.View;

import unnamed.StringUtil;

/**
 * Enter or the centre key in the search input searches for its text when the key is released.
 */
final class KeyEnterSearchListener implements View.OnKeyListener {
    private SearchEngineDialog dialog;

    KeyEnterSearchListener(SearchEngineDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
            return false;
        }
        // An empty keyword is refused: nothing is searched.
        String text = SearchEngineDialog.getTextString(dialog.searchInput);
        if (event.getAction() == KeyEvent.ACTION_UP && text != null && !StringUtil.isEmpty(text.trim())) {
            dialog.showToast(text);
        }
        return true;
    }
}
