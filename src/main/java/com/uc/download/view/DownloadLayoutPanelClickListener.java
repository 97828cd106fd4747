/*
 * Asks the layout's listener to enter fullscreen on click. While no listener is set, the click
 * does nothing.
 */
package com.uc.download.view;

import android.view.View;

final class DownloadLayoutPanelClickListener
  implements View.OnClickListener
{
    private DownloadLayout downloadLayout;

    DownloadLayoutPanelClickListener( DownloadLayout layout ) {
        this.downloadLayout = layout ;
    }

  @Override
  public final void onClick(View paramView) {
    if (downloadLayout.listener != null)
    	downloadLayout.listener.enterFullscreen();
  }
}
