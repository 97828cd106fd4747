package com.uc.browser;

/**
 * What an upgrade prompt shows and where its download is: the dialog's title, message and button
 * labels, the package URL, and for an app-store upgrade its type ("auto" or another), version and
 * package name.
 */
final class UpgradeInfo {
    final String title;
    final String message;
    final String url;
    final String confirmText;
    final String cancelText;
    /** "0" unless the server asks otherwise. */
    final String forceFlag;
    final String upgradeType;
    final String version;
    final String packageName;

    UpgradeInfo(String title, String message, String url, String confirmText, String cancelText) {
        this(title, message, url, confirmText, cancelText, null, null, null);
    }

    UpgradeInfo(String title, String message, String url, String confirmText, String cancelText,
            String upgradeType, String version, String packageName) {
        this.title = title;
        this.message = message;
        this.url = url;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.forceFlag = "0";
        this.upgradeType = upgradeType;
        this.version = version;
        this.packageName = packageName;
    }
}
