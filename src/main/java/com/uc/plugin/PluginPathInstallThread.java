/*
 * Installs a package through the FlashPluginManager on a background thread, keeping the source
 * file, then posts a long toast of string 372 or 368, dismisses the dialog and restores sensor
 * orientation.
 */
package com.uc.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;

import com.uc.browser.MainBrowserController;

import unnamed.MessageIds;
import unnamed.StringResources;

final class PluginPathInstallThread extends Thread
{
    String           path = null;
    Dialog           dialog = null;
    Activity         activity = null;
    
    @Override
    public final void run() {
        String text = null;
        // getListeners() is non-null here because installPackage starts this thread only after
        // finding a manager.
        if (PluginManager.getListeners().installPlugin(path, false)) {
            text = StringResources.getInstance().getString(372);
        } else {
            text = StringResources.getInstance().getString(368);
        }
        MainBrowserController.getInstance();
        MainBrowserController.sendMessageObject(MessageIds.SHOW_LONG_TOAST, text);
        dialog.dismiss();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); 
        }
    } 
}
