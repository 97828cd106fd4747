/*
 * Shows a tip through the layout on long press and returns true, which consumes the long press so
 * no normal click follows.
 */
package com.uc.download.view;

import android.view.View;

/**
 * Long-press shows tip 212, left-aligned.
 */
final class DownloadLayoutLongClickListener implements View.OnLongClickListener
{
    private DownloadLayout downloadLayout;

    DownloadLayoutLongClickListener( DownloadLayout layout ) {
        this.downloadLayout = layout ;
    }

	@Override
	public final boolean onLongClick(View paramView) {
		downloadLayout.showTip( 212, false ) ;
		return true ;
	}
}
