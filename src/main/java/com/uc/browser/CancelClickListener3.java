package com.uc.browser;

import android.view.View;

/**
 * A tap on the search input closes the engine list, which gives the input focus and the keyboard
 * back.
 */
final class CancelClickListener3 implements View.OnClickListener {
    private SearchEngineDialog dialog;

    CancelClickListener3(SearchEngineDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.hideEngineList();
    }
}
