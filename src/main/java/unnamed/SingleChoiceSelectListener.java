/*
 * Makes a clicked row the single checked one, redraws the rows, then posts the item callback to
 * run after the click.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class SingleChoiceSelectListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final CustomDialog2 dialog;

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        dialog.checkedItem = i;
        dialog.adapter.notifyDataSetChanged();
        dialog.handler.post(new SingleChoiceDispatchRunnable(this, i));
    }

    SingleChoiceSelectListener(CustomDialog2 customdialog2)
    {
        dialog = customdialog2;
    }
}
