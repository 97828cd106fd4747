package com.uc.filemanager;

import android.content.DialogInterface;

import java.io.File;

import unnamed.FileUtils;

/**
 * Listener that copies the target under the new name, then deletes the target.
 */
final class DeleteFileListener implements DialogInterface.OnClickListener {
    private FileManagerLayout layout;
    private File target;
    private String newName;

    /**
     * @param layout the file manager layout
     * @param target the specified target file
     * @param newName the specified new file name
     */
    DeleteFileListener(FileManagerLayout layout, File target, String newName) {
        this.layout = layout;
        this.target = target;
        this.newName = newName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The original is deleted only once the copy under newName has succeeded. The delete's
        // result is not checked before the list is reloaded.
        if (FileUtils.copyOverwrite(this.target, this.newName) == 0) {
            FileUtils.deletePathQuietly(this.target);
        }
        this.layout.adapter.refresh();
        dialog.dismiss();    
    }
}
