/*
 * Caches decoded bitmaps by file name, each behind a soft reference so the runtime may reclaim it
 * under memory pressure. getDrawable loads the file from the user directory on a miss and reloads
 * once if the bitmap was reclaimed. Reclaimed entries are enqueued on refQueue and later dropped
 * from the map by purgeCollected.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

public final class BitmapCache {
    /**
     * Only a trigger for purging reclaimed entries: live entries are never evicted, so the map can
     * grow past this size.
     */
    private static int maxSize = 35;
    private static BitmapCache instance = new BitmapCache();
    private HashMap cache = new HashMap();
    private ReferenceQueue refQueue = new ReferenceQueue();
    /**
     * Keys are appended to this prefix with no separator added.
     */
    private String cacheDir = "";

    private BitmapCache() {
        NaviManager.getInstance();
        this.cacheDir = NaviManager.getUserDir();
    }

    public static BitmapCache getInstance() {
        return instance;
    }

    /**
     * A null bitmap means decoding failed, so nothing is stored; putting an existing key replaces
     * its entry.
     */
    private boolean putEntry(String str, BitmapDrawable bitmapDrawable) {
        if (bitmapDrawable.getBitmap() == null) {
            return false;
        }
        if (this.cache.size() > maxSize) {
            purgeCollected();
        }
        this.cache.put(str, new SoftBitmapEntry(str, bitmapDrawable, this.refQueue));
        return true;
    }

    private void purgeCollected() {
        while (true) {
            SoftBitmapEntry softBitmapEntry = (SoftBitmapEntry) this.refQueue.poll();
            if (softBitmapEntry == null) {
                return;
            }
            this.cache.remove(softBitmapEntry.key);
        }
    }

    public final BitmapDrawable getDrawable(String str) {
        if (!this.cache.containsKey(str)) {
            loadFromFile(str);
        }
        SoftBitmapEntry softBitmapEntry = (SoftBitmapEntry) this.cache.get(str);
        if (softBitmapEntry == null) {
            return null;
        }
        BitmapDrawable bitmapDrawable = (BitmapDrawable) softBitmapEntry.get();
        // A cleared reference triggers one reload; if that load fails, the null is returned.
        if (bitmapDrawable != null || !loadFromFile(str)) {
            return bitmapDrawable;
        }
        return (BitmapDrawable) ((SoftBitmapEntry) this.cache.get(str)).get();
    }

    public final boolean putBytes(String str, byte[] bArr) {
        if (bArr == null || bArr.length <= 0) {
            return false;
        }
        return putEntry(str, new BitmapDrawable(BitmapFactory.decodeByteArray(bArr, 0, bArr.length)));
    }

    public final boolean loadFromFile(String str) {
        if (str == null || str.length() <= 0 || !FileUtils.exists2(new StringBuffer().append(this.cacheDir).append(str).toString())) {
            return false;
        }
        try {
            return putEntry(str, new BitmapDrawable(new StringBuffer().append(this.cacheDir).append(str).toString()));
        } catch (OutOfMemoryError e) {
            purgeCollected();
            return false;
        }
    }

    public final void remove(String str) {
        this.cache.remove(str);
        FileUtils.deletePath(new StringBuffer().append(this.cacheDir).append(str).toString());
    }

    public final boolean contains(String str) {
        return this.cache.containsKey(str);
    }
}
