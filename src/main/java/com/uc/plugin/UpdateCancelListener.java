/*
 * Negative button of the update dialog: turns progress reporting back on and resumes the download
 * that showUpdateDialog paused; that method shows the dialog only with a non-null downloadTask.
 */
package com.uc.plugin;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener
{
    private FlashPluginManager manager = null;
    
    UpdateCancelListener(FlashPluginManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        manager.suppressProgress = false;
        manager.downloadTask.continueLoad();
    }
}
