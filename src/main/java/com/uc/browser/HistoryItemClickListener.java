/*
 * Handles a tap on a row of the address dialog's suggestion list. It first records a stat chosen
 * by the item's type, then submits the item through the dialog's submitSearch, either as its URL
 * or, for search-history rows, as a search URL built from the stored query.
 */
package com.uc.browser;

import android.view.View;
import android.widget.AdapterView;

import unnamed.SearchManager;
import unnamed.StatCollector;
import unnamed.UrlItem;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	
	private AddressSearchDialog panel;
	
	HistoryItemClickListener(AddressSearchDialog panel) {
		this.panel = panel;
	}
	
	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// Types not listed here record nothing, but the navigation below still runs.
		switch(((UrlItem)panel.adapter.getItem(i)).getType()) {
        case 1: // '\001'
        	StatCollector.recordSecondary("f14");
            break;
        case 2: // '\002'
        	StatCollector.recordSecondary("f17");
            break;
        case 3: // '\003'
        	StatCollector.recordSecondary("f06");
            break;
        case 4: // '\004'
        	StatCollector.recordSecondary("f07");
            break;
        case 8: // '\b'
	        StatCollector.recordSecondary("f15");
	        break;
        case 101:
	        StatCollector.recordSecondary("f16");
	        break;
        }
        UrlItem urlitem = (UrlItem)adapterview.getItemAtPosition(i);
        String s;
        // Type 101 is a search-history entry: its text goes to SearchManager.removeSearchHistory,
        // and AutocompleteAdapter.buildSearchUrl turns it into the URL that is submitted.
        if(urlitem.getType() == 101) {
        	SearchManager.getInstance();
            SearchManager.removeSearchHistory(urlitem.getUrlAddress());
            s = AutocompleteAdapter.buildSearchUrl(urlitem.getUrlAddress());
        } else {
            s = urlitem.getUrlAddress();
        }
        panel.submitSearch(s);
	}
	
}
