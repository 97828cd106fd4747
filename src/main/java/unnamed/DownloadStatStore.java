/*
 * Keeps a short list of DownloadStatRecord entries in a static Vector, mirrors it to the
 * DlStatData file under the app's data directory, and turns it into report rows. addRecord and
 * collectStatData both call loadRecords first, so the file, when it exists, replaces whatever the
 * Vector held. addRecord then edits the Vector and writes the whole list back with saveRecords.
 * collectStatData instead builds one row per entry, deletes the file and empties the Vector, so
 * each stored entry is reported once.
 */
package unnamed;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

public class DownloadStatStore {
    /**
     * Capacity enforced by addRecord; the count is also stored with writeByte, so it has to fit in
     * one byte.
     */
    private static byte MAX_RECORDS;
    /**
     * Shared in-memory list; it stays null until a load finds the file or addRecord creates it,
     * and loadRecords replaces it wholesale whenever the file exists.
     */
    private static Vector records;
    
    static {
        DownloadStatStore.records = null;
        DownloadStatStore.MAX_RECORDS = 5;
    }
    
    /**
     * Returns one Object[4] row per stored record, or null when nothing is stored; context must be
     * non-null because loadRecords dereferences it. Reading the rows also consumes them, so an
     * immediate second call finds no file and an empty Vector and returns null until addRecord
     * stores more.
     */
    public static Vector collectStatData(final Context context) {
        loadRecords(context);
        Vector vector = null;
        if (DownloadStatStore.records != null) {
            if (DownloadStatStore.records.size() != 0) {
                vector = new Vector(DownloadStatStore.records.size());
                for (final DownloadStatRecord downloadStatRecord : (Vector<DownloadStatRecord>) DownloadStatStore.records) {
                    assert downloadStatRecord != null;
                    // Slot 0 carries the referer only when RequestBuilder.dlStat is set, slot 1
                    // holds the Integer 1, slot 2 the tag "dl" and slot 3 the pipe-separated text
                    // built below.
                    final Object[] array = new Object[4];
                    array[0] = null;
                    array[1] = 1;
                    array[2] = "dl";
                    String url = null;
                    if (downloadStatRecord != null) {
                        // A finished record is marked "0" and an unfinished one "1", right after
                        // the URL.
                        final String value = downloadStatRecord.finished ? "0" : "1";
                        url = downloadStatRecord.url;
                        String s = url + "|" + value + "|";
                        // Without dlStat the text ends after the second bar, e.g. "u|0|". With it,
                        // a finished record adds only its size, e.g. "u|0|dw_file_size=500", while
                        // an unfinished one gets the full key=value list.
                        if (RequestBuilder.dlStat) {
                            if (downloadStatRecord.finished) {
                                s += "dw_file_size=" + String.valueOf(downloadStatRecord.fileSize);
                            }
                            else {
                                // String.valueOf turns unset text fields into the word null, so a
                                // record whose apn was never filled reports "dw_ap=null"; the -1
                                // markers appear as -1.
                                s = s + "dw_file_size=" + String.valueOf(downloadStatRecord.fileSize) + "|dw_speed=" + String.valueOf(downloadStatRecord.speed) + "|dw_ap=" + String.valueOf(downloadStatRecord.apn) + "|err_code=" + String.valueOf(downloadStatRecord.errorCode) + "|dw_netmode=" + String.valueOf(downloadStatRecord.netMode) + "|total_size=" + String.valueOf(downloadStatRecord.totalSize) + "|save_path=" + String.valueOf(downloadStatRecord.savePath) + "|filename=" + String.valueOf(downloadStatRecord.fileName) + "|fail_dw_size=" + String.valueOf(downloadStatRecord.failedSize) + "|over_tm=" + String.valueOf(downloadStatRecord.overTime) + "|partial=" + String.valueOf(downloadStatRecord.partial ? 0 : 1);
                            }
                        }
                        url = s;
                    }
                    array[3] = url;
                    if (RequestBuilder.dlStat) {
                        array[0] = downloadStatRecord.referer;
                    }
                    vector.add(array);
                }
                // Once rows are built, the stored file is removed and the static vector is
                // emptied.
                if (context != null) {
                    final File file = new File(context.getApplicationInfo().dataDir + "/files/uc/DlStatData");
                    if (file.exists()) {
                        file.delete();
                    }
                }
                DownloadStatStore.records.clear();
            }
        }
        return vector;
    }
    
    /**
     * Stores a record and rewrites the file; a null record is ignored. Reloading first keeps
     * entries saved by earlier calls, and a finished record first displaces the unfinished entry
     * with the same taskId, so one download ends up as a single entry.
     */
    public static void addRecord(final Context context, final DownloadStatRecord downloadStatRecord) {
        if (downloadStatRecord != null) {
            loadRecords(context);
            if (DownloadStatStore.records == null) {
                DownloadStatStore.records = new Vector((int)DownloadStatStore.MAX_RECORDS);
            }
            if (downloadStatRecord.finished) {
                removeRecord(downloadStatRecord.taskId);
            }
            // A full list drops its oldest entry (index 0) and sends a "d07" stat first; e.g.
            // adding a sixth unfinished record keeps the second through sixth.
            if (DownloadStatStore.MAX_RECORDS == DownloadStatStore.records.size()) {
                DownloadStatStore.records.remove(0);
                DownloadStats.sendStat(context, "d07");
            }
            DownloadStatStore.records.add(downloadStatRecord);
            // The whole Vector is written over the file on every add.
            saveRecords(context);
        }
    }
    
