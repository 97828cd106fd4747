/*
 * Proceed button of the SSL error dialog. It sets pictureCount to 1, which onReceivedSslError
 * reads as "proceed without asking", lets the handler proceed, notifies the window and closes the
 * dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslProceedClickListener implements DialogInterface.OnClickListener {
	
	private SslErrorHandler handler;
    private WindowUCWeb webWindow;
    
    SslProceedClickListener(WindowUCWeb webwindowucweb, SslErrorHandler sslerrorhandler) {
        webWindow = webwindowucweb;
        handler = sslerrorhandler;
    }
    
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Exceptions from proceed are swallowed so the dialog still closes.
        try {
            webWindow.pictureCount = 1;
            handler.proceed();
        } catch(Exception _ex) { }
        WindowUCWeb.onSslDialogDone(webWindow);
        dialoginterface.dismiss();
    }
    
}
