package com.uc.browser;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 给UCEditText中的文本框设置视图监听，即当按下enter键时隐藏输入法
 */
final class EnterKeyListener implements TextView.OnEditorActionListener {
	private UCEditText editText;
	
	EnterKeyListener(UCEditText text) {
		this.editText = text;
		return;
	}

	/**
	 * 接口中文档的解释:
	 * 
	 * Called when an action is being performed.
	 * @param view The view that was clicked.
	 * @param actionId Identifier of the action.  This will be either the
	 * identifier you supplied, or {@link EditorInfo#IME_NULL
	 * EditorInfo.IME_NULL} if being called due to the enter key
	 * being pressed.
	 * @param event If triggered by an enter key, this is the event;
	 * otherwise, this is null.
	 * @return Return true if you have consumed the action, else false.
	 */
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean handled = false;
		// event is null when an editor action fires rather than the Enter key. Returning false
		// then leaves the action to default handling.
		if (event != null) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				// Both press and release of Enter are consumed so the editor does not act on
				// Enter, but the keyboard is hidden only on release.
				if (event.getAction() == 1) { // 按键抬起
					InputMethodManager inputManager = (InputMethodManager) editText
							.getContext().getSystemService("input_method");
					inputManager.hideSoftInputFromWindow(
							editText.getWindowToken(), 0);
					handled = true;
				}else {
					handled = true;
				}
			}
		}
		
		return handled;
	}
}
