package com.uc.browser.bookmark;

import android.content.DialogInterface;

/**
 * Negative button of the bookmark dialogs: closes the dialog and changes nothing.
 */
final class CancelListener implements android.content.DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
