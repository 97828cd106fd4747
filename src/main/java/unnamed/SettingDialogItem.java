/*
 * Base for setting items that open a dialog: subclasses supply it through getTextColor, and
 * selecting the item shows it unless that returns null.
 */
package unnamed;

import android.content.Context;

import com.uc.setting.SettingItem;
import com.uc.setting.SettingListView;

public abstract class SettingDialogItem extends SettingItem {
    protected Context context;
    protected CustomDialog dialog;

    public abstract CustomDialog getTextColor();

    public SettingDialogItem(Context context) {
        this.context = context;
    }

    @Override
    public final void select(SettingListView settingListView) {
        if (getTextColor() != null) {
            getTextColor().show();
        }
    }
}
