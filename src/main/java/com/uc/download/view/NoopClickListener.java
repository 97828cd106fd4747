/*
 * Click listener with an empty body; attaching it makes a view clickable, so that view consumes
 * taps.
 */
package com.uc.download.view;

import android.view.View;

final class NoopClickListener
  implements View.OnClickListener
{
  @Override
  public final void onClick(View paramView) {}
}
