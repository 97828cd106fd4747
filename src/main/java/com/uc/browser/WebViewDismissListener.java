package com.uc.browser;

import android.content.DialogInterface;

final class WebViewDismissListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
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

    /* The list of choices closed by the Back key: the engine closes it as the buttons do */
    @Override
    public final void onCancel(final DialogInterface dialog) {
        this.webView.webCore.goBack();
    }
}
