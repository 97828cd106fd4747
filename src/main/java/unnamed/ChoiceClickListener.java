/*
 * Handles a two-option dialog about a download. The first option asks the owning panel to download
 * the stored labels in the stored mode. Any other option posts an alternate-choice message that
 * carries the labels. Each path records stats keys chosen by the where value, and the dialog is
 * dismissed last.
 */
package unnamed;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {
   private int which;
   private byte mode;
   private DownloadPanel owner;
   private String[] labels;

   ChoiceClickListener(DownloadPanel panel, String[] labelArray, byte modeValue, int where) {
      owner = panel;
      labels = labelArray;
      mode = modeValue;
      which = where;
   }

   public final void onClick(DialogInterface dialog, int pos) {
      // Position 0 is the first option; every other position takes the else branch.
      if(pos == 0) {
         owner.downloadWithType(labels, mode);
         if(which == 2) {
            StatCollector.recordSecondary("v15");
         }
      } else {
         MessageDispatcher dispatcher = BaseWindowHandler.handler;
         MessageDispatcher.postNow(MessageIds.ALTERNATE_CHOICE, 0, 0, labels);
         if(which == 0) {
            StatCollector.recordSecondary("v26");
         } else {
            StatCollector.recordSecondary("v27");
            StatCollector.recordSecondary("v14");
         }
      }

      dialog.dismiss();
   }
}
