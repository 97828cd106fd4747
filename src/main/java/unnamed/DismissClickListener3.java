/*
 * Click listener that dismisses its CustomDialog; enableOutsideDismiss attaches it to the dialog's
 * padded container.
 */
package unnamed;

import android.view.View;

final class DismissClickListener3
  implements View.OnClickListener
{
  private CustomDialog dialog;
  
  DismissClickListener3(CustomDialog paramCustomDialog)
  {
    this.dialog = paramCustomDialog;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    dialog.dismiss();
  }
}
