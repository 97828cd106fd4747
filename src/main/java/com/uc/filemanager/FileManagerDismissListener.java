package com.uc.filemanager;

import android.content.DialogInterface;

/**
 * Listener for file manager's dismiss.
 */
final class FileManagerDismissListener implements DialogInterface.OnClickListener {
    private FileManagerLayout layout;

    /**
     * @param layout the file manager layout
     */
    FileManagerDismissListener(FileManagerLayout layout) {
        this.layout = layout;
    }

    /**
     * Closes the dialog. This button triggers no other action.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
