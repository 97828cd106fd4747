package com.uc.browser;

import android.content.DialogInterface;

/**
 * Tells the search dialog's callback that the dialog has closed.
 */
final class DismissListener implements DialogInterface.OnDismissListener {
    private SearchEngineDialog dialog;

    DismissListener(SearchEngineDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface d) {
        if (dialog.callback != null) {
            dialog.callback.pauseTimers();
        }
    }
}
