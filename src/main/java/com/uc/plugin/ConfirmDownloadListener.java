/*
 * Click handler that asks for confirmation in a non-cancelable CustomDialog2, built on the
 * plugin's dialog context or, when that is null, on its main context. The negative button detaches
 * the clicked view's handler through DialogYesListener; the positive button only closes the
 * dialog.
 */
package com.uc.plugin;

import android.view.View;

import unnamed.CustomDialog2;
import unnamed.StringResources;

final class ConfirmDownloadListener
  implements View.OnClickListener
{
  final PluginView plugin;

  ConfirmDownloadListener(PluginView paramPluginView)
  {
    this.plugin = paramPluginView;
  }

  @Override
  public final void onClick(View paramView)
  {
    CustomDialog2 localObject;
    PluginView localPluginView = this.plugin;
    if (this.plugin.dialogContext == null)
      localObject = new CustomDialog2(this.plugin.context);
    else
      localObject = new CustomDialog2(this.plugin.dialogContext);
    localObject.setTitle(StringResources.getInstance().getString(553));
    localObject.setCancelable(false);
    localObject.setMessage(StringResources.getInstance().getString(533));
    localObject.setNegativeButton(523, new DialogYesListener(this).bindView(paramView));
    localObject.setPositiveButton(522, new DialogNoListener(this));
    localObject.show();
  }
}
