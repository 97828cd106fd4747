/*
 * Dialog click handler that applies BookmarkUtil.moveNode to the captured from and to nodes with
 * the captured mode and shows a toast for the result. It then refreshes the owner window and
 * closes its editor before dismissing the dialog.
 */
package com.uc.browser.bookmark;

import android.content.DialogInterface;
import android.widget.Toast;

import unnamed.StringResources;
import unnamed.UrlItem;

final class BookmarkPasteListener implements android.content.DialogInterface.OnClickListener {
    private BookmarkWindow owner;
    private UrlItem from;
    private UrlItem to;
    private int mode;

    BookmarkPasteListener(BookmarkWindow owner, UrlItem from, UrlItem to, int mode) {
        this.owner = owner;
        this.from = from;
        this.to = to;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        BookmarkUtil bookmarkUtil = owner.manager;
        int ret = BookmarkUtil.moveNode(from, to, mode);
        if (0 == ret) {
            // On success the message depends on mode: mode 1 shows string 312 and every other mode
            // shows string 314.
            if (1 == mode) {
                Toast.makeText(BookmarkWindow.context, StringResources.getInstance().getString(312), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BookmarkWindow.context, StringResources.getInstance().getString(314), Toast.LENGTH_SHORT).show();
            }

        } else {
            // Failure codes 1 and 2 show strings 33 and 34, as in the clipboard handler. Other
            // codes show nothing.
            if (1 == ret) {
                Toast.makeText(BookmarkWindow.context, StringResources.getInstance().getString(33), Toast.LENGTH_SHORT).show();
            } else if (2 == ret)
                Toast.makeText(BookmarkWindow.context, StringResources.getInstance().getString(34), Toast.LENGTH_SHORT).show();
        }

        owner.refreshPage();
        owner.closeEditor();
        dialog.dismiss();
    }

}
