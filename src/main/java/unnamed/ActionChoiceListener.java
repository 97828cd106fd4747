/*
 * Handles a press on a three-button dialog about a downloaded file. Each button first records a
 * statistic code that depends on the button and on whether the file type is 1. It then posts the
 * path array or its payload form through MessageDispatcher, or hands the path and operator back to
 * DownloadPanel.downloadWithType. The dialog is dismissed after every branch.
 */
package unnamed;

import android.content.DialogInterface;

final class ActionChoiceListener implements android.content.DialogInterface.OnClickListener{

	ActionChoiceListener(DownloadPanel parent, int fileType, String fullpath[], byte operator) {
		mOwner = parent;
		mType = fileType;
		mFullPath = fullpath;
		mOperator=operator;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 1: {
			if (mType == 1) {
				StatCollector.recordSecondary("v19");
				StatCollector.recordSecondary("v26");
				// Type 1 posts the raw String array, while the other branches post the
				// StringUtil.toPayload form.
				MessageDispatcher.postNow(MessageIds.PATH_MESSAGE, 0, 0,
						mFullPath);
			} else {
				StatCollector.recordSecondary("v22");	
				MessageDispatcher.postNow(MessageIds.PAYLOAD_MESSAGE, 0, 0,
						StringUtil.toPayload(mFullPath));
			}
			break;
		}
		case 2: {
			if (mType == 1) {
				StatCollector.recordSecondary("v20");
			} else {
				StatCollector.recordSecondary("v23");
			}
			MessageDispatcher.postNow(MessageIds.PAYLOAD_MESSAGE, 0, 0,
					StringUtil.toPayload(mFullPath));
			break;
		}
		default: {
			if (mType == 1) {
				StatCollector.recordSecondary("v18");
			} else {
				StatCollector.recordSecondary("v21");
			}
			mOwner.downloadWithType(mFullPath,mOperator);
			break;
		}
		}
		dialog.dismiss();
	}

	private DownloadPanel mOwner;
	private int mType;
	private String[]mFullPath;
	private byte mOperator;
}
