/*
 * Dialog button handler that dismisses first and then starts the download for the stored argument
 * array, whatever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

final class ReloadItemsListener implements DialogInterface.OnClickListener {

	ReloadItemsListener(DownloadPanel parent, String[] file) {
		mOwner = parent;
		args = file;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		mOwner.startDownloadTask(args);
		
	}
	
	private DownloadPanel mOwner;
	private String[]args;
}
