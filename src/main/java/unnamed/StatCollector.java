/*
 * Counts app usage events in four in-memory tables and turns them into upload records. Each table
 * maps a string key to an int[2] holding the current count and the count already handed off.
 * recordStat is the entry point; on its first accepted call it loads the counts saved by
 * saveStats, plus a separate download-count table, and then increments. collectStats builds
 * name/value records and moves each current count into the second slot, and flushCounters adds
 * those back. A second path stores timing marks, samples them into a text buffer that saveStats
 * also persists, and drainSelfAnalysis hands that buffer out.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.uc.bordcast.StreamUtils;
import com.uc.platform.DeviceUtils;
import com.uc.platform.StorageManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public final class StatCollector {

    /**
     * Four tables, chosen by index in recordStat: 0 for the default counters, 1 for network,
     * input-box and timing values, and 3 for the table that collectStats reports as "custom". Each
     * value is int[]{current, handed-off}; only the current slot is written to disk.
     */
    public static Object[] statTables = {new Hashtable(), new Hashtable(), new Hashtable(), new Hashtable()};
    /**
     * Set once the saved file and the download counts have been merged in, so that recordStat
     * loads them at most once per process; clearAll does not reset it.
     */
    private static boolean statsLoaded = false;
    public static String keyEvent16 = "a16";
    public static String keyEvent17 = "a17";
    public static String keyEvent75 = "a75";
    public static String keyEvent142 = "a142";
    public static String keyEvent158 = "a158";
    public static String keyEvent79 = "a79";
    public static String keyCode04 = "c04";
    public static String keyCode22 = "c22";
    public static String keySkin0 = "skn_0";
    public static String keySkin2 = "skn_2";
    private static String keyNetWifi = "net_3";
    private static String keyNet2G = "net_11";
    private static String keyNet25G = "net_12";
    private static String keyNet275G = "net_13";
    private static String keyNet3G = "net_14";
    private static String keyNet4G = "net_15";
    private static String keyNetNone = "net_16";
    public static String keyLsc0 = "lsc_0";
    public static String keyColor2 = "col_2";
    public static String keyColor3 = "col_3";
    public static String keyColor7 = "col_7";
    public static String keyMessage0 = "msg_0";
    public static String keyPair1 = "pai_1";
    public static String keyScene7 = "scn_7";
    public static String keyScene8 = "scn_8";
    public static String keyFullScreen0 = "fsc_0";
    public static String keyFullScreen1 = "fsc_1";
    public static String keyRateYes = "rat_1";
    public static String keyRateNo = "rat_0";
    public static String keyLinkAdded = "lnk_0";
    public static String BACK_KEY = "key_bk";
    public static String BARCODE_SCAN = "bar_0";
    public static String MENU_BAR = "mnb_0";
    public static String SEARCH_DIALOG = "sch_0";
    public static String SHORTCUT_PANEL = "shp_0";
    private static String keyRomDefault = "rom_99";
    /**
     * Pairs of result key and release prefix: even indices hold the key and odd indices hold the
     * prefix that detectAndroidRelease tests.
     */
    private static String[] romVersionTable = {"rom_3", "2.1", "rom_4", "2.2", "rom_5", "2.3", "rom_10", "4.0", "rom_13", "4.1", "rom_14", "4.2", "rom_15", "4.3", "rom_16", "4.4"};
    /**
     * Static fields are set in the order they are written, so this must stay below keyRomDefault
     * and romVersionTable; placed above them, detectAndroidRelease would read null.
     */
    public static String romTag = detectAndroidRelease();
    public static String keyUcRateYes = "uc-rate-yes";
    public static String keyUcRateNo = "uc-rate-no";
    public static String keyCode101 = "101";
    /**
     * Lets keyCode101 be counted only once per process; the flag is not saved to disk.
     */
    private static boolean code101Seen = false;
    public static String keyCode301 = "301";
    private static boolean code301Seen = false;
    private static String keyWaitTime1 = "wt1";
    private static String keyWaitTime3 = "wt3";
    private static String keyWaitCount = "wcount";
    private static String keyMemTime1 = "mt1";
    private static String keyMemTime3 = "mt3";
    private static String keyMemCount = "mcount";
    private static String keyFailConnectCount = "failconnectcount";
    //输入框
    public static String keyInput = "in";
    private static String keyBo = "bo";
    private static String keyPr = "pr";
    private static String keyHi = "hi";
    //用户统计文件
    private static String statDirectory = StreamUtils.getAppDir() + "/files/uc/";
    /**
     * Six keys picked by memoryBucket, from lowest to highest CPU-frequency range.
     */
    private static String[] memoryBuckets = {"q13", "q14", "q15", "q16", "q17", "q18"};
    /**
     * levelFive is the highest stage markTiming accepts, and sampleDurations has one slot for each
     * of stages one to five.
     */
    public static int levelOne = 1;
    public static int levelTwo = 2;
    public static int levelThree = 3;
    public static int levelFour = 4;
    public static int levelFive = 5;
    /**
     * Time of the most recent markTiming call; each stage's duration is measured from it.
     */
    private static long lastSampleTime = 0L;
    private static long[] sampleDurations = new long[5];
    /**
     * Turned off by markTiming(0) and back on by enableSampling; while it is off, sampleTiming
     * appends nothing.
     */
    private static boolean samplingEnabled = true;
    /**
     * Holds the timing samples joined by "|". It is saved after the tables and read back on load,
     * so samples outlive a restart until drainSelfAnalysis empties it.
     */
    private static StringBuffer selfAnalysisBuffer = new StringBuffer();


    /**
     * Builds a key by prefixing the number, so 5 gives "de5".
     */
    public static String deKey(int ptIn) {
        return "de" + ptIn;
    }

    /**
     * Empties the counters in place and leaves statsLoaded set, so the saved file is not read
     * again afterwards.
     */
    public static final void clearAll() {
        for (int idx = 0; idx < statTables.length; idx++) {
            ((Hashtable) statTables[idx]).clear();
        }
    }

    /**
     * Synchronized, because the lazy load and the read-modify-write of the int[] must not
     * interleave between threads. An empty key or offline mode returns before any loading, so the
     * saved file is read only on the first call that actually counts something.
     */
    public static final synchronized void recordStat(int idxTable, String strKey) {
        if (StringUtil.isEmpty(strKey)) {
            return;
        }
        SettingsManager.getInstance();
        if (!SettingsManager.isOnlineMode()) {
            return;
        }
        if (!statsLoaded) {
            // The file layout matches saveStats: a version string, then for each table an int
            // count followed by that many key/int pairs, with an extra long after table 0, and
            // finally the self-analysis text.
            File fileStat = new File(StatCollector.statDirectory + "StatData");
            if (fileStat.exists()) {
                FileInputStream inputStream = null;
                DataInputStream dataInputStream = null;
                try {
                    inputStream = new FileInputStream(fileStat);
                    dataInputStream = new DataInputStream(inputStream);
                    // version header
                    dataInputStream.readUTF();
                    for (int idxFile = 0; idxFile < statTables.length; idxFile++) {
                        int count = 0;
                        try {
                            // A missing count is treated as zero, so a file that ends early leaves
                            // the remaining tables empty instead of stopping the loop.
                            count = dataInputStream.readInt();
                        } catch (Exception ex) {
                        }
                        for (int idxInt = 0; idxInt < count; idxInt++) {
                            ((Hashtable) statTables[idxFile]).put(dataInputStream.readUTF(), new int[]{dataInputStream.readInt(), 0});
                        }
                        if (idxFile == 0) {
                            // Skips the long that saveStats writes after table 0, so the next
                            // table's count lines up.
                            dataInputStream.readLong();
                        }
                    }
                    try {
                        // Older files may end before this string, so its absence is ignored.
                        selfAnalysisBuffer.append(dataInputStream.readUTF());
                    } catch (Exception ex) {
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ex) {
                        }
                    }
                    if (dataInputStream != null) {
                        try {
                            dataInputStream.close();
                        } catch (Exception ex) {
                        }
                    }
                } catch (Exception ex) {

                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ex3) {
                        }
                    }
                    if (dataInputStream != null) {
                        try {
                            dataInputStream.close();
                        } catch (Exception ex4) {
                        }
                    }
                } catch (Throwable ex) {

                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ex5) {
                        }
                    }
                    if (dataInputStream != null) {
                        try {
                            dataInputStream.close();
                        } catch (Exception ex6) {
                        }
                    }
                    // Errors that are not Exceptions are rethrown after both streams are closed.
                    throw ex;
                }
            }
            // Download counts kept elsewhere are added into table 3: an existing key gets the
            // count added, and a new key starts at that count. The source file is then deleted, so
            // the same counts are not merged twice.
            Hashtable hashtable = DownloadStats.loadStats(StreamUtils.appContext);
            if (hashtable != null) {
                Iterator it = hashtable.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    int count = ((Integer) hashtable.get(key)).intValue();
                    if (!StringUtil.isEmpty(key)) {
                        SettingsManager.getInstance();
                        if (SettingsManager.isOnlineMode()) {
                            Hashtable hashTable = (Hashtable) statTables[3];
                            if (hashTable.containsKey(key)) {
                                ((int[]) hashTable.get(key))[0] = ((int[]) hashTable.get(key))[0] + count;
                            } else {
                                hashTable.put(key, new int[]{count, 0});
                            }
                        }
                    }
                }
            }
            DownloadStats.deleteStatFile(StreamUtils.appContext);
            // Set even when neither file existed, so later calls skip this block.
            statsLoaded = true;
        }
        // these two keys are counted only once
        if (keyCode101.equals(strKey)) {
            if (code101Seen) {
                return;
            }
            code101Seen = true;
        }
        if (keyCode301.equals(strKey)) {
            if (code301Seen) {
                return;
            }
            code301Seen = true;
        }
        // An existing key gets plus one in its current slot, and a new key starts at {1, 0}.
        Hashtable hashTable = (Hashtable) statTables[idxTable];
        if (hashTable.containsKey(strKey)) {
            ((int[]) hashTable.get(strKey))[0] = ((int[]) hashTable.get(strKey))[0] + 1;
            return;
        }
        hashTable.put(strKey, new int[]{1, 0});
    }

    /**
     * Counts the key in table 0.
     */
    public static final void recordDefault(String strKey) {
        recordStat(0, strKey);
    }

    /**
     * Appends upload records to vector as String pairs. Table 3 yields one "custom" record such as
     * "k1:3;k2:1;", listing only keys whose count was non-zero. Table 1 yields an "inputbox"
     * record plus one record for each other key. Every count that is read is moved into the
     * handed-off slot and its current slot is set to zero.
     */
    public static void collectStats(Vector vector) {
        String cpuMemStats;
        Iterator it;
        Hashtable hashTable;
        int[] values;
        StringBuffer stringBuffer = new StringBuffer();
        if ((hashTable = (Hashtable) statTables[3]) == null || hashTable.isEmpty()) {
            cpuMemStats = null;
        } else {
            it = hashTable.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                values = (int[]) hashTable.get(key);
                // The value is copied into the second slot before it is cleared, so flushCounters
                // can add it back.
                values[1] = values[0];
                values[0] = 0;
                if (values[1] != 0) {
                    stringBuffer.append(key).append(":").append(values[1]).append(";");
                }
            }
            cpuMemStats = stringBuffer.toString();
        }
        if (cpuMemStats != null && cpuMemStats.length() > 0) {
            vector.add(new String[]{"custom", cpuMemStats});
        }
        Hashtable inputTable = (Hashtable) statTables[1];
        if (inputTable != null && !inputTable.isEmpty()) {
            // The inputbox record always lists in, bo, hi and pr in that order, with 0 for missing
            // keys. It reads the current slots before the loop below clears them, so these two
            // steps must stay in this order.
            String[] inputFields = new String[2];
            inputFields[0] = "inputbox";
            StringBuffer inputBuffer = new StringBuffer();
            Hashtable inputValues = (Hashtable) statTables[1];
            int inValue = 0;
            if (inputValues.containsKey(keyInput)) {
                int[] inputCounts = (int[]) inputValues.get(keyInput);
                inValue = 0 + inputCounts[0];
            }
            inputBuffer.append(keyInput).append(":").append(inValue).append(";");
            int boValue = 0;
            if (inputValues.containsKey(keyBo)) {
                boValue = ((int[]) inputValues.get(keyBo))[0];
            }
            inputBuffer.append(keyBo).append(":").append(boValue).append(";");
            int hiValue = 0;
            if (inputValues.containsKey(keyHi)) {
                hiValue = ((int[]) inputValues.get(keyHi))[0];
            }
            inputBuffer.append(keyHi).append(":").append(hiValue).append(";");
            int prValue = 0;
            if (inputValues.containsKey(keyPr)) {
                prValue = ((int[]) inputValues.get(keyPr))[0];
            }
            inputBuffer.append(keyPr).append(":").append(prValue).append(";");
            inputFields[1] = inputBuffer.toString();
            vector.add(inputFields);
            Iterator inputIt = inputTable.keySet().iterator();
            while (inputIt.hasNext()) {
                String key = (String) inputIt.next();
                int[] inputCounts = (int[]) inputTable.get(key);
                inputCounts[1] = inputCounts[0];
                inputCounts[0] = 0;
                // The four input-box keys are already in the inputbox record and are skipped here.
                boolean isInputStat = !keyInput.equals(key) && !keyBo.equals(key) && !keyPr.equals(key) && !keyHi.equals(key) ? false : true;
                if (!isInputStat) {
                    boolean isTimeStat = keyWaitTime1.equals(key) || keyWaitTime3.equals(key) || keyMemTime1.equals(key) || keyMemTime3.equals(key) ? true : false;
                    if (isTimeStat) {
                        // Time values are stored as hundredths, so a stored 250 is reported as
                        // "2.5".
                        vector.addElement(new String[]{key, String.valueOf(((float) inputCounts[1]) / 100.0f)});
                    } else {
                        vector.addElement(new String[]{key, String.valueOf(inputCounts[1])});
                    }
                }
            }
        }
    }

    /**
     * Adds each handed-off count back into the current slot and zeroes the handed-off slot,
     * undoing the shift that collectStats makes. For example, {0, 4} becomes {4, 0}, and a key
     * counted twice since the shift goes from {2, 4} to {6, 0}.
     */
    public static final void flushCounters(Object[] tables) {
        for (int ii = 0; ii < tables.length; ii++) {
            Hashtable table = (Hashtable) tables[ii];
            if (table != null) {
                Enumeration keys = table.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    int[] valueArray = (int[]) table.get(key);
                    valueArray[0] = valueArray[0] + valueArray[1];
                    valueArray[1] = 0;
                }
            }
        }
    }

    /**
     * Expects at least seven values: 0 and 1 are time totals for the wait counters, 2 is a wait
     * count, 3 and 4 are time totals for the mem counters, 5 is a mem count, and 6 is a
     * failed-connect count. Shorter arrays come back unchanged. The counts and the fail count are
     * added to the stored ones, the times become running averages, and values past index 6 are
     * copied through.
     */
    public static int[] mergeStats(int[] stats) {
        if (stats.length >= 7) {
            Hashtable hashTable = (Hashtable) statTables[1];
            int[] mergedValues = new int[stats.length];
            int originalWait = 0;
            // originalWait keeps the stored count from before this merge, which weights the stored
            // averages below.
            int currentWaitCount = stats[2];
            if (hashTable.containsKey(keyWaitCount)) {
                originalWait = ((int[]) hashTable.get(keyWaitCount))[0];
                currentWaitCount = originalWait + stats[2];
            }
            mergedValues[2] = currentWaitCount;
            hashTable.put(keyWaitCount, new int[]{currentWaitCount, 0});
            int newWaitTime = 0;
            if (hashTable.containsKey(keyWaitTime1)) {
                newWaitTime = ((int[]) hashTable.get(keyWaitTime1))[0];
                int base = currentWaitCount == 0 ? 1 : currentWaitCount;
                // Weighted average: with 4 stored waits averaging 50 and a new total of 100 over 1
                // wait, the result is (4*50+100)/5 = 60. A total count of zero divides by 1.
                newWaitTime = ((originalWait * newWaitTime) + stats[0]) / base;
            } else {
                int base = currentWaitCount == 0 ? 1 : currentWaitCount;
                newWaitTime = stats[0] / base;
            }
            mergedValues[0] = newWaitTime;
            hashTable.put(keyWaitTime1, new int[]{newWaitTime, 0});
            int newWaitTime3 = 0;
            if (hashTable.containsKey(keyWaitTime3)) {
                newWaitTime3 = ((int[]) hashTable.get(keyWaitTime3))[0];
                int base = currentWaitCount == 0 ? 1 : currentWaitCount;
                newWaitTime3 = ((originalWait * newWaitTime3) + stats[1]) / base;
            } else {
                int base = currentWaitCount == 0 ? 1 : currentWaitCount;
                newWaitTime3 = stats[1] / base;
            }
            mergedValues[1] = newWaitTime3;
            hashTable.put(keyWaitTime3, new int[]{newWaitTime3, 0});
            // Follows the same pattern as the wait block: currentMemCount holds the stored count
            // and originalMemCount holds the merged total.
            int originalMemCount = stats[5];
            int currentMemCount = 0;
            if (hashTable.containsKey(keyMemCount)) {
                currentMemCount = ((int[]) hashTable.get(keyMemCount))[0];
                originalMemCount = currentMemCount + stats[5];
            }
            mergedValues[5] = originalMemCount;
            hashTable.put(keyMemCount, new int[]{originalMemCount, 0});
            int newMemTime = 0;
            if (hashTable.containsKey(keyMemTime1)) {
                newMemTime = ((int[]) hashTable.get(keyMemTime1))[0];
                int base = originalMemCount == 0 ? 1 : originalMemCount;
                newMemTime = ((currentMemCount * newMemTime) + stats[3]) / base;
            } else {
                int base = originalMemCount == 0 ? 1 : originalMemCount;
                newMemTime = stats[3] / base;
            }
            mergedValues[3] = newMemTime;
            hashTable.put(keyMemTime1, new int[]{newMemTime, 0});
            int newMemTime3 = 0;
            if (hashTable.containsKey(keyMemTime3)) {
                newMemTime3 = ((int[]) hashTable.get(keyMemTime3))[0];
                int base = originalMemCount == 0 ? 1 : originalMemCount;
                newMemTime3 = ((currentMemCount * newMemTime3) + stats[4]) / base;
            } else {
                int base = originalMemCount == 0 ? 1 : originalMemCount;
                newMemTime3 = stats[4] / base;
            }
            mergedValues[4] = newMemTime3;
            hashTable.put(keyMemTime3, new int[]{newMemTime3, 0});
            int mergedFail = stats[6];
            if (hashTable.containsKey(keyFailConnectCount)) {
                mergedFail = ((int[]) hashTable.get(keyFailConnectCount))[0] + stats[6];
            }
            mergedValues[6] = mergedFail;
            // Each merged value is written with a zero handed-off slot, which replaces any pending
            // handed-off value for these keys.
            hashTable.put(keyFailConnectCount, new int[]{mergedFail, 0});
            int idx = stats.length - 1;
            while (idx > 6) {
                mergedValues[idx] = stats[idx];
                idx--;
            }
            return mergedValues;
        }
        return stats;
    }

    /**
     * Divides the CPU frequency by 1024 and uses the breakpoints 300, 512, 1024, 1536 and 2048 to
     * choose one of six keys. For example, 1200000/1024 = 1171, which falls in bucket 3 and gives
     * "q16".
     */
    public static String memoryBucket() {
        int frequencyMb = DeviceUtils.getCpuFrequency() / 1024;
        int bucket = frequencyMb < 300 ? 0 :
                (frequencyMb < 512 ? 1 :
                        (frequencyMb < 1024 ? 2 :
                                (frequencyMb < 1536 ? 3 :
                                        (frequencyMb < 2048 ? 4 : 5))));
        return memoryBuckets[bucket];
    }

    /**
     * Only event ids 0 and 2 increase the page-view count in settings; all other ids do nothing.
     */
    public static void incrementEventCount(int eventId) {
        if (eventId == 0 || eventId == 2) {
            SettingsManager.getInstance();
            Settings2 settings = SettingsManager.getSettings();
            settings.setPvCount(settings.getPvCount() + 1);
        }
    }

    /** Counts a link added to the home page. */
    public static void recordLinkAdded() {
        recordStat(0, keyLinkAdded);
    }

    /** Whether the stats folder holds the file fileName. */
    public static boolean exists(String fileName) {
        return new File(StatCollector.statDirectory + fileName).exists();
    }

    /**
     * Counts the key in table 3.
     */
    public static final void recordSecondary(String key) {
        recordStat(3, key);
    }

    /**
     * Sorts the navigation items into bookmark folders that pass isPlainLink and everything else,
     * which includes nulls. Each qualifying folder with 1 to 9 children records one key for its
     * child count; other sizes record nothing.
     */
    public static void recordPageCounts() {
        NaviManager naviManager = NaviManager.getInstance();
        ArrayList items = naviManager.getItems();
        int navItems = 0;
        int folderItems = 0;
        for (int idx = 0; idx < items.size(); idx++) {
            NaviItem item = (NaviItem) items.get(idx);
            if (item != null && (item instanceof BookmarkFolder)) {
                if (item.isPlainLink()) {
                    folderItems++;
                    BookmarkFolder bookmarkFolder = (BookmarkFolder) item;
                    ArrayList children = bookmarkFolder.getChildren();
                    switch (children.size()) {
                        case 1:
                            recordStat(3, "h53");
                            break;
                        case 2:
                            recordStat(3, "h54");
                            break;
                        case 3:
                            recordStat(3, "h55");
                            break;
                        case 4:
                            recordStat(3, "h56");
                            break;
                        case 5:
                            recordStat(3, "h57");
                            break;
                        case 6:
                            recordStat(3, "h58");
                            break;
                        case 7:
                            recordStat(3, "h59");
                            break;
                        case 8:
                            recordStat(3, "h60");
                            break;
                        case 9:
                            recordStat(3, "h61");
                            break;
                    }
                } else {
                    navItems++;
                }
            } else {
                navItems++;
            }
        }
        // Items are grouped in ranges of nine: 0 to 9, 10 to 18, 19 to 27 and 28 to 36. For
        // example, 12 items record "h46". More than 36 records no range key.
        if (navItems <= 9) {
            recordStat(3, "h45");
        } else if (navItems > 9 && navItems <= 18) {
            recordStat(3, "h46");
        } else if (navItems > 18 && navItems <= 27) {
            recordStat(3, "h47");
        } else if (navItems > 27 && navItems <= 36) {
            recordStat(3, "h48");
        }
        if (folderItems <= 9) {
            recordStat(3, "h49");
        } else if (folderItems > 9 && folderItems <= 18) {
            recordStat(3, "h50");
        } else if (folderItems > 18 && folderItems <= 27) {
            recordStat(3, "h51");
        } else if (folderItems > 27 && folderItems <= 36) {
            recordStat(3, "h52");
        }
    }

    /**
     * Stage 0 starts a run: it turns sampling off, zeroes all five durations and sets the start
     * time. Stages 1 to 5 store the time since the previous mark in slot stage-1. Because each
     * call resets lastSampleTime, every slot covers only the interval since the previous mark. Ids
     * outside 0 to 5 are ignored.
     */
    public static void markTiming(int stageId) {
        if (stageId >= 0 && stageId <= levelFive) {
            long now = System.currentTimeMillis();
            if (stageId == 0) {
                samplingEnabled = false;
                for (int idx = 0; idx < sampleDurations.length; idx++) {
                    sampleDurations[idx] = 0L;
                }
            } else {
                sampleDurations[stageId - 1] = now - lastSampleTime;
            }
            lastSampleTime = now;
        }
    }

    /**
     * Lowers the current count of an existing table-0 key by one and leaves absent keys absent. It
     * does not trigger the lazy load in recordStat.
     */
    public static final synchronized void decrementStat(String strKey) {
        SettingsManager.getInstance();
        if (!SettingsManager.isOnlineMode()) {
            return;
        }
        Hashtable hashTable = (Hashtable) statTables[0];
        if (hashTable.containsKey(strKey)) {
            ((int[]) hashTable.get(strKey))[0] = ((int[]) hashTable.get(strKey))[0] - 1;
        }
    }

    /**
     * Records one table-3 key for each setting that has a matching value. Values with no branch,
     * such as image quality 1, record nothing for that setting.
     */
    public static void recordDeviceState() {
        Settings2 settings = SettingsManager.getSettings();
        int fontSize = settings.getFont();
        if (fontSize == 0) {
            recordStat(3, "s1020");
        } else if (fontSize == 1) {
            recordStat(3, "s1010");
        } else if (fontSize == 2) {
            recordStat(3, "s1000");
        }
        int imageQuality = settings.getImageQuality();
        if (imageQuality == 0) {
            recordStat(3, "s1030");
        } else if (imageQuality == 2) {
            recordStat(3, "s1040");
        } else if (imageQuality == 3) {
            recordStat(3, "s1050");
        } else if (imageQuality == 4) {
            recordStat(3, "s1060");
        }
        int tipMode = settings.getDownloadFinishTips();

        if (tipMode == 0) {
            recordStat(3, "s1190");
        } else if (tipMode == 3) {
            recordStat(3, "s1220");
        }
        boolean fullscreenEnabled = settings.getFullScreen();

        if (fullscreenEnabled) {
            recordStat(3, "s1230");
        } else {
            recordStat(3, "s1240");
        }
        int pageUpLoc = settings.getPageUpLocation();

        if (pageUpLoc == 0) {
            recordStat(3, "s1250");
        } else if (pageUpLoc == 1) {
            recordStat(3, "s1260");
        } else if (pageUpLoc == 2) {
            recordStat(3, "s1270");
        }
        boolean landscape = settings.isLandscape();

        if (landscape) {
            recordStat(3, "s128");
        } else {
            recordStat(3, "s129");
        }
        int profileState = settings.getUserSwitch();

        // Every value other than 0 or 1 goes to the default key.
        switch (profileState) {
            case 0: {
                recordStat(3, "s1360");
                break;
            }
            case 1: {
                recordStat(3, "s1370");
                break;
            }
            default: {
                recordStat(3, "s1380");
                break;
            }
        }
        // Each bit is tested on its own, so a mask with bits 1 and 4 records both "s1390" and
        // "s1392".
        int clearMask = settings.getClearOptionFlag();

        if (StringUtil.hasFlag(clearMask, 1)) {
            recordStat(3, "s1390");
        }

        if (StringUtil.hasFlag(clearMask, 2)) {
            recordStat(3, "s1391");
        }

        if (StringUtil.hasFlag(clearMask, 8)) {
            recordStat(3, "s1393");
        }

        if (StringUtil.hasFlag(clearMask, 16)) {
            recordStat(3, "s1394");
        }

        if (StringUtil.hasFlag(clearMask, 4)) {
            recordStat(3, "s1392");
        }

        if (DefaultBrowserHandler.isDefaultBrowserSet()) {
            recordStat(3, "s1420");
        } else {
            recordStat(3, "s1430");
        }
        boolean autoFullscreen = settings.getAutoFullscreen() == 1;

        if (autoFullscreen) {
            recordStat(3, "s1490");
        } else {
            recordStat(3, "s1500");
        }
        String defaultDownloadDir = StorageManager.peekInstance().getDownloadDir();
        // Compares the user's download path with the storage manager's default download directory.
        if (settings.getDownloadDefaultPath().equals(defaultDownloadDir)) {
            recordStat(3, "s1550");
        } else {
            recordStat(3, "s1560");
        }
        int prefetchMode = settings.getPreReadFlag();

        if (prefetchMode == 0) {
            recordStat(3, "s1570");
        } else if (prefetchMode == 1) {
            recordStat(3, "s1580");
        } else if (prefetchMode == 3) {
            recordStat(3, "s1590");
        }
        if (settings.getOnlypreloadpagesonwifi()) {
            recordStat(3, "s1600");
        } else {
            recordStat(3, "s1610");
        }
        if (settings.getHidebottombarwhenscrolling()) {
            recordStat(3, "s1680");
        } else {
            recordStat(3, "s1690");
        }
        if (settings.getPagesegment()) {
            recordStat(3, "s1640");
        } else {
            recordStat(3, "s1650");
        }
        if (settings.getShowmostvisited()) {
            recordStat(3, "s1700");
        } else {
            recordStat(3, "s1710");
        }
        if (settings.getDownloadinbackground()) {
            recordStat(3, "s1720");
        } else {
            recordStat(3, "s1730");
        }
    }

    /**
     * Writes the layout that recordStat reads back: a version string, each table's size and
     * key/current-count pairs, a zero long after table 0, then the self-analysis text. Handed-off
     * counts are not saved. Returns true when everything was written and false if any write
     * throws.
     */
    public static boolean saveStats(String strFileName) {
        DataOutputStream outputStream = null;
        File fileStat = new File(StatCollector.statDirectory + strFileName);
        FileOutputStream fileOutputStream = null;
        try {
            try {
                fileOutputStream = new FileOutputStream(fileStat);
                outputStream = new DataOutputStream(fileOutputStream);
                outputStream.writeUTF(BrowserController.fullVersion);
                for (int idx = 0; idx < statTables.length; idx++) {
                    Hashtable hashTable = (Hashtable) statTables[idx];
                    outputStream.writeInt(hashTable.size());
                    Iterator it = hashTable.keySet().iterator();
                    while (it.hasNext()) {
                        String strKey = (String) it.next();
                        int[] values = (int[]) hashTable.get(strKey);
                        outputStream.writeUTF(strKey);
                        outputStream.writeInt(values[0]);

                    }
                    if (idx == 0) {
                        // Placeholder long read and skipped by recordStat; the two must stay in
                        // step.
                        outputStream.writeLong(0L);
                    }
                }
                outputStream.writeUTF(selfAnalysisBuffer.toString());
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception ex2) {
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception ex4) {
                    }
                }
                return true;
            } catch (Exception ex5) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception ex6) {
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception ex8) {
                    }
                }
                return false;
            }
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ex9) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ex11) {
                }
            }
        }
    }

    /**
     * Records a table-1 key for the current network name. A name not listed here records nothing.
     */
    public static void recordNetworkType() {
        if (NetworkInfo2.getNetworkName().equals("WIFI")) {
            recordStat(1, StatCollector.keyNetWifi);
        } else if (NetworkInfo2.getNetworkName().equals("2G")) {
            recordStat(1, StatCollector.keyNet2G);
        } else if (NetworkInfo2.getNetworkName().equals("2.5G")) {
            recordStat(1, StatCollector.keyNet25G);
        } else if (NetworkInfo2.getNetworkName().equals("2.75G")) {
            recordStat(1, StatCollector.keyNet275G);
        } else if (NetworkInfo2.getNetworkName().equals("3G")) {
            recordStat(1, StatCollector.keyNet3G);
        } else if (NetworkInfo2.getNetworkName().equals("4G")) {
            recordStat(1, StatCollector.keyNet4G);
        } else if (NetworkInfo2.getNetworkName().equals("0")) {
            recordStat(1, StatCollector.keyNetNone);
        }
    }

    public static void enableSampling() {
        samplingEnabled = true;
    }

    /**
     * Adds a sample only while sampling is on, the buffer is under 2000 characters and a random
     * draw falls below 9 out of 100. A sample looks like
     * "q100:d0;q101:d1;q102:d2;q103:d3;q104:d4", and consecutive samples are separated by "|".
     */
    public static void sampleTiming() {
        if (samplingEnabled && selfAnalysisBuffer.length() < 2000 && Math.random() * 100.0d < 9.0d) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int idx = 0; idx < sampleDurations.length; idx++) {
                int rId = idx + 100;
                stringBuffer.append("q" + rId + ":" + sampleDurations[idx]);
                if (idx != sampleDurations.length - 1) {
                    stringBuffer.append(";");
                }
            }
            if (selfAnalysisBuffer.length() > 0) {
                selfAnalysisBuffer.append("|");
            }
            selfAnalysisBuffer.append(stringBuffer);
        }
    }

    /**
     * Returns an empty Vector when nothing was sampled. Otherwise it returns one record carrying
     * the buffer text, and the buffer is cleared so the same samples are not returned twice.
     */
    public static Vector drainSelfAnalysis() {
        Vector vector = new Vector();
        if (selfAnalysisBuffer.length() > 0) {
            vector.add(new Object[]{"miniT0T2", 1, "selfanaly", selfAnalysisBuffer.toString()});
            selfAnalysisBuffer.setLength(0);
        }
        return vector;
    }

    /**
     * Returns the key of the first prefix that matches the release string. For example, "4.4.2"
     * matches "4.4" and gives "rom_16". An empty release or no match gives keyRomDefault.
     */
    private static String detectAndroidRelease() {
        String tag = keyRomDefault;
        if (!TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            for (int i = 1; i < romVersionTable.length; i = i + 2) {
                if (Build.VERSION.RELEASE.startsWith(romVersionTable[i])) {
                    tag = romVersionTable[i - 1];
                    break;
                }
            }
        }
        return tag;
    }

}
