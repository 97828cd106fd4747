/*
 * Setting item whose dialog is the night-mode dialog from MainBrowserController, created on first
 * request and reused afterwards, so selecting the item shows it.
 */
package unnamed;

import android.content.Context;

import com.uc.browser.MainBrowserController;

public final class LazySettingDialogItem extends SettingDialogItem {
    public LazySettingDialogItem(Context context) {
        super(context);
    }

    @Override
    public final CustomDialog getTextColor() {
        if (this.dialog == null) {
            this.dialog = (CustomDialog) MainBrowserController.createNightModeDialog(this.context);
        }
        return this.dialog;
    }
}
