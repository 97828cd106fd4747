package com.uc.plugin;

import android.view.View;

/**
 * Button of the "needs download" and "download failed" views: asks whether to get the plugin (PluginView.showCancelDialog).
 */
final class StartDownloadListener
  implements View.OnClickListener
{
  private PluginView plugin;

  StartDownloadListener(PluginView paramPluginView)
  {
    this.plugin = paramPluginView;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.plugin.showCancelDialog(paramView);
  }
}
