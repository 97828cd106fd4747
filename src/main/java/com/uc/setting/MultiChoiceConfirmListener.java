/*
 * Confirm button of a multi-choice dialog: passes the checked array to the navigator's
 * clearSelectedData, records the s139 statistic, then dismisses the dialog.
 */
package com.uc.setting;

import android.content.DialogInterface;

import unnamed.StatCollector;

final class MultiChoiceConfirmListener implements DialogInterface.OnClickListener {

	private SettingController navigator;

	private boolean[] checked;

	MultiChoiceConfirmListener(SettingController navigator, boolean[] checked) {
		this.navigator = navigator;
		this.checked = checked;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {

		navigator.clearSelectedData(checked);

		StatCollector.recordSecondary("s139");
		// 对话框消失
		dialog.dismiss();
	}

}
