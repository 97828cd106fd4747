/*
 * Closes its dialog when clicked and does nothing else.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class NoopDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
