package unnamed;

import android.content.DialogInterface;

/**
 * Ignores which button was pressed: dismisses first, then removes the items in args.
 */
final class RemoveItemsListener implements DialogInterface.OnClickListener {

	RemoveItemsListener(DownloadPanel parent, String[] file) {
		mOwner = parent;
		args = file;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		mOwner.removeItems(args);

	}
	
	private DownloadPanel mOwner;
	private String[]args;
}
