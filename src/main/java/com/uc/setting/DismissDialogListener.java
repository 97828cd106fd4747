/*
 * Dialog button handler that only dismisses the dialog, whichever button fired.
 */
package com.uc.setting;

import android.content.DialogInterface;

final class DismissDialogListener implements
        DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
