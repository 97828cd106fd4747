/*
 * Pops back one settings page: it destroys the navigator's current page view, then either restores
 * the previous page from the navigator's page stack or, when the stack is empty, clears the page
 * view and saves the settings.
 */
package com.uc.setting;

import unnamed.BrowserView2;
import unnamed.SettingsManager;

final class BackPageListener implements BrowserView2 {

	private SettingController navigator;

	BackPageListener(SettingController navigator) {
		this.navigator = navigator;
	}

	@Override
	public final void scrollToTop() {
		navigator.pageView.destroy();
		if (!navigator.pageStack.isEmpty()) {
			navigator.pageView = (SettingScreenPageView) navigator.pageStack.pop();
			if (navigator.pageView.getCurrentGroup() != null
					&& navigator.pageView.getCurrentGroup().getGroupId() == 423) {
				navigator.rootGroup = (SettingGroup) navigator.pageView.getCurrentGroup().getItem(
						1);
				navigator.refreshLanguageTitle();
			}
			SettingsManager.getInstance().notifyChanged();
		} else {
			navigator.pageView = null;
			SettingsManager.getInstance().notifyChanged();
			SettingsManager.getInstance().save();
		}
	}
}
