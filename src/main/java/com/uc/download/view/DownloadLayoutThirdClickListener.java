package com.uc.download.view;

import android.view.View;

import unnamed.StatCollector;

/**
 * Menu entry for list mode 3.
 */
final class DownloadLayoutThirdClickListener implements View.OnClickListener
{
    private DownloadLayout downloadLayout;

    DownloadLayoutThirdClickListener( DownloadLayout layout ) {
        this.downloadLayout = layout ;
    }

	@Override
	public final void onClick( View view ) {
		// The stat tag is recorded before the menu closes and the list switches mode.
		StatCollector.recordSecondary( "dl29" ) ;
		downloadLayout.hideMenu();
		downloadLayout.setMode( 3 );
	}
}
