/*
 * Watches the text of a UCEditText and, each time the text becomes empty, asks it to update its
 * text colour for the current selection range.
 */
package com.uc.browser;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 当UCEditText的文本被清空时进行通知
 */
final class EmptyTextWatcher implements TextWatcher {
	private UCEditText editText;

	EmptyTextWatcher(UCEditText text) {
		editText = text;
		return;
	}

	/**
	 * 文字改变后，若文本为空则通知编辑框显示空内容
	 * 
	 * @param editable 编辑框中的文本
	 */
	public final void afterTextChanged(Editable editable) {
		// Runs only when the length is 0; the current selection start and end are passed on.
		if (editable.length() <= 0) {
			editText.updateTextColor(editText.getSelectionStart(),
					editText.getSelectionEnd());
		}
		return;
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
