/*
 * Forwards each row click, by position, to the dialog's item click callback when one is set,
 * passing the dialog's dialog field as the DialogInterface.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    private CustomDialog2 dialog;

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if (dialog.itemClickListener != null)
            dialog.itemClickListener.onClick(dialog.dialog, i);
    }

    ItemClickListener(CustomDialog2 customdialog2)
    {
        dialog = customdialog2;
    }
}
