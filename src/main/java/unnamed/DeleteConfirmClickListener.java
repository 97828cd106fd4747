package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import java.util.List;
import java.util.Vector;

final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
   private List list;
   private DownloadPanel owner;
   private CheckBox checkBox;

   DeleteConfirmClickListener(DownloadPanel panel, List entries, CheckBox box) {
      owner = panel;
      list = entries;
      checkBox = box;
   }

   /**
    * The checkbox state goes to setEntriesEnabled. The stat key is dl32/dl33 while the layout
    * is in edit mode (which it then leaves), dl37/dl38 otherwise, and none when downloadLayout is null.
    */
   public final void onClick(DialogInterface dialog, int which) {
      if(owner.downloadWrapper != null) {
         owner.downloadWrapper.setEntriesEnabled((Vector)list, checkBox.isChecked());
      }

      if(owner.downloadLayout != null) {
         if(owner.downloadLayout.isEditMode()) {
            if(checkBox.isChecked()) {
               StatCollector.recordSecondary("dl33");
            } else {
               StatCollector.recordSecondary("dl32");
            }

            owner.downloadLayout.exitEditMode();
         } else if(checkBox.isChecked()) {
            StatCollector.recordSecondary("dl38");
         } else {
            StatCollector.recordSecondary("dl37");
         }
      }

      dialog.dismiss();
   }
}
