/*
 * Click handler that sends the checked task to the listener's removeItem only when exactly one
 * task is checked, skipping the call for zero or several. The more panel is hidden in every case,
 * even without a listener.
 */
package com.uc.download.view;

import android.view.View;

import java.util.List;

import unnamed.DownloadTask;

final class SingleTaskAltClickListener
  implements View.OnClickListener
{
  private DownloadEditLayout layout;

  SingleTaskAltClickListener(DownloadEditLayout paramDownloadEditLayout)
  {
    layout = paramDownloadEditLayout;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (layout.listener != null)
    {
      List localList = layout.adapter.getCheckedTasks();
      if ((localList != null) && (localList.size() == 1))
      {
        DownloadTask localDownloadTask = (DownloadTask)localList.get(0);
        layout.listener.removeItem(localDownloadTask);
      }
    }
    layout.hideMorePanel();
  }
}
