/*
 * Hands the long-pressed row's task to the layout's listener for selection. It always consumes the
 * event, even when no listener is set.
 */
package com.uc.download.view;

import android.view.View;
import android.widget.AdapterView;

final class DownloadItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    private DownloadLayout downloadLayout;

    DownloadItemLongClickListener( DownloadLayout layout ) {
        this.downloadLayout = layout ;
    }

	@Override
	public final boolean onItemLongClick( AdapterView parent, View view, int position, long id )
	{
		if( downloadLayout.listener != null ) {
			// The cast requires every row view in this list to be a DownloadItemView; any other
			// view throws ClassCastException.
			downloadLayout.listener.selectItem( ( ( DownloadItemView )view ).getTask() ) ;
		}
		return true ;
	}
}
