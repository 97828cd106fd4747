/*
 * Reacts to the Done action on the AddWidgetLayout URL field. Non-empty text goes to the
 * listener's setEncoding, and empty text shows a short toast. The keyboard is hidden in both
 * cases.
 */
package com.uc.browser.homepage.view;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.StringResources;

final class AddWidgetEditorActionListener implements TextView.OnEditorActionListener {
    private AddWidgetLayout layout;

    AddWidgetEditorActionListener(AddWidgetLayout addwidgetlayout) {
        layout = addwidgetlayout;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i,
                                        KeyEvent keyevent) {
        // 6 is EditorInfo.IME_ACTION_DONE. Other actions skip the body but are still consumed,
        // because the method returns true for every action.
        if (6 == i) {
            if (layout.urlEdit.getText().length() != 0) {
                if (layout.listener != null)
                    layout.listener.setEncoding(layout.urlEdit.getText().toString());
            } else {
                // Toast duration 0 is LENGTH_SHORT.
                Toast.makeText(
                        layout.context,
                        StringResources.getInstance().getString(319),
                        0).show();
            }
            layout.hideKeyboard(layout.urlEdit);
        }
        return true;
    }
}
