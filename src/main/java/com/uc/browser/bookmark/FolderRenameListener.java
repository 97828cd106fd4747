/*
 * Dialog click handler that passes the typed text, untrimmed, to BookmarkPageView.renameFolder. It
 * then reloads the tab container through loadDimensions and dismisses the dialog.
 */
package com.uc.browser.bookmark;

import android.content.DialogInterface;
import android.widget.EditText;

final class FolderRenameListener implements android.content.DialogInterface.OnClickListener {

	private BookmarkPageView page;
	private EditText input;

	FolderRenameListener(BookmarkPageView page, EditText input) {
		this.page = page;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BookmarkPageView.renameFolder(page, input.getText().toString());
		page.tabContainer.loadDimensions();
		dialog.dismiss();
	}
}
