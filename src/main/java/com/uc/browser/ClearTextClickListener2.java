/*
 * On click, empties the address field of the search dialog and records the stat key op03.
 */
package com.uc.browser;

import android.view.View;

import unnamed.StatCollector;

final class ClearTextClickListener2 implements View.OnClickListener {
	
	private AddressSearchDialog panel;
	
	ClearTextClickListener2(AddressSearchDialog panel) {
		this.panel = panel;
	}
	
	@Override
	public void onClick(View view) {
		panel.addressEditText.setText("");
        StatCollector.recordSecondary("op03");
	}
	
}
