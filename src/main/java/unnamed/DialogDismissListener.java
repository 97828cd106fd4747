/*
 * Dialog button handler that dismisses the dialog for any button pressed.
 */
package unnamed;

import android.content.DialogInterface;

final class DialogDismissListener implements android.content.DialogInterface.OnClickListener{
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
