/*
 * Check-change listener tied to one DownloadEditItem; it reads the item's listener only when that
 * listener is set, and it calls nothing on it.
 */
package com.uc.download.view;

import android.widget.CompoundButton;

import unnamed.BrowserView2;

final class EditItemCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  private DownloadEditItem item;
  
  EditItemCheckListener(DownloadEditItem paramDownloadEditItem)
  {
    item = paramDownloadEditItem;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (item.listener != null)
    {
      BrowserView2 localBrowserView2 = item.listener;
      DownloadEditItem localDownloadEditItem = item;
    }
  }
}
