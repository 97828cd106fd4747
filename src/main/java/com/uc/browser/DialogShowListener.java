package com.uc.browser;

import android.content.DialogInterface;

/**
 * Once the search dialog is on screen, a hide may run its animation again.
 */
final class DialogShowListener implements DialogInterface.OnShowListener {
    private SearchEngineDialog dialog;

    DialogShowListener(SearchEngineDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface d) {
        dialog.hideRequested = true;
    }
}
