/*
 * Applies a new file name from a rename dialog to a download task. A name that is empty, already
 * taken in the folder, refused by canCreateFile, or 240 or more bytes long shows a toast and keeps
 * the dialog open. An unchanged name, or a missing old name, just closes the dialog. On success
 * the task path is updated and the media scanner is told about the file. The layout leaves edit
 * mode in every case.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

final class RenameFileListener implements android.content.DialogInterface.OnClickListener{

	RenameFileListener(DownloadPanel parent, EditText newNameView, String oldFileName, String path,DownloadTask atask){
		mOwner=parent;
		newNameText=newNameView;
		oldName=oldFileName;
		fullpath=path;
		task=atask;
	}	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String newName = newNameText.getText().toString().trim();
		if ((newName != null && newName.length() != 0)) {
			if (oldName != null && !oldName.equals(newName)) {
				boolean isRenamed = FileUtils.exists2(fullpath
						+ newName);
				if (isRenamed) {
					Toast.makeText(DownloadPanel.context, StringResources.getInstance().getString(445),
							Toast.LENGTH_LONG).show();
				} else {
					boolean canCreate=DownloadPanel.canCreateFile(newName);
					if (!canCreate) {
						Toast.makeText(DownloadPanel.context,StringResources.getInstance().getString(281),
								Toast.LENGTH_LONG).show();
						
					} else if (newName.getBytes().length >= 240) { 
						Toast.makeText(DownloadPanel.context,StringResources.getInstance().getString(495),
								Toast.LENGTH_SHORT).show();
					} else {
						mOwner.updateTaskPath(newName,task);
		            	dialog.dismiss();
		            	
		            	Intent intent = new Intent(
		    					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		    			// The scan path is tried first under the external storage directory, with
		    			// fullpath taken as relative to it, and otherwise falls back to fullpath
		    			// as given.
		    			File file = new File(
		    					FileUtils
		    							.getExternalStorageDir()
		    							+ fullpath + newName);
		    			if (!file.exists()) {
		    				file = new File(fullpath + newName);
		    			}
		    			intent.setData(Uri.fromFile(file));
		    			DownloadPanel.context.sendBroadcast(intent);
					}
				}
			} else {
				dialog.dismiss();
			}
		} else {
			Toast.makeText(DownloadPanel.context, StringResources.getInstance().getString(244), Toast.LENGTH_LONG).show();
		}

		if (mOwner.downloadLayout != null) {
			if (mOwner.downloadLayout.isEditMode()) {
				mOwner.downloadLayout.exitEditMode();
			}
		}
	}

	private DownloadPanel mOwner;
	private EditText newNameText;
	private String oldName;
	private String fullpath;
	private DownloadTask task;
}
