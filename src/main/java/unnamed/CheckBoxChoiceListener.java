/*
 * Applies a dialog checkbox to the download list picked by the layout's task mode. Mode 2 acts on
 * the tab list, mode 3 acts on the history list, and any other mode sets the wrapper's busy flag.
 * Each branch records its own statistic code. Turning something on happens only while external
 * storage is mounted; turning it off needs no check.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class CheckBoxChoiceListener implements android.content.DialogInterface.OnClickListener{

	CheckBoxChoiceListener(DownloadPanel parent,CheckBox checkBox){
		mOwner=parent;
		mCheckBox=checkBox;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Without both the wrapper and the layout, nothing changes, but the dialog is still
		// dismissed below.
		if (mOwner.downloadWrapper != null && mOwner.downloadLayout != null) {
			int checkType=mOwner.downloadLayout.getTaskMode();
			switch (checkType) {
			case 2: {
				if (!mCheckBox.isChecked()) {
					StatCollector.recordSecondary("dl22");
					mOwner.downloadWrapper.setEntriesEnabled(mOwner.downloadWrapper
							.getTabList(), false);
				} else {
					StatCollector.recordSecondary("dl25");
					if (FileUtils.isExternalStorageMounted())
						mOwner.downloadWrapper.setEntriesEnabled(mOwner.downloadWrapper
								.getTabList(), true);
				}
				break;
			}
			case 3: {
				if (!mCheckBox.isChecked()) {
					StatCollector.recordSecondary("dl23");
					mOwner.downloadWrapper.setEntriesEnabled(mOwner.downloadWrapper
							.getHistoryList(), false);
				} else {
					StatCollector.recordSecondary("dl26");
					if (FileUtils.isExternalStorageMounted())
						mOwner.downloadWrapper.setEntriesEnabled(mOwner.downloadWrapper
								.getHistoryList(), true);
				}
				break;
			}
			default: {
				if (!mCheckBox.isChecked()) {
					StatCollector.recordSecondary("dl21");
					mOwner.downloadWrapper.setBusy(false);
				} else {
					StatCollector.recordSecondary("dl24");
					// This is the same storage check as in the list branches, so a checked box
					// with no mounted storage leaves the busy flag as it was.
					if (FileUtils.isExternalStorageMounted()) {
						mOwner.downloadWrapper.setBusy(true);
					}
				}

			}
			}
		}

		dialog.dismiss();
	}

	private DownloadPanel mOwner;
	private CheckBox mCheckBox;
}
