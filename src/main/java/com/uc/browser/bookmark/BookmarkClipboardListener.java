/*
 * Dialog click handler that reloads the session data, then passes the captured node to
 * BookmarkUtil.moveNode with a null source and mode 1. It shows a toast chosen by the returned
 * code and dismisses the dialog.
 */
package com.uc.browser.bookmark;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import unnamed.BrowserSessionManager;
import unnamed.StringResources;
import unnamed.UrlItem;

final class BookmarkClipboardListener implements android.content.DialogInterface.OnClickListener {
    private UrlItem node;
    private Context context;

    BookmarkClipboardListener(UrlItem node, Context context) {
        this.node = node;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BrowserSessionManager.getInstance().reload();
        // moveNode forwards to updateEntry. Codes 0, 1 and 2 each pick a string, and any other
        // code shows no toast.
        int ret = BookmarkUtil.moveNode(null, node, 1);
        if (0 == ret) {
            Toast.makeText(context,
                    StringResources.getInstance().getString(312), Toast.LENGTH_SHORT).show();
        } else if (1 == ret) {
            Toast.makeText(context, StringResources.getInstance().getString(33), Toast.LENGTH_SHORT).show();
        } else if (2 == ret)
            Toast.makeText(context, StringResources.getInstance().getString(34), Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
