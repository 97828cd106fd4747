/*
 * Dialog button listener whose only action is dismissing the clicked dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
