/*
 * Counts named browser events in seven in-memory tables indexed by series, keeps them in a record
 * store, and periodically uploads them as one binary report. increment raises a per-key counter
 * and, for series 0–2, the shared eventCount. shouldSend checks that total and the time since
 * lastSendTime, then starts SendStatsThread, which calls upload. persist and restore write and
 * read the tables through save and load in matching order. upload clears the counters after a
 * successful post or an oversized body; otherwise it passes them to StatCollector.flushCounters.
 */
package unnamed;

import android.os.Build;

import com.uc.bordcast.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public final class DataStats {
    /**
     * One Hashtable per series, each mapping an event name to an int[2] whose element 0 is the
     * count; save writes the table count as the format version.
     */
    private static Object[]             tables           = {
                                                             new Hashtable(),
                                                             new Hashtable(),
                                                             new Hashtable(),
                                                             new Hashtable(),
                                                             new Hashtable(),
                                                             new Hashtable(),
                                                             new Hashtable()  };
    /**
     * Sum of counts in series 0–2 only, used by the threshold in shouldSend.
     */
    static int                          eventCount       = 0;
    static long                         lastSendTime     = System.currentTimeMillis();
    /**
     * Set to 1 while an upload is starting or running, so a second SendStatsThread is not started.
     */
    static byte                         sendState        = 0;
    /**
     * Encoded host strings, which postData passes through WapLoader.decodeKey before connecting.
     */
    private static String[]             hosts            = {
                                                             "m8mN0vXrudKNzozRr+34ytSB2cqd",
                                                             "ndiP1q/79NCL28fQ7uOtn97KnQ==" };
    
    /**
     * Reads what save writes: a version string, then for each series an entry count followed by
     * that many key/count pairs, with the send time and tel/sms counts after series 1. Loaded
     * counts replace existing keys and are added to eventCount for series 0–2.
     */
    public static final void load(DataInputStream input) throws IOException {
        int version;
        try {
            String versionStr = input.readUTF();
            int v = -1;
            // A plain number is read as the table count, and a parse failure ends loading silently
            // through the catch. A dotted string goes to parseSystemVersion, and a result of -1
            // stops loading.
            if (null == versionStr || -1 == versionStr.indexOf(".")) {
                version = Integer.valueOf(versionStr);
            } else {
                version = RmsDataStore.parseSystemVersion(versionStr);
                if (v == version) {
                    return;
                }
            }
        } catch (Exception ignore) {
            return;
        }
        int maxSyncVersion = tables.length;
        // Reads at most seven series. Version 9 reads all seven and then skips 2 extra series;
        // version 5 reads series 0–4 and leaves series 5–6 unchanged.
        int syncVer = (version > maxSyncVersion) ? maxSyncVersion : version;
        int lostSyncVer = version - maxSyncVersion;
        for (int i = 0; i < syncVer; i ++) {
            int amount = input.readInt();
            for (int j = 0; j < amount; j ++) {
                Hashtable iVal = (Hashtable)tables[i];
                String key = input.readUTF();
                int count = input.readInt();
                int[] increment = {count, 0};
                iVal.put(key, increment);
                if (i < 3) {
                    eventCount += count;
                }
            }
            // The extra fields follow series 1, which is the same position where save writes them.
            if (i == 1) {
                lastSendTime = input.readLong();
                BrowserController.telCount = input.readInt();
                BrowserController.smsCount = input.readInt();
            }
        }
        if (lostSyncVer > 0) {
            // Series beyond the seven tables are read and discarded, so none of their counts are
            // stored.
            for (int i = 0; i < lostSyncVer; i ++) {
                int amount = input.readInt();
                for (int j = 0; j < amount; j ++) {
                    input.readUTF();
                    input.readInt();
                }
            }
        }
    }
    
    private static void save(DataOutputStream output) throws IOException {
        // The version is the table count written as text, which load reads back with
        // Integer.valueOf.
        output.writeUTF(String.valueOf(tables.length));
        for (int i = 0; i < tables.length; i ++) {
            Hashtable h = (Hashtable)tables[i];
            output.writeInt(h.size());
            for (String key : (Set<String>) h.keySet()) {
                int[] increment = (int[])h.get(key);
                output.writeUTF(key);
                output.writeInt(increment[0]);
            }
            if (i == 1) {
                output.writeLong(lastSendTime);
                output.writeInt(BrowserController.telCount);
                output.writeInt(BrowserController.smsCount);
            }
        }
    }
    
    /**
     * 
     * @param event event name
     * @param series event series
     */
    public static final synchronized void record(String event, int series) {
        increment(event, series);
    }
    
    /**
     * Records "host@eventName" in series 3, with any port stripped from the host.
     */
    public static final synchronized void recordWithSource(String eventPrefix, String eventName) {
        // Nothing is recorded when either part is empty according to StringUtil.isEmpty.
        if (StringUtil.isEmpty(eventPrefix) || StringUtil.isEmpty(eventName)) {
            return;
        }
        
        String url = StreamUtils.getHost(eventPrefix);
        // For example, a host of "a:8080" becomes "a", which produces the key "a@" followed by the
        // event name.
        int index = url.indexOf(':');
        String newEventPrefix;
        if (index == -1) {
            newEventPrefix = url;
        } else {
            newEventPrefix = url.substring(0, index);
        }
        String newEventName = StringUtil.concat(newEventPrefix, "@", eventName);
        record(newEventName, 3);
    }
    
    public static final boolean shouldSend() {
        // While sendState is 1 a send is already in progress, so no new one starts.
        if (1 != sendState) {
            SettingsManager.getInstance();
            if (SettingsManager.isOnlineMode()) {
                // The flag is claimed before the checks so that other callers see it. It is reset
                // below when no thread starts; otherwise SendStatsThread resets it.
                sendState = 1;
                long deltaSendingTime = System.currentTimeMillis() - lastSendTime;
                // Sends when there are at least 50 events and more than 300000 ms (5 minutes) have
                // passed, or any events and more than 24 hours have passed. For example, 60 events
                // after 10 minutes qualify, but 10 events after 2 hours do not.
                if ((eventCount >= 50 && deltaSendingTime > 300000) ||
                        (deltaSendingTime > 24 * 60 * 60 * 1000) && eventCount > 0) {
                    SendStatsThread sendStatsThread = new SendStatsThread();
                    sendStatsThread.start();
                    return true;
                }
                sendState = 0;
            }
        }
        return false;
    }

    /**
     * Takes the upload host from the settings first (WapLoader.decodeKey: the hidden host names are
     * not decoded). Returns true only when the reply bytes match the expected pattern;
     * any exception yields false. The finally block closes whatever is still open.
     */
    private static boolean postData(String host, String uriScheme, byte[] payload) {
        boolean success = false;
        BrowserView2 conn = null;
        OutputStream os = null;
        DataInputStream is = null;
        try {
            host = WapLoader.decodeKey(host);
            conn = WapLoader.createConfiguredConnection(host, "/?dataver=pb", uriScheme, 0, null, false);
            if (conn == null) {
                return false;
            }
            conn.setTag("POST");
            os = conn.openOutput();
            if (os == null) {
                return false;
            }
            os.write(payload);
            os.close();
            // Set to null after closing so the finally block does not close it again.
            os = null;
            conn.getCount2();
            is = new DataInputStream(conn.openInput());
            // Success requires a first byte of 94, two skipped bytes, then 204 read as unsigned,
            // then 1. A short reply throws, and the catch leaves the result false.
            if (is.readByte() == 94) {
                is.skip(2);
                if (((0xff & is.readByte()) == 204) && is.readByte() == 1) {
                    success = true;
                }
            }
            StringUtil.closeQuietly(is);
            is = null;
        } catch (Throwable ignore) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignore) {
                }
            }
            if (is != null) {
                StringUtil.closeQuietly(is);
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException ignore) {
                }
            }
        }
        return success;
    }
    
    /**
     * Builds the upload body: a report of the given tables plus custom key/value pairs, serialized
     * and then wrapped in a fixed header, 12 zero bytes and the encoded report. An IOException
     * leaves payload null, and the fallback at the end turns that into a one-byte array.
     */
    private static final byte[] buildPayload(Hashtable normalPageLoadData, Hashtable loadedPageAccessData, Hashtable clickedLinkData, Hashtable visitedServiceData, Hashtable requestedServiceData, Hashtable visitedNotificationServiceData) {
        byte[] payload = null;
        // Timing stats are merged and then reset before the report is built.
        WapLoader.timingStats = StatCollector.mergeStats(WapLoader.timingStats);
        WapLoader.resetTimings();
        Vector customInfo = null;
        // Collected stats and tel/sms counts are added only when requestedServiceData is non-null,
        // whereas GPS data and the OS level are added regardless.
        if (requestedServiceData != null) {
            customInfo = new Vector(1);
            StatCollector.collectStats(customInfo);
            if (BrowserController.telCount > 0) {
                String[] data = {"telcount", String.valueOf(BrowserController.telCount)};
                customInfo.addElement(data);
            }
            if (BrowserController.smsCount > 0) {
                String[] data = {"smscount", String.valueOf(BrowserController.smsCount)};
                customInfo.addElement(data);
            }
        }
        
        String gpsData = BrowserController.buildGpsRecords();
        if (gpsData != null && gpsData.length() > 0) {
            if (customInfo == null) {
                customInfo = new Vector(1);
            }
            String[] data = {"fl_data", gpsData};
            customInfo.addElement(data);
        }
        
        if (customInfo == null) {
            customInfo = new Vector(1);
        }
        // The SDK level is always the last custom entry.
        String[] data = {"os", Integer.toString(Build.VERSION.SDK_INT)};
        customInfo.addElement(data);
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        TaskInfo statData = null;
        byte[] buffer = null;
        try {
            statData = RequestBuilder.getInstance().buildReport(normalPageLoadData, loadedPageAccessData, clickedLinkData, visitedServiceData, requestedServiceData, visitedNotificationServiceData, customInfo);
            PageLoader.writeFields(dos, statData);
            buffer = bos.toByteArray();
        } catch (IOException ignore) {
        } finally {
            try {
                bos.close();
            } catch (IOException ignore) {
            }
            try {
                dos.close();
            } catch (IOException ignore) {
            }
            StringUtil.recycle(statData);
        }
        
        if (buffer != null) {
            ByteArrayOutputStream payloadBos = new ByteArrayOutputStream();
            DataOutputStream payloadDos = new DataOutputStream(payloadBos);
            TaskInfo payloadData = null;
            try {
                // packet header followed by 12 reserved bytes
                payloadDos.writeByte(93);
                payloadDos.writeByte(0);
                payloadDos.writeByte(11);
                payloadDos.writeByte(-54);
                payloadDos.write(new byte[12]);
                payloadData = RequestBuilder.getInstance().buildPayloadWithData(buffer);
                payloadDos.write(StringUtil.encodeData(PageLoader.toBytes(payloadData)));
                payload = payloadBos.toByteArray();
            } catch (IOException ignore) {
            } finally {
                try {
                    payloadBos.close();
                } catch (IOException ignore) {
                }
                try {
                    payloadDos.close();
                } catch (IOException ignore) {
                }
                StringUtil.recycle(payloadData);
            }
        }
        
        // The one-byte fallback still passes upload's size check and is posted.
        if (null == payload) {
            payload = new byte[1];
        }
        return payload;
    }
    
    /**
     * Records page counts and device state, then builds the body from tables 0, 2, 1 and 3 in that
     * order, plus two StatCollector tables.
     */
    public static final void upload() {
        try {
            StatCollector.recordPageCounts();
            StatCollector.recordDeviceState();
            Object[] collectedTables = tables;
            byte[] body = buildPayload((Hashtable) collectedTables[0], (Hashtable) collectedTables[2], (Hashtable) collectedTables[1], (Hashtable) collectedTables[3], (Hashtable) StatCollector.statTables[0], (Hashtable) StatCollector.statTables[2]);
            // A body over 20480 bytes is not sent; the counters are cleared so the next report
            // starts empty.
            if (body != null && body.length <= 20480) {
                boolean flowCheckingStatus = false;
                // Code version "11" tries the HTTPS host first and falls back to the HTTP host,
                // "10" uses HTTPS only, and any other value uses HTTP only.
                if ("11".equals(RmsDataStore.codeVersion)) {
                    flowCheckingStatus = postData(hosts[0], "https://", body) 
                            || postData(hosts[1], "http://", body);
                } else if ("10".equals(RmsDataStore.codeVersion)) {
                    flowCheckingStatus = postData(hosts[0], "https://", body);
                } else {
                    flowCheckingStatus = postData(hosts[1], "http://", body);
                }
                if (flowCheckingStatus) {
                    resetAll();
                    BrowserController.clearGpsRecords();
                } else {
                    // When posting fails, the counters go to StatCollector.flushCounters instead
                    // of being cleared.
                    StatCollector.flushCounters(collectedTables);
                    StatCollector.flushCounters(StatCollector.statTables);
                }
            } else {
                resetAll();
            }
        } catch (Throwable ignore) {
        }
    }
    
    /**
     * Counts only in online mode, but StatCollector.incrementEventCount runs either way. A series
     * outside 0–6 throws an index exception.
     */
    private static synchronized void increment(String eventName, int series) {
        SettingsManager.getInstance();
        if (SettingsManager.isOnlineMode()) {
            Hashtable data = (Hashtable)tables[series];
            // An existing key's count is raised in place inside its stored int[], so no put is
            // needed.
            if (data.containsKey(eventName)) {
                int[] arrayIncrement = (int[])data.get(eventName);
                arrayIncrement[0] ++;
            } else {
                int[] arrayIncrement = {1, 0};
                data.put(eventName, arrayIncrement);
            }
            if (series < 3) {
                eventCount ++;
            }
        }
        StatCollector.incrementEventCount(series);
    }
    
    /**
     * Clears every table except table 6, along with StatCollector data and timings, then persists
     * the result. resetAll differs because it also clears table 6 and does not persist.
     */
    public static final void reset() {
        for (int i = 0; i < tables.length; i ++) {
            if (i == 6) {
                // table 6 is kept across a reset
            } else {
                Hashtable h = (Hashtable)tables[i];
                h.clear();
            }
        }
        StatCollector.clearAll();
        WapLoader.timingStats = new int[11];
        persist();
    }
    
    public static final void persist() {
        DataOutputStream dos = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer;
        try {
            dos = new DataOutputStream(bos);
            save(dos);
            buffer = bos.toByteArray();
            // The bytes are stored under the "datastat" record, which restore reads back.
            RmsDataStore.saveRecord("datastat", buffer);
        } catch (Exception ignore) {
        } finally {
            StreamUtils.closeQuietly(dos);
            StreamUtils.closeQuietly(bos);
        }
    }
    
    public static final void restore() {
        InputStream is = null;
        DataInputStream dis = null;
        try {
            byte[] buf = RmsDataStore.readStore("datastat");
            // A missing or empty record leaves the in-memory tables unchanged.
            if (buf != null && buf.length > 0) {
                is = new ByteArrayInputStream(buf);
                dis = new DataInputStream(is);
                load(dis);
            }
        } catch (Exception ignore) {
        } finally {
            StreamUtils.closeQuietly(is);
            StreamUtils.closeQuietly(dis);
        }
    }
    
    /**
     * Used by upload: clears every table including table 6, resets load counters and timings, and
     * writes nothing to storage.
     */
    private static void resetAll() {
        for (int i = 0; i < tables.length; i ++) {
            Hashtable h = (Hashtable)tables[i];
            h.clear();
        }
        StatCollector.clearAll();
        BrowserController.resetLoadCounters();
        WapLoader.timingStats = new int[11];
    }
}
