/*
 * Long press on udiskButton shows tip 323 in right-anchored form, which onLayout places below the
 * title bar at that button.
 */
package com.uc.download.view;

import android.view.View;

final class UdiskButtonLongClickListener
  implements View.OnLongClickListener
{
  private DownloadLayout layout;

  UdiskButtonLongClickListener(DownloadLayout paramDownloadLayout)
  {
    layout = paramDownloadLayout;
  }

  @Override
  public final boolean onLongClick(View paramView)
  {
    layout.showTip(323, true);
    return true;
  }
}
