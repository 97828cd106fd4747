/*
 * Keeps a tree of titled URL entries in one static Vector of TaskInfo shared by all instances;
 * priority holds an entry's id and retryCount holds its parent id, with -1 meaning none. The list
 * goes to and from a record store as a binary stream through serialize and deserialize. It is also
 * turned into and parsed from a text form of backquote-separated rows with pipe-separated columns
 * through toStrings and owner. Base64 gzip chunks are gathered in pending by appendCompressed, and
 * flushPending stores them as a new list; instance methods change items and then save the whole
 * list.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class FavoriteStore extends CacheConfig {

    /**
     * Sets state to 4, the only value for which getOwner returns the current tab.
     */
    public FavoriteStore(BrowserController browserController) {
        super(browserController);
        state = 4;
    }

    /**
     * Scans the shared list linearly, matching priority against id. Returns the first match, or
     * null when none matches.
     */
    public static TaskInfo findById(int id) {
        Vector all = items;
        int size = all.size();
        for(int i = 0; i < size; i++) {
            TaskInfo taskinfo = (TaskInfo)all.elementAt(i);
            if (taskinfo.priority == id) return taskinfo;
        }

        return null;
    }

    /**
     * Parses the text form into target and returns the largest id seen; each row's columns are id,
     * parent, title, url and direct.
     */
    private static short owner(String text, Vector target, short maxId) {
        String rows[] = StringUtil.split(text, "`");
        for(int i = 0; i < rows.length; i++) {
            String cols[] = StringUtil.split(rows[i], "|");
            String url = null;
            String title = null;
            String parent = null;
            String id = null;
            String direct = null;
            try {
                id = cols[0];
                parent = cols[1];
                title = cols[2];
                url = cols[3];
                direct = cols[4];
            }
            catch(Exception e) {
                direct = null;
            }
            try {
                // Rows with a blank id are skipped. A non-numeric id or parent throws
                // NumberFormatException, which the outer catch turns into dropping just that row.
                if(!StringUtil.isBlank(id)) {
                    short idValue = Short.parseShort(id);
                    short parentValue;
                    // A blank parent column means a top-level entry, stored as -1.
                    if(StringUtil.isBlank(parent)) parentValue = -1;
                    else parentValue = Short.parseShort(parent);
                    // maxId tracks the largest id or parent id seen. Starting from 1, a row with
                    // id 7 and parent 3 raises it to 7.
                    if(idValue > maxId || parentValue > maxId) maxId = (short)Math.max(idValue, parentValue);
                    TaskInfo taskinfo = new TaskInfo();
                    taskinfo.priority = idValue;
                    taskinfo.retryCount = parentValue;
                    taskinfo.path = StringUtil.normalizeValue(title);
                    // A row with a URL becomes type 4 and a row without one becomes type 5 with an
                    // empty name. A direct column of exactly "1" adds bit 0x10.
                    if(StringUtil.hasText(url)) {
                        taskinfo.name = StringUtil.normalizeValue(url);
                        taskinfo.type = 4;
                    }
                    else {
                        taskinfo.name = "";
                        taskinfo.type = 5;
                    }
                    if("1".equals(direct)) taskinfo.type |= 0x10;
                    target.addElement(taskinfo);
                }
            } catch(Exception _ex) { }
        }
        return maxId;
    }

    /**
     * Replaces target's contents with the stored list and returns deserialize's count.
     */
    public static short load(Vector target) {
        byte data[] = RmsDataStore.readSecondaryData();
        return deserialize(target, data);
    }

    /**
     * Layout: an int record count and a short that is read and discarded, then for each record a
     * short priority, a short retryCount, a byte type and two modified-UTF strings for path and
     * name. target is cleared only after the header is read, so null data or a truncated header
     * leaves it untouched, and a failure partway through keeps the records read so far. The
     * returned count is the header value cast to short, even when fewer records were read.
     */
    public static short deserialize(Vector target, byte[] data) {
        short count = 0;
        if(data != null) {
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            try {
                int total = datainputstream.readInt();
                datainputstream.readShort();
                count = (short)total;
                target.removeAllElements();
                for(int j = 0; j < total; j++) {
                    TaskInfo taskinfo = new TaskInfo();
                    taskinfo.priority = datainputstream.readShort();
                    taskinfo.retryCount = datainputstream.readShort();
                    taskinfo.type = datainputstream.readByte();
                    taskinfo.path = datainputstream.readUTF();
                    taskinfo.name = datainputstream.readUTF();
                    target.addElement(taskinfo);
                }

            }
            catch(Throwable _ex) {
            } finally {
				try  {
                    datainputstream.close();
                    bytearrayinputstream.close();
                }
                catch(Exception _ex) { }
			}

        }
        return count;
    }

    /**
     * Holds text across appendCompressed calls until flushPending parses it and sets it back to
     * null.
     */
    private static StringBuffer pending = null;

    /**
     * Each chunk is Base64-decoded, gunzipped one byte at a time, converted to text and trimmed,
     * then appended. A blank chunk is ignored, and a chunk that fails to decode is dropped without
     * touching pending.
     */
    public static void appendCompressed(String s)  {
        if(!StringUtil.isBlank(s))
            try {
                byte[] compressed = StringUtil.decodeBase64(s.toCharArray());
                GZIPInputStream ugziptinputstream = new GZIPInputStream(new ByteArrayInputStream(compressed));
                ExposedByteArrayOutputStream byteoutstream = new ExposedByteArrayOutputStream();
                do  {
                    int i = ugziptinputstream.read();
                    if(i != -1) byteoutstream.write(i);
                    else {
                        ugziptinputstream.close();
                        byteoutstream.close();
                        String text = StringUtil.toText(byteoutstream.getBuffer()).trim();
                        if(pending == null) pending = new StringBuffer(text);
                        else pending.append(text);
                        break;
                    }
                } while(true);
            } catch(Exception exception) { }
    }

    /**
     * If the first serialize fails, event 122880 is dispatched and serialize runs once more; the
     * second result is not checked.
     */
    public static void save(Vector target, int version) {
        if(!serialize(target, version)) {
            EventCenter.getInstance().dispatch(122880);
            serialize(target, version);
        }
    }

    /**
     * Produces the text form that owner parses, with a five-column header row first when
     * withHeader is set. Entries with type bit 8 are left out, and a parent of -1 becomes an empty
     * column, the inverse of owner's blank-to-(-1) rule. A '|' in the title becomes the full-width
     * bar U+FF5C and one in the URL becomes "%7C", so neither splits the row. For example,
     * priority 3, retryCount -1, path "A|B", name "x|y" and type 0x14 give 3, an empty column, A
     * then U+FF5C then B, x%7Cy, and a final column of 1, followed by a backquote.
     */
    public static final String[] toStrings(Vector items, boolean split, boolean withHeader) {
    	StringBuffer stringbuffer = new StringBuffer();
        if(withHeader) stringbuffer.append("id|\u7236id|\u540D\u79F0|url|" + "\u76F4\u8FDE\u6807\u793A" + "`");
        Vector vec = new Vector(8);
        int i = 0;
        do  {
            if(i >= items.size()) break;
            TaskInfo dataitem = (TaskInfo)items.elementAt(i);
            if(!isHidden(dataitem)) {
                stringbuffer.append(dataitem.priority);
                stringbuffer.append("|");
                stringbuffer.append(dataitem.retryCount != -1 ? dataitem.retryCount + "|" : "|");
                stringbuffer.append(dataitem.path.replace('|', '\uFF5C'));
                stringbuffer.append("|");
                int j;
                if ( StringUtil.hasText(dataitem.name) &&
                	(j = dataitem.name.indexOf('|')) != -1) {
                	int k = 0;
                	String s = dataitem.name;
                	while(j != -1) {
                		stringbuffer.append(s.substring(k, j)).append("%7C");
                		k = j + 1;
                		j = s.indexOf('|', k);
                	}
                	stringbuffer.append(s.substring(k));
                } else {
                	stringbuffer.append(dataitem.name);
                }
                stringbuffer.append("|");
                if (StringUtil.hasFlag(dataitem.type, 16))
                    stringbuffer.append("1");
                stringbuffer.append("`");
                // With split set, a chunk is emitted once it passes 10240 characters, always at a
                // row boundary. Every chunk but the last is over that size, and the header stays
                // in the first chunk.
                if(split && stringbuffer.length() > 10240) {
                    vec.addElement(stringbuffer.toString());
                    stringbuffer.setLength(0);
                    stringbuffer = new StringBuffer();
                }
            }
            i++;
        } while(true);
        if(stringbuffer.length() > 0)
            vec.addElement(stringbuffer.toString());
        String rows[] = new String[vec.size()];
        vec.copyInto(rows);
        vec.removeAllElements();
        return rows;
    }

    /**
     * Appends the default entries from string arrays 29 and 30 with consecutive ids. Starting at
     * 10 with three pairs gives ids 10, 11 and 12 and returns 13, the next free id.
     */
    public static final int addDefaults(Vector items, int startIndex)
    {
        String titles[] = StringResources.getInstance().getStringArray(29);
        String urls[] = StringResources.getInstance().getStringArray(30);

        // Checked only when assertions are enabled. Otherwise a urls array shorter than titles
        // throws ArrayIndexOutOfBoundsException inside the loop.
        assert titles.length == urls.length;

        for(int i = 0; i < titles.length; i++)
        {
            TaskInfo dataitem = new TaskInfo();
            dataitem.path = StringUtil.normalizeValue(titles[i]);
            dataitem.name = StringUtil.normalizeValue(urls[i]);
            dataitem.type = 0;
            dataitem.priority = startIndex;
            items.addElement(dataitem);
            startIndex++;
        }

        return startIndex;
    }

    /**
     * Bit 8 of type marks an entry as excluded from text export and from removal. A null entry
     * counts as not excluded.
     */
    private static final boolean isHidden(TaskInfo dataitem)
    {
        if(dataitem == null) return false;
        else return StringUtil.hasFlag(dataitem.type, 8);
    }

    /**
     * Collects the direct children, those whose retryCount equals id, in list order. Returns an
     * empty array rather than null when none match.
     */
    public static TaskInfo[] childrenOf(int id) {
    	int size = items.size();
        Vector vec = new Vector();
        for(int i = 0; i < size; i++) {
            TaskInfo taskinfo = (TaskInfo)items.elementAt(i);
            if(taskinfo.retryCount == id)
                vec.addElement(taskinfo);
        }

        TaskInfo children[] = new TaskInfo[vec.size()];
        vec.copyInto(children);
        return children;
    }

    /**
     * Writes the layout that deserialize reads, with flag in the short slot. Returns true only if
     * saveBackupData returned without throwing.
     */
    private static boolean serialize(Vector fileoutstream, int flag) {
    	ByteArrayOutputStream arraystream = new ByteArrayOutputStream();
		DataOutputStream geiOutputStream = new DataOutputStream(arraystream);
    	int size = fileoutstream.size();
    	boolean throwable = false;
    	try {
    		geiOutputStream.writeInt(size);
    		geiOutputStream.writeShort(flag);
    		for(int i = 0; i < size; i++)
	        {
	            TaskInfo dataitem = (TaskInfo)fileoutstream.elementAt(i);
	            geiOutputStream.writeShort(dataitem.priority);
	            geiOutputStream.writeShort(dataitem.retryCount);
	            geiOutputStream.writeByte(dataitem.type);
	            geiOutputStream.writeUTF(StringUtil.normalizeValue(dataitem.path));
	            geiOutputStream.writeUTF(StringUtil.normalizeValue(dataitem.name));
	        }
			RmsDataStore.saveBackupData(arraystream.toByteArray());
			throwable = true;
    	} catch(Throwable throwable2) {

    	} finally {
    		try {
	            geiOutputStream.close();
	            arraystream.close();
	        }
	        catch(Exception _ex2) { }
    	}
        return throwable;
    }

    /**
     * Removes an entry and, depth first, its descendants. An entry that is missing, has type bit 8
     * or has type bit 2 is kept and reports false; since child results are ignored, such a child
     * stays in the list even when its parent goes.
     */
    private final boolean removeRecursive(int id) {
        TaskInfo item = findById(id);
        boolean flag = false;
        if(item != null && !isHidden(item) && !StringUtil.hasFlag(item.type, 2)) {
            int i = 0;
             TaskInfo children[] = childrenOf(id);
            if(children.length > 0)
                for(; i < children.length; i++)
                    removeRecursive(children[i].priority);

            items.removeElement(item);
            flag = true;
        }
        return flag;
    }

    /**
     * Parses pending with maxId starting at 1 and saves the result with that maximum id in the
     * version slot. Returns false when nothing is pending or an exception escapes. pending is
     * cleared on success and when it was empty, but an exception skips the clear.
     */
    public static boolean flushPending() {
		boolean flag;

        flag = true;
        try {
	        if(pending != null && pending.length() > 0) {
	            Vector vector = new Vector();
	            short maxId = owner(pending.toString(), vector, (short)1);
	            save(vector, maxId);
	            vector.removeAllElements();

	        }  else flag = false;
	        pending = null;
        } catch(Throwable throwable) {
        	flag = false;
        }

        return flag;
    }

    public static final String[] loadAllRows() {
        Vector vector = new Vector();
        load(vector);
        String rows[] = toStrings(vector, true, true);
        return rows;
    }

    /**
     * Shared by every FavoriteStore and by the static helpers; instance methods change it in
     * place.
     */
    public static Vector items = new Vector();
    /**
     * Written into the header's short slot on each save, and replaced with the count that load
     * returns on refresh.
     */
    public int version = 1;
    private int state = 0;

	/**
	 * Returns the owner's current tab only while state is 4; otherwise null.
	 */
	private final PageNavigator getOwner() {
		PageNavigator navigator = null;
		if (state == 4) {
			navigator = owner.currentTab();
		}
		return navigator;
	}

	private void refresh() {
		version = load(items);
	}

	/**
	 * Resets the inherited maxAge to -1 and reloads items from storage, which drops changes that
	 * were not saved.
	 */
	public final void reset() {
		maxAge = -1;
		refresh();
	}

	public final void add(TaskInfo task) {
		items.addElement(task);
		saveAll();
	}


	/**
	 * Walks backwards so removeElementAt does not shift entries not yet visited. Only entries with
	 * type bit 8 remain when the list is saved.
	 */
	public final void removeNonSystem() {
		for(int i = items.size() - 1; i >= 0; i--)
            if(!isHidden((TaskInfo)items.elementAt(i)))
                items.removeElementAt(i);
		saveAll();
	}

	public final void saveAll() {
		save(items, version);
	}

	/**
	 * Saves only when something was removed.
	 */
	public final boolean removeById(int id) {
		if(removeRecursive(id)) {
            saveAll();
            return true;
        }
		return false;
	}

	/**
	 * Reloads, then calls onRefresh on the current tab's callback when both the tab and its
	 * callback exist.
	 */
	public final void refreshAndNotify() {
		refresh();
		if(getOwner() != null && getOwner().callback != null)
			getOwner().callback.onRefresh();
	}
}
