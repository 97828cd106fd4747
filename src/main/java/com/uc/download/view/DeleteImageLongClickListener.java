/*
 * Long press on the delete image shows tip 104 in left-anchored form; returning true consumes the
 * press so no click follows.
 */
package com.uc.download.view;

import android.view.View;

final class DeleteImageLongClickListener
  implements View.OnLongClickListener
{
  private DownloadLayout layout;

  DeleteImageLongClickListener(DownloadLayout paramDownloadLayout)
  {
    layout = paramDownloadLayout;
  }

  @Override
  public final boolean onLongClick(View paramView)
  {
    layout.showTip(104, false);
    return true;
  }
}
