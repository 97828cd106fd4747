/*
 * Button listener that only dismisses the dialog; unlike cancel, this fires no cancel listener.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
