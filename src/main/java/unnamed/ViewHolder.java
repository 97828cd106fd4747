/*
 * Holds a list row's download item view, stored as that row's tag.
 */
package unnamed;

import com.uc.download.view.DownloadItemView;

final class ViewHolder {
   DownloadItemView view;

   private ViewHolder() {
   }

   ViewHolder(byte unused) {
      this();
   }
}
