/*
 * Click handler that records statistic "dl30" on every click, then calls showHistory on the edit
 * layout's listener when one is set.
 */
package com.uc.download.view;

import android.view.View;

import unnamed.StatCollector;

final class EditLayoutClickListener
  implements View.OnClickListener
{
  private DownloadEditLayout layout;

  EditLayoutClickListener(DownloadEditLayout paramDownloadEditLayout)
  {
    layout = paramDownloadEditLayout;
  }

  @Override
  public final void onClick(View paramView)
  {
    StatCollector.recordSecondary("dl30");
    if (layout.listener != null) {
      layout.listener.showHistory();
    }
  }
}
