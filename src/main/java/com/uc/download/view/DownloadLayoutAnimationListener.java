/*
 * Hides the layout's task selection panel once an animation ends; start and repeat callbacks do
 * nothing.
 */
package com.uc.download.view;

import android.view.animation.Animation;

final class DownloadLayoutAnimationListener implements Animation.AnimationListener
{
	private DownloadLayout downloadLayout;

    DownloadLayoutAnimationListener( DownloadLayout layout ) {
        this.downloadLayout = layout ;
    }

	@Override
	public final void onAnimationEnd(Animation paramAnimation) {
		// 8 is View.GONE, so the panel also stops taking up layout space.
		downloadLayout.taskSelectLayout.setVisibility( 8 ) ;
	}

	@Override
	public final void onAnimationRepeat(Animation paramAnimation) {
		
	}

	@Override
	public final void onAnimationStart(Animation paramAnimation) {
		
	}
}
