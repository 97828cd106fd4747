/*
 * Collects editable navigation items into a singleton cache, posts their keys to a configured
 * path, and then applies or discards the results. Items come in through submit or setEntries and
 * are kept without duplicates, keyed by their normalized URL. Each of these calls reschedules
 * through scheduleSave, which either marks the cache pending and starts a worker thread, or
 * discards the collected items at once. load builds a header and a compressed summary of the keys,
 * posts them, and hands a 200 response to the user data manager. It always finishes in
 * resetPending, which applies the icons and empties the cache. All shared state is guarded by
 * locking on sInstance.
 */
package com.uc.browser.homepage;

import com.uc.bordcast.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import unnamed.BitmapCache;
import unnamed.UsDataManager;
import unnamed.BookmarkFolder;
import unnamed.NaviManager;
import unnamed.NaviItem;
import unnamed.StatCollector;
import unnamed.StringUtil;
import unnamed.PageLoader;
import unnamed.CountingBufferedStream;
import unnamed.RequestBuilder;
import unnamed.TaskInfo;
import unnamed.WorkerThread;
import unnamed.UrlParser;
import unnamed.WapLoader;

public final class HomepageDataCache {
   public static final String[] IMAGE_EXTENSIONS = new String[]{"png", "gif"};
   private static HomepageDataCache sInstance = new HomepageDataCache();
   private static String sPath = "";
   /**
    * scheduleSave will not schedule a save while this is 0; it starts at -1.
    */
   public int mState = -1;
   private unnamed.BrowserView2 listener = null;
   private ArrayList entries = new ArrayList();
   /**
    * Holds the normalized URL of each entry; addEntry appends to it in step with entries, and
    * these are the keys sent in the request.
    */
   private Vector entryKeys = new Vector();
   /**
    * Set when a save is scheduled and cleared only in resetPending; while it is true, submit and
    * setEntries queue nothing.
    */
   private boolean pending = false;

   private HomepageDataCache() {}

   public static HomepageDataCache getInstance() {
      return sInstance;
   }

   public static void setPath(String path) {
      sPath = path;
   }

   private final void scheduleSave(Vector keys) {
      // When there is no path, the state is 0 or there are no keys, the entries are dropped
      // through removeEntries(false) instead of being saved.
      if(StringUtil.isNotEmpty(sPath) && this.mState != 0 && !keys.isEmpty()) {
         this.pending = true;
         (new WorkerThread(1, null)).start();
         StatCollector.recordSecondary("h64");
      } else {
         this.removeEntries(false);
      }
   }

   /**
    * With uploaded true, each item's icon path is copied to the navigation manager; with false,
    * its hidden flag is cleared. The manager saves only if there were entries, but the listener is
    * notified either way before both lists are emptied.
    */
   private void removeEntries(boolean uploaded) {
      synchronized(sInstance) {
         for(int i = 0; i < this.entries.size(); i++) {
            NaviItem item = (NaviItem)this.entries.get(i);
            if(uploaded) {
               NaviManager.getInstance().updateIcon(item.getUrl(), item.getIconPath());
            } else {
               NaviManager.getInstance().clearHiddenFlag(item.getUrl());
               StatCollector.recordSecondary("h41");
            }
         }

         if(!this.entries.isEmpty()) {
            NaviManager.getInstance().save();
         }

         if(this.listener != null) {
            this.listener.closeAllTabs();
         }

         this.entries.clear();
         this.entryKeys.clear();
      }
   }

   private void addEntry(NaviItem item) {
      boolean found = false;
      // Items whose normalized URL is empty are never added.
      String key = StreamUtils.normalize(item.getUrl());
      if(StringUtil.isNotEmpty(key)) {
         for(int i = 0; i < this.entries.size(); i++) {
            if(((NaviItem)this.entries.get(i)).getUrl().equals(key)) {
               found = true;
               break;
            }
         }

         if(!found) {
            this.entries.add(item);
            this.entryKeys.add(key);
         }
      }

   }

   /**
    * Returns the header followed by the compressed entry summary, or null if any step throws; load
    * treats null as nothing to send.
    */
   private byte[] buildPayload() {
      byte[] payload = null;
      try {
         payload = StringUtil.concatBytes(HomepageDataCache.buildHeader(), StringUtil.compressBytes(this.serializeEntries()));
      } catch (Throwable e) {
         // the payload stays null when it cannot be built
      }

      return payload;
   }

   private byte[] serializeEntries() throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // The summary is built from entryKeys and is recycled in the finally block, even if writing
      // it fails.
      TaskInfo summary = RequestBuilder.getInstance().buildSummary(this.entryKeys);

      byte[] result;
      try {
         PageLoader.writeFields(out, summary);
         result = bytes.toByteArray();
      } finally {
         StringUtil.recycle(summary);
         bytes.close();
         out.close();
      }

