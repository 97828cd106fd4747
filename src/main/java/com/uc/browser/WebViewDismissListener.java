package com.uc.browser;

import android.content.DialogInterface;

final class WebViewDismissListener implements DialogInterface.OnClickListener {
    private WebViewJUC webView;

    WebViewDismissListener(final WebViewJUC juc) {
        this.webView = juc;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    	// goBack runs before dismiss, so the dialog stays up until it returns.
    	this. webView.webCore.goBack();
        dialog.dismiss();
    }
}
