/*
 * Dialog button handler that dismisses the dialog whatever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

final class CloseClickListener2 implements DialogInterface.OnClickListener {

	CloseClickListener2() {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
