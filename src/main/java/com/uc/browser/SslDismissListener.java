/*
 * Runs whenever the SSL error dialog closes: notifies the window, sets pictureCount to 0 and
 * settles the handler.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslDismissListener implements DialogInterface.OnDismissListener {
	
	private SslErrorHandler handler;
    private WindowUCWeb webWindow;
    
    SslDismissListener(WindowUCWeb webwindowucweb, SslErrorHandler sslerrorhandler) {
        webWindow = webwindowucweb;
        handler = sslerrorhandler;
    }
    
    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        WindowUCWeb.onSslDismissed(webWindow);
        webWindow.pictureCount = 0;
        // If sslProceeded is false the request is cancelled, and any exception from cancel is
        // ignored.
        if(!webWindow.sslProceeded)
            try {
                handler.cancel();
            } catch(Exception _ex) { }
    }
    
}
