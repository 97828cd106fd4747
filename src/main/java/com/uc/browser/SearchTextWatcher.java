/*
 * Keeps the address dialog in step with editing. After each change it refreshes the suggestions
 * and shows or hides the list. During a change it switches the icon text, text color and clear
 * button between the empty and filled states.
 */
package com.uc.browser;

import android.text.Editable;
import android.text.TextWatcher;

import unnamed.StringResources;

final class SearchTextWatcher implements TextWatcher {
	
	private AddressSearchDialog panel;
	
	SearchTextWatcher(AddressSearchDialog panel) {
		this.panel = panel;
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
		panel.adapter.updateQuery(editable.toString());
        // 8 is View.GONE and 0 is View.VISIBLE; the list is visible only while the updated query
        // yields rows.
        if(panel.suggestionList.getCount() > 0) {
            if(panel.suggestionList.getVisibility() == 8)
            	panel.suggestionList.setVisibility(0);
        } else {
        	panel.suggestionList.setVisibility(8);
        }
	}
	
	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {}
	
	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		// An empty field shows hintText, uses color 45 and hides the clear button.
		if(panel.addressEditText.getText().length() == 0) {
			panel.iconDrawable.setText(panel.hintText);
			panel.addressEditText.setTextColor(StringResources.getInstance().getColor(45));
			AddressSearchDialog.setClearButtonVisible(false, panel.clearButton);
        } else if(panel.addressEditText.getText().length() == k) {
        	panel.iconDrawable.setText(panel.titleText);
        	panel.suggestionList.setNextFocusUpId(panel.addressEditText.getId());
        	AddressSearchDialog.setClearButtonVisible(true, panel.clearButton);
        }
	}
	
}
