/*
 * Confirm handler that deletes the file of the layout's selected item and shows a toast when the
 * delete returns 6 or 7. It then reloads the list and closes the dialog.
 */
package com.uc.filemanager;

import android.content.DialogInterface;
import android.widget.Toast;

import unnamed.StringResources;
import unnamed.FileUtils;

final class ErrorToastListener implements DialogInterface.OnClickListener {
    private FileManagerLayout layout;

    ErrorToastListener(FileManagerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        byte result;
        // With no selection nothing is deleted, but the list is still reloaded and the dialog
        // dismissed.
        if (this.layout.selectedItem != null) {
            result = FileUtils.deletePathQuietly(this.layout.selectedItem.file);
            // Results 6 and 7 both show the same string; any other result shows nothing.
            if (result == 6) {
                Toast.makeText(this.layout.getContext(), StringResources.getInstance().getString(239), Toast.LENGTH_SHORT).show();
            } else if (result == 7) {
                Toast.makeText(this.layout.getContext(), StringResources.getInstance().getString(239), Toast.LENGTH_SHORT).show();
            }
        }
        this.layout.adapter.refresh();
        dialog.dismiss();
    }
}
