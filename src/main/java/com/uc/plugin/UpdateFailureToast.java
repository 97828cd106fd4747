/*
 * Posted through PluginManager.handler by the failure path; shows string 527 as a long toast on
 * PluginManager.activity.
 */
package com.uc.plugin;

import android.widget.Toast;

import unnamed.StringResources;

final class UpdateFailureToast implements Runnable
{
    @Override
    public final void run() {
        Toast.makeText(
                PluginManager.activity,
                StringResources.getInstance().getString(527),
                Toast.LENGTH_LONG).show();
    }     
}
