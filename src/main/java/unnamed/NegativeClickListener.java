/*
 * Negative-button click handler: with a caller listener it calls onClick with the dialog and 0 and
 * leaves dismissal to that listener; otherwise it dismisses the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener
  implements View.OnClickListener
{
  private CustomDialog dialog;
  private DialogInterface.OnClickListener listener;
  
  NegativeClickListener(CustomDialog paramCustomDialog, DialogInterface.OnClickListener paramOnClickListener)
  {
    this.dialog = paramCustomDialog;
    this.listener = paramOnClickListener;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    if (this.listener != null)
    {
      this.listener.onClick(this.dialog.dialog, 0);
      return;
    }
    this.dialog.dismiss();
  }
}
