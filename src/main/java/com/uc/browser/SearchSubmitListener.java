/*
 * Same flow as the Enter-key listener, but triggered by the keyboard's Go action.
 */
package com.uc.browser;

import android.view.KeyEvent;
import android.widget.TextView;

import unnamed.UserHistoryManager;

final class SearchSubmitListener implements TextView.OnEditorActionListener {
	
	private AddressSearchDialog panel;
	
	SearchSubmitListener(AddressSearchDialog panel) {
		this.panel = panel;
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// 2 is EditorInfo.IME_ACTION_GO. Other actions do nothing, yet the true return still marks
		// them handled.
		if(2 == actionId)
            if(panel.addressEditText.getText().length() != 0) {
            	String url = panel.addressEditText.getText().toString();
	            UserHistoryManager.getInstance().addInputUrl(url);
	            panel.callback.showError(url);
            } else {
                panel.callback.pauseTimers();
            }
        return true;
	}
	
}
