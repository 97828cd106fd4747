/*
 * Click handler for the downloading layout's button; it opens FlashPluginManager's update dialog,
 * passing it the clicked view.
 */
package com.uc.plugin;

import android.view.View;

final class RetryClickListener
        implements View.OnClickListener
{
    private PluginView plugin;

    RetryClickListener(PluginView paramPluginView)
    {
        this.plugin = paramPluginView;
    }

    @Override
    public final void onClick(View paramView)
    {
        String pluginId = this.plugin.pluginId;
        PluginManager.getListeners().showUpdateDialog(paramView);
    }
}
