/*
 * Click handler for the delete image that calls focusAddressBar on the layout's listener, and does
 * nothing while no listener is set.
 */
package com.uc.download.view;

import android.view.View;

final class DeleteImageClickListener
  implements View.OnClickListener
{
  private DownloadLayout layout;

  DeleteImageClickListener(DownloadLayout paramDownloadLayout)
  {
    layout = paramDownloadLayout;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (layout.listener != null) {
      layout.listener.focusAddressBar();
    }
  }
}
