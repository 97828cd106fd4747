/*
 * Cancel button of the SSL error dialog. It sets pictureCount to 0, which onReceivedSslError reads
 * as "cancel without asking", cancels the handler, notifies the window and closes the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelClickListener implements DialogInterface.OnClickListener {
	
	private SslErrorHandler handler;
	private WindowUCWeb webWindow;
	
	SslCancelClickListener(WindowUCWeb webwindowucweb, SslErrorHandler sslerrorhandler) {
        webWindow = webwindowucweb;
        handler = sslerrorhandler;
    }
	
	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// Exceptions are ignored here so that onSslDialogDone and dismiss still run.
		try {
            webWindow.pictureCount = 0;
            handler.cancel();
        } catch(Exception _ex) { }
        WindowUCWeb.onSslDialogDone(webWindow);
        dialoginterface.dismiss();
	}
	
}
