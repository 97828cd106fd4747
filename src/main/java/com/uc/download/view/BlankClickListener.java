/*
 * Empty click handler; attaching it makes a view clickable, so taps stop at that view.
 */
package com.uc.download.view;

import android.view.View;

final class BlankClickListener
  implements View.OnClickListener
{
  @Override
  public final void onClick(View paramView) {}
}
