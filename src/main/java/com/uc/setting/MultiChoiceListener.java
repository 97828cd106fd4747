/*
 * Copies each checkbox toggle of a multi-choice dialog into the given array, so which must be a
 * valid index into it.
 */
package com.uc.setting;

import android.content.DialogInterface;

final class MultiChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener {

	private boolean[] checked;

	MultiChoiceListener(boolean[] checked) {
		this.checked = checked;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which,
			boolean isChecked) {
		checked[which] = isChecked;
	}

}
