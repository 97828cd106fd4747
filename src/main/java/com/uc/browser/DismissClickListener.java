/*
 * Button listener that calls clearHistory on the controller's current window when one exists, then
 * cancels the dialog, which also fires its cancel listener.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private MainBrowserController browser;

    DismissClickListener(MainBrowserController sender) {
        this.browser = sender;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        if (this.browser.getCurrentWindow() != null) {
            this.browser.getCurrentWindow().clearHistory();
        }
        dialog.cancel();
    }
}
