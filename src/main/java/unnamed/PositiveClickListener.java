/*
 * Positive-button click handler: it forwards to the caller's listener with the dialog and 0 and
 * does not dismiss; when no listener was given, the click dismisses the dialog instead.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener
  implements View.OnClickListener
{
  private CustomDialog dialog;
  private DialogInterface.OnClickListener listener;
  
  PositiveClickListener(CustomDialog paramCustomDialog, DialogInterface.OnClickListener paramOnClickListener)
  {
    this.dialog = paramCustomDialog;
    this.listener = paramOnClickListener;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    if (this.listener != null)
    {
      this.listener.onClick(dialog.dialog, 0);
      return;
    }
    this.dialog.dismiss();
  }
}
