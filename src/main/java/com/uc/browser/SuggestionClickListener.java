/*
 * Opens the text of a suggestion through the adapter's listener when its icon is tapped, and does
 * nothing while no listener is set.
 */
package com.uc.browser;

import android.view.View;

final class SuggestionClickListener implements View.OnClickListener {

	private AutoCompleteAdapter adapter = null;
	private String url;
	
	SuggestionClickListener(AutoCompleteAdapter arrayAdapter, String url) {
		this.adapter = arrayAdapter;
		this.url = url;
	}

	@Override
	public final void onClick(View v) {
		if (adapter.listener != null)
		adapter.listener.loadUrl(url);
	}
}
