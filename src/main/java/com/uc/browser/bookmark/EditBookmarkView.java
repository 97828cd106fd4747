/*
 * Reuses the bookmark dialog to edit an existing entry: it preselects the folder whose root entry
 * id matches id, and it saves through the host's addLinkAt with initSelected as the folder
 * argument.
 */
package com.uc.browser.bookmark;

import android.content.Context;
import android.widget.TextView;

import com.uc.browser.hi.R;

import java.util.ArrayList;

import unnamed.UrlItem;
import unnamed.BaseView;
import unnamed.BrowserSessionManager;
import unnamed.StringResources;
import unnamed.BrowserView2;

public class EditBookmarkView extends EditableDialog {

	private int selectedFolder = -1;

	public EditBookmarkView(Context context, BaseView host, String addr,
			String url, int id, int initSelected, String[] arrFolder) {
		super(context, host, addr, url, arrFolder);
		selectedFolder = initSelected;

		// Spinner index 0 is the root entry that EditableDialog adds first, so root folder i sits
		// at i + 1; a match at i = 1 selects index 2, and no match keeps the spinner's default.
		ArrayList<UrlItem> temp = BrowserSessionManager.getInstance().listRootEntries();
		if (temp != null) {
			for (int i = 0, l = temp.size(); i < l; i++) {
				if (temp.get(i).getUrlId() == id) {
					folderSpinner.setSelectedIndex(i + 1);
					break;
				}
			}
		}
		((TextView) findViewById(R.id.Browser_TitleBar)).setText(StringResources
				.getInstance().getString(164));
	}

	@Override
	protected final void saveBookmark(String arg1, String arg2, int arg3) {
		// host must implement BrowserView2 for this cast.
		if (host != null) {
			((BrowserView2) host).addLinkAt(arg1, arg2, arg3, selectedFolder);
		}
	}

}
