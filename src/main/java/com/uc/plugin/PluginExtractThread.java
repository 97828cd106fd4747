/*
 * Runs verifyPackageForTarget off the calling thread, posts a long toast of string 372 on success
 * or 368 on failure through MainBrowserController, dismisses the progress dialog and returns the
 * activity to sensor orientation.
 */
package com.uc.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;

import com.uc.browser.MainBrowserController;

import unnamed.MessageIds;
import unnamed.StringResources;

final class PluginExtractThread extends Thread
{
    /**
     * pluginFile and dialog must be set before start; activity may stay null.
     */
    PluginInstaller pluginFile = null;
    Dialog          dialog = null;
    Activity        activity = null;
    
    @Override
    public final void run() {
        String text = null;
        if (pluginFile.verifyPackageForTarget()) {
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
