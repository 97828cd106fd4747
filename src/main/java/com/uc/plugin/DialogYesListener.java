/*
 * Dialog button handler created by ConfirmDownloadListener; bindView must be called before any
 * click, because onClick uses the bound view.
 */
package com.uc.plugin;

import android.content.DialogInterface;
import android.view.View;

final class DialogYesListener
  implements DialogInterface.OnClickListener
{
  private ConfirmDownloadListener parent;
  private View view;

  DialogYesListener(ConfirmDownloadListener paramConfirmDownloadListener)
  {
    this.parent = paramConfirmDownloadListener;
  }

  public final DialogInterface.OnClickListener bindView(View paramView)
  {
    this.view = paramView;
    return this;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Clearing the listener means later clicks on that view no longer open the confirmation
    // dialog.
    this.view.setOnClickListener(null);
    PluginView localPluginView = this.parent.plugin;
    paramDialogInterface.dismiss();
  }
}
