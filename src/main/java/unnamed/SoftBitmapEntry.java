/*
 * Soft reference that also remembers its cache key, so once collected and enqueued the cache can
 * remove the matching map entry.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

final class SoftBitmapEntry extends SoftReference {
    String key = "";

    public SoftBitmapEntry(String str, BitmapDrawable bitmapDrawable, ReferenceQueue referenceQueue) {
        super(bitmapDrawable, referenceQueue);
        this.key = str;
    }
}
