package com.uc.download.view;

import android.view.View;

import unnamed.StatCollector;

/**
 * Menu entry for list mode 2.
 */
final class DownloadLayoutSecondClickListener implements View.OnClickListener
{
    private DownloadLayout downloadLayout;

    DownloadLayoutSecondClickListener( DownloadLayout layout ) {
        this.downloadLayout = layout ;
    }

	@Override
	public final void onClick( View view ) {
		// The stat tag is recorded before the menu closes and the list switches mode.
		StatCollector.recordSecondary( "dl28" ) ;
		downloadLayout.hideMenu();
		downloadLayout.setMode( 2 );
	}
}
