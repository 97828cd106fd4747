/*
 * Row click in the edit list: it flips the row's check mark, stores the new state in the adapter
 * at that position, refreshes the bottom buttons and count text, and calls listener.showHistory
 * once no row is left checked.
 */
package com.uc.download.view;

import android.view.View;
import android.widget.AdapterView;

final class EditItemClickListener
  implements AdapterView.OnItemClickListener
{
  private DownloadEditLayout layout;

  EditItemClickListener(DownloadEditLayout paramDownloadEditLayout)
  {
    layout = paramDownloadEditLayout;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The row view must be a DownloadEditItem; otherwise the cast throws.
    DownloadEditItem localDownloadEditItem = (DownloadEditItem)paramView;
    localDownloadEditItem.setChecked(!localDownloadEditItem.isChecked());
    boolean bool2 = localDownloadEditItem.isChecked();
    layout.adapter.setChecked(paramInt, bool2);
    layout.updateBottomButtons();
    layout.updateCountText();
    boolean bool1 = layout.adapter.hasChecked();
    if (!bool1) {
      layout.listener.showHistory();
    }
  }
}
