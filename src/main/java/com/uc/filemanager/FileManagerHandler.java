/*
 * Runs file-manager UI work for messages posted by other code, such as FileOperationThread and
 * MenuClickListener. Message 0 shows the progress dialog, 1 closes it and reloads the list, 2 does
 * the same and adds a toast, and 4 toggles the soft keyboard; other codes are ignored.
 */
package com.uc.filemanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import unnamed.StringResources;

final class FileManagerHandler extends Handler {
    private FileManagerLayout layout;

    FileManagerHandler(FileManagerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0:
                this.layout.showProgressDialog();
                break;
            case 1:
                // Guarded because the progress dialog field can be null; the list is reloaded
                // either way.
                if (layout.progressDialog != null) {
                    layout.progressDialog.dismiss();
                }
                this.layout.adapter.refresh();
                break;
            case 2:
                if (layout.progressDialog != null) {
                    layout.progressDialog.dismiss();
                }
                this.layout.adapter.refresh();
                Toast.makeText(this.layout.getContext(), StringResources.getInstance().getString(146), Toast.LENGTH_SHORT).show();
                break;
            case 4:
                // Toggle the soft keyboard
                InputMethodManager imm =
                    (InputMethodManager) this.layout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Message 4 is sent by MenuClickListener 300 ms after it shows the new-folder
                // dialog, on SDK 11 or lower.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                break;
        }
    }
}
