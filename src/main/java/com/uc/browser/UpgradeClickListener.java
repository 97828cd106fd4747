/*
 * Handles acceptance of an upgrade dialog. It first records "upgrade_1" for type "auto" or
 * "upgrade_2" for any other non-null type, and nothing when the type is null. The url then takes
 * one of three routes, in order: split and sent as MSG_SEND_FILE when isSendFile is set, loaded as
 * MSG_LOAD_URL when it is a page url, or otherwise queued as MSG_DOWNLOAD with both args 0. For
 * code 8, cancel-auto-update is cleared and saved, the reverse of UpdateConfirmClickListener, with
 * an extra stat for one package name.
 */
package com.uc.browser;

import android.content.DialogInterface;

import com.uc.bordcast.StreamUtils;

import unnamed.BrowserSessionManager;
import unnamed.MessageIds;
import unnamed.SettingsManager;
import unnamed.StatCollector;

final class UpgradeClickListener implements DialogInterface.OnClickListener {
    private MainBrowserController browser;
    private UpgradeInfo upgradeInfo;
    private boolean isSendFile;
    private int isAppStoreUpgrade;

    UpgradeClickListener(MainBrowserController app, UpgradeInfo iupgradeinfo, boolean flag, int i) {
        this.browser = app;
        this.upgradeInfo = iupgradeinfo;
        this.isSendFile = flag;
        this.isAppStoreUpgrade = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // No stat is recorded for a null upgradeType, but the upgrade still proceeds.
        if (this.upgradeInfo.upgradeType != null) {
            if ("auto".equals(this.upgradeInfo.upgradeType)) {
                StatCollector.recordStat(1, "upgrade_1");
            } else {
                StatCollector.recordStat(1, "upgrade_2");
            }
        }
        if (this.isSendFile) {
            String[] urls = BrowserSessionManager.splitUrl(this.upgradeInfo.url);
            dialog.dismiss();
            MainBrowserController.sendMessageObject(MessageIds.MSG_SEND_FILE, urls);
        } else if (StreamUtils.isPageUrl(this.upgradeInfo.url)) {
            MainBrowserController.sendMessageObject(MessageIds.MSG_LOAD_URL, this.upgradeInfo.url);
        } else {
            MainBrowserController.sendMessageWithObject(MessageIds.MSG_DOWNLOAD, 0, 0, this.upgradeInfo.url);
        }
        // Only code 8, the result code from BrowserHostCallback's app-info path, touches the
        // auto-update setting.
        if (8 == this.isAppStoreUpgrade) {
            SettingsManager.getSettings().setCancelAutoUpdate(false);
            SettingsManager.getInstance().save();
            if ("com.UCMobile.intl".equals(this.upgradeInfo.packageName)) {
                StatCollector.recordSecondary("upadate_u3");
            }
        }
        dialog.dismiss();
    }
}
