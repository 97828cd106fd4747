package com.uc.download.view;

import android.view.View;

/**
 * Long-press opens the edit layout with 235 and true.
 */
final class DownloadLayoutSecondLongClickListener implements View.OnLongClickListener
{
    private DownloadLayout downloadLayout;

    DownloadLayoutSecondLongClickListener( DownloadLayout layout ) {
        this.downloadLayout = layout ;
    }

	@Override
	public final boolean onLongClick(View paramView) {
		downloadLayout.showEditLayout( 235, true ) ;
		// True consumes the long press, so no normal click follows it.
		return true ;
	}
}
