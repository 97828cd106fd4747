/*
 * Handles a multi-choice click: flips the row's entry in checkedItems, redraws the rows, and posts
 * the callback through the dialog's handler so it runs after the click returns and sees the new
 * state.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class MultiChoiceItemListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final CustomDialog2 dialog;

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if (dialog.checkedItems != null)
        {
            boolean aflag[] = dialog.checkedItems;
            aflag[i] = !aflag[i];
            dialog.adapter.notifyDataSetChanged();
        }
        if (dialog.multiChoiceListener != null)
            dialog.handler.post(new MultiChoiceDispatchRunnable(this, i));
    }

    MultiChoiceItemListener(CustomDialog2 customdialog2)
    {
        dialog = customdialog2;
    }
}
