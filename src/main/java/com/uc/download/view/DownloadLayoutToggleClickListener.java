/*
 * Flips the layout's menu on each click. The layout's own menuShown flag decides whether the menu
 * is hidden or shown.
 */
package com.uc.download.view;

import android.view.View;

final class DownloadLayoutToggleClickListener implements View.OnClickListener
{
    private DownloadLayout downloadLayout;

    DownloadLayoutToggleClickListener( DownloadLayout layout ) {
        this.downloadLayout = layout ;
    }

		@Override
		public final void onClick(View paramView) {
			if( downloadLayout.menuShown ) {
				downloadLayout.hideMenu() ;
			} else {
				downloadLayout.showMenu();
			}
		}
	}
