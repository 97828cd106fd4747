package unnamed;

import android.content.DialogInterface;

/**
 * Closes the dialog by dismissing it; the button index is ignored.
 */
final class HideDialogListener implements android.content.DialogInterface.OnClickListener{
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
