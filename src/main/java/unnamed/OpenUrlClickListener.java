/*
 * View click handler that copies args[5] of the task array to the clipboard through
 * MainBrowserController, so the array must hold at least six entries.
 */
package unnamed;

import android.view.View;

import com.uc.browser.MainBrowserController;

final class OpenUrlClickListener implements android.view.View.OnClickListener {

	OpenUrlClickListener(String task[]) {
		args = task;
	}

	@Override
	public final void onClick(View v) {
		MainBrowserController.getInstance().copyToClipboard(args[5]);
	}

	private String[] args;
}
