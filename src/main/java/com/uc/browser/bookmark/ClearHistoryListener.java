/*
 * Dialog click handler that clears the browsing history, saves it, reloads the history tab and
 * records statistic bh17.
 */
package com.uc.browser.bookmark;

import android.content.DialogInterface;

import unnamed.StatCollector;
import unnamed.UserHistoryManager;

final class ClearHistoryListener implements android.content.DialogInterface.OnClickListener {
    private BookmarkPageView page;

    ClearHistoryListener(BookmarkPageView page) {
        this.page = page;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserHistoryManager.getInstance().clearBrowsingHistory();

        // Saving follows the clear so the stored history matches the emptied list before the tab
        // reloads.
        UserHistoryManager.getInstance().saveHistory();
        page.tabContainer.loadHistory();
        StatCollector.recordSecondary("bh17");
        dialog.dismiss();
    }
}
