package com.uc.browser;

import android.view.View;

import unnamed.SearchManager;

/**
 * Click on an engine item of the search dialog: that engine becomes the selected one of the
 * current category and is saved, the items are rebuilt so the icon beside the input shows it, and
 * the engine list closes.
 */
final class ItemSelectClickListener implements View.OnClickListener {
	private SearchEngineDialog dialog;

	ItemSelectClickListener(SearchEngineDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View item) {
		int index = dialog.indexOfEngine(item);
		// Views that are not engine items of the current list select nothing.
		if (index < 0 || dialog.currentProvider == null) {
			return;
		}
		dialog.currentProvider.selectItem(index);
		SearchManager.saveInstance();
		dialog.buildEngineItems();
		dialog.layoutEngineItems();
		dialog.hideEngineList();
	}
}