      return result;
   }

   // Fixed request header: four marker bytes followed by 12 zero bytes.
   private static byte[] buildHeader() throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);

      byte[] result;
      try {
         out.writeByte(97);
         out.writeByte(0);
         out.writeByte(11);
         out.writeByte(0);
         out.write(new byte[12]);
         result = bytes.toByteArray();
      } finally {
         bytes.close();
         out.close();
      }

      return result;
   }

   private void resetPending() {
      // Pending is cleared after the entries are applied and emptied.
      synchronized(sInstance) {
         // Holding the lock across both steps means no submit can see pending cleared while the
         // old entries are still present.
         this.removeEntries(true);
         this.pending = false;
      }
   }

   public final void submit(NaviItem item) {
      if(item.isEditable()) {
         synchronized(sInstance) {
            if(this.pending) {
               // While a save is pending, the item is not queued; attribute 16 is removed from it
               // instead.
               item.removeAttribute(16);
               StatCollector.recordSecondary("h41");
            } else {
               this.addEntry(item);
               // Every accepted item reschedules the save with the whole key list, not only the
               // new key.
               this.scheduleSave(this.entryKeys);
            }
         }
      }

   }

   public final void setListener(unnamed.BrowserView2 listener) {
      this.listener = listener;
   }

   public final void updateImage(String url, byte[] data) {
      synchronized(sInstance) {
         String fileName = StreamUtils.toFileName(url);
         // The icon is written to user icon storage only when the bitmap cache accepts the bytes.
         if(BitmapCache.getInstance().putBytes(NaviManager.getUserIconPath(fileName), data)) {
            NaviManager.getInstance();
            NaviManager.saveUserIcon(fileName, data);
         }

         for(int i = 0; i < this.entries.size(); i++) {
            NaviItem item = (NaviItem)this.entries.get(i);
            String entryKey = StreamUtils.stripPrefix(StreamUtils.normalize(item.getUrl()));
            String imageKey = StreamUtils.stripPrefix(StreamUtils.normalize(url));
            // Both URLs are normalized, stripped and lowercased, so two URLs that differ only in
            // letter case match; only the first matching entry gets the new icon path.
            if(StringUtil.isNotEmpty(entryKey) && StringUtil.isNotEmpty(imageKey) ? entryKey.toLowerCase().equals(imageKey.toLowerCase()) : false) {
               item.setIconPath(NaviManager.getUserIconPath(fileName));
               break;
            }
         }
      }
   }

   public final void setEntries(ArrayList items) {
      // Null or empty lists, or any call made while a save is pending, leave the cache unchanged.
      if(items != null && items.size() > 0 && !this.pending) {
         this.entries.clear();

         for(int i = 0; i < items.size(); i++) {
            NaviItem item = (NaviItem)items.get(i);
            // Folders are flattened one level, so only their editable direct children are added.
            if(item instanceof BookmarkFolder) {
               BookmarkFolder folder = (BookmarkFolder)item;
               for(int j = 0; j < folder.getChildCount(); j++) {
                  NaviItem child = folder.getChild(j);
                  if(child.isEditable()) {
                     this.addEntry(child);
                  }
               }
            } else if(item.isEditable()) {
               this.addEntry(item);
            }
         }

         this.scheduleSave(this.entryKeys);
      }

   }

   // Posts the collected entry keys and passes the response to the user data manager.
   public final void load() {
      // The path is read once, so the request and onPacket receive the same value.
      String path = sPath;
      if(StringUtil.isNotEmpty(path)) {
         unnamed.BrowserView2 connection = null;
         CountingBufferedStream input = null;
         DataInputStream stream = null;
         try {
            byte[] payload = sInstance.buildPayload();
            if(payload == null) {
               // This return is inside the try, so the finally block still runs and resets
               // pending.
               return;
            }

            String[] parts = UrlParser.split(path);
            connection = WapLoader.postBytes("http://", parts[0], parts[1], payload);
            // Without a connection, or with any status other than 200, the response body is never
            // read.
            if(connection == null || connection.getCount2() != 200) {
               StatCollector.recordSecondary("h41");
            } else {
               input = new CountingBufferedStream(connection.getInputStream());
               input.counts = new int[1];
               input.count_flag |= 2;
               stream = new DataInputStream(input);
               UsDataManager.getInstance().onPacket(stream, path);
            }
         } catch (Exception e) {
            StatCollector.recordSecondary("h41");
         } finally {
            // Each resource is closed in its own try, so one failing close does not skip the rest.
            if(input != null) {
               try {
                  input.close();
               } catch (Exception e) {
               }
            }

            if(stream != null) {
               try {
                  stream.close();
               } catch (Exception e) {
               }
            }

            if(connection != null) {
               try {
                  connection.disconnect();
               } catch (Exception e) {
               }
            }

            // This runs after success, failure and early return alike, so the entries are always
            // applied with uploaded true.
            this.resetPending();
         }
      }
   }
}
