/*
 * Dialog button handler that, for any button position, has the panel download the stored labels in
 * the stored mode and then dismisses.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
   private byte mode;
   private DownloadPanel owner;
   private String[] labels;

   ConfirmClickListener(DownloadPanel panel, String[] labelArray, byte modeValue) {
      owner = panel;
      labels = labelArray;
      mode = modeValue;
   }

   public final void onClick(DialogInterface dialog, int pos) {
      owner.downloadWithType(labels, mode);
      dialog.dismiss();
   }
}
