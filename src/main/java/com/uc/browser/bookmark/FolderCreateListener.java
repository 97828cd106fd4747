/*
 * Dialog click handler that creates a folder from the typed text through
 * BookmarkPageView.createFolder, reloads the tab and dismisses the dialog.
 */
package com.uc.browser.bookmark;

import android.content.DialogInterface;
import android.widget.EditText;

final class FolderCreateListener implements android.content.DialogInterface.OnClickListener {

	private BookmarkPageView page;
	private EditText input;

	FolderCreateListener(BookmarkPageView page, EditText input) {
		this.page = page;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The raw text is passed without trimming.
		BookmarkPageView.createFolder(page, input.getText().toString());
		// Reloads the tab so the new folder is shown.
		page.tabContainer.loadDimensions();
		dialog.dismiss();
	}
}
