/*
 * Public dialog button handler that dismisses the dialog whatever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

public final class DismissClickListener implements android.content.DialogInterface.OnClickListener{
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
