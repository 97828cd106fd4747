package com.uc.browser.bookmark;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import unnamed.BrowserSessionManager;
import unnamed.StringResources;

/**
 * Negative action of the name-conflict dialog. It exports over the file `newName` in folder `name`
 * and reports the result.
 */
final class BookmarkInsertListener implements android.content.DialogInterface.OnClickListener {

	private String name;
	private String newName;
	private Context context;

	BookmarkInsertListener(String name, String newName, Context context) {
		this.name = name;
		this.newName = newName;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Reload first so the export writes current data rather than a stale copy.
		BrowserSessionManager.getInstance().reload();
		// A written file gets a long toast with string 231. Otherwise a short toast shows 230.
		if (BookmarkUtil.checkNameExists(name, newName)) {
			Toast.makeText(
					context,
					StringResources.getInstance()
							.getString(231),
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(
					context,
					StringResources.getInstance().getString(
							230),
					Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
		return;
	}
}
