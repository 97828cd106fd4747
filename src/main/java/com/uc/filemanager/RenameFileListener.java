/*
 * Confirm handler of the rename dialog: it checks the typed name, renames the file in its own
 * directory through FileUtils, and reports the returned byte. Result 0 reloads the list and 2
 * shows one message. Any other value shows a second message when the file can't be written, and
 * otherwise the first.
 */
package com.uc.filemanager;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import unnamed.StringResources;
import unnamed.StringUtil;
import unnamed.FileUtils;

/**
 * Listener for renaming a file/directory.
 */
final class RenameFileListener implements DialogInterface.OnClickListener {
    private FileManagerLayout layout;
    private EditText input;
    private Context context;
    private File file;

    /**
     * @param layout the file manager layout
     * @param input the file name input field
     * @param context context
     * @param file the file or directory to be renamed
     */
    RenameFileListener(FileManagerLayout layout, EditText input, Context context, File file) {
        this.layout = layout;
        this.input = input;
        this.context = context;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The name is taken as typed, without trimming.
        String name = this.input.getText().toString();
        String err = StringUtil.checkFileName(name);
        if (err != null) {
            // On a rejected name only the toast is shown; dismiss is not called on this path.
            Toast.makeText(this.context, err, 0).show();
        } else {
            byte state = FileUtils.renameInDir(this.file, name);
            if (2 == state) {
                Toast.makeText(this.context, StringResources.getInstance().getString(144), Toast.LENGTH_SHORT).show();
            } else if (state == 0) {
                this.layout.adapter.refresh();
            } else {
                if (!this.file.canWrite()) {
                    Toast.makeText(this.context, StringResources.getInstance().getString(239), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.context, StringResources.getInstance().getString(144), Toast.LENGTH_SHORT).show();
                }
            }
            // Reached for every result of renameInDir, so the dialog closes after a failed rename
            // too.
            dialog.dismiss();
        }
    }
}
