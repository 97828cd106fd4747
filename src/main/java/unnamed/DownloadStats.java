/*
 * Counts download statistic keys in a process-wide table and saves them to one file under the app
 * data directory. sendStat counts a key here or, when StringUtil reports a remote process, sends
 * it out as a broadcast instead. saveStats writes a version string, an entry count and key/count
 * pairs. loadStats reads that layout back into a new table and does not merge it into the
 * in-memory counts. deleteStatFile removes the file.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Iterator;

public final class DownloadStats {

  /**
   * Maps each key string to its Integer count, held only in memory until saveStats runs.
   */
  private static Hashtable statMap = new Hashtable();

  /**
   * Removing the file leaves statMap as it is, so a later saveStats writes the in-memory counts
   * again.
   */
  public static void deleteStatFile(Context paramContext) {
    if (paramContext != null) {
      File file = new File(paramContext.getApplicationInfo().dataDir + "/files/uc/" + "dlStatName");
      if (file.exists()) file.delete();
    }
  }

  public static synchronized void sendStat(Context paramContext, String name) {
    // broadcast the key instead of counting it in this process
    if (StringUtil.isRemoteProcess(paramContext)) {
      Intent intent = new Intent();
      intent.setAction("com.uc.browser.en.downloadstat");
      intent.putExtra("downloadstatkey", name);
      paramContext.sendBroadcast(intent);
    }
    else
      countStat(name);
  }

  private static synchronized void countStat(String key) {
    // Example: a key at 4 becomes 5, and a key not yet present starts at 1.
    if (statMap.containsKey(key)) {
      int oldCount = ((Integer)statMap.get(key)).intValue();
      statMap.put(key, oldCount + 1);
    }
    else {
      statMap.put(key, 1);
    }
  }

  /**
   * Reads the saved counters; returns null when there is no file or it cannot be read.
   */
  public static Hashtable loadStats(Context paramContext) {
    if (paramContext != null) {
      File localFile = new File(paramContext.getApplicationInfo().dataDir + "/files/uc/" + "dlStatName");
      if (localFile.exists()) {
        FileInputStream localFileInputStream = null;
        DataInputStream localDataInputStream = null;
        try
        {
          localFileInputStream = new FileInputStream(localFile);
          localDataInputStream = new DataInputStream(localFileInputStream);
          // version header, not checked
          localDataInputStream.readUTF();
          // If the count is missing or unreadable, count stays 0, so the method returns an empty
          // table rather than null.
          int count = 0;
          try
          {
            count = localDataInputStream.readInt();
          }
          catch (Exception localException2)
          {
          }
          Hashtable localHashtable = new Hashtable();
          // A cut-off entry list throws out of this loop, and the outer catch then returns null,
          // dropping entries already read.
          for (int j = 0; j < count; ++j) {
            String str1 = localDataInputStream.readUTF();
            int k = localDataInputStream.readInt();
            localHashtable.put(str1, Integer.valueOf(k));
          }
          return localHashtable;
        }
        catch (Exception localException4)
        {
          return null;
        }
        finally
        {
          if (localFileInputStream != null) {
            try {
              localFileInputStream.close();
            }
            catch (Exception localException10)
            {
            }
          }
          if (localDataInputStream != null) {
            try {
              localDataInputStream.close();
            }
            catch (Exception localException11)
            {
            }
          }
        }
      }
    }
    return null;
  }

  public static void saveStats(Context paramContext)
  {
    // Nothing is written while no key has been counted, so an existing file is kept as it was.
    if ((paramContext != null) && (statMap.size() > 0)) {
      File file = new File(paramContext.getApplicationInfo().dataDir + "/files/uc/" + "dlStatName");
      FileOutputStream fileOutputStream = null;
      DataOutputStream dataOutputStream = null;
      try
      {
        // Opening a FileOutputStream truncates the file, so each save replaces the whole previous
        // content.
        fileOutputStream = new FileOutputStream(file);
        dataOutputStream = new DataOutputStream(fileOutputStream);
        // The layout matches what loadStats reads. The table is cloned so the writer walks a fixed
        // snapshot while countStat may keep changing statMap.
        dataOutputStream.writeUTF(AppConfig.version);
        Hashtable snapshot = (Hashtable)statMap.clone();
        dataOutputStream.writeInt(snapshot.size());
        Iterator it = snapshot.keySet().iterator();
        while (it.hasNext()){
        	String key = (String)it.next();
            int value = ((Integer)snapshot.get(key)).intValue();
            dataOutputStream.writeUTF(key);
            dataOutputStream.writeInt(value);
        }
      } catch (Exception e) {
      } finally {
        if (fileOutputStream != null)
          try {
            fileOutputStream.close();
          }
          catch (Exception exception3)
          {
          }
        if (dataOutputStream != null)
          try {
            dataOutputStream.close();
          }
          catch (Exception exception4)
          {
          }
      }
    }
  }
}
