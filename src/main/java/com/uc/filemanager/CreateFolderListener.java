/*
 * Handles the confirm button of a new-folder dialog: it trims and checks the typed name, asks
 * FileUtils to create the directory inside the adapter's current directory, and acts on the byte
 * that call returns. A rejected name, or any creation result other than 0, is reported by a toast.
 */
package com.uc.filemanager;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import unnamed.StringResources;
import unnamed.StringUtil;
import unnamed.FileUtils;

/**
 * Listener for creating a new directory.
 */
public final class CreateFolderListener implements DialogInterface.OnClickListener {
    private FileListAdapter adapter;
    private EditText nameInput;
    private Context context;

    /**
     * @param layout the file manager layout
     * @param nameInput the input field of  new folder name
     * @param context context
     */
    CreateFolderListener(FileManagerLayout layout, EditText nameInput, Context context) {
        // Binds to the layout's own adapter, so a folder created here shows up in the main file
        // list.
        this(layout.adapter, nameInput, context);
    }

    /** The same for a list of its own (the file chooser). */
    public CreateFolderListener(FileListAdapter adapter, EditText nameInput, Context context) {
        this.adapter = adapter;
        this.nameInput = nameInput;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String name = this.nameInput.getText().toString().trim();
        String err = StringUtil.checkFileName(name);
        if (err != null) {
            Toast.makeText(context, err, 0).show();
        } else {
            // The path is the adapter's directory, then "/", then the trimmed name; for directory
            // /sdcard and name "a" this is /sdcard/a.
            byte state = FileUtils.createDirectory(this.adapter.getDirectory().getPath() + "/" + name);
            if (0 == state) {
                this.adapter.refresh();
                dialog.dismiss();
            } else {
                // Puts the trimmed name back into the field; on result 2 the dialog stays open so
                // the user can edit it, and any other nonzero result closes it.
                this.nameInput.setText(name);
                if (2 == state) {
                    Toast.makeText(this.context, StringResources.getInstance().getString(137), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.context, StringResources.getInstance().getString(140), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        }
    }
}
