/*
 * Neutral-button click handler: a non-null caller listener receives the dialog and 0 and must
 * dismiss it itself; with no listener the click simply dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

final class NeutralClickListener
  implements View.OnClickListener
{
  private CustomDialog dialog;
  private DialogInterface.OnClickListener listener;
  
  NeutralClickListener(CustomDialog paramCustomDialog, DialogInterface.OnClickListener paramOnClickListener)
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
