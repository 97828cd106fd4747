/*
 * A stored record holding two lists of UrlItem: field 1 for URLs and field 2 for keywords. Getters
 * build a new list that wraps each stored PresetValue. Each list can be cleared, appended to, or
 * have entries removed by id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class UrlPresetList extends LocalRecord {

    public UrlPresetList() {
        this("PresetList");
    }

    private UrlPresetList(String key) {
        super(key, 37);
    }

    public final ArrayList getUrls() {
        int i = getRecordCount(1);
        ArrayList arraylist = new ArrayList();
        for(int j = 0; j < i; j++)
            arraylist.add(new UrlItem((PresetValue)getRecord(1, j)));

        return arraylist;
    }

    public final void addUrl(UrlItem urlitem)
    {
        addRecord(1, "urls", urlitem);
    }

    public final ArrayList getKeywords() {
        int i = getRecordCount(2);
        ArrayList arraylist = new ArrayList();
        for(int j = 0; j < i; j++)
            arraylist.add(new UrlItem((PresetValue)getRecord(2, j)));

        return arraylist;
    }

    public final void addKeyword(UrlItem urlitem)
    {
        addRecord(2, "keywords", urlitem);
    }

    public final void clearUrls()
    {
        clearField(1);
    }

    public final void removeUrl(UrlItem urlitem)
    {
        // Iterates a copy from getUrls, so removing records does not disturb the loop, and every
        // entry with a matching id is removed, not just the first.
        Iterator iterator = getUrls().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            UrlItem urlitem1 = (UrlItem)iterator.next();
            if(urlitem1.getUrlId() == urlitem.getUrlId())
                removeRecord(1, urlitem1);
        } while(true);
    }

    public final void clearKeywords()
    {
        clearField(2);
    }

    public final void removeKeyword(UrlItem urlitem)
    {
        // Works like removeUrl, on the keyword field.
        Iterator iterator = getKeywords().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            UrlItem urlitem1 = (UrlItem)iterator.next();
            if(urlitem1.getUrlId() == urlitem.getUrlId())
                removeRecord(2, urlitem1);
        } while(true);
    }
}
