/*
 * Forwards a row click in icon-list mode straight to the item callback; show() attaches it only
 * when that callback is non-null.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class SingleChoiceItemListener
    implements android.widget.AdapterView.OnItemClickListener
{
    private CustomDialog2 dialog;

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        dialog.itemClickListener.onClick(dialog.dialog, i);
    }

    SingleChoiceItemListener(CustomDialog2 customdialog2)
    {
        dialog = customdialog2;
    }
}
