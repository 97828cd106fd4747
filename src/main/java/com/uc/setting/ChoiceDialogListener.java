/*
 * Applies a pick from a single-choice dialog: the button index selects both the stored value and
 * the item's new subtitle, so values and summaries are parallel arrays.
 */
package com.uc.setting;

import android.content.DialogInterface;

final class ChoiceDialogListener implements
        DialogInterface.OnClickListener {

    private SettingController navigator;

    private String key;

    private Object[] values;

    private SettingItem item;

    private String[] summaries;

    ChoiceDialogListener(SettingController navigator,
            String key, Object[] values,
            SettingItem item, String[] summary) {

        this.navigator = navigator;
        this.key = key;
        this.values = values;
        this.item = item;
        this.summaries = summary;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // whichButton is used directly as an index; picking entry 1 stores values[1] under key and
        // shows summaries[1].
        navigator.putData(key, values[whichButton]);
        item.setSubtitle(summaries[whichButton]);
        // The redraw is skipped when no page view is shown.
        if (navigator.pageView != null) {
            navigator.pageView.refresh();
        }
        dialog.dismiss();
    }
}
