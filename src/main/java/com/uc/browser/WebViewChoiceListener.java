/*
 * Stores the clicked index as selectedIndex and passes it to setOption when an engine exists. The
 * dialog is dismissed either way.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class WebViewChoiceListener implements DialogInterface.OnClickListener {
    private WebViewJUC webView;

    WebViewChoiceListener(final WebViewJUC juc) {
        this.webView = juc;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.webView.selectedIndex = which;
        if (this.webView.webCore != null) {
        	this.webView.webCore.setOption(this.webView.selectedIndex);
        }
        dialog.dismiss();
    }
}
