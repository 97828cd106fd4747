/*
 * Holds one process-wide search engine catalog. When the class initializes, the catalog is filled
 * from a UserDataStore entry keyed "search"; if that load fails, it is set to a single built-in
 * engine and isValid is false. applySearchData rebuilds the catalog from a UcSearchGroup's types
 * and items, carries over earlier category and engine choices by name, and saves the result.
 * resetIndex, setCurrentIndex and readState change only the in-memory selection, so saveInstance
 * must follow them for the change to persist.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class SearchManager {

	private SearchManager() {
		super();
		catalog = new SearchEngineGroup();
		store = UserDataStore.createUnkeyed();
		boolean load;
		// load fills the new catalog in place, and its boolean result decides whether the built-in
		// default below is needed.
		load = store.load(SearchManager.searchKey, SearchManager.searchKey,
				catalog);
		if (!load) {
			// nothing stored yet: fall back to a single built-in engine
			UrlItem item;
			item = new UrlItem();
			item.setUrlTitle(StringResources.getInstance().getString(117));
			item.setUrlAddress(StringResources.getInstance().getString(119));
			item.setUrlImage(StringResources.getInstance()
					.getData(10003));
			item.setCachedObject(StringResources.getInstance().getDefaultIcon());
			SearchCategory category;
			category = new SearchCategory(StringResources.getInstance()
					.getString(118));
			category.addItem(item);
			catalog.addCategory(category);
			catalog.selectIndex(0);
			// Only applySearchData sets isValid back to true.
			isValid = false;
		} else {
			catalog.refreshSelection();
		}
	}

	public static final void saveInstance() {
		SearchManager.instance.save();
	}

	public static void removeSearchHistory(String name) {
		UserHistoryManager.getInstance().addShortcut(name);
	}

	/**
	 * @Description: get search history item list from UserHistoryManager
	 */
	public static ArrayList getSearchHistory() {
		// Each shortcut value becomes the address of a new UrlItem of type 3, in the shortcuts'
		// order; with no shortcuts the result is an empty list.
		UserHistoryManager userHistoryManager = UserHistoryManager
				.getInstance();
		ArrayList localList = userHistoryManager.getShortcuts();
		ArrayList searchHistories = new ArrayList(localList.size());
		ArrayList oldLocalList = localList;
		Iterator iterator = oldLocalList.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				break;
			}
			InputValueLocal local = (InputValueLocal) iterator.next();
			String url = local.getValue();
			UrlItem historyItem = new UrlItem();
			historyItem.setUrlAddress(url);
			historyItem.setType(3);
			searchHistories.add(historyItem);
		}
		return searchHistories;
	}

	public boolean isValid() {
		return isValid;
	}

	private static final SearchManager instance;
	private UserDataStore store = null;
	private SearchEngineGroup catalog = null;
	private boolean isValid = true;
	private static final String searchKey = "search";

	static {
		instance = new SearchManager();
	}

	/**
	 * Builds into a separate group, so the current catalog stays in use unless the whole rebuild
	 * passes its checks.
	 */
	public final void applySearchData(UcSearchGroup data) {
		isValid = true;
		ArrayList searchTypes = data.getSearchTypes();
		ArrayList searchItems = data.getSearchItems();
		SearchEngineGroup engineGroup;
		engineGroup = new SearchEngineGroup();
		Iterator iter0 = searchTypes.iterator();
		while (iter0.hasNext()) {
			UcSearchType searchType = (UcSearchType) iter0.next();
			try {
				UrlItem item;
				String categoryTypeName = searchType.getName();
				ArrayList items = searchType.getItems();
				SearchCategory category;
				category = new SearchCategory(categoryTypeName);
				int i = 0;
				while (i < items.size()) {

					item = null;
					UcSearchName name = (UcSearchName) items.get(i);

					try {
						String eName = name.getName();
						int engineBool = name.getFlag();
						String engineType = name.getTypeId();
						// The first item matching both name and type id wins, and a name with no
						// match adds nothing. For example, names A and B checked against items for
						// A only yield a one-engine category.
						for (int j = 0; j < searchItems.size(); j++) {
							UcSearchItem searchItem = (UcSearchItem) searchItems
									.get(j);
							if (eName.equals(searchItem.getName())
									&& engineType.equals(searchItem.getTypeId())) {
								item = new UrlItem();
								item.setUrlTitle(searchItem.getName());
								item.setUrlAddress(searchItem.getUrl());
								item.setUrlImage(searchItem.getData());
								item.setSearchUrl(searchItem.getUrl2());
								break;
							}
						}

						if (item != null) {
							category.addItem(item);
							// If several items in one category carry flag 1, the last one selected
							// stays selected.
							if (engineBool == 1)
								category.selectItem(category.getItemCount() - 1);
						}

					} catch (Exception localException1) {
						// A failure on one name, such as a null name, blocks the commit below but
						// lets the loop go on to the next name; a failure outside the name loop
						// also drops that category.
						isValid = false;
					}
					i += 1;
				}
				engineGroup.addCategory(category);
			} catch (Exception localException3) {
				isValid = false;
			}
		}
		// Otherwise the old catalog and its saved copy stay as they were, with isValid false or
		// the new group empty.
		if ((isValid) && (!engineGroup.getCategories().isEmpty())) {
			if (catalog != null) {
				// These name lookups run after the flags were applied, so earlier user choices
				// come last and can replace the flagged defaults.
				engineGroup.selectByName(catalog.getSelectedCategoryName());
				ArrayList oldCategories = catalog.getCategories();
				Iterator iter5 = engineGroup.getCategories().iterator();
				while (true) {
					if (!iter5.hasNext())
						break;
					SearchCategory category = (SearchCategory) iter5.next();
					String type = category.getName();
					Iterator iter7 = oldCategories.iterator();
					while (true) {
						if (!iter7.hasNext())
							break;
						SearchCategory oldCategory = (SearchCategory) iter7
								.next();
						if (type.equals(oldCategory.getName())) {
							category.selectByName(oldCategory
									.getSelectedEngineName());
						}
					}
				}
			}
			catalog = engineGroup;
			save();
		}
	}

	public static final SearchManager getInstance() {
		return instance;
	}

	private void save() {
		store.save(searchKey, searchKey, catalog);
	}

	/**
	 * Wraps the selected category's icon in a new BitmapDrawable on each call, or returns null
	 * when that category has no icon.
	 */
	public final Drawable getThumbnail() {
		Drawable icon;
		icon = null;
		SearchEngineGroup searchEngineGroup = catalog;
		SearchCategory searchCategory = searchEngineGroup
				.getSelectedCategory();
		if (searchCategory.getSelectIcon() != null) {
			SearchEngineGroup searchEngineGroup2 = catalog;
			SearchCategory searchCategory2 = searchEngineGroup2
					.getSelectedCategory();
			return new BitmapDrawable(searchCategory2.getSelectIcon());
		}
		return icon;
	}

	public final SearchCategory getCurrent() {
		return catalog.getCurrentCategory();
	}

	public final ArrayList getList() {
		return catalog.getCategories();
	}

	/**
	 * Returns the selected category index, not a count.
	 */
	public final int getCount() {
		return catalog.getSelectIndex();
	}

	public final String getSearchUrl(String name) {
		String url;
		url = null;
		SearchCategory category = catalog.getSelectedCategory();
		String selectName = category.getSelectName();
		// The selected name serves as a template whose "%s" receives the query, URL-encoded as
		// UTF-8; with no selected name the result is null.
		if (selectName != null) {
			url = StringUtil.replace(selectName, "%s", UrlParser.encode(name,
					null, ("UTF-8")));
		}
		return url;
	}

	/**
	 * Expects a byte category index, an int count, then one byte per category. Bytes for
	 * categories beyond the current list are still read and dropped to keep the stream aligned, so
	 * a count of 3 with two categories reads and skips the third byte.
	 */
	public final void readState(DataInputStream dir) throws IOException {
		catalog.selectIndex(dir.readByte());
		int categoryCount = dir.readInt();
		ArrayList categories = catalog.getCategories();
		int i = 0;
		while (i < categoryCount) {
			byte selectItem = dir.readByte();
			if (i < categories.size()) {
				SearchCategory category = (SearchCategory) categories.get(i);
				category.selectItem(selectItem);
			}
			i++;
		}
	}

	public final void resetIndex() {
		catalog.selectIndex(0);
	}

	public final void setCurrentIndex(int i) {
		catalog.selectIndex(i);
	}
}
