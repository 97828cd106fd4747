/*
 * Reloads the page's history tab whenever the attached dialog is dismissed, whatever button or
 * action closed it.
 */
package com.uc.browser.bookmark;

import android.content.DialogInterface;

final class DismissRefreshListener implements DialogInterface.OnDismissListener {
    private BookmarkPageView page;

    DismissRefreshListener(BookmarkPageView page) {
        this.page = page;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        page.tabContainer.loadHistory();
    }
}
