/*
 * Simply dismisses the dialog it was clicked in, and does nothing more.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class PlainDismissListener implements DialogInterface.OnClickListener {
    PlainDismissListener() { }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
