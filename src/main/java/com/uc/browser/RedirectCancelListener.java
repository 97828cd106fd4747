/*
 * Button handler of the redirect dialog; WindowWebViewClient gives it the cancel message from
 * onTooManyRedirects.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.os.Message;

final class RedirectCancelListener implements DialogInterface.OnClickListener {
	
	private Message message;
	
	RedirectCancelListener(Message message) {
        this.message = message;
    }
	
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
        // The message is sent only if present; the dialog is dismissed in either case.
        if (message != null)
            message.sendToTarget();
        dialoginterface.dismiss();
    }
	
}
