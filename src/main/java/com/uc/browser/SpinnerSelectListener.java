/*
 * Applies a choice from a spinner's list dialog: the clicked position becomes selectedIndex, the
 * spinner is redrawn, and the dialog closes.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class SpinnerSelectListener implements DialogInterface.OnClickListener {
    private UCSpinner spinner;

    SpinnerSelectListener(UCSpinner spinner) {
        super();
        this.spinner = spinner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.spinner.selectedIndex = which;
        this.spinner.invalidate();
        dialog.dismiss();
    }
}
