/*
 * A singleton disk cache for small web resources. Each payload is stored as a file in webCacheDir,
 * named after its Long key. An in-memory Hashtable of CacheEntry records holds each entry's
 * expiry, meta and tag, and accessOrder lists keys from least to most recently stored or read. put
 * and putResponse write entries, and get reads a payload back, bumps its hit count and moves its
 * key to the tail. A set accessed flag shields an entry from removal until markUnused clears it.
 * maintain is meant to be called repeatedly: it persists the index and order files after enough
 * writes, then runs eviction on the first call and every 30 minutes after that.
 */
package unnamed;

import com.uc.bordcast.StreamUtils;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/** web cache control */
public final class WebResCache {

	// cache file directory
	private static final String filesCacheDir = StreamUtils.getDataDir() + "/files/cache";
	/**
	 * Payload files, the index file and the order file all share this directory.
	 */
	private static final String webCacheDir = StreamUtils.getDataDir() + "/cache/webResCache";

	// cache index file name
	private static final String indexFile = "uccacheindex.dat";
	// sorted file name
	private static final String orderFile = "uccachesorted.dat";

	// cache index map
	private Hashtable entries;

	// cache item access order list
	private List accessOrder;

	// entry generation
	private static int generation = 0;

	// last maintain time
	private long lastMaintainTime = -1;

	// write counter
	private int writeCount = 0;

	// evict counter
	private int evictCount = 0;

	// last accessed cache entry
	private CacheEntry lastEntry = null;

