package com.uc.browser;

import android.view.View;
import android.widget.AdapterView;

import unnamed.StringUtil;
import unnamed.UrlItem;

/**
 * A tapped suggestion is searched for: its address, or its title when it has no address.
 */
final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
    private SearchEngineDialog dialog;

    SuggestionItemClickListener(SearchEngineDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        UrlItem item = (UrlItem) parent.getItemAtPosition(position);
        if (item == null) {
            return;
        }
        String text = StringUtil.isEmpty(item.getUrlAddress()) ? item.getUrlTitle() : item.getUrlAddress();
        dialog.showToast(text);
    }
}
