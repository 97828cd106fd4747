/*
 * Inverts the stored check box's state on each click, so any view it is attached to toggles that
 * box.
 */
package com.uc.browser;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxToggleListener2 implements View.OnClickListener {
    private CheckBox checkBox;
    CheckBoxToggleListener2(CheckBox cb) {
        this.checkBox = cb;
    }
    @Override
    public final void onClick(View v) {
        this.checkBox.setChecked(!this.checkBox.isChecked());
    }
}