	/**
	 * The index is loaded before the order list; each load only replaces in-memory contents when
	 * its file exists.
	 */
	private WebResCache() {
		entries = new Hashtable();
		// Wrapped so that single list calls lock on the list itself; the cache's own methods also
		// hold the instance lock.
		accessOrder = Collections.synchronizedList(new LinkedList());

		File dir = new File(webCacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// load index data
		loadIndex();
		// load order data
		loadOrder();
	}

	// 绑定静态实例
	private static final class CacheHolder {
		/**
		 * The holder class is initialised on the first getInstance call, so the constructor and
		 * its file loading run once, lazily.
		 */
		public static final WebResCache instance = new WebResCache();
	}

	/** @return single instance */
	public static WebResCache getInstance() {
		return CacheHolder.instance;
	}

	// 写文件
	private boolean writeFile(String key, byte[] data) {
		// The key's string form is the file name, and FileOutputStream truncates an existing file,
		// so storing a key again overwrites its payload.
		File file = new File(webCacheDir + "/" + key);
		// 文件输出流
		FileOutputStream fos = null;
		try {
			File dir = new File(webCacheDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
			return true; // 文件写入成功
		} catch (FileNotFoundException e) {
			// If the directory has disappeared, every stored file is gone with it, so the
			// directory is recreated and the in-memory index is emptied; the method still returns
			// false.
			File dir = new File(webCacheDir);
			if (!dir.exists()) {
				dir.mkdirs(); // 创建目录
				entries.clear();
			}
		} catch (IOException e) {
		} finally {
			if (fos != null) {
				try {
					fos.close(); // close stream
				} catch (IOException e1) {
				}
			}
		}

		return false;
	}

	// 移除条目
	private synchronized int removeEntry(Object key) {
		// Returns the number of bytes freed, or 0 when the key is unknown or the entry is flagged
		// accessed (such entries are left untouched). writeCount is bumped so the next maintain
		// call persists the change.
		CacheEntry entry = (CacheEntry) entries.get(key);
		if ((entry != null) && !entry.accessed) {
			int freed = 0;
			File file = new File(webCacheDir + "/" + entry.key.toString());

			if (file.exists()) {
				freed = (int) file.length();
				file.delete();
			}

			entries.remove(entry.key);

			accessOrder.remove(entry.key);
			++writeCount;

			return freed;
		}
		return 0;
	}

	/** @return enable cache ? */
	public static boolean isCacheEnabled() {
		// Caching needs imageCacheLimit of at least 1,000,000 and at least 102,400 reported
		// available memory.
		return (BrowserController.imageCacheLimit >= 1000000 && BrowserController
				.availableMemory() >= 100 * 1024);
	}

	// 读文件
	private static byte[] readFile(Object key) {
		// Returns null when the file is missing or cannot be opened.
		File file = new File(webCacheDir + "/" + key.toString());

		// read stream
		FileInputStream fis = null;
		byte[] data = null;
		if (file.exists()) {
			synchronized (file) {
				try {
					fis = new FileInputStream(file);
					data = new byte[(int) file.length()]; // 创建内存字节数
					fis.read(data);
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				} finally {
					if (fis != null) {
						try {
							fis.close(); // close stream
						} catch (IOException e1) {
						}
					}
				}
			}
		}
		return data;
	}

	/** Delete all cache files */
	public static void deleteCacheFiles() {
		// Works on filesCacheDir, not on the directory the entries use; the index file is deleted
		// by name through StreamUtils only when the directory listing succeeded.
		File dir = new File(filesCacheDir);
		File[] files = null; // file array
		if (dir.exists()) {
			files = dir.listFiles();
		}
		if (files != null) {
			// 遍历移除
			for (File file : files) {
				try {
					file.delete();
				} catch (Exception e) {
				}
			}
			// 删并目录
			try {
				dir.delete();
			} catch (Exception e) {
			}

			// 删除Cache元数据
			StreamUtils.deleteFile(indexFile);
		}
	}

	// 删过期缓存
	private void evictExpired() {
		if (entries == null || entries.size() == 0) {
			return;
		}
		// Iterates over a Vector copy of the keys so that removeEntry can change entries mid-loop;
		// keys.remove() only drops the key from the copy. Keys are assumed to be Long.
		for (Iterator keys = new Vector(entries.keySet()).iterator(); keys.hasNext();) {
			final Long key = (Long) keys.next();
			final CacheEntry entry = (CacheEntry) entries.get(key);
			if (!entry.accessed && entry.expires <= System.currentTimeMillis()) {
				keys.remove();
				removeEntry(key);
				++evictCount;
			}
		}
	}

	// 删超出缓存
	private void evictOverflow() {
		if (entries == null || entries.size() == 0) {
			return;
		}

		// Evicts least recently used keys from the head of accessOrder until at most 300 entries
		// remain. The key is also removed from accessOrder even when removeEntry skipped an
		// accessed entry, so the loop keeps advancing. Each maintain run stops after 100
		// evictions.
		while (entries.size() > 300) {
			Object head = accessOrder.get(0);
			removeEntry(head);
			accessOrder.remove(head);

			++evictCount;
			if (evictCount >= 100) {
				return;
			}
		}

		File dir = new File(webCacheDir);
		if (!dir.isDirectory()) {
			return;
		}

		// The total includes the index and order files. Eviction continues until it is at most
		// 2,097,152 bytes; for example, a total of 2,150,000 with a 60,000-byte head file drops to
		// 2,090,000 and stops.
		long cacheSize = 0L;
		File[] list = dir.listFiles();
		for (File f : list) {
			cacheSize += f.length();
		}

		while (cacheSize > 2L * 1024 * 1024) {
			Object head = accessOrder.get(0);
			cacheSize -= removeEntry(head);
			accessOrder.remove(head);

			++evictCount;
			if (evictCount >= 100) {
				return;
			}
		}
	}

	// 保存缓存数据
	private void saveIndex() {
		// Each record is a long key, long expires, long meta, a UTF tag (null becomes "") and a
		// boolean accessed flag. With no entries, the index file is deleted instead of written.
		File idx = new File(webCacheDir + "/" + indexFile);
		if (entries != null && entries.size() != 0) {
			File dir = new File(webCacheDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream fos = null;
			// out buffer
			DataOutputStream dos = null;
			try {
				fos = new FileOutputStream(idx);
				dos = new DataOutputStream(new BufferedOutputStream(fos));
				CacheEntry entry;
				for (Enumeration enu = entries.elements(); enu
						.hasMoreElements();) {
					entry = (CacheEntry) enu.nextElement();
					// write key
					dos.writeLong((Long) entry.key);
					// write expires
					dos.writeLong(entry.expires);
					// write meta
					dos.writeLong(entry.meta);
					// write string
					if (entry.tag == null) {
						entry.tag = "";
					}
					dos.writeUTF(entry.tag);
					// write accessed flag
					dos.writeBoolean(entry.accessed);
				}
			} catch (IOException e) {
			} finally {
				try {
					if (dos != null)
						dos.close();
					if (fos != null)
						fos.close();
				} catch (IOException e) {
				}
			}
		} else if (idx.exists()) {
			// 删除
			idx.delete();
		}
	}

	// 加载缓存数据
	private void loadIndex() {
		File idx = new File(webCacheDir + "/" + indexFile);
		if (idx.exists()) {
			if (entries == null) {
				entries = new Hashtable();
			}
			entries.clear();

			FileInputStream fis = null;
			DataInputStream dis = null;
			try {
				// 读取
				fis = new FileInputStream(idx);
				dis = new DataInputStream(new BufferedInputStream(fis));

				// Reads records until no bytes remain; if a read fails partway, the entries read
				// so far are kept.
				while (dis.available() > 0) {
					CacheEntry entry = new CacheEntry();
					// read key
					entry.key = dis.readLong();
					// read expires
					entry.expires = dis.readLong();
					// read meta
					entry.meta = dis.readLong();
					// read string
					entry.tag = dis.readUTF();
					// put data
					entries.put(entry.key, entry);
					// read accessed flag
					entry.accessed = dis.readBoolean();
				}
			} catch (IOException e) {
			} finally {
				try {
					if (dis != null)
						dis.close();
					if (fis != null)
						fis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// 保存排序数据
	private void saveOrder() {
		// The format is an int count followed by the keys, oldest first; an empty list deletes the
		// file.
		File file = new File(webCacheDir + "/" + orderFile);
		if (accessOrder != null && accessOrder.size() != 0) {
			FileOutputStream fos = null;
			DataOutputStream dos = null;
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				fos = new FileOutputStream(file);
				dos = new DataOutputStream(new BufferedOutputStream(fos));
				dos.writeInt(accessOrder.size());
				for (Iterator iter = accessOrder.iterator(); iter.hasNext();) {
					long id = (Long) iter.next();
					dos.writeLong(id);
				}
				dos.flush();
			} catch (IOException e) {
			} finally {
				try {
					if (dos != null)
						dos.close();
					if (fos != null)
						fos.close();
				} catch (IOException e) {
				}
			}
		} else if (file.exists()) {
			// 删除
			file.delete();
		}
	}

	// 加载排序数据
	private void loadOrder() {
		File file = new File(webCacheDir + "/" + orderFile);
		if (file.exists()) {
			if (accessOrder == null) {
				accessOrder = new Vector();
			}
			accessOrder.clear();

			FileInputStream fis = null;
			DataInputStream dis = null;
			try {
				fis = new FileInputStream(file);
				dis = new DataInputStream(new BufferedInputStream(fis));
				// The stored count drives the loop; a short file ends the loop through the caught
				// IOException.
				int top = dis.readInt();
				for (int i = 0; i < top; i++) {
					accessOrder.add(Long.valueOf(dis.readLong()));
				}
			} catch (IOException e) {
			} finally {
				try {
					if (dis != null)
						dis.close();
					if (fis != null)
						fis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * @param tags image tag array
	 * @return true ? id array : ret.length==0 ;
	 */
	public synchronized long[] getIdsByTags(final String tags) {
		// Matching is by substring: an unexpired entry whose non-empty tag occurs anywhere in
		// tags, and whose file exists, is returned. For example, tags "a,b" matches tag "b". Each
		// match is flagged accessed, which protects it from eviction. The oversized array is
		// trimmed to count.
		if (tags == null || tags.trim().length() == 0) {
			return new long[0];
		}
		CacheEntry entry;
		long[] cacheIDs = new long[entries.size()];
		int count = 0;
		for (Enumeration enu = entries.elements(); enu.hasMoreElements();) {
			entry = (CacheEntry) enu.nextElement();
			if ((entry != null) && (entry.expires > System.currentTimeMillis())
					&& (entry.tag != null && entry.tag.length() > 0)
					&& tags.contains(entry.tag)) {
				if (new File(webCacheDir + "/" + entry.key.toString())
						.exists()) {
					cacheIDs[count] = (Long) entry.key;
					// item used flag
					entry.accessed = true;
					count++;
				}
			}
		}
		long[] ids = new long[count];
		System.arraycopy(cacheIDs, 0, ids, 0, count);
		return ids;
	}

	/**
	 * @param type cache type
	 * @param key cache key
	 * @param data byte data
	 * @param expires expire time
	 * @param tag tag string
	 * @return null ? not written : Object[]{data, new long[]{expires, meta},
	 * tag, isFresh}
	 */
	public synchronized Object[] put(final int type, final Object key,
			final byte[] data, final long expires, final String tag) {
		// expires is a duration in milliseconds, stored as an absolute time. Only positive
		// durations, payloads of at most 30,720 bytes and successful file writes create an entry.
		if (expires > 0 && data.length <= 1024 * 30
				&& writeFile(key.toString(), data)) {
			// Type goes in bits 8 to 15, the generation in bits 16 and up, and the hit count
			// starts at 0. For example, type 4 with generation 2 gives 1024 | 131072 = 132096.
			long meta = (type << 8);
			meta |= (long) generation << 16;
			// Removing and then re-adding moves the key to the most recent end of accessOrder.
			accessOrder.remove(key);
			accessOrder.add((Long) key);
			CacheEntry entry = new CacheEntry();
			entry.expires = System.currentTimeMillis() + expires;
			entry.meta = meta;
			entry.tag = tag;
			entry.key = key;
			entries.put(key, entry);
			++writeCount;
			return new Object[] { data, new long[] {
					System.currentTimeMillis() + expires, meta }, tag,
					Boolean.FALSE };
		}
		return null;
	}

	/**
	 * @param response BrowserView2 object
	 * @param cacheControl string the cache key is built from
	 * @param data body data, if no, set null
	 * @param type cache type
	 * @param key cache key
	 * @return body data and cache meta data, if no data, data == null  and
	 * can't cache
	 */
	public synchronized Object[] putResponse(final BrowserView2 response,
			final String cacheControl, final byte[] data, int type, Long key) {

		try {
			// A page typed 3 or 4 is retyped by its Content-Type: 3 if the MIME string contains
			// "wml", otherwise 4.
			String mime = response.escapeText("Content-Type");
			if (StringUtil.isNotEmpty(mime)) {
				// 3: wml, 4: xhtml
				if (type == 3 || type == 4) {
					if (-1 == mime.indexOf("wml")) {
						type = 4;
					} else {
						type = 3;
					}
				}
			}

			// 将类型字串加入ID生成
			if (type == 3) {
				// Adding the type suffix before hashing gives wml and xhtml versions of the same
				// cacheControl string different keys.
				key = StringUtil.hash(new StringBuilder().append(cacheControl)
						.append("wml").toString().getBytes());
			} else if (type == 4) {
				key = StringUtil.hash(new StringBuilder().append(cacheControl)
						.append("xhtml").toString().getBytes());
			}
			long expires = -1;

			if (isCacheEnabled()) {
				String cc;
				// Cache-control header
				cc = response.escapeText("cache-control");
				if (StringUtil.isNotEmpty(cc)) {
					cc = cc.toLowerCase();
					if (cc.indexOf("private") != -1
							|| cc.indexOf("no-store") != -1
							|| cc.indexOf("no-cache") != -1) {
						expires = -3;
					} else {
						// Each name=value part is checked, and max-age seconds become
						// milliseconds. For example, "public, max-age=600" gives 600,000. A later
						// max-age overrides an earlier one, and unparsable values are ignored.
						final String[] args = StringUtil.split(cc, ",");
						for (int i = 0; i < args.length; ++i) {
							final String s = args[i];
							int idx = s.indexOf('=');
							if (idx != -1) {
								final String k = s.substring(0, idx).trim();
								final String v = s.substring(++idx, s.length())
										.trim();
								// max age
								if ("max-age".equals(k)) {
									try {
										expires = Long.parseLong(v) * 1000L;
									} catch (NumberFormatException e) {
									}
								}
							}
						}
					}
				} else {
					// pragma header
					cc = response.escapeText("pragma");
					if (StringUtil.isNotEmpty(cc)) {
						if (cc.equalsIgnoreCase("no-cache")) {
							expires = -4;
						}
					} else {
						// expires header
						cc = response.escapeText("expires");
						if (StringUtil.isNotEmpty(cc)) {
							// A date in the past gives a negative duration, so the response is not
							// stored.
							expires = StringUtil.parseDate(cc.trim())
									- System.currentTimeMillis();
						}
					}
				}
				// 72 hours is 259,200,000 ms. Responses with no caching headers (-1) also receive
				// this maximum.
				final long max = 72L * 60 * 60 * 1000;
				if (-1 == expires || expires > max) {
					expires = max;
				}
				// WML,XHTML类型,设置不小于5分钟的超时时间
				if (data != null && expires == -1
						&& (type == 3 || type == 4)) {
					expires = Math.max(expires, (long) (5 * 60 * 1000));
				}
			}
			// put to hashtable
			final Object[] result = put(type, key, data, expires, null);
			if (result == null) {
				// Uncached fallback: the data with expires 0 and meta carrying only the type, with
				// no tag or freshness elements.
				return new Object[] { data, new long[] { 0L, type << 8 | 0 } };
			}
			return result;
		} catch (IOException e) {
			// A failure reading headers forces a non-positive expiry, so put stores nothing and
			// the fallback is returned.
			long expires = -2;
			final Object[] result = put(type, key, data, expires, null);
			if (result == null) {
				return new Object[] { data, new long[] { 0L, type << 8 | 0 } };
			}
			return result;
		}
	}

	/**
	 * @param key cache key
	 * @return null ? not in cache : Object[]{data, new long[]{expires, meta},
	 * tag, Boolean.FALSE}
	 */
	public synchronized Object[] get(final Object key) {
		// Returns null for a null key or an unknown key.
		if (key == null) {
			return null;
		}
		CacheEntry entry = null;
		// can speed up
		if ((lastEntry != null) && lastEntry.equals(key)) {
			entry = lastEntry;
		} else {
			entry = (CacheEntry) entries.get(key);
			// last item
			lastEntry = entry;
		}
		Object[] entryInfo = null;
		if (entry != null) {
			// read file
			byte[] data = readFile(key);
			if (data == null) {
				// A missing file drops the entry from the map; its key stays in accessOrder.
				entries.remove(key);
				entryInfo = null;
			} else {
				entryInfo = new Object[] { data,
						new long[] { entry.expires, entry.meta }, entry.tag,
						Boolean.FALSE };
			}

			if (entryInfo != null) {
				// The low 8 bits hold the hit count, which is incremented and capped at 126. For
				// example, meta 132101 has count 5, which becomes 6.
				byte level = (byte) (entry.meta & 0xFF);
				// The entry survives a read if it has a tag or has not expired; otherwise it is
				// removed, unless it is flagged accessed.
				if ((entry.tag != null && entry.tag.length() > 0)
						|| entry.expires >= System.currentTimeMillis()) {
					entry.expires = ((long[]) entryInfo[1])[0];
					entry.meta &= ~((long) 0xFF); // clear
					entry.meta |= Math.min((byte) (level + 1), 126);
					// Keeping bits 0 to 15 and OR-ing in the current generation restamps the entry
					// with the present generation.
					entry.meta &= 0xFFFFL; // keep low 16 bits
					entry.meta |= (long) generation << 16;
					((long[]) entryInfo[1])[1] = entry.meta;
					// A read marks the entry accessed, protecting it from eviction until
					// markUnused is called.
					entry.accessed = Boolean.TRUE;
					accessOrder.remove(key);
					accessOrder.add((Long) key);
				} else {
					removeEntry(key);
					entryInfo = null;
				}
			}

		}
		return entryInfo;
	}

	// 释放缓存
	public synchronized void release() {
		// Both files are written before memory is emptied; payload files stay on disk, but the
		// index is only reloaded when a new instance is constructed.
		saveIndex();
		saveOrder();
		entries.clear();
		accessOrder.clear();
	}

	/** set cache entry no used */
	public synchronized void markUnused(Object key) {
		if (key != null) {
			final CacheEntry item = (CacheEntry) entries.get(key);
			if (item != null) {
				// Clearing the flag makes the entry evictable again by removeEntry.
				item.accessed = Boolean.FALSE;
			}
		}
	}

	/** @return true ? maintained : never maintained */
	public synchronized boolean maintain() {
		// writeCount grows with put, with removeEntry and by 20 in clear.
		if (writeCount > 20) {
			saveIndex();
			saveOrder();
			writeCount = 0;
		}
		// The first call does a full pass: it drops expired entries not flagged accessed, adds
		// surviving keys missing from accessOrder, deletes files that belong to no entry, and then
		// trims overflow.
		if (lastMaintainTime == -1) {
			lastMaintainTime = System.currentTimeMillis();
			evictCount = 0;
			final long current = System.currentTimeMillis();
			for (Enumeration enu = entries.elements(); enu.hasMoreElements();) {
				CacheEntry entry = (CacheEntry) enu.nextElement();
				if (current >= entry.expires && !entry.accessed) {
					removeEntry(entry.key);
					++evictCount;
				} else {
					if (!accessOrder.contains(entry.key)) {
						accessOrder.add((Long) entry.key);
					}
				}
			}
			
			String[] names = new File(webCacheDir).list();
			// The scan only runs when the file count and entry count differ.
			if ((names != null) && (entries.size() != names.length)) {
			    for (String name : names) {
					try {
					    // Long.valueOf throws on non-numeric names such as the index and order
					    // files; the catch skips them, so they are never deleted here.
					    if (entries.containsKey(Long.valueOf(name)))
					    	continue;
					    
					    File file = new File(webCacheDir + "/" + name);
					    if (file.exists()) {
					    	synchronized (file) {
					    		file.delete();
					    		++evictCount;
							}
					    }
				    } catch (Exception e) {
				    }
				}
			}
			// 删超
			evictOverflow();
			// Resetting evictCount makes the 100-eviction cap apply per maintenance run.
			evictCount = 0;
			return true;
		}
		
		final long diff = System.currentTimeMillis() - lastMaintainTime;
		// Later calls evict only once 1,800,000 ms (30 minutes) have passed since the last run,
		// and return false otherwise.
		if (diff >= 1000L * 60 * 30) {
			evictCount = 0;
			lastMaintainTime = System.currentTimeMillis();
			// 删过期
			evictExpired();
			// 删超出
			evictOverflow();
			evictCount = 0;

			return true;
		}
		return false;
	}

	/** bump generation counter */
	public synchronized void bumpGeneration() {
		// The generation is static and shared; new puts and later reads stamp it into bits 16 and
		// up of meta.
		++generation;
	}

	/** clean all cache data */
	public synchronized void clear() {
		entries.clear();
		accessOrder.clear();
		// Adding 20 means the next write pushes writeCount past 20, so maintain saves; saving with
		// no entries deletes the index and order files.
		writeCount += 20;
		// Every file in the directory is deleted, including the index and order files.
		File dir = new File(webCacheDir);
		File[] files = null; // file array
		if (dir.exists()) {
			files = dir.listFiles();
		}
		if (files != null) {
			// traverse delete
			for (File file : files) {
				try {
					synchronized (file) {
						file.delete();
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
