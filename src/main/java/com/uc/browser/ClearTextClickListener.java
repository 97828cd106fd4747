package com.uc.browser;

import android.view.View;

/**
 * The clear button empties the search input; the text watcher then hides the button again.
 */
final class ClearTextClickListener implements View.OnClickListener {
    private SearchEngineDialog dialog;

    ClearTextClickListener(SearchEngineDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.searchInput.setText("");
    }
}
