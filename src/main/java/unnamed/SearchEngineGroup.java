/*
 * A stored record of search categories. Field 2 holds the SearchCategory entries, 1 the selected
 * index and 3 the selected category's name. The private selectCategory stores the index and name
 * without a range check or dirty mark; selectIndex adds both. refreshSelection finds the category
 * again by name, refreshes each category's own selection, and falls back to index 0.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

public final class SearchEngineGroup extends LocalRecord {

    public SearchEngineGroup() {
        this("SearchEngine");
    }

    private SearchEngineGroup(String key) {
        super(key, 43);
    }

    private void selectCategory(int itemIndex) {
        setValue(1, "selecteCategoryIndex", itemIndex);
        String name = getCategoryNameAt(itemIndex);
        setValue(3, "selectCategoryName", name);
    }

    private SearchCategory getCategoryAt(int itemIndex) {
        PresetValue ph = (PresetValue)getRecord(2, itemIndex);
        return new SearchCategory(ph);
    }

    private String getCategoryNameAt(int i) {
        SearchCategory searchCategory = getCategoryAt(i);
        return searchCategory.getName();
    }

    public final int getSelectIndex()
    {
        return getInt(1);
    }

    public final void selectIndex(int itemIndex)
    {
        if(itemIndex >= 0 && itemIndex < getRecordCount(2))
        {
            selectCategory(itemIndex);
            NaviManager naviManager = NaviManager.getInstance();
            naviManager.markDirty();
        }
    }

    public final void addCategory(SearchCategory searchCategory)
    {
        addRecord(2, "items", searchCategory);
    }

    public final void selectByName(String selectName)
    {
        // Unlike SearchCategory.selectByName, the loop does not stop at a match, so with duplicate
        // names the last match is selected; NaviManager is not marked dirty.
        if(TextUtils.isEmpty(selectName))
            return;
        for(int i = 0; i < getRecordCount(2); i++)
        {
            String categoryName = getCategoryNameAt(i);
            if(selectName.equals(categoryName))
                selectCategory(i);
        }

    }

    public final ArrayList getCategories() {
        int count = getRecordCount(2);
        ArrayList arraylist = new ArrayList();
        for(int i = 0; i < count; i++)
        {
            PresetValue ph = (PresetValue)getRecord(2, i);
            SearchCategory searchCategory = new SearchCategory(ph);
            arraylist.add(searchCategory);
        }

        return arraylist;
    }

    public final String getSelectedCategoryName()
    {
        return getString(3);
    }

    public final SearchCategory getSelectedCategory()
    {
        // Wraps the record at the stored index in a new SearchCategory, as getCurrentCategory also
        // does.
        return getCategoryAt(getInt(1));
    }

    public final void refreshSelection()
    {
        String selectedCategoryName = getString(3);

        // Each category's own selection is refreshed only when a selected name is stored.
        if(!TextUtils.isEmpty(selectedCategoryName))
        {
            ArrayList categories = getCategories();
            for(int i = 0; i < categories.size(); i++)
            {
                SearchCategory sc = (SearchCategory)categories.get(i);
                if(sc != null && selectedCategoryName.equals(sc.getName()))
                    selectCategory(i);
                sc.refreshSelection();
            }

        }
        // An out-of-range index falls back to category 0; for example, 4 categories with index 6
        // gives 0.
        if(getInt(1) >= getRecordCount(2))
            selectCategory(0);
    }

    public final SearchCategory getCurrentCategory() {
        return getCategoryAt(getInt(1));
    }
}
