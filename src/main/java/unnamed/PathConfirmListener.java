/*
 * Confirms the save dialog for a download. It checks the chosen name and the storage, and only
 * when every check passes does it dismiss the dialog, rename the local resource and start the
 * download with the path array. Each failed check shows a toast and returns, leaving the dialog
 * open so the user can correct the name.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Environment;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

final class PathConfirmListener implements android.content.DialogInterface.OnClickListener{

	PathConfirmListener(DownloadPanel parent, EditText nameView, String apath[], 
			String afilename, String apathEx[]) {
		mOwner=parent;
		mNameView=nameView;
		path=apath;
		fileName=afilename;
		pathEx=apathEx;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(DownloadPanel.context, StringResources.getInstance().getString(488),
					Toast.LENGTH_LONG).show();
			return;
		}

		String name = null;
		Editable text = mNameView.getText();
		if (text != null) {
			name = text.toString();
		}

		// path[3] is the fallback only when the field has no text object; a field holding only
		// spaces trims to empty and is rejected below.
		if (name == null) {
			name = path[3];
		}
		if (name != null) {
			name = name.trim();
		}
		if (name == null || name.length() == 0) {
			Toast.makeText(DownloadPanel.context, StringResources.getInstance().getString(244), Toast.LENGTH_LONG).show();
			return;
		}

		// The trimmed name is written into the shared array before the remaining checks, so it
		// stays there even if a later check fails and returns.
		path[3] = name;

		boolean ready=DownloadPanel.isDownloadDirWritable();
		if (!ready) {
			Toast.makeText(DownloadPanel.context,StringResources.getInstance().getString(42),
					Toast.LENGTH_LONG).show();
			return;
		}

		boolean canCreate=DownloadPanel.canCreateFile(path[3]);
		if (!canCreate) {
			Toast.makeText(DownloadPanel.context,StringResources.getInstance().getString(281),
					Toast.LENGTH_LONG).show();
			return;
		}

		boolean used=DownloadPanel.hasLocalFile(fileName, path[3]);
		// A name clash is allowed only when isLocalResourceTask accepts pathEx; otherwise the
		// dialog stays open with a toast.
		if (used) {
			boolean canOverwrite=DownloadPanel.isLocalResourceTask(pathEx);
			if (!canOverwrite) {
				Toast.makeText(DownloadPanel.context,StringResources.getInstance().getString(445),
						Toast.LENGTH_LONG).show();
				return;
			}			
		}

		dialog.dismiss();
		
		DownloadPanel.renameLocalResource(pathEx,path[3],fileName);
		
		mOwner.startDownloadTask(path);
	}


	private DownloadPanel mOwner;
	private EditText mNameView;

	private String fileName;
	private String path[];
	private String pathEx[];
}
