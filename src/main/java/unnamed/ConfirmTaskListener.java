/*
 * Dialog button handler that re-enables one download task through the owner panel's
 * downloadWrapper, when it exists, and then dismisses the dialog rather than cancelling it.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmTaskListener implements android.content.DialogInterface.OnClickListener{
	ConfirmTaskListener(DownloadPanel parent, DownloadTask atask){
		mOwner=parent;
		task=atask;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (mOwner.downloadWrapper != null) {
			mOwner.downloadWrapper.setItemEnabled(task, true);
		}
		dialog.dismiss();
	}
	
	private DownloadPanel mOwner;
	private DownloadTask task;
}
