/*
 * ContextMenu that also acts as the list adapter for PopupMenuDialog. add creates MenuItemImpl
 * entries in insertion order. getCount rebuilds the snapshot of visible items that getItem,
 * getItemId and getView index into. getView renders each row as a single-line TextView with the
 * icon above the text, and records the widest title in the dialog's columnWidth; updateWidth then
 * sizes the list to that width plus a third. notifyDataSetChanged shows or hides the attached
 * dialog and resizes it, so those dialog steps only happen after setDialog. Header, submenu,
 * shortcut, group-removal and intent calls have no effect.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uc.browser.hi.R;

import java.util.Iterator;
import java.util.Vector;

public final class PopupMenuAdapter extends BaseAdapter implements ContextMenu {
    private PopupMenuDialog dialog;
    /**
     * Every added item in insertion order; it is created on the first add, so null means nothing
     * has been added yet.
     */
    private Vector items;
    /**
     * State sets for the title ColorStateList: the first entry matches rows that are pressed,
     * enabled and window-focused, and the empty second entry matches every other row.
     */
    private int[][] colorStates = { {
            android.R.attr.state_pressed,
            android.R.attr.state_enabled,
            android.R.attr.state_window_focused
    }, new int[0] };
    private Context context;
    /**
     * Snapshot of the visible items, rebuilt by each getCount call; list positions refer to this
     * snapshot, not to items.
     */
    private Vector visibleItems;
    private int visibleCount;

    public PopupMenuAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Requires setDialog first; restarts width tracking so the next getView pass measures from
     * zero.
     */
    public final void resetWidth() {
        dialog.columnWidth = 0;
    }

    public final void setDialog(PopupMenuDialog dialog) {
        this.dialog = dialog;
        return;
    }

    @Override
    public final MenuItem add(int titleRes) {
        // A group, id and order of -1 mark an item added without an id.
        return add(-1, -1, -1, titleRes);
    }

    @Override
    public final MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return add(groupId, itemId, order, context.getResources().getString(
                titleRes));
    }

    @Override
    public final MenuItem add(int groupId, int itemId, int order,
            CharSequence title) {
        // The item's own constructor notifies before the item is in the list; the notify below
        // runs once it has been added.
        MenuItemImpl menuItem = new MenuItemImpl(context, this, itemId);
        menuItem.setTitle(title);
        menuItem.groupId = groupId;

        if (items == null) {
            items = new Vector();
        }
        items.add(menuItem);

        notifyDataSetChanged();

        return menuItem;
    }

    @Override
    public final MenuItem add(CharSequence title) {
        return add(-1, -1, -1, title);
    }

    @Override
    public final int addIntentOptions(int i1, int i2, int i3,
            ComponentName ip, Intent[] ipa, Intent ii, int i4,
            MenuItem[] mipa) {
        return 0;
    }

    @Override
    public final SubMenu addSubMenu(int titleRes) {
        return null;
    }

    @Override
    public final SubMenu addSubMenu(int sub, int body, int string, int title) {
        return null;
    }

    @Override
    public final SubMenu addSubMenu(int str, int itemId, int sub,
            CharSequence body) {
        return null;
    }

    @Override
    public final SubMenu addSubMenu(CharSequence title) {
        return null;
    }

    /**
     * The getCount call refreshes the visible snapshot before the resize. The width is columnWidth
     * plus a third, e.g. 180 px gives 180 + 60 = 240 px. New layout params are created only when
     * the list has none.
     */
    public final void updateWidth() {
        getCount();
        if (dialog != null) {
            ViewGroup.LayoutParams layoutParams = dialog.listView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.width = dialog.columnWidth;
            layoutParams.width += dialog.columnWidth / 3;
            dialog.listView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Does not notify observers or touch the visible snapshot; the rows change only on the next
     * notify or getCount.
     */
    @Override
    public final void clear() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public final void clearHeader() {
    }

    @Override
    public final void close() {
    }

    /**
     * Linear search over all items, visible or not; returns the first item with a matching id, or
     * null.
     */
    @Override
    public final MenuItem findItem(int i) {
        MenuItem menuItem = null;

        if (items != null) {
            Iterator it = items.iterator();
            while (true) {
                if (it.hasNext() == false) {
                    break;
                }
                menuItem = (MenuItem) it.next();
                if (menuItem.getItemId() == i) {
                    break;
                }
                menuItem = null;
            }
        }

        return menuItem;
    }

    /**
     * The count is rebuilt from current visibility on every call, and the snapshot it leaves is
     * what getItem and getItemId then read.
     */
    @Override
    public final int getCount() {
        int count = 0;
        if (items == null) {
            return count;
        }
        if (visibleItems == null) {
            visibleItems = new Vector();
        }
        visibleItems.clear();
        visibleCount = count;
        Iterator it = items.iterator();
        while (true) {
            if (it.hasNext() == false) {
                break;
            }

            MenuItem menuItem = (MenuItem) it.next();
            if (menuItem.isVisible() == true) {
                visibleCount += 1;
                visibleItems.add(menuItem);
            }
        }

        count = visibleCount;
        return count;
    }

    /**
     * The position indexes the visible snapshot. Before the first getCount it returns null; an
     * out-of-range position throws from Vector.elementAt.
     */
    @Override
    public final MenuItem getItem(int index) {
        MenuItem menuItem = null;

        if (visibleItems != null) {
            menuItem = (MenuItem) visibleItems.elementAt(index);
        }
        return menuItem;
    }

    @Override
    public final long getItemId(int i) {
        long itemId;
        // -1 is returned when there are no visible items.
        if ((visibleItems != null) && (visibleItems.size() != 0)) {
            itemId = ((MenuItem) visibleItems.elementAt(i)).getItemId();
        } else {
            itemId = -1;
        }
        return itemId;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // Recycled views are reused as they are; only newly inflated views get the cleared
        // background and single-line setup.
        TextView textView = (TextView) view;
        if (textView == null) {

            textView = (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.popmenu_item, viewGroup, false);
            textView.setBackgroundDrawable(null);
            textView.setBackgroundColor(0);
            textView.setSingleLine();
        }
        MenuItem menuItem = getItem(position);
        if (menuItem != null) {
            textView.setText(menuItem.getTitleCondensed());

            Drawable drawable = menuItem.getIcon();
            if (drawable != null) {
                // Icons are squared to the icon-width dimension and placed as the top compound
                // drawable.
                drawable.setBounds(0, 0,
                        (int) ((viewGroup.getResources().getDimension(
                                R.dimen.menu_item_icon_width))), (int) ((viewGroup.getResources().getDimension(
                                R.dimen.menu_item_icon_width))));
                // Disabled items keep their icon but draw it at alpha 90 out of 255.
                if (menuItem.isEnabled()) {
                    drawable.setAlpha(255);
                } else {
                    drawable.setAlpha(90);
                }
                textView.setCompoundDrawables(null, drawable, null, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }

            if (!menuItem.isVisible()) {
                textView.setVisibility(8);
            } else {
                textView.setVisibility(0);

                // Only rows of visible items are measured. The dialog's width only grows here, up
                // to the widest title since the last reset. The dialog is used without a null
                // check, so setDialog is required before rows are rendered.
                int columnWidth = (int) textView.getPaint().measureText(
                        menuItem.getTitleCondensed().toString());
                if (dialog.columnWidth < columnWidth) {
                    dialog.columnWidth = columnWidth;
                }
            }
            int[] colors = new int[2];
            colors[0] = StringResources.getInstance().getColor(215);
            colors[1] = StringResources.getInstance().getColor(214);
            textView.setTextColor(new ColorStateList(colorStates, colors));
        }

        return textView;
    }

    @Override
    public final boolean hasVisibleItems() {
        return getCount() > 0;
    }

    @Override
    public final boolean isShortcutKey(int i, KeyEvent keyEvent) {
        return false;
    }

    /**
     * Hides the dialog when the current visible snapshot is empty and shows it otherwise, then
     * resizes the list; with no dialog set, only the list observers are told.
     */
    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (dialog != null) {
            if ((visibleItems == null) || (visibleItems.size() == 0)) {
                dialog.hide();
            } else {
                dialog.show();
            }

            this.updateWidth();
        }
    }

    @Override
    public final boolean performIdentifierAction(int id,
            int flags) {
        return false;
    }

    @Override
    public final boolean performShortcut(int i, KeyEvent keyEvent, int i2) {
        return false;
    }

    @Override
    public final void removeGroup(int groupId) {
    }

    @Override
    public final void removeItem(int id) {
    }

    @Override
    public final void setGroupCheckable(int groupId,
            boolean checkable, boolean exclusive) {
    }

    @Override
    public final void setGroupEnabled(int groupId, boolean enabled) {
    }

    /**
     * Each matching item notifies the adapter itself, so changing a group of n items runs n
     * refreshes.
     */
    @Override
    public final void setGroupVisible(int groupId, boolean visible) {

        if (items != null) {
            Iterator it = items.iterator();
            while (true) {
                if (it.hasNext() == false) {
                    break;
                }

                MenuItem menuItem = (MenuItem) it.next();
                if (menuItem.getGroupId() == groupId) {
                    menuItem.setVisible(visible);
                }
            }
        }
    }

    @Override
    public final ContextMenu setHeaderIcon(int iconRes) {
        return this;
    }

    @Override
    public final ContextMenu setHeaderIcon(Drawable headIcon) {
        return this;
    }

    @Override
    public final ContextMenu setHeaderTitle(int titleRes) {
        return this;
    }

    @Override
    public final ContextMenu setHeaderTitle(CharSequence title) {
        return this;
    }

    @Override
    public final ContextMenu setHeaderView(View view) {
        return this;
    }

    @Override
    public final void setQwertyMode(boolean isQwerty) {
    }

    /**
     * Always 0; the list uses getCount for its row count.
     */
    @Override
    public final int size() {
        return 0;
    }
}
