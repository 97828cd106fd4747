/*
 * Shows a tip through the layout on long press and consumes the event. It makes the same call as
 * the first long-press listener, with a different id and flag.
 */
package com.uc.download.view;

import android.view.View;

/**
 * Long-press shows tip 235, right-aligned.
 */
final class DownloadLayoutSecondLongClickListener implements View.OnLongClickListener
{
    private DownloadLayout downloadLayout;

    DownloadLayoutSecondLongClickListener( DownloadLayout layout ) {
        this.downloadLayout = layout ;
    }

	@Override
	public final boolean onLongClick(View paramView) {
		downloadLayout.showTip( 235, true ) ;
		return true ;
	}
}
