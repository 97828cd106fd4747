/*
 * Click handler for a suggestion row's icon: it opens the stored url through the adapter's
 * listener, and it does nothing while no listener is set.
 */
package com.uc.browser;

import android.view.View;

final class SuggestionClickListener2 implements View.OnClickListener {
	private AutocompleteAdapter adapter;
	private String text;
	private String url;

	SuggestionClickListener2(final AutocompleteAdapter adapter, final String str, final String str2) {
		this.adapter = adapter;
		this.text = str;
		this.url = str2;
	}

	@Override
	public final void onClick(final View view) {
		if (this.adapter.listener != null) {
			this.adapter.listener.openLink(this.url);
		}
	}
}
