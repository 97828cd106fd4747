/*
 * Dismisses the dialog whenever one of its buttons is clicked, ignoring the index.
 */
package com.uc.filemanager;

import android.content.DialogInterface;

final class DialogCloseListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dlg, int cmd) {
        dlg.dismiss();
    }
}
