/*
 * Posted by installFromFile when an update is staged while a plugin is loaded; shows string 547 as
 * a long toast.
 */
package com.uc.plugin;

import android.widget.Toast;

import unnamed.StringResources;

final class UpdateSuccessToast implements Runnable
{
    @Override
    public final void run() {
        Toast.makeText(
                PluginManager.activity,
                StringResources.getInstance().getString(547),
                Toast.LENGTH_LONG).show();
    } 
}
