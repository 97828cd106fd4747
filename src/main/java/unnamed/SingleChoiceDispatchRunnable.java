/*
 * Runs the single-choice callback for a clicked row after the click returns; the null check is
 * made at run time, so a callback cleared meanwhile is skipped.
 */
package unnamed;

final class SingleChoiceDispatchRunnable
    implements Runnable
{
    private SingleChoiceSelectListener parent;
    private int position;

    public final void run()
    {
        if (parent.dialog.itemClickListener != null)
            parent.dialog.itemClickListener.onClick(parent.dialog.dialog, position);
    }

    SingleChoiceDispatchRunnable(SingleChoiceSelectListener singlechoiceselectlistener, int i)
    {
        parent = singlechoiceselectlistener;
        position = i;
    }
}
