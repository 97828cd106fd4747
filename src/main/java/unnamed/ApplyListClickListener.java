package unnamed;

import android.content.DialogInterface;

import java.util.List;
import java.util.Vector;

final class ApplyListClickListener implements DialogInterface.OnClickListener {
   private List list;
   private DownloadPanel owner;

   ApplyListClickListener(DownloadPanel panel, List groups) {
      owner = panel;
      list = groups;
   }

   /**
    * Records the stat and dismisses before applying. The list must be a Vector, and the layout
    * leaves edit mode only while in it.
    */
   public final void onClick(DialogInterface dialog, int which) {
      StatCollector.recordSecondary("dl34");
      dialog.dismiss();
      if(list != null && owner.downloadWrapper != null) {
         owner.downloadWrapper.setGroups((Vector)list);
         if(owner.downloadLayout != null && owner.downloadLayout.isEditMode()) {
            owner.downloadLayout.exitEditMode();
         }
      }

   }
}
