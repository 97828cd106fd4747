package com.uc.download.view;

import android.view.View;

/**
 * Long-press on an edit-layout view; shows tip 212 above the bottom bar.
 */
final class DownloadEditAltLongClickListener implements View.OnLongClickListener
{
    private DownloadEditLayout editLayout;

    DownloadEditAltLongClickListener( DownloadEditLayout layout ) {
        this.editLayout = layout ;
    }

	@Override
	public final boolean onLongClick(View paramView) {
		DownloadEditLayout.showTip( editLayout, 212 ) ;
		// True consumes the long press, so no normal click follows it.
		return true ;
	}
}
