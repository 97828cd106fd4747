/*
 * Toggles the edit layout's more panel on click, hiding it when moreShown is set and showing it
 * otherwise.
 */
package com.uc.download.view;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

final class DownloadEditClickListener implements View.OnClickListener
{
    private DownloadEditLayout editLayout;

    DownloadEditClickListener( DownloadEditLayout layout ) {
        this.editLayout = layout ;
    }

	@Override
	public final void onClick(View paramView) {
		if( Build.VERSION.SDK_INT > 7 ) {
			Animation localAnimation = editLayout.moreLayout.getAnimation() ;
			// A more-panel animation still running while the panel is not visible is cancelled
			// before the toggle. This check runs only on SDK levels above 7.
			if( ( localAnimation != null ) && ( localAnimation.hasStarted() ) && ( !localAnimation.hasEnded() ) ) {
				if( editLayout.moreLayout.getVisibility() != View.VISIBLE ) {
					localAnimation.cancel() ;
				}
			}
		}
		if( editLayout.moreShown ) {
			editLayout.hideMorePanel() ;
		} else {
			DownloadEditLayout.showMorePanel( editLayout ) ;
		}
	}
}
