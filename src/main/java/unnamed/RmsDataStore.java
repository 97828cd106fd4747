/*
 * Persists byte blobs in named RecordStore tables, treating each table as one logical record. A
 * write deletes the table, reopens it and adds or overwrites a record. A read returns the record
 * with the highest id. Helpers map fixed storeNames slots to tables, and storeNames[2] is refused
 * for reading and writing. It also keeps device identity strings in storeNames[8], a small int
 * table in storeNames[7], and two marker files in the app data directory whose presence records a
 * state. Store access is synchronized, and opened tables are closed in finally blocks.
 */
package unnamed;

import com.uc.bordcast.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public final class RmsDataStore {
    public static String cachedValue = null;
    public static String codeVersion = "01";
    public static String formatVersion = "2";
    public static long dayMillis = 86400000L;
    public static short expireDays = 30;
    /**
     * Tables by slot: 1 backup data, 2 blocked by isStoreAllowed, 3 auxiliary, 4 main data, 7 the
     * int table, 8 device info. cleanUnknownStores keeps only these ten names.
     */
    public static final String[] storeNames = {"A", "B", "G", "D", "E", "F", "H", "M", "MY", "U"};
    /** Address of the theme list, from the server's "uc_themes_addr" setting. */
    public static String themesUrl = null;
    /** How long an offered upgrade stays suspended after the user put it off ("UPD_SUSPEND_SPAN"), in ms. */
    public static long updateSuspendSpan = dayMillis;
    /** Wait before the first promotion is shown again, in ms. */
    public static long repeatInterval = dayMillis;
    /**
     * The small numbers kept in store storeNames[7], one int each, in this order: whether the
     * channel activation was reported (1), the count of runs, the largest memory class seen.
     */
    public static final String[] keys = {"channel_reported", "run_count", "max_memory_class"};

    // 0: front marker file only, 1: back marker file only, 2: no marker file
    public static void applyFileState(int state) {
        // Errors while creating or deleting are swallowed, so a failure can leave the files partly
        // changed. State values other than 0, 1 and 2 do nothing.
        String infoPath = getInfoFilePath();
        String backPath = getBackFilePath();
        File infoFile = new File(infoPath);
        File backFile = new File(backPath);
        try {
            if (state == 0) {
                if (!infoFile.exists()) infoFile.createNewFile();
                if (backFile.exists()) backFile.delete();
            } else if (state == 1) {
                if (!backFile.exists()) backFile.createNewFile();
                if (infoFile.exists()) infoFile.delete();
            } else if (state == 2) {
                if (infoFile.exists()) infoFile.delete();
                if (backFile.exists()) backFile.delete();
            }
        } catch (Throwable localThrowable) {
        }
    }

    /**
     * Only checks the argument for null; the static closeRecordStore does the closing. Callers
     * catch the IllegalArgumentException.
     */
    private static synchronized void closeStore(RecordStore paramRecordStore) {
        if (paramRecordStore == null)
            throw new IllegalArgumentException("closeRMS(null)");
        RecordStore.closeRecordStore();
    }

    private static synchronized void appendRecord(RecordStore paramRecordStore, byte[] paramArrayOfByte) throws RecordStoreException {
        paramRecordStore.addRecord(paramArrayOfByte);
    }

    private static synchronized void writeRecord(RecordStore paramRecordStore, byte[] paramArrayOfByte, int paramInt) throws RecordStoreException {
        paramRecordStore.setRecord(paramInt, paramArrayOfByte);
    }

    // keeps 3072 bytes in reserve
    private static synchronized boolean hasFreeSpace(RecordStore paramRecordStore, int paramInt) {
        if (paramRecordStore == null)
            throw new IllegalArgumentException("checkRMSAvailableSize(aRS=null)");
        // Strict comparison. Example: writing 2000 bytes needs availableSize above 5072.
        return RecordStore.availableSize > paramInt + 3072;
    }

    public static boolean saveRecord(String paramString, byte[] paramArrayOfByte) {
        return storeData(paramString, paramArrayOfByte);
    }

    public static synchronized boolean saveBackupData(byte[] paramArrayOfByte) {
        return storeData(storeNames[1], paramArrayOfByte);
    }

    /**
     * Returns the static RecordStore.availableSize once the named table opens, or -1 when opening
     * fails.
     */
    public static synchronized int getRecordSize(String paramString) {
        RecordStore localRecordStore = null;
        int i = -1;
        try {
            localRecordStore = openStore(paramString);
            if (localRecordStore != null)
                i = RecordStore.availableSize;
        } catch (Exception localException) {
            i = -1;
        } finally {
            if (localRecordStore != null)
                closeStore(localRecordStore);
        }
        return i;
    }

    public static synchronized boolean saveMainData(byte[] paramArrayOfByte) {
        return storeData(storeNames[4], paramArrayOfByte);
    }

    /**
     * Serializes the four device identity fields as UTF strings in the fixed order that
     * restoreDeviceInfo reads back. It then encodes them with StringUtil.encodeData and stores
     * them in storeNames[8]. Returns false when serialization throws IOException or when the store
     * write fails.
     */
    public static boolean saveDeviceInfo() {
        boolean saved = false;
        byte[] buf = null;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream(200);
        DataOutputStream dataOut = new DataOutputStream(byteOut);

        try {
            dataOut.writeUTF(BrowserController.deviceId);
            dataOut.writeUTF(BrowserController.deviceKey);
            dataOut.writeUTF(BrowserController.deviceToken);
            // deviceExtra goes through StringUtil.nullToEmpty before writeUTF.
            dataOut.writeUTF(StringUtil.nullToEmpty(BrowserController.deviceExtra));
            buf = byteOut.toByteArray();
        } catch (IOException writeError) {
        } finally {
            try {
                dataOut.close();
            } catch (IOException closeError) {
            }

            try {
                byteOut.close();
            } catch (IOException closeError) {
            }

        }

        if (null != buf) {
            byte[] encoded = StringUtil.encodeData(buf);
            saved = storeData(storeNames[8], encoded);
        }

        return saved;
    }

    /**
     * Proceeds only for an allowed name, non-null data and a deleteStore call that returned true.
     * Any exception after that leaves the result false. The free-space check, with its 3072-byte
     * reserve, runs before anything is written.
     */
    private static synchronized boolean storeData(String paramString, byte[] paramArrayOfByte) {
        boolean bool = false;
        if ((isStoreAllowed(paramString)) && (paramArrayOfByte != null) && (deleteStore(paramString))) {
            RecordStore localRecordStore = null;
            try {
                localRecordStore = openStore(paramString);
                if ((localRecordStore != null) && (hasFreeSpace(localRecordStore, paramArrayOfByte.length))) {
                    BrowserView2 localBrowserView2 = localRecordStore.enumerateRecords();
                    int j = localBrowserView2.getScrollX2();
                    // A count of 0 from getScrollX2 means an empty table, so the data is added as
                    // a new record. Otherwise the id search below starts from 0.
                    if (j == 0) {
                        appendRecord(localRecordStore, paramArrayOfByte);
                    } else {
                        // overwrite the record with the highest id
                        int m = 0;
                        for (int n = 0; n < j; n++)
                            m = Math.max(m, localBrowserView2.getScrollY2());
                        writeRecord(localRecordStore, paramArrayOfByte, m);
                    }
                    // True only once the add or overwrite has returned without throwing.
                    bool = true;
                }
            } catch (Exception localException) {
            } finally {
                if (localRecordStore != null) {
                    try {
                        closeStore(localRecordStore);
                    } catch (IllegalArgumentException localIllegalArgumentException2) {
                    }
                }
            }
        }
        return bool;
    }

    private static synchronized byte[] readRecordData(RecordStore paramRecordStore) throws RecordStoreException {
        return paramRecordStore.getData();
    }

    private static synchronized byte[] readRecordById(RecordStore paramRecordStore, int paramInt) throws InvalidRecordIdException {
        return paramRecordStore.getRecord(paramInt);
    }

    public static synchronized byte[] readSecondaryData() {
        return readStore(storeNames[1]);
    }

    public static synchronized byte[] readAuxiliaryData() {
        return readStore(storeNames[3]);
    }

    public static synchronized byte[] readMainData() {
        return readStore(storeNames[4]);
    }

    /**
     * Returns -1 when the table cannot be opened or getSize throws.
     */
    public static synchronized int getStoreSize(String paramString) {
        RecordStore localRecordStore = null;
        int size = -1;
        try {
            localRecordStore = openStore(paramString);
            if (localRecordStore != null) {
                size = localRecordStore.getSize();
            }
        } catch (Exception localException) {
        } finally {
            if (localRecordStore != null) {
                try {
                    closeStore(localRecordStore);
                } catch (IllegalArgumentException localIllegalArgumentException) {
                }
            }
        }
        return size;
    }

    public static synchronized boolean saveDownloadBackup(byte[] paramArrayOfByte) {
        return storeData("download_data_bak", paramArrayOfByte);
    }

    public static synchronized byte[] readDownloadBackup() {
        return readStore("download_data_bak");
    }

    /**
     * Returns null for the blocked name, for any exception, and for a table whose enumeration
     * reports no records, because j stays -1.
     */
    public static synchronized byte[] readStore(String paramString) {
        RecordStore localRecordStore = null;
        byte[] localObject1 = null;
        if (isStoreAllowed(paramString))
            try {
                localRecordStore = openStore(paramString);
                if (localRecordStore != null) {
                    BrowserView2 localBrowserView2 = localRecordStore.enumerateRecords();
                    int i = localBrowserView2.getScrollX2();
                    int j = -1;
                    // Calls getScrollY2 once per count from getScrollX2 and keeps the largest
                    // value as the id to read.
                    for (int k = 0; k < i; k++)
                        j = Math.max(j, localBrowserView2.getScrollY2());
                    if (j != -1)
                        localObject1 = readRecordById(localRecordStore, j);
                }
            } catch (Exception localException) {
            } finally {
                if (localRecordStore != null) {
                    try {
                        closeStore(localRecordStore);
                    } catch (Exception localException3) {
                    }
                }
            }
        return localObject1;
    }

    /**
     * Only storeNames[2] is refused. Any other name passes, null included.
     */
    private static boolean isStoreAllowed(String paramString) {
        return !storeNames[2].equals(paramString);
    }

    public static synchronized byte[] readMainDataFast() {
        return readStoreFast(storeNames[4]);
    }

    /**
     * Any failure from openRecordStore is rethrown as a plain Exception whose message names the
     * table and the original error.
     */
    private static synchronized RecordStore openStore(String paramString) throws Exception {
        RecordStore localRecordStore;
        String str = null;
        if (paramString == null)
            new IllegalArgumentException("openRMSStore(null)");
        try {
            localRecordStore = RecordStore.openRecordStore(paramString);
        } catch (Exception localException) {
            str = localException.toString();
            localRecordStore = null;
        }
        if (str != null)
            throw new Exception("openRecordStore[table:" + paramString + "] fail>>" + str);
        return localRecordStore;
    }

    /**
     * True only when deleteRecordStore returns normally. Exceptions and OutOfMemoryError both give
     * false, and a null name gives false without any call. Because storeData needs true here, a
     * table that cannot be deleted is never written.
     */
    public static synchronized boolean deleteStore(String paramString) {
        boolean bool;
        try {
            if (paramString != null) {
                RecordStore.deleteRecordStore(paramString);
                bool = true;
            } else {
                bool = false;
            }
        } catch (Exception localException) {
            bool = false;
        } catch (OutOfMemoryError localOutOfMemoryError) {
            bool = false;
        }
        return bool;
    }

    public static synchronized boolean deleteStoreG() {
        return deleteStore(storeNames[2]);
    }

    /**
     * Reads through the store's getData instead of resolving a record id. Returns null for the
     * blocked name or on any exception.
     */
    private static synchronized byte[] readStoreFast(String paramString) {
        RecordStore localRecordStore = null;
        byte[] localObject1 = null;
        if (isStoreAllowed(paramString))
            try {
                localRecordStore = openStore(paramString);
                if (localRecordStore != null) {
                    localRecordStore.enumerateRecords();
                    localObject1 = readRecordData(localRecordStore);
                }
            } catch (Exception localException) {
            } finally {
                if (localRecordStore != null) {
                    try {
                        closeStore(localRecordStore);
                    } catch (Exception localException3) {
                    }
                }
            }
        return localObject1;
    }

    /**
     * Returns 5 for any non-empty string containing "7.4", for example "7.4.1", and -1 otherwise,
     * including null and empty input.
     */
    public static byte parseSystemVersion(String paramString) {
        byte b = -1;
        if ((paramString == null) || (paramString.length() == 0))
            return b;
        if (paramString.contains("7.4"))
            b = 5;
        return b;
    }

    /**
     * Reads back what saveDeviceInfo wrote. It decodes storeNames[8] with StringUtil.decodeData
     * and reads the four strings in the same order. A missing record, a decode failure or a short
     * read gives false. The finally block closes both streams even on that early return.
     */
    public static boolean restoreDeviceInfo() {
        boolean restored = false;
        byte[] data = null;
        data = readStore(storeNames[8]);
        if (null != data) {
            byte[] buf = null;

            try {
                buf = StringUtil.decodeData(data, false);
            } catch (Exception decodeError) {
            }

            if (null != buf) {
                ByteArrayInputStream byteIn = new ByteArrayInputStream(buf);
                DataInputStream dataIn = new DataInputStream(byteIn);
                String id;
                String key;
                String token;
                String extra;

                try {
                    id = dataIn.readUTF();
                    key = dataIn.readUTF();
                    token = dataIn.readUTF();
                    extra = dataIn.readUTF();
                } catch (Exception readError) {
                    return restored;
                } finally {
                    StreamUtils.closeQuietly(dataIn);
                    StreamUtils.closeQuietly(byteIn);
                }

                // An empty stored id gives false. An id equal to the current one gives true with
                // nothing changed. If neither id is "6500", the stored identity replaces the
                // current one. A stored "6500" resets UsDataManager and sets deviceInfoReset,
                // returning false. A current "6500" with a different stored id changes nothing.
                if (!StringUtil.isEmpty(id)) {
                    if (id.equals(BrowserController.deviceId)) {
                        restored = true;
                    } else if (!"6500".equals(BrowserController.deviceId) && !"6500".equals(id)) {
                        BrowserController.deviceId = id;
                        BrowserController.deviceKey = key;
                        BrowserController.deviceToken = token;
                        // An empty extra clears both hasDeviceExtra and deviceExtra, so no earlier
                        // value survives.
                        if (StringUtil.isNotEmpty(extra)) {
                            BrowserController.hasDeviceExtra = true;
                            BrowserController.deviceExtra = extra;
                        } else {
                            BrowserController.hasDeviceExtra = false;
                            BrowserController.deviceExtra = null;
                        }

                        restored = true;
                    } else if ("6500".equals(id)) {
                        UsDataManager.getInstance().reset();
                        BrowserController.deviceInfoReset = true;
                    }
                }
            }
        }

        return restored;
    }

    // deletes every record store whose name is not in storeNames
    public static void cleanUnknownStores() {
        try {
            // Matches by string equality against the ten names; the bound 10 equals
            // storeNames.length. Tables outside storeNames, such as "download_data_bak" used by
            // saveDownloadBackup, are removed here. Any failure is ignored.
            String[] names = RecordStore.listRecordStores();
            if (names != null) {
                for (int i = 0; i < names.length; ++i) {
                    int j = 0;
                    while (j < 10 && !names[i].equals(storeNames[j])) {
                        ++j;
                    }

                    if (j >= 10) {
                        deleteStore(names[i]);
                    }
                }
            }
        } catch (Throwable error) {
        }

    }

    /**
     * Inverse of applyFileState. Gives 0 when the front file exists, even if the back one does
     * too. Otherwise gives 1 when the back file exists, else 2.
     */
    public static byte getFileState() {
        byte type = 2;
        String infoFile = getInfoFilePath();
        String backFile = getBackFilePath();
        File infoF = new File(infoFile);
        File backF = new File(backFile);
        if (infoF.exists()) {
            type = 0;
        } else if (backF.exists()) {
            type = 1;
        }

        return type;
    }

    /**
     * Removes the marker files only when SettingsManager reports the unknown or pending state.
     */
    public static void clearStoreIfNeeded() {
        if (SettingsManager.getInstance().isUnknownState() || SettingsManager.getInstance().isPendingState()) {
            deleteStoreFiles();
        }
    }

    /**
     * Besides the two marker files, also has LanguageSettings.removeSlpfMarker remove its marker.
     */
    public static void deleteStoreFiles() {
        String infoPath = getInfoFilePath();
        String backPath = getBackFilePath();
        File infoFile = new File(infoPath);
        File backFile = new File(backPath);
        if (infoFile.exists()) {
            infoFile.delete();
        }

        if (backFile.exists()) {
            backFile.delete();
        }

        LanguageSettings.removeSlpfMarker();
    }

    private static String getDataDir() {
        // Fixed fallback path, used while no application context is set.
        return StreamUtils.getAppContext() != null ? StreamUtils.getAppContext().getApplicationInfo().dataDir : "/data/data/com.uc.browser.en";
    }

    private static String getInfoFilePath() {
        return getDataDir() + "/" + "RUNINFONT";
    }

    private static String getBackFilePath() {
        return getDataDir() + "/" + "RUNINBACK";
    }

    /** The number kept under key (one of keys), or -1 when none was stored. */
    public static synchronized int readInt(String key) {
        // Each key owns four big-endian bytes at offset 4 times its index in keys. Example: for
        // run_count (index 1), bytes 4 to 7 holding 00 00 01 2C give 300. A stored -1 cannot be
        // told apart from a missing value.
        int slot = java.util.Arrays.asList(keys).indexOf(key);
        byte[] data = readStore(storeNames[7]);
        if (slot < 0 || data == null || data.length < (slot + 1) * 4) {
            return -1;
        }
        int offset = slot * 4;
        return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8
                | data[offset + 3] & 0xff;
    }

    /** Keeps value under key (one of keys); false when the store could not be written. */
    public static synchronized boolean writeInt(String key, int value) {
        // Rewrites the whole 12-byte table. The new value goes in its own slot, and every other
        // slot is re-read with readInt, so a slot never written is stored as -1. Example: writing
        // run_count 3 into an empty table stores -1, 3, -1. Each readInt reopens the store before
        // storeData replaces it.
        int slot = java.util.Arrays.asList(keys).indexOf(key);
        if (slot < 0) {
            return false;
        }
        byte[] data = new byte[keys.length * 4];
        for (int i = 0; i < keys.length; i++) {
            int current = i == slot ? value : readInt(keys[i]);
            data[i * 4] = (byte) (current >> 24);
            data[i * 4 + 1] = (byte) (current >> 16);
            data[i * 4 + 2] = (byte) (current >> 8);
            data[i * 4 + 3] = (byte) current;
        }
        return storeData(storeNames[7], data);
    }

    /** Remembers that the channel activation was reported to the server. */
    public static void markChannelReported() {
        writeInt(keys[0], 1);
    }
}
