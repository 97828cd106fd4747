/*
 * Asks the layout's listener to leave fullscreen on click, the counterpart of the panel click
 * listener. With no listener set, nothing happens.
 */
package com.uc.download.view;

import android.view.View;

final class DownloadLayoutViewClickListener implements View.OnClickListener
{
	private DownloadLayout downloadLayout;

    DownloadLayoutViewClickListener( DownloadLayout layout ) {
        this.downloadLayout = layout ;
    }

	@Override
	public final void onClick( View view ) {
		if( downloadLayout.listener != null ) {
			downloadLayout.listener.exitFullscreen() ;
		}
	}
}
