/*
 * Stores the clicked index, loads menuItems with it and the flag false, then calls goBack. Without
 * an engine only the index is stored; the dialog is always dismissed.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class WebViewConfirmListener implements DialogInterface.OnClickListener {
    private WebViewJUC webView;

    WebViewConfirmListener(final WebViewJUC juc) {
        this.webView = juc;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.webView.selectedIndex = which;
        if (this.webView.webCore != null) {
        	this.webView.webCore.loadItems(this.webView.selectedIndex, this.webView.menuItems, false);
        	this.webView.webCore.goBack();
        }
        dialog.dismiss();
    }
}
