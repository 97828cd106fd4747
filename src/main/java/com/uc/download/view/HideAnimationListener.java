/*
 * Animation listener that sets the edit layout's moreLayout to GONE once the animation ends, so
 * the panel then takes no space and receives no touches.
 */
package com.uc.download.view;

import android.view.animation.Animation;

final class HideAnimationListener
  implements Animation.AnimationListener
{
  private DownloadEditLayout layout;

  HideAnimationListener(DownloadEditLayout paramDownloadEditLayout)
  {
    layout = paramDownloadEditLayout;
  }

  @Override
  public final void onAnimationEnd(Animation paramAnimation)
  {
    layout.moreLayout.setVisibility(8);
  }

  @Override
  public final void onAnimationRepeat(Animation paramAnimation) {}

  @Override
  public final void onAnimationStart(Animation paramAnimation) {}
}
