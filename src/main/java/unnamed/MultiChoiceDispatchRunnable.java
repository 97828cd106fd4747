/*
 * Posted after a multi-choice click; reports the row and its checked state as read at run time,
 * after the toggle, or false when there is no checkedItems array.
 */
package unnamed;

final class MultiChoiceDispatchRunnable
    implements Runnable
{
    private MultiChoiceItemListener parent;
    private int position;

    public final void run()
    {
        boolean aflag[] = parent.dialog.checkedItems;
        parent.dialog.multiChoiceListener.onClick(parent.dialog.dialog, position, aflag != null && aflag[position]);
    }

    MultiChoiceDispatchRunnable(MultiChoiceItemListener multichoiceitemlistener, int i)
    {
        parent = multichoiceitemlistener;
        position = i;
    }
}
