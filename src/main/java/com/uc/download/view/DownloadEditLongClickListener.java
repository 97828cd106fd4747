package com.uc.download.view;

import android.view.View;

/**
 * Long-press on an edit-layout view; selects item 447 on the layout.
 */
final class DownloadEditLongClickListener implements View.OnLongClickListener
{
    private DownloadEditLayout editLayout;

    DownloadEditLongClickListener( DownloadEditLayout layout ) {
        this.editLayout = layout ;
    }

	@Override
	public final boolean onLongClick(View paramView) {
		editLayout.itemSelectClick( 447 ) ;
		// True consumes the long press, so no normal click follows it.
		return true ;
	}
}
