/*
 * Hides the soft keyboard, using the suggestion list's window token, whenever the list's scroll
 * state changes; the scroll position itself is ignored.
 */
package com.uc.browser;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
	
	private AddressSearchDialog panel;
	 
	ListScrollListener(AddressSearchDialog panel) {
		 this.panel = panel;
	}
	 
	@Override
	public void onScroll(AbsListView absListView, int i, int j, int k) {}
	 
	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {
		panel.inputMethod.hideSoftInputFromWindow(panel.suggestionList.getWindowToken(), 0);
	}
	
}
