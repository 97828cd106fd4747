/*
 * Handles the decline button of an upgrade dialog. For code 8, it sets cancel-auto-update, bumps
 * the run count for one specific package name, and saves the settings. Every other code only
 * dismisses the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

import unnamed.SettingsManager;

final class UpdateConfirmClickListener implements DialogInterface.OnClickListener {
    private int isAppStoreUpgrade;
    private UpgradeInfo upgradeInfo;

    UpdateConfirmClickListener(int i, UpgradeInfo iupgradeinfo) {
        this.isAppStoreUpgrade = i;
        this.upgradeInfo = iupgradeinfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        if (8 == this.isAppStoreUpgrade) {
            SettingsManager.getSettings().setCancelAutoUpdate(true);
            if ("com.UCMobile.intl".equals(this.upgradeInfo.packageName)) {
                SettingsManager.getInstance();
                SettingsManager.incrementRunCount();
            }
            // Saving after both changes stores the flag and the run count together.
            SettingsManager.getInstance().save();
        }
        dialog.dismiss();
    }
}
