/*
 * Matching rules that AutocompleteAdapter hands to its merges: canSwapTabs treats two items as the
 * same when both addresses have text and normalize to equal strings.
 */
package com.uc.browser;

import unnamed.BrowserView2;
import unnamed.StringUtil;
import unnamed.UrlItem;

final class DefaultSuggestionMatcher implements BrowserView2 {

	@Override
	public final boolean canSwapTabs(UrlItem item1, UrlItem item2) {
		return StringUtil.hasText(item1.getUrlAddress()) && StringUtil.hasText(item2.getUrlAddress()) && StringUtil.normalizeUrl(item1.getUrlAddress()).equals(StringUtil.normalizeUrl(item2.getUrlAddress()));
	}

	@Override
	public final boolean matchesTab(String str, UrlItem item) {
		// str must already be lowercase. An address equal to str in length and content does not
		// match by address, only by title.
		return (item.getUrlAddress() != null && item.getUrlAddress().toLowerCase().contains(str)
				&& item.getUrlAddress().length() != str.length())
				|| (item.getUrlTitle() != null && item.getUrlTitle().toLowerCase().contains(str));
	}
}
