/*
 * Holds the preset URL and keyword lists in a singleton that is created on first use. The
 * constructor loads the stored lists. If nothing loads, migrateLegacyPresets rebuilds them from
 * two legacy inputs fetched through UsDataManager and saves the result. Reads return new wrapper
 * lists built from the stored record.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class PresetManager {

    private static PresetManager instance = null;
    private static final String PRESET_KEY = "preset";
    private UserDataStore store = null;
    private UrlPresetList presets = null;

    private PresetManager() {
        store = UserDataStore.createDefault();
        presets = new UrlPresetList();
        // load reports whether stored data was found; false triggers the migration, which ends by
        // saving.
        if(!store.load(PRESET_KEY, "data", presets))
            migrateLegacyPresets();
    }

    public static final PresetManager getInstance() {
        if (instance == null) {
            instance = new PresetManager();
        }
        return instance;
    }

    public final ArrayList getUrls() {
        return presets.getUrls();
    }

    public final ArrayList getKeywords() {
        return presets.getKeywords();
    }

    public final void migrateLegacyPresets() {
        IconUrlList iconurllist = new IconUrlList();
        UsDataManager usdatamanager = UsDataManager.getInstance();
        usdatamanager.fetchInto("iu_url_input", iconurllist);
        // A clear flag of 1 empties the list before the legacy items are applied.
        if(iconurllist.getClearFlag() == 1)
            presets.clearUrls();
        for(Iterator iterator = iconurllist.getUrlItems().iterator(); iterator.hasNext();) {
            IconUrlItem iconurlitem = (IconUrlItem)iterator.next();
            UrlItem urlitem = new UrlItem();
            urlitem.setUrlAddress(iconurlitem.getUrl());
            urlitem.setUrlTitle(iconurlitem.getName());
            urlitem.setUrlId(iconurlitem.getPos());
            // Operation type 1 removes entries with the same id; any other type appends. With the
            // clear flag set and items id 3 (add) and id 5 (type 1), the list ends as just id 3.
            if(iconurlitem.getOperationType() == 1) {
                presets.removeUrl(urlitem);
                continue;
            }
            presets.addUrl(urlitem);
        }

        // The same steps apply to keywords, read from the second legacy input.
        iconurllist = new IconUrlList();
        usdatamanager = UsDataManager.getInstance();
        usdatamanager.fetchInto("iu_kw_input", iconurllist);
        if(iconurllist.getClearFlag() == 1)
            presets.clearKeywords();
        for(Iterator iterator1 = iconurllist.getUrlItems().iterator(); iterator1.hasNext();) {
            Object obj1 = (IconUrlItem)iterator1.next();
            Object obj2 = new UrlItem();
            ((UrlItem) (obj2)).setUrlAddress(((IconUrlItem) (obj1)).getUrl());
            ((UrlItem) (obj2)).setUrlTitle(((IconUrlItem) (obj1)).getName());
            ((UrlItem) (obj2)).setUrlId(((IconUrlItem) (obj1)).getPos());
            if(((IconUrlItem) (obj1)).getOperationType() == 1) {
                presets.removeKeyword(((UrlItem) (obj2)));
                continue;
            }
            presets.addKeyword(((UrlItem) (obj2)));
        }

        // Saves under the same key and field that the constructor loads.
        store.save(PresetManager.PRESET_KEY, "data", presets);
    }
}
