package com.uc.browser;

import unnamed.BrowserView2;

/**
 * A suggestion chosen in the search dialog's list replaces the text in its input field, with the
 * cursor at the end, ready to be searched or edited.
 */
final class TextSetListener implements BrowserView2 {
    private SearchEngineDialog dialog;

    TextSetListener(SearchEngineDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void loadUrl(String text) {
        if (dialog.searchInput != null && text != null) {
            dialog.searchInput.setText(text);
            dialog.searchInput.setSelection(text.length());
        }
    }
}
