/*
 * Positive button of the update dialog: clears the click listener of the view that
 * showUpdateDialog stored, and aborts and drops the paused download, leaving progress suppressed.
 */
package com.uc.plugin;

import android.content.DialogInterface;
import android.view.View;

final class UpdateConfirmListener implements DialogInterface.OnClickListener
{
    private FlashPluginManager manager = null;
    View dialogView = null;
    
    UpdateConfirmListener(FlashPluginManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialogView.setOnClickListener(null);
        if (manager.downloadTask != null) {
            manager.downloadTask.abort();
            manager.downloadTask = null;
        }
    }
}
