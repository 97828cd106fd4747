package unnamed;

import android.content.DialogInterface;

/**
 * Ignores which button was pressed: dismisses first, then runs the save flow for args again,
 * forced past the name-clash prompt (the user already confirmed the duplicate).
 */
final class RemoveItemsListener implements DialogInterface.OnClickListener {

	RemoveItemsListener(DownloadPanel parent, String[] file) {
		mOwner = parent;
		args = file;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		mOwner.showSaveDialog(args, true);

	}
	
	private DownloadPanel mOwner;
	private String[]args;
}
