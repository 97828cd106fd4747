/*
 * Button listener that cancels the dialog, which also fires any cancel listener.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
