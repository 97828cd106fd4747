/*
 * Dialog button handler that re-enables one download task through the owner panel's
 * downloadWrapper, when that wrapper exists, and then cancels the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class ApproveTaskListener implements android.content.DialogInterface.OnClickListener{
	ApproveTaskListener(DownloadPanel parent, DownloadTask atask){
		mOwner=parent;
		task=atask;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (mOwner.downloadWrapper != null) {
			mOwner.downloadWrapper.setItemEnabled(task, true);
		}
		dialog.cancel();
	}
	
	private DownloadPanel mOwner;
	private DownloadTask task;	
}
