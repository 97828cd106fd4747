/*
 * Button handler that dismisses its dialog for any button, taking the file manager layout at
 * construction.
 */
package com.uc.filemanager;

import android.content.DialogInterface;

final class LayoutDismissListener implements DialogInterface.OnClickListener {
    private FileManagerLayout layout;
    
    LayoutDismissListener(FileManagerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
    }
    
}
