/*
 * Only onTextChanged does any work; afterTextChanged and beforeTextChanged are left empty.
 */
package com.uc.browser.homepage.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Forwards URL input changes and enables the OK button only when the input is not empty.
 */
final class AddWidgetTextWatcher implements TextWatcher {
    private AddWidgetLayout layout;

    AddWidgetTextWatcher(AddWidgetLayout addwidgetlayout) {
        layout = addwidgetlayout;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i,
                                        int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j,
                                    int k) {
        // The listener gets the callback's CharSequence, while the enable test below reads urlEdit
        // directly. The button is updated even when no listener is set.
        if (layout.listener != null) {
            layout.listener.setMessage(charsequence);
        }
        if (layout.urlEdit.getText().length() == 0) {
            layout.okButton.setEnabled(false);
        } else {
            layout.okButton.setEnabled(true);
        }
    }
}
