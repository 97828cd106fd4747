/*
 * Dialog button handler that dismisses the dialog, ignoring which button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

final class ClosingListener implements android.content.DialogInterface.OnClickListener{
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
