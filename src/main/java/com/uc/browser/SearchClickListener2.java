/*
 * When the view is clicked, passes the address field's current text to the dialog's submitSearch.
 */
package com.uc.browser;

import android.view.View;

final class SearchClickListener2 implements View.OnClickListener {
	
	private AddressSearchDialog panel;
	
	SearchClickListener2(AddressSearchDialog panel) {
		this.panel = panel;
	}
	
	@Override
	public void onClick(View v) {
		panel.submitSearch(panel.addressEditText.getText().toString());
	}
	
}
