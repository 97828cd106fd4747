package com.uc.browser;

import unnamed.BrowserView2;
import unnamed.SearchCategory;
import unnamed.SearchManager;

/**
 * Switches the search dialog to another search category when its tab is chosen: the category
 * becomes the current one and the dialog's engine list is rebuilt from it.
 */
final class TabSwitchListener implements BrowserView2 {
    private SearchEngineDialog dialog;

    TabSwitchListener(SearchEngineDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returns whether the category had engines to show.
     */
    @Override
    public final boolean setLevel(int index) {
        SearchManager manager = SearchManager.getInstance();
        manager.setCurrentIndex(index);
        SearchCategory category = manager.getCurrent();
        if (category != null) {
            dialog.currentProvider = category;
            dialog.engineList = category.getItems();
            dialog.buildEngineItems();
            return true;
        }
        return false;
    }
}
