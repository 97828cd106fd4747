package com.uc.plugin;

import android.content.DialogInterface;

import unnamed.BrowserSessionManager;

/**
 * Positive button of the download question in PluginView.showCancelDialog: asks the server for
 * the flash package with the installed version ("0" when none is loaded). The answer comes back as
 * a plugin command that FlashPluginManager.startUpdate downloads, which moves the views to the
 * downloading state through onProgress.
 */
final class CancelDownloadListener
  implements DialogInterface.OnClickListener
{
  CancelDownloadListener()
  {
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    FlashPluginManager manager = PluginManager.getListeners();
    String version = manager != null ? manager.version : "0";
    BrowserSessionManager.getInstance().checkVersion("flash", version);
    paramDialogInterface.dismiss();
  }
}
