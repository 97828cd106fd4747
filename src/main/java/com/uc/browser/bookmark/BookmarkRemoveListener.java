/*
 * Dialog click handler that reopens the export dialog for the captured folder and name through
 * showExportDialog, then dismisses the current dialog.
 */
package com.uc.browser.bookmark;

import android.content.DialogInterface;

final class BookmarkRemoveListener implements android.content.DialogInterface.OnClickListener {

	private BookmarkPageView page;
	private String name;
	private String newName;

	BookmarkRemoveListener(BookmarkPageView page, String name, String newName) {
		this.page = page;
		this.name = name;
		this.newName = newName;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		page.showExportDialog(name, newName);
		dialog.dismiss();
	}
}
