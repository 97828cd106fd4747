package com.uc.browser;

import unnamed.BrowserView2;
import unnamed.StringUtil;
import unnamed.UrlItem;

// This matches the drop-down completion listings of AutoCompleteAdapter.
final class SuggestionMatcher implements BrowserView2 {

	@Override
	public final boolean matchesTab(String query, UrlItem item) {
		// query must already be lower case. An address that only equals the query in length does
		// not match, but its title still can.
		if ((item.getUrlAddress() != null
				&& item.getUrlAddress().toLowerCase().contains(query)
				// an address as long as the query doesn't match
				&& item.getUrlAddress().length() != query.length()) 
				|| (item.getUrlTitle() != null 
						&& item.getUrlTitle().toLowerCase().contains(query)))
			return true;
		else
			return false; // Filter the non-matching stuff
	}

	@Override
	public final boolean canSwapTabs(UrlItem item1, UrlItem item2) {
		// Items count as the same only when both addresses are non-empty and equal.
		return StringUtil.isNotEmpty(item1.getUrlAddress())
				&& StringUtil.isNotEmpty(item2.getUrlAddress())
				&& item1.getUrlAddress().equals(item2.getUrlAddress());
	}

}
