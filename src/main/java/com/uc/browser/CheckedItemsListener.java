/*
 * Mirrors each item's checked state into the array it was given, which its owner shares by
 * reference; which must be a valid index into it.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class CheckedItemsListener implements DialogInterface.OnMultiChoiceClickListener {
    private boolean[] checked;
    CheckedItemsListener(boolean[] flags) {
        this.checked = flags;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }
}
