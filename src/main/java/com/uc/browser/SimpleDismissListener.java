/*
 * Dismissing the dialog that received the click is this handler's only effect.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class SimpleDismissListener implements DialogInterface.OnClickListener {
    SimpleDismissListener() { }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
