/*
 * When the address dialog is dismissed, calls resumeTimers on the dialog's callback.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class PanelDismissListener implements DialogInterface.OnDismissListener {
	
	private AddressSearchDialog panel;
	
	PanelDismissListener(AddressSearchDialog panel) {
		this.panel = panel;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		panel.callback.resumeTimers();
	}
	
}
