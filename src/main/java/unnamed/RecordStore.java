package unnamed;

import com.uc.bordcast.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Named stores of byte records, each kept in one file under the app's data directory
 * (dataDir/rms/&lt;name&gt;.rs). Record ids start at 1 and are never reused within a store.
 * Every change is written through to the file, so a store needs no explicit save.
 * closeRecordStore() closes the store opened last.
 */
public final class RecordStore {
    /** Free bytes on the data partition, measured at the last open (capped at Integer.MAX_VALUE). */
    public static int availableSize = 0;
    /** Below this many free bytes on the data partition, saving a store is expected to fail. */
    public static long minFreeSpace = 3072L;

    private static final String DIR_NAME = "rms";
    private static final String SUFFIX = ".rs";
    private static final ArrayList openStores = new ArrayList();

    private final String name;
    private final File file;
    private final TreeMap records = new TreeMap();
    private int nextId = 1;

    private RecordStore(String name, File file) {
        this.name = name;
        this.file = file;
    }

    private static File getStoreDir() throws RecordStoreException {
        if (StreamUtils.getAppContext() == null) {
            throw new RecordStoreException("no application context");
        }
        File dir = new File(StreamUtils.getAppContext().getApplicationInfo().dataDir, DIR_NAME);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new RecordStoreException("cannot create " + dir);
        }
        return dir;
    }

    private static File getStoreFile(String name) throws RecordStoreException {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("record store name");
        }
        return new File(getStoreDir(), name + SUFFIX);
    }

    /**
     * Opens the named store, creating an empty one when none exists, and makes it the store that
     * closeRecordStore() closes next.
     */
    public static synchronized RecordStore openRecordStore(String name) throws RecordStoreException {
        File file = getStoreFile(name);
        RecordStore store = new RecordStore(name, file);
        if (file.exists()) {
            store.load();
        }
        long usable = file.getParentFile().getUsableSpace();
        availableSize = (int) Math.min(usable, Integer.MAX_VALUE);
        openStores.add(store);
        return store;
    }

    /** Closes the store opened last; does nothing when no store is open. */
    public static synchronized void closeRecordStore() {
        int count = openStores.size();
        if (count > 0) {
            openStores.remove(count - 1);
        }
    }

    /** Deletes the named store; a store that does not exist counts as deleted. */
    public static synchronized void deleteRecordStore(String name) throws RecordStoreException {
        File file = getStoreFile(name);
        if (file.exists() && !file.delete()) {
            throw new RecordStoreException("cannot delete record store " + name);
        }
    }

    /** Names of all stores, or null when there are none. */
    public static synchronized String[] listRecordStores() throws RecordStoreException {
        String[] files = getStoreDir().list();
        ArrayList names = new ArrayList();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].endsWith(SUFFIX)) {
                    names.add(files[i].substring(0, files[i].length() - SUFFIX.length()));
                }
            }
        }
        return names.isEmpty() ? null : (String[]) names.toArray(new String[names.size()]);
    }

    public String getName() {
        return name;
    }

    /** Adds a record and returns its id. */
    public synchronized int addRecord(byte[] data) throws RecordStoreException {
        int id = nextId;
        records.put(Integer.valueOf(id), copy(data));
        nextId = id + 1;
        save();
        return id;
    }

    /** Replaces the data of an existing record. */
    public synchronized void setRecord(int id, byte[] data) throws RecordStoreException {
        Integer key = Integer.valueOf(id);
        if (!records.containsKey(key)) {
            throw new InvalidRecordIdException("record " + id + " in " + name);
        }
        records.put(key, copy(data));
        save();
    }

    public synchronized byte[] getRecord(int id) throws InvalidRecordIdException {
        Integer key = Integer.valueOf(id);
        if (!records.containsKey(key)) {
            throw new InvalidRecordIdException("record " + id + " in " + name);
        }
        return copy((byte[]) records.get(key));
    }

    public synchronized void deleteRecord(int id) throws RecordStoreException {
        if (records.remove(Integer.valueOf(id)) == null) {
            throw new InvalidRecordIdException("record " + id + " in " + name);
        }
        save();
    }

    /** Data of the first record in the store. */
    public synchronized byte[] getData() throws RecordStoreException {
        if (records.isEmpty()) {
            throw new InvalidRecordIdException("record store " + name + " is empty");
        }
        return copy((byte[]) records.get(records.firstKey()));
    }

    /** Bytes that the store occupies. */
    public synchronized int getSize() {
        return (int) Math.min(file.length(), Integer.MAX_VALUE);
    }

    /**
     * Walks the record ids in ascending order: getScrollX2() gives the number of records,
     * getScrollY2() the next id, or -1 past the end.
     */
    public synchronized BrowserView2 enumerateRecords() {
        Integer[] ids = (Integer[]) records.keySet().toArray(new Integer[records.size()]);
        return new RecordEnumeration(ids);
    }

    private static byte[] copy(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] result = new byte[data.length];
        System.arraycopy(data, 0, result, 0, data.length);
        return result;
    }

    private void load() throws RecordStoreException {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            nextId = in.readInt();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                int id = in.readInt();
                int length = in.readInt();
                byte[] data = null;
                if (length >= 0) {
                    data = new byte[length];
                    in.readFully(data);
                }
                records.put(Integer.valueOf(id), data);
            }
        } catch (IOException e) {
            throw new RecordStoreException("cannot read record store " + name + ": " + e);
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    // Writes to a temporary file first, so a failed write leaves the previous content in place.
    private void save() throws RecordStoreException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeInt(nextId);
            out.writeInt(records.size());
            for (Object key : records.keySet()) {
                byte[] data = (byte[]) records.get(key);
                out.writeInt(((Integer) key).intValue());
                if (data == null) {
                    out.writeInt(-1);
                } else {
                    out.writeInt(data.length);
                    out.write(data);
                }
            }
            out.flush();
        } catch (IOException e) {
            throw new RecordStoreException(e.toString());
        }
        File temp = new File(file.getPath() + ".tmp");
        FileOutputStream fileOut = null;
        try {
            fileOut = new FileOutputStream(temp);
            buffer.writeTo(fileOut);
            fileOut.getFD().sync();
        } catch (IOException e) {
            temp.delete();
            throw new RecordStoreException("cannot write record store " + name + ": " + e);
        } finally {
            StreamUtils.closeQuietly(fileOut);
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new RecordStoreException("cannot replace record store " + name);
        }
    }

    private static final class RecordEnumeration implements BrowserView2 {
        private final Integer[] ids;
        private int position;

        RecordEnumeration(Integer[] ids) {
            this.ids = ids;
        }

        @Override
        public int getScrollX2() {
            return ids.length;
        }

        @Override
        public int getScrollY2() {
            if (position >= ids.length) {
                return -1;
            }
            return ids[position++].intValue();
        }
    }
}
