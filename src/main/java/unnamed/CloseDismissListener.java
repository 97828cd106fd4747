/*
 * Dialog button handler that does nothing except dismiss its dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class CloseDismissListener implements DialogInterface.OnClickListener {
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
