/*
 * Closes the dialog on any button press, whatever the button index.
 */
package com.uc.filemanager;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
