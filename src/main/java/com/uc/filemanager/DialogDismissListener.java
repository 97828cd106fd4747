package com.uc.filemanager;

import android.content.DialogInterface;

/**
 * Listener that just dismisses the dialog.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {

    /**
     * Closes the dialog whichever button was pressed.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
