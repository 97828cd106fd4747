/*
 * Dialog click handler that passes the captured folder and file names to
 * BrowserSessionManager.importRecords and shows one of two toasts depending on the boolean result.
 * It then refreshes the owner window's page view and dismisses the dialog.
 */
package com.uc.browser.bookmark;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import unnamed.BrowserSessionManager;
import unnamed.StringResources;

/**
 * Confirms importing the file `title` from folder `name`, keeping the bookmarks already stored.
 */
final class BookmarkMoveListener implements android.content.DialogInterface.OnClickListener {
    private BookmarkWindow owner;
    private String name;
    private String title;
    private Context context;

    BookmarkMoveListener(BookmarkWindow owner, String name, String title, Context context) {
        this.owner = owner;
        this.name = name;
        this.title = title;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        BookmarkUtil bookmarkUtil = owner.manager;
        String from = name;
        String title = this.title;
        // A true result shows string 278 and false shows string 277. Either way, control continues
        // to the refresh below.
        if (BrowserSessionManager.getInstance().importRecords(from, title)) {
            Toast.makeText(context, StringResources.getInstance().getString(278), Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(context, StringResources.getInstance().getString(277),
                    Toast.LENGTH_SHORT).show();
        }
        // Runs whatever the import returned, so the tab content is rebuilt after a failed import
        // too.
        owner.pageView.refreshTabContent();
        dialog.dismiss();
    }
}
