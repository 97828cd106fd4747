/*
 * Supplies the rows of a CustomDialog2 list: getCount follows the dialog's items array, and
 * getView builds or reuses a row. The row's text, icon and check box are cached in a
 * ChoiceViewHolder kept as the view's tag. Each row is filled from the dialog's package-visible
 * fields, and the dialog's mode picks the check box: hidden for 101, a state-list drawable marked
 * by checkedItem for 102, a multi-choice drawable marked by checkedItems for 103. The listeners
 * change those fields and call notifyDataSetChanged, which makes getView run again.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.hi.R;

final class ChoiceAdapter extends BaseAdapter
{

    private CustomDialog2 dialog;

    /**
     * Zero rows until an items array is set, so getView is never asked to index a null items
     * array.
     */
    public final int getCount()
    {
        return dialog.items != null ? dialog.items.length : 0;
    }

    /**
     * Rows are addressed only by position; no item object or stable id is offered.
     */
    public final Object getItem(int i)
    {
        return null;
    }

    public final long getItemId(int i)
    {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        Object obj;
        // Only a freshly inflated row looks up its child views; a reused row takes the holder from
        // its tag, so every later step must reset each property a previous row may have changed.
        if (view == null)
        {
            view = dialog.inflater.inflate(R.layout.uc_custom_dialog_single_choice, viewgroup, false);
            StreamUtils.applyBackground(view, 10254);
            obj = dialog;
            obj = new ChoiceViewHolder((byte)0);
            ((ChoiceViewHolder) (obj)).text = (TextView)view.findViewById(R.id.custom_dialog_single_choice_item_text);
            TextView textview = ((ChoiceViewHolder) (obj)).text;
            StringResources.getInstance();
            textview.setTextColor(StringResources.getColor(62));
            ((ChoiceViewHolder) (obj)).checkBox = (CheckBox)view.findViewById(R.id.custom_dialog_single_choice_item_checkbox);
            ((ChoiceViewHolder) (obj)).icon = (ImageView)view.findViewById(R.id.custom_dialog_single_choice_item_icon);
            view.setTag(obj);
        } else
        {
            obj = (ChoiceViewHolder)view.getTag();
        }
        ((ChoiceViewHolder) (obj)).text.setText(dialog.items[i]);
        // Sizes are in pixels (unit 0), and the array needs an entry for each row.
        if (dialog.itemTextSizes != null)
            ((ChoiceViewHolder) (obj)).text.setTextSize(0, dialog.itemTextSizes[i]);
        // A null array or null entry hides the icon with GONE, so a reused row does not keep an
        // earlier row's icon.
        if (dialog.itemIcons != null && dialog.itemIcons[i] != null)
        {
            ((ChoiceViewHolder) (obj)).icon.setVisibility(0);
            ((ChoiceViewHolder) (obj)).icon.setBackgroundDrawable(dialog.itemIcons[i]);
        } else
        {
            ((ChoiceViewHolder) (obj)).icon.setVisibility(8);
        }
        switch (dialog.mode)
        {
        default:
            break;

        case 101:
            ((ChoiceViewHolder) (obj)).checkBox.setVisibility(8);
            break;

        case 102:
            ((ChoiceViewHolder) (obj)).checkBox.setVisibility(0);
            StateListDrawable stateDrawable;
            if (dialog.context == null)
            {
                stateDrawable = null;
            } else
            {
                stateDrawable = new StateListDrawable();
                Drawable drawable = StringResources.getInstance().getDrawable(10061);
                Drawable drawable1 = StringResources.getInstance().getDrawable(10062);
                // The checked and enabled state comes first because a StateListDrawable uses the
                // first matching entry; the empty state set matches every other state.
                stateDrawable.addState(new int[] {
                    android.R.attr.state_checked, android.R.attr.state_enabled
                }, drawable);
                stateDrawable.addState(new int[0], drawable1);
            }
            // setCompoundDrawables draws nothing without bounds, so the drawable is first sized to
            // its minimum size.
            stateDrawable.setBounds(0, 0, stateDrawable.getMinimumWidth(), stateDrawable.getMinimumHeight());
            ((ChoiceViewHolder) (obj)).checkBox.setCompoundDrawables(null, null, stateDrawable, null);
            // Both branches are needed, since a reused row may still be checked.
            if (i == dialog.checkedItem)
                ((ChoiceViewHolder) (obj)).checkBox.setChecked(true);
            else
                ((ChoiceViewHolder) (obj)).checkBox.setChecked(false);
            break;

        case 103:
            ((ChoiceViewHolder) (obj)).checkBox.setVisibility(0);
            Drawable multiDrawable = StreamUtils.getCheckBoxDrawable(dialog.context);
            multiDrawable.setBounds(0, 0, multiDrawable.getMinimumWidth(), multiDrawable.getMinimumHeight());
            ((ChoiceViewHolder) (obj)).checkBox.setCompoundDrawables(null, null, multiDrawable, null);
            // Without checkedItems the check state is left as the view had it.
            if (dialog.checkedItems != null)
                ((ChoiceViewHolder) (obj)).checkBox.setChecked(dialog.checkedItems[i]);
            break;
        }
        return view;
    }

    private ChoiceAdapter(CustomDialog2 customdialog2)
    {
        dialog = customdialog2;
    }

    ChoiceAdapter(CustomDialog2 customdialog2, byte byte0)
    {
        this(customdialog2);
    }
}
