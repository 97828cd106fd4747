/*
 * Reuses EditableDialog's title, address and folder fields for adding a bookmark, replaces the
 * title-bar text, and on save hands the title, address and selected folder value to the host view.
 */
package com.uc.browser.bookmark;

import android.content.Context;
import android.widget.TextView;

import com.uc.browser.hi.R;

import unnamed.BaseView;
import unnamed.StringResources;

public class AddBookmarkView extends EditableDialog {

	public AddBookmarkView(Context context, BaseView host, String defaultTitle, String defaultUrl, String[] folders){
		super(context, host, defaultTitle, defaultUrl, folders);
		TextView titleView = (TextView) findViewById(R.id.Browser_TitleBar);
		titleView.setText(StringResources.getInstance().getString(110));
	}
	
	/**
	 * The host must implement BrowserView2, or this cast throws ClassCastException.
	 */
	@Override
	protected final void saveBookmark(String title, String url, int selected){
		((unnamed.BrowserView2)host).setHeaderAt(title, url, selected);
	}

}
