/*
 * BrowserView2 callback that puts the given URL into the address field, refreshes the field and
 * records the stat key op04.
 */
package com.uc.browser;

import unnamed.BrowserView2;
import unnamed.StatCollector;

final class SearchTextCallback implements BrowserView2 {
	
	private AddressSearchDialog panel;
	
	SearchTextCallback(AddressSearchDialog panel) {
		this.panel = panel;
	}
	
	@Override
	public void openLink(String url) {
		panel.addressEditText.setText(url);
		AddressSearchDialog.refreshAddressField(panel.addressEditText);
		StatCollector.recordSecondary("op04");
	}
	
}
