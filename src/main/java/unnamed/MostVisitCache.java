/*
 * Keeps per-host records of visited links, loaded from and saved to a user data store under the
 * name "mostvisit2" and key "data". open must run first: it creates the MostVisitList that every
 * other method reads through store, and fills it from storage. recordVisit and reset persist at
 * once, while deleteRecord, removeHost and importData change only the in-memory list until save
 * runs. importData migrates an older record store named "N" into the list, decaying or capping
 * visit counts, and deletes that store once parsing finishes.
 */
package unnamed;

import android.text.TextUtils;

import com.uc.bordcast.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class MostVisitCache {

   private static final String cacheName = "mostvisit2";
    /**
     * Null until open runs; save skips writing while it is null.
     */
    private UserDataStore storage = null; 
   private MostVisitList store = null;
    
    /**
     * 記錄訪問
     */
   public synchronized int recordVisit(String title, String url, int type) {
        // Only this method is synchronized, so the list update and the save that follows happen
        // under one lock; the store's result is returned unchanged.
        int result = store.recordVisit(title, url, type);
        save();
        return result;
    }

    public NaviItem getRecordAt(int position) {
       // A position with no host yields null instead of an item.
       MostVisitHost host = store.getHost(position);
       NaviItem item = null;
      if (host != null) {
          item = host.toNaviItem();
        }
        return item;
    }
    
    public void deleteRecord(String url) {
        // Empty or null URLs are ignored; otherwise the URL's host, not the full URL, is passed
        // on, which matches what removeHost receives when given a host name.
        if (!TextUtils.isEmpty(url)) {
           String domain = StreamUtils.getHost(url);
            store.appendHostByName(domain);
        }
    }
    
    /**
     * Drops the host with this exact name. An empty name is ignored.
     */
    public void removeHost(String hostName) {
        // Passes the name as given, with no host extraction from a URL and no save afterwards.
        store.appendHostByName(hostName);
    }

    public boolean open() {
        store = new MostVisitList();
        storage = UserDataStore.createUnkeyed();
        return storage.load(cacheName, "data", store);
    }
    
    public MostVisitHost findEntry(String domain) {
        // Linear scan with an exact, case-sensitive comparison of host names; an empty or null
        // domain returns null without scanning.
        if (!TextUtils.isEmpty(domain)) {
           Iterator it = store.getHosts().iterator();
            while (it.hasNext()) {
              MostVisitHost host = (MostVisitHost)it.next();
                if (domain.equals(host.getHostName())) {
                    return host;
                }
            }
        }
        return null;
    }
                            

    public void save() {
       // A zero time is stamped with the current clock before writing, so a persisted list carries
       // a nonzero time.
       if (store.getDebilitateTime() == 0) {
           store.setDebilitateTime(System.currentTimeMillis());
        }
         if (storage != null && store != null) {
             // Write failures are swallowed; the in-memory list is unaffected and the caller gets
             // no signal.
             try {
                 storage.save(cacheName, "data", store);
            } catch (Throwable t) {
            }
        }
    }
  
    
     public NaviItem getRecordByUrl(String url) {
        String host = StreamUtils.getHost(url);
        // Uses the list's findHost on the URL's host rather than the linear scan in findEntry.
        MostVisitHost entryHost = store.findHost(host);
       NaviItem item = null;
        if (entryHost != null) {
            item = entryHost.toNaviItem();
        }
        return item;
    }
    
    public void reset() {
        // Saves right after clearing so the stored copy follows the change at once.
        store.clearField(1);
        save();
    }
    
     
    public boolean importData() {
        ByteArrayInputStream stream1 =  null;        
        java.io.DataInputStream stream2 = null;
        try {
           // Reads the older record store "N"; a missing or empty one means there is nothing to
           // import and false is returned.
           byte[] data = RmsDataStore.readStore("N");
            if (data == null || data.length == 0) {
                return false;
            }
            stream1 = new ByteArrayInputStream(data);
            stream2 = new java.io.DataInputStream(stream1);
            // Leading sections are skipped: each has a flag and, when it is set, a UTF string plus
            // a length-prefixed block, all read only to advance the stream.
            byte sectionCount = stream2.readByte();
            for (int i = 0; i < sectionCount; i++) {
                if (stream2.readBoolean()) {
                    stream2.readUTF();
                   int length = stream2.readInt();
                    if (length > 0) {
                        stream2.skipBytes(length);
                    }
                }
            }
            byte linkCount = stream2.readByte();
           long time = stream2.readLong();
            // Whole days since the stored time, at 86400000 ms per day; when at least one day has
            // passed, the stored time is replaced by now.
            int days = (int)((System.currentTimeMillis() - time) / 86400000);
            if (days > 0) {
               time = System.currentTimeMillis();
            }
           store.setDebilitateTime(time);
            for (int i = 0; i < linkCount; i++) {
                // A record whose first int is -100 has no further fields and contributes nothing.
                if (stream2.readInt() != -100) {
                    stream2.readByte();
                   byte linkType = stream2.readByte();
                   int visitCount = stream2.readInt();
                    // The first 20 records lose 1% per elapsed day with integer rounding, so 200
                    // visits after 2 days become 198 and then 196; later records are capped
                    // instead, at 5 for index 20, 3 for 21, 2 for 22, 1 for 23 and 0 for 24.
                    if (i < 20) {
                        for (int j = 0; j < days; j++) {
                            visitCount = visitCount * 99 / 100;
                        }
                    } else {
                       int maxCount = i == 20 ? 5 : 24 - i;
                        if (visitCount >= maxCount) {
                            visitCount = maxCount;
                        }
                    }
                    // The limit counts hosts: once 25 hosts exist, each further record is read and
                    // discarded, even one whose host is already present.
                    if (store.getHostCount() < 25) {
                       MostVisitLink link = new MostVisitLink();
                        link.setTitle(stream2.readUTF());
                        link.setUrl(stream2.readUTF());
                        link.setConnectType(stream2.readByte());
                        // Types 0 and 2 get count -100, type 1 keeps the adjusted visit count, and
                        // any other type leaves the link's default count.
                        if (linkType != 2 && linkType != 0) {
                            if (linkType == 1) {
                                link.setCount(visitCount);
                            }
                        } else {
                            link.setCount(-100);
                        }
                       String domain = StreamUtils.getHost(link.getUrl());
                       MostVisitHost host = store.findHost(domain);
                        // Links are grouped under their URL's host, and a new host is added to the
                        // list when none matches.
                        if (host == null) {
                            host = new MostVisitHost(domain, (byte) 0);
                            store.addHost(host);
                        }
                        host.addLink(link);
                    } else {
                        // The three fields are still read so the stream stays aligned with the
                        // next record.
                        stream2.readUTF();
                        stream2.readUTF();
                        stream2.readByte();
                    }
                }
            }
           // The time is set again after the loop and the old store is deleted only when parsing
           // reached this point; the imported list is not saved here.
           store.setDebilitateTime(time);
            RmsDataStore.deleteStore("N");
        } catch (Exception ex) {
           // Any read failure, such as a truncated store, returns false and leaves store "N" in
           // place, while hosts added before the failure stay in the list.
           return false;
        } finally {
            // Each close has its own try, so a stream that fails to close or was never created
            // does not stop the other from closing.
            try {
               stream2.close();
            } catch (Exception ex) {
            }
            try {
               stream1.close();
            } catch (Exception ex) {
            }
        }
        return true;
    }
    
    public ArrayList getEntries() {
        return store.getHosts();
    }
    
    public int getCount() {
        return store.getHostCount();
    }
}
