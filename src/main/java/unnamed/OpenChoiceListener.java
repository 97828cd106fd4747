/*
 * Two-way dialog choice for a file. Button 0 records a statistic and passes the file array and
 * type to DownloadPanel.downloadWithType. Any other button records another statistic and posts the
 * array's payload form through MessageDispatcher. The dialog is dismissed either way.
 */
package unnamed;

import android.content.DialogInterface;

final class OpenChoiceListener implements android.content.DialogInterface.OnClickListener{

	OpenChoiceListener(DownloadPanel parent, String[]file,byte apkType) {
		mOwner = parent;
		args = file;
		mType=apkType;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			StatCollector.recordSecondary("v24");
			
			mOwner.downloadWithType(args,mType);
		} else {
			StatCollector.recordSecondary("v25");	
			MessageDispatcher.postNow(MessageIds.PAYLOAD_MESSAGE, 0, 0,
					StringUtil.toPayload(args));
		}
		dialog.dismiss();
	}

	private DownloadPanel mOwner;
	private byte mType;
	private String[]args;
}
