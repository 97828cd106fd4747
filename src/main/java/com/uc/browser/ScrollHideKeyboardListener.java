/*
 * Reads the dialog's inputMethodManager and suggestList fields, so both must be set before the
 * list first scrolls.
 */
package com.uc.browser;

import android.widget.AbsListView;

/**
 * Scrolling the suggestion list hides the keyboard.
 */
final class ScrollHideKeyboardListener implements AbsListView.OnScrollListener {
    private SearchEngineDialog dialog;

    ScrollHideKeyboardListener(SearchEngineDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Position changes alone do nothing; only scroll state changes act.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every state change, even the return to idle, hides the keyboard; flag 0 hides it however
        // it was shown.
        dialog.inputMethodManager.hideSoftInputFromWindow(dialog.suggestList.getWindowToken(), 0);
    }
}
