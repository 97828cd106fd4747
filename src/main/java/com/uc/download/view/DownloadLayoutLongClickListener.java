package com.uc.download.view;

import android.view.View;

/**
 * Long-press opens the edit layout with 212 and false.
 */
final class DownloadLayoutLongClickListener implements View.OnLongClickListener
{
    private DownloadLayout downloadLayout;

    DownloadLayoutLongClickListener( DownloadLayout layout ) {
        this.downloadLayout = layout ;
    }

	@Override
	public final boolean onLongClick(View paramView) {
		downloadLayout.showEditLayout( 212, false ) ;
		// True consumes the long press, so no normal click follows it.
		return true ;
	}
}
