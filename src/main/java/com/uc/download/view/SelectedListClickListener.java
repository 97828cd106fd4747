/*
 * Click handler that gathers the edit adapter's checked tasks and passes the whole list to the
 * listener's setItems; nothing happens without a listener or when the adapter returns null.
 */
package com.uc.download.view;

import android.view.View;

import java.util.List;

import unnamed.BrowserView2;

final class SelectedListClickListener
  implements View.OnClickListener
{
  private DownloadEditLayout layout;

  SelectedListClickListener(DownloadEditLayout paramDownloadEditLayout)
  {
    layout = paramDownloadEditLayout;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (layout.listener != null)
    {
      List localList = layout.adapter.getCheckedTasks();
      if (localList != null)
      {
        BrowserView2 localBrowserView2 = layout.listener;
        localBrowserView2.setItems(localList);
      }
    }
  }
}
