/*
 * Dialog button handler that only dismisses the dialog, whatever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

final class SilentDismissListener implements android.content.DialogInterface.OnClickListener{

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
	}
}
