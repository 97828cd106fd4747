/*
 * Acts when the DPAD center key or the Enter key is released in the address field.
 */
package com.uc.browser;

import android.view.KeyEvent;
import android.view.View;

import unnamed.StringUtil;
import unnamed.UserHistoryManager;

final class SearchKeyListener implements View.OnKeyListener {
	
	private AddressSearchDialog panel;
	
	SearchKeyListener(AddressSearchDialog panel) {
		this.panel = panel;
	}
	
	@Override
	public boolean onKey(View view, int i, KeyEvent keyevent) {
		// 23 is KEYCODE_DPAD_CENTER and 66 is KEYCODE_ENTER, and only ACTION_UP counts, so each
		// press acts once. Non-empty text is stored in input history and passed to
		// callback.showError. Empty text calls callback.pauseTimers.
		if((i == 23 || i == 66) && keyevent.getAction() == KeyEvent.ACTION_UP)
            if(StringUtil.isNotEmpty(panel.addressEditText.getText().toString())) {
            	String s = panel.addressEditText.getText().toString();
            	UserHistoryManager.getInstance().addInputUrl(s);
            	panel.callback.showError(s);
            } else {
            	panel.callback.pauseTimers();
            }
        // Returning false lets the key continue to other handlers.
        return false;
	}
	
}
