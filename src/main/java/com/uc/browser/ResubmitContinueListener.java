/*
 * Button handler of the form-resubmission dialog; WindowWebViewClient gives it the resend message.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.os.Message;

final class ResubmitContinueListener implements DialogInterface.OnClickListener {
	
	private Message message;
	
	ResubmitContinueListener(Message message) {
        this.message = message;
    }
	
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
        // A null message leaves nothing to send, and the dialog still closes.
        if (message != null)
            message.sendToTarget();
        dialoginterface.dismiss();
    }
	
}
