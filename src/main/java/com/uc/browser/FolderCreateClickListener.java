package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import unnamed.FileUtils;
import unnamed.StringResources;
import unnamed.StringUtil;

/**
 * "New folder" in the file chooser: creates the named folder in the directory shown and reloads
 * the list.
 */
final class FolderCreateClickListener implements DialogInterface.OnClickListener {
    private ActivityChooseFile chooser;
    private EditText nameInput;
    private Context context;

    FolderCreateClickListener(ActivityChooseFile chooser, EditText nameInput, Context context) {
        this.chooser = chooser;
        this.nameInput = nameInput;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Surrounding spaces never reach the folder name.
        String name = this.nameInput.getText().toString().trim();
        String err = StringUtil.checkFileName(name);
        if (err != null) {
            Toast.makeText(this.context, err, Toast.LENGTH_SHORT).show();
            return;
        }
        byte state = FileUtils.createDirectory(this.chooser.fileAdapter.getDirectory().getPath() + "/" + name);
        // 0 is success; 2 means the folder exists, and the dialog stays open for another name.
        if (state == 0) {
            this.chooser.fileAdapter.refresh();
            dialog.dismiss();
        } else {
            this.nameInput.setText(name);
            if (state == 2) {
                Toast.makeText(this.context, StringResources.getInstance().getString(137), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.context, StringResources.getInstance().getString(140), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }
    }
}
