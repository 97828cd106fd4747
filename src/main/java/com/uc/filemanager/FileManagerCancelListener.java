package com.uc.filemanager;

import android.content.DialogInterface;

/**
 * Listener for cancel operation in the options dialog in the file manager.
 */
final class FileManagerCancelListener implements DialogInterface.OnClickListener {
    private FileManagerLayout layout;

    /**
     * @param layout the file manager layout
     */
    FileManagerCancelListener(FileManagerLayout layout) {
        this.layout = layout;
    }
    
    /**
     * Cancel only closes the dialog. Nothing in the layout changes.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
