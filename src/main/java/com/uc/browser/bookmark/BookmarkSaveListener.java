package com.uc.browser.bookmark;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import unnamed.BrowserSessionManager;
import unnamed.StringResources;

/**
 * Confirms importing the file `newName` from folder `name`, replacing the bookmarks it matches.
 */
final class BookmarkSaveListener implements android.content.DialogInterface.OnClickListener {
    private BookmarkWindow owner;
    private String name;
    private String newName;
    private Context context;

    BookmarkSaveListener(BookmarkWindow owner, String name, String newName, Context context) {
        this.owner = owner;
        this.name = name;
        this.newName = newName;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        BookmarkUtil bookmarkUtil = owner.manager;
        String title = name;
        // The local variables shadow the fields: title is the folder and name the file.
        String name = newName;
        // String 278 is shown on success and 277 on failure.
        if (BrowserSessionManager.getInstance().importState(title, name)) {
            Toast.makeText(context, StringResources.getInstance().getString(278), Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(context, StringResources.getInstance().getString(277),
                    Toast.LENGTH_SHORT).show();
        }
        // The page is refreshed and the dialog dismissed whatever the import returned.
        owner.pageView.refreshTabContent();
        dialog.dismiss();
    }
}
