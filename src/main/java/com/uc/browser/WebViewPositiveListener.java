/*
 * Loads menuItems from index 0 with the flag true, then calls goBack; without an engine it skips
 * both. The dialog is always dismissed.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class WebViewPositiveListener implements DialogInterface.OnClickListener {
    private WebViewJUC webView;

    WebViewPositiveListener(final WebViewJUC juc) {
        this.webView = juc;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        if (this.webView.webCore != null) {
            this.webView.webCore.loadItems(0, this.webView.menuItems, true);
            this.webView.webCore.goBack();
        }
        dialog.dismiss();
    }
}
