/*
 * Row click in the normal download list: the row must be a DownloadItemView, and its task goes to
 * the layout listener's unselectItem; with no listener the click is ignored.
 */
package com.uc.download.view;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener
  implements AdapterView.OnItemClickListener
{
  private DownloadLayout layout;

  ListItemClickListener(DownloadLayout paramDownloadLayout)
  {
    layout = paramDownloadLayout;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (layout.listener != null)
    {
      DownloadItemView localDownloadItemView = (DownloadItemView)paramView;
      layout.listener.unselectItem(localDownloadItemView.getTask());
    }
  }
}