    /**
     * Removes only the first unfinished record whose taskId matches; finished records with that id
     * stay, and no match leaves the list as it was.
     */
    private static void removeRecord(final short taskId) {
        if (DownloadStatStore.records != null) {
            for (int i = 0; i < DownloadStatStore.records.size(); ++i) {
                final DownloadStatRecord downloadStatRecord = (DownloadStatRecord)DownloadStatStore.records.elementAt(i);
                if (downloadStatRecord != null && !downloadStatRecord.finished && taskId == downloadStatRecord.taskId) {
                    DownloadStatStore.records.remove(i);
                    break;
                }
            }
        }
    }
    
    /**
     * Rebuilds the Vector from the file when it exists and leaves it untouched otherwise. The
     * layout is a UTF version string, a one-byte count, then each record's fields in exactly the
     * order saveRecords writes them; changing the order on one side only shifts every later field.
     */
    private static void loadRecords(final Context context) {
        final File file = new File(context.getApplicationInfo().dataDir + "/files/uc/DlStatData");
        if (file.exists()) {
            DataInputStream dataInputStream = null;
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                dataInputStream = new DataInputStream(in);
                dataInputStream.readUTF();
                final byte count = dataInputStream.readByte();
                // The Vector is replaced before the loop, so a read that fails midway keeps the
                // records read so far, drops the rest, and the exception is swallowed.
                DownloadStatStore.records = new Vector((int)count);
                for (byte b = 0; b < count; ++b) {
                    final DownloadStatRecord downloadStatRecord = new DownloadStatRecord();
                    downloadStatRecord.finished = dataInputStream.readBoolean();
                    downloadStatRecord.taskId = dataInputStream.readShort();
                    // Text fields that were null when saved were written as "", so they come back
                    // as "" rather than null.
                    downloadStatRecord.referer = dataInputStream.readUTF();
                    downloadStatRecord.url = dataInputStream.readUTF();
                    downloadStatRecord.totalSize = dataInputStream.readLong();
                    downloadStatRecord.savePath = dataInputStream.readUTF();
                    downloadStatRecord.fileName = dataInputStream.readUTF();
                    downloadStatRecord.failedSize = dataInputStream.readLong();
                    downloadStatRecord.fileSize = dataInputStream.readLong();
                    downloadStatRecord.overTime = dataInputStream.readLong();
                    downloadStatRecord.partial = dataInputStream.readBoolean();
                    downloadStatRecord.netMode = dataInputStream.readUTF();
                    downloadStatRecord.apn = dataInputStream.readUTF();
                    downloadStatRecord.errorCode = dataInputStream.readInt();
                    downloadStatRecord.speed = dataInputStream.readLong();
                    DownloadStatStore.records.add(downloadStatRecord);
                }
            }
            catch (Exception ex) {}
            finally {
                StringUtil.closeQuietly((InputStream) dataInputStream);
                StringUtil.closeQuietly(in);
            }
        }
    }
    
    /**
     * Writes the whole Vector over the file, or deletes the file when the Vector is null or empty,
     * so an emptied list leaves nothing behind for loadRecords to bring back. Write errors are
     * swallowed.
     */
    private static void saveRecords(final Context context) {
        // The directory has to exist before FileOutputStream can create the file inside it.
        FileUtils.makeDirs(context.getApplicationInfo().dataDir + "/files/uc/");
        final File file = new File(context.getApplicationInfo().dataDir + "/files/uc/DlStatData");
        if (DownloadStatStore.records != null && DownloadStatStore.records.size() != 0) {
            FileOutputStream out = null;
            DataOutputStream dataOutputStream = null;
            try {
                out = new FileOutputStream(file);
                dataOutputStream = new DataOutputStream(out);
                // The version string heads the file; loadRecords reads past it without comparing
                // it.
                dataOutputStream.writeUTF(BrowserController.fullVersion);
                // The count takes one byte; the five-entry cap in addRecord keeps it in range.
                dataOutputStream.writeByte(DownloadStatStore.records.size());
                for (final DownloadStatRecord downloadStatRecord : (Vector<DownloadStatRecord>) DownloadStatStore.records) {
                    assert downloadStatRecord != null;
                    dataOutputStream.writeBoolean(downloadStatRecord.finished);
                    dataOutputStream.writeShort(downloadStatRecord.taskId);
                    // writeUTF needs a string, so null text fields are stored as "".
                    dataOutputStream.writeUTF(downloadStatRecord.referer == null ? "" : downloadStatRecord.referer);
                    dataOutputStream.writeUTF(downloadStatRecord.url);
                    dataOutputStream.writeLong(downloadStatRecord.totalSize);
                    dataOutputStream.writeUTF(downloadStatRecord.savePath == null ? "" : downloadStatRecord.savePath);
                    dataOutputStream.writeUTF(downloadStatRecord.fileName == null ? "" : downloadStatRecord.fileName);
                    dataOutputStream.writeLong(downloadStatRecord.failedSize);
                    dataOutputStream.writeLong(downloadStatRecord.fileSize);
                    dataOutputStream.writeLong(downloadStatRecord.overTime);
                    dataOutputStream.writeBoolean(downloadStatRecord.partial);
                    dataOutputStream.writeUTF(downloadStatRecord.netMode == null ? "" : downloadStatRecord.netMode);
                    dataOutputStream.writeUTF(downloadStatRecord.apn == null ? "" : downloadStatRecord.apn);
                    dataOutputStream.writeInt(downloadStatRecord.errorCode);
                    dataOutputStream.writeLong(downloadStatRecord.speed);
                }
            }
            catch (Exception ex) {}
            finally {
                StringUtil.closeQuietly(dataOutputStream);
                StringUtil.closeQuietly(out);
            }
            return;
        }
        if (file.exists()) {
            file.delete();
        }
    }
}
