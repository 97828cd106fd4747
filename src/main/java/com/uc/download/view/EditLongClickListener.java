/*
 * Long press shows tip 122 through DownloadEditLayout.showTip; returning true consumes the press
 * so no click follows.
 */
package com.uc.download.view;

import android.view.View;

final class EditLongClickListener
  implements View.OnLongClickListener
{
  private DownloadEditLayout layout;

  EditLongClickListener(DownloadEditLayout paramDownloadEditLayout)
  {
    layout = paramDownloadEditLayout;
  }

  @Override
  public final boolean onLongClick(View paramView)
  {
    DownloadEditLayout.showTip(layout, 122);
    return true;
  }
}
