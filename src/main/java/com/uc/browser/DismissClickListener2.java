/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
    DismissClickListener2() {
        super();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
