package com.uc.browser;

import android.view.View;

/**
 * Ends the search dialog's hide once its animations have run: the views hidden for the animation
 * are put back for the next show, the suggestions drop their lists (the next show reads the search
 * history again), the dialog is dismissed and its dismiss listener told.
 */
final class DismissRunnable implements Runnable {
	private SearchEngineDialog dialog;

	DismissRunnable(SearchEngineDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.hiding = false;
		if (dialog.engineIconArea != null) {
			dialog.engineIconArea.clearAnimation();
		}
		if (dialog.tabContainer != null) {
			dialog.tabContainer.clearAnimation();
		}
		dialog.suggestList.setVisibility(View.VISIBLE);
		dialog.searchBarText.setVisibility(View.VISIBLE);
		dialog.searchInput.setVisibility(View.VISIBLE);
		dialog.suggestAdapter.onPause2();
		dialog.dismiss();
		if (dialog.dismissListener != null) {
			dialog.dismissListener.onDismiss(dialog);
		}
	}
}
