/*
 * Closes the address dialog in order: resets its state, dismisses it, then clears the suggestion
 * adapter's data.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class PanelDismissRunnable implements Runnable {
	
	private AddressSearchDialog panel;
	
	PanelDismissRunnable(AddressSearchDialog panel) {
		this.panel = panel;
	}
	
	@Override
	public void run() {
		AddressSearchDialog.resetState(panel);
		panel.dismiss();
		DialogInterface.OnDismissListener listener = panel.dismissListener;
		panel.adapter.clearData();
	}
	
}
