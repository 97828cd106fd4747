/*
 * Keeps UsItemLocal records in one record group of a LocalRecord table named "UsDataLocal", and
 * finds, saves and clears them by key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class LocalUsDataTable extends LocalRecord {
    public LocalUsDataTable() {
        this("UsDataLocal");
    }

    private LocalUsDataTable(String str) {
        super(str, 40);
    }

    /**
     * Linear scan over the list from getAll; str must not be null, and the first record with a
     * matching key wins.
     */
    public final UsItemLocal findByName(String str) {
        Iterator it = getAll().iterator();
        while (it.hasNext()) {
            UsItemLocal usItemLocal = (UsItemLocal) it.next();
            if (str.equals(usItemLocal.getKey())) {
                return usItemLocal;
            }
        }
        return null;
    }

    /**
     * Builds a new list on every call, so each lookup walks all records.
     */
    public final ArrayList getAll() {
        int count = getRecordCount(1);
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < count; i++) {
            arrayList.add(new UsItemLocal((PresetValue) getRecord(1, i)));
        }
        return arrayList;
    }

    /**
     * An existing key is replaced in place rather than added, which keeps keys unique when writes
     * go through here.
     */
    public final void save(UsItemLocal usItemLocal) {
        UsItemLocal findByName = findByName(usItemLocal.getKey());
        if (findByName != null) {
            replaceRecord(1, findByName, usItemLocal);
        } else {
            addRecord(1, "items", usItemLocal);
        }
    }

    /**
     * The record and its key stay; only its data becomes null. An unknown key does nothing.
     */
    public final void clearData(String str) {
        UsItemLocal findByName = findByName(str);
        if (findByName != null) {
            findByName.setData((byte[]) null);
        }
    }
}
