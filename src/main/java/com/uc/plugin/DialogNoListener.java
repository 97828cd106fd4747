/*
 * Dialog button handler that closes the dialog and does nothing else.
 */
package com.uc.plugin;

import android.content.DialogInterface;

final class DialogNoListener
  implements DialogInterface.OnClickListener
{
  private ConfirmDownloadListener parent;

  DialogNoListener(ConfirmDownloadListener paramConfirmDownloadListener)
  {
    this.parent = paramConfirmDownloadListener;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    PluginView localPluginView = this.parent.plugin;
    paramDialogInterface.dismiss();
  }
}
