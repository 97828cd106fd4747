/*
 * Click listener that flips the given CheckBox's checked state whenever the listened view is
 * clicked.
 */
package com.uc.browser;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxToggleListener implements View.OnClickListener {
    private CheckBox checkBox;

    CheckBoxToggleListener(CheckBox checkBox2) {
        this.checkBox = checkBox2;
    }

    @Override
    public final void onClick(View v) {
        this.checkBox.setChecked(!this.checkBox.isChecked());
    }
}
