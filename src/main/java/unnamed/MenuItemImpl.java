/*
 * Lightweight MenuItem kept by PopupMenuAdapter. It holds the id, group, title, icon and enabled,
 * visible and checked flags that the adapter reads when it builds each row. Every visibility
 * change calls back into the owning adapter so the list and dialog refresh. Because of that
 * callback, the adapter is a required collaborator from construction onward, and even the
 * constructor's default visibility triggers a refresh.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.ActionProvider;
import android.view.View;

/**
 * Menu item backed by a PopupMenuAdapter. Shortcuts, intents, checkable state and click listeners
 * are accepted for chaining but never stored; so are the action-bar settings (show-as-action,
 * action views and providers), as the popup menu has no action bar and no item has an action
 * view to expand.
 */
public final class MenuItemImpl implements MenuItem {
    /**
     * Package-private so PopupMenuAdapter.add can set it after construction; setGroupVisible
     * matches items on this value.
     */
    int groupId;
    private int itemId;
    private boolean enabled;
    private boolean visible;
    private boolean checked;
    private Drawable icon;
    private String title;
    private Resources resources;
    /**
     * The owning menu. The constructor casts the given Menu to this type, so passing any other
     * Menu implementation throws ClassCastException.
     */
    private PopupMenuAdapter menu;

    public MenuItemImpl(Context context, Menu menu, int itemId) {
        super();
        resources = context.getResources();
        this.itemId = itemId;
        this.menu = ((PopupMenuAdapter) menu);

        // setVisible(true) here already calls notifyDataSetChanged on the adapter, before the
        // adapter has added this item to its list.
        setEnabled(true);
        setVisible(true);
    }

    @Override
    public final char getAlphabeticShortcut() {
        return '\0';
    }

    @Override
    public final int getGroupId() {
        return groupId;
    }

    @Override
    public final Drawable getIcon() {

        return icon;
    }

    @Override
    public final Intent getIntent() {

        return null;
    }

    @Override
    public final int getItemId() {
        return itemId;
    }

    @Override
    public final ContextMenu.ContextMenuInfo getMenuInfo() {

        return null;
    }

    @Override
    public final char getNumericShortcut() {
        return '\0';
    }

    /**
     * Every item reports order 0; the adapter shows items in insertion order instead.
     */
    @Override
    public final int getOrder() {
        return 0;
    }

    @Override
    public final SubMenu getSubMenu() {

        return null;
    }

    @Override
    public final CharSequence getTitle() {

        return title;
    }

    /**
     * Returns the same string as getTitle; the adapter renders and measures this value for each
     * row.
     */
    @Override
    public final CharSequence getTitleCondensed() {

        return title;
    }

    @Override
    public final boolean hasSubMenu() {

        return false;
    }

    @Override
    public final boolean isCheckable() {

        return false;
    }

    @Override
    public final boolean isChecked() {

        return checked;
    }

    @Override
    public final boolean isEnabled() {

        return enabled;
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final MenuItem setAlphabeticShortcut(char puncKey) {

        return this;
    }

    @Override
    public final MenuItem setCheckable(boolean checkable) {

        return this;
    }

    @Override
    public final MenuItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    @Override
    public final MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * A failed resource lookup is swallowed and leaves the previous icon in place.
     */
    @Override
    public final MenuItem setIcon(int id) {
        try {
            icon = resources.getDrawable(id);
        } catch (Exception ignored) {
        }

        return this;
    }

    @Override
    public final MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public final MenuItem setIntent(Intent intent) {

        return this;
    }

    @Override
    public final MenuItem setNumericShortcut(char puncKey) {

        return this;
    }

    @Override
    public final MenuItem setOnMenuItemClickListener(
            OnMenuItemClickListener menuItemClickListener) {
        return this;
    }

    @Override
    public final MenuItem setShortcut(char puncKey1, char puncKey2) {
        return this;
    }

    /**
     * Unlike the CharSequence overload, this always overwrites the title with the resource string.
     */
    @Override
    public final MenuItem setTitle(int id) {
        title = resources.getString(id);
        return this;
    }

    @Override
    public final MenuItem setTitle(CharSequence title) {
        // A null title is ignored, so the previous title is kept.
        if (title != null) {
            this.title = title.toString();
        }
        return this;
    }

    /**
     * Writes the same field as setTitle, so whichever of the two is called last wins.
     */
    @Override
    public final MenuItem setTitleCondensed(CharSequence titleCondensed) {
        if (titleCondensed != null) {
            title = titleCondensed.toString();
        }
        return this;
    }

    /**
     * Each call refreshes the owning adapter, which may show or hide its dialog and resize the
     * list.
     */
    @Override
    public final MenuItem setVisible(boolean visible) {
        this.visible = visible;

        this.menu.notifyDataSetChanged();
        return this;
    }

    @Override
    public final void setShowAsAction(int actionEnum) {
    }

    @Override
    public final MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    @Override
    public final MenuItem setActionView(View view) {
        return this;
    }

    @Override
    public final MenuItem setActionView(int resId) {
        return this;
    }

    @Override
    public final View getActionView() {
        return null;
    }

    @Override
    public final MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public final ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public final boolean expandActionView() {
        return false;
    }

    @Override
    public final boolean collapseActionView() {
        return false;
    }

    @Override
    public final boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public final MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        return this;
    }
}
