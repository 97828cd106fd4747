/*
 * A stored record for one search category. Field 1 holds its name, 3 its engine items, 2 the
 * selected index and 4 the selected item's title. Selecting stores both the index and the title,
 * so refreshSelection can find the selection again by title after the list changes, falling back
 * to the first item. Each item read wraps the stored PresetValue in a new UrlItem.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;

public final class SearchCategory extends LocalRecord {

    public SearchCategory() {
        // Makes a category with an empty name.
        this("");
    }

    /**
     * Wraps an existing value and supplies a default preset when the value has none.
     */
    public SearchCategory(PresetValue value) {
        super(value);
        if(preset == null)
            preset = new PresetValue(0, "SearchCategory", 1, 42);
    }

    public SearchCategory(String categoryName) {
        // The byte argument only selects the private constructor.
        this("SearchCategory", (byte)0);
        setValue(1, "name", categoryName);
    }

    private SearchCategory(String name, byte flag) {
        super(name, 42);
    }

    private String getNameAt(int itemIndex) {
        return getItemAt(itemIndex).getUrlTitle();
    }

    private UrlItem getItemAt(int itemIndex) {
        PresetValue ph = (PresetValue)getRecord(3, itemIndex);
        return new UrlItem(ph);
    }

    public final String getName()
    {
        return getString(1);
    }

    public final void selectItem(int itemIndex)
    {
        // Out-of-range indexes are ignored; a valid one also marks the NaviManager data dirty.
        if(itemIndex >= 0 && itemIndex < getRecordCount(3))
        {
            setValue(2, "selectIndex", itemIndex);
            String itemName = getNameAt(itemIndex);
            setValue(4, "selectEngineName", itemName);
            NaviManager naviManager = NaviManager.getInstance();
            naviManager.markDirty();
        }
    }

    public final void addItem(UrlItem urlItem)
    {
        addRecord(3, "items", urlItem);
    }

    public final void selectByName(String selectName)
    {
        // Empty or null names are ignored, and only the first item with a matching title is
        // selected.
        if(TextUtils.isEmpty(selectName))
            return;
        for(int i = 0; i < getRecordCount(3); i++)
        {
            String s = getNameAt(i);
            if(selectName.equals(s))
            {
                selectItem(i);
                return;
            }
        }

    }

    public final int getSelectIndex() {
        return getInt(2);
    }

    public final ArrayList getItems() {
        int count = getRecordCount(3);
        ArrayList arraylist = new ArrayList();
        for(int i = 0; i < count; i++)
        {
            PresetValue ph = (PresetValue)getRecord(3, i);
            UrlItem urlItem = new UrlItem(ph);
            arraylist.add(urlItem);
        }

        return arraylist;
    }

    public final int getItemCount()
    {
        return getRecordCount(3);
    }

    public final String getSelectName()
    {
        // Returns the selected item's address; the stored index must lie within the items, which
        // refreshSelection restores.
        UrlItem urlItem = getItemAt(getInt(2));
        return urlItem.getUrlAddress();
    }

    public final Bitmap getSelectIcon()
    {
        UrlItem urlItem = getItemAt(getInt(2));
        return urlItem.getBitmap();
    }

    public final String getSelectedEngineName()
    {
        return getString(4);
    }

    public final void refreshSelection()
    {
        String selectedEngineName = getString(4);

        // The stored title takes precedence over the stored index, so the selection follows an
        // engine that moved in the list.
        if(!TextUtils.isEmpty(selectedEngineName))
        {
            ArrayList items = getItems();
            for(int i = 0; i < items.size(); i++)
            {
                UrlItem ui = (UrlItem)items.get(i);
                if(ui != null && selectedEngineName.equals(ui.getUrlTitle()))
                {
                    selectItem(i);
                    break;
                }
            }

        }
        // An index past the end resets to item 0, so 3 items with index 5 gives 0; with no items,
        // selectItem ignores the call.
        if(getInt(2) >= getRecordCount(3))
            selectItem(0);
    }
}
