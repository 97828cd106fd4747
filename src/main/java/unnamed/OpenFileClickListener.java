/*
 * Opens a downloaded file when the dialog button is pressed. An APK file goes to the package
 * installer through a VIEW intent, and any other file goes to FileOpener with a media type taken
 * from its name. The dialog is dismissed either way.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenFileClickListener implements DialogInterface.OnClickListener {
   private String fileName;
   private String dirPath;

   OpenFileClickListener(String name, String dir) {
      fileName = name;
      dirPath = dir;
   }

   public final void onClick(DialogInterface dialog, int which) {
      if(fileName != null && fileName.toLowerCase().endsWith(".apk")) {
         Intent intent = new Intent("android.intent.action.VIEW");
         // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which allows starting the activity from a
         // non-Activity context.
         intent.addFlags(268435456);
         // The path is plain concatenation, so dirPath needs a trailing separator.
         Uri uri = Uri.parse("file://" + dirPath + fileName);
         intent.setDataAndType(uri, "application/vnd.android.package-archive");

         try {
            Context context = DownloadPanel.context;
            context.startActivity(intent);
         } catch (Exception ignore) {
            ;
         }
      } else {
           FileOpener.openFileByType(dirPath + fileName, FileOpener.getMediaType(fileName));
      }

      dialog.dismiss();
   }
}
