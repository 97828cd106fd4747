/*
 * Handles the rows of a menu dialog. Row 0 opens the share dialog, row 1 shares the current page
 * as a bookmark, and row 2 opens the bookmark sender. Each row records its own statistic.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.Toast;

import unnamed.BrowserSessionManager;
import unnamed.BrowserView2;
import unnamed.StatCollector;
import unnamed.StringResources;

final class MenuChoiceListener implements DialogInterface.OnClickListener {
    private MainBrowserController owner;
    private BrowserView2 callback;
    MenuChoiceListener(MainBrowserController mbc, BrowserView2 cb) {
        this.owner = mbc;
        this.callback = cb;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Other indexes skip to the dismiss below with no action.
        switch (which) {
            case 0:
                this.owner.showShareDialog();
                StatCollector.recordSecondary("st02");
                break;
            case 1:
                if (this.owner.getCurrentWindow() != null) {
                    // The callback is optional and is told before the bookmark is shared.
                    if (this.callback != null) {
                        this.callback.onDestroy2();
                    }
                    // Without a session manager the bookmark is not shared and a string resource
                    // is toasted instead; the statistic is recorded either way.
                    if (BrowserSessionManager.getInstance() != null) {
                        MainBrowserController.shareBookmark(this.owner.getCurrentWindow().getUrl(), this.owner.getCurrentWindow().getTitle(), this.owner.getCurrentWindow().getIcon());
                    } else {
                        Toast.makeText(this.owner.browserActivity, StringResources.getInstance().getString(320), 300).show();
                    }
                    StatCollector.recordSecondary("st03");
                    break;
                }
                break;
            case 2:
                // Rows 1 and 2 do nothing, not even record a statistic, when there is no current
                // window.
                if (this.owner.getCurrentWindow() != null) {
                    this.owner.showBookmarkSenderDialog(this.owner.getContext(), this.owner.getCurrentWindow().getUrl(), this.owner.getCurrentWindow().getTitle());
                    StatCollector.recordSecondary("st04");
                    break;
                }
                break;
        }
        // Every row reaches this, so the dialog always closes.
        dialog.dismiss();
    }
}
