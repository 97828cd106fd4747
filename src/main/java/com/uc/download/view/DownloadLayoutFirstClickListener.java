package com.uc.download.view;

import android.view.View;

import unnamed.StatCollector;

/**
 * Menu entry for list mode 1.
 */
final class DownloadLayoutFirstClickListener implements View.OnClickListener
{
    private DownloadLayout downloadLayout;

    DownloadLayoutFirstClickListener( DownloadLayout layout ) {
        this.downloadLayout = layout ;
    }

	@Override
	public final void onClick( View view ) {
		// The stat tag is recorded before the menu closes and the list switches mode.
		StatCollector.recordSecondary( "dl27" ) ;
		downloadLayout.hideMenu();
		downloadLayout.setMode( 1 );
	}
}
