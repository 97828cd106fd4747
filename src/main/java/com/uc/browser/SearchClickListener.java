package com.uc.browser;

import android.view.View;

import unnamed.StringUtil;

/**
 * The button beside the input searches for the input text, or closes the dialog when there is
 * nothing to search for.
 */
final class SearchClickListener implements View.OnClickListener {
    private SearchEngineDialog dialog;

    SearchClickListener(SearchEngineDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String text = SearchEngineDialog.getTextString(dialog.searchInput);
        if (text == null || StringUtil.isEmpty(text.trim())) {
            dialog.hide();
        } else {
            dialog.showToast(text);
        }
    }
}
