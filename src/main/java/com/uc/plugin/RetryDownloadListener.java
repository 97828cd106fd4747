package com.uc.plugin;

import android.view.View;

/**
 * Button of the "download failed" view: asks again whether to get the plugin, as the first
 * download does.
 */
final class RetryDownloadListener
  implements View.OnClickListener
{
  private PluginView plugin;

  RetryDownloadListener(PluginView paramPluginView)
  {
    this.plugin = paramPluginView;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.plugin.showCancelDialog(paramView);
  }
}
