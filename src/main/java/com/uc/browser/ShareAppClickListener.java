/*
 * Shares the current page through the app chosen from a list. The dialog is dismissed first, then
 * which indexes resolveInfos in the order the list was shown. A share happens only when there is a
 * current window that is neither the home page nor an error page and both title and url are
 * non-empty. For title T and url U, the text is "T U" followed by titleSuffix, sent to the chosen
 * package and activity.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

final class ShareAppClickListener implements DialogInterface.OnClickListener {
    private MainBrowserController browser;
    private List resolveInfos;

    ShareAppClickListener(MainBrowserController sender, List infos) {
        this.browser = sender;
        this.resolveInfos = infos;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ResolveInfo resolveInfo = (ResolveInfo) this.resolveInfos.get(which);
        if (resolveInfo != null && this.browser.browserView != null) {
            WindowUCWeb webEx = this.browser.browserView.getCurrentWindow();
            if (webEx != null && !webEx.isHomePage() && !webEx.isErrorPage()) {
                String url = webEx.getUrl();
                String title = webEx.getTitle();
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                    String share = new StringBuilder().append(title).append(" ").append(url).append(MainBrowserController.titleSuffix).toString();
                    MainBrowserController.shareVia(this.browser, title, share, resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                }
            }
        }
    }
}
