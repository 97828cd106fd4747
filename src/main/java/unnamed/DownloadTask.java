/*
 * Models one download and drives it: the request data, the target file, shared progress counters
 * and a state byte. The task can be flattened to a Bundle under fixed keys and rebuilt from one.
 * startChunks or startSingleChunk splits the file into byte ranges and starts one DownloadThread
 * per range. Every thread gets the same two AtomicLong counters, and each report a thread makes
 * comes back through onChunkError. That method restarts a chunk, completes the task or fails it,
 * then tells the DownloadManager listener. The chunks array must be filled before start2, pause or
 * onChunkError runs, because they index it up to chunkCount.
 */
package unnamed;

import android.os.Bundle;

import com.uc.platform.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

public final class DownloadTask {

    /**
     * Starts at -1. pause sets 1, start2 sets 101, completion sets 2 and fail sets 3; onChunkError
     * also moves it back to 0.
     */
    byte state = -1;
    /**
     * Set to -2 on a failure or pause while range support is on, and -1 on a failure without it;
     * completion resets it to 0.
     */
    byte errorHandleType = 0;
    /**
     * Sampling budget read by canSample: how many samples were taken and the timestamps of the
     * first and last one, with -1 meaning none yet.
     */
    private int sampleCount = 0;
    private long firstSampleTime = -1L;
    private long lastSampleTime = -1L;

    private Object tag = null;

    short seq;
    String rawUrl;
    String referrer;
    String cookie;
    /**
     * Starts at 1, not 0. onChunkError treats a negative size as unknown and replaces it with the
     * byte count actually written.
     */
    long fileSize = 1;
    /**
     * The same two AtomicLong instances are passed to every DownloadThread built here, so all
     * chunks add into one shared total.
     */
    AtomicLong currentSizeLocal = null;
    AtomicLong currentSizeNet = null;
    private String filePath = null;
    private String fileName = null;
    /**
     * 300 KiB, i.e. 307200 bytes, the same unit startChunks uses when a file is too small to split
     * evenly.
     */
    int chunkSize = 1024 * 300;
    byte chunkCount;
    String method = "GET";
    /**
     * One slot per chunk index. onChunkError, pause and start2 read slots 0 to chunkCount-1 and
     * expect none of them to be null.
     */
    DownloadThread chunks[] = null;
    /**
     * Held by pause and by a chunk restart, never while the listener is called, so a restart
     * after pause leaves its thread unstarted.
     */
    private final Object chunkLock = new Object();
    boolean rangeSupport = false;
    private boolean deleteFileOnFail = false;
    byte[] postData = null;
    String mimeType = null;

    private int speed;
    private long lastSpeedBytes = 0;
    private long lastSpeedTime = 0;
    /**
     * Ring of up to ten bytes-per-second readings; updateSpeed reports their average.
     */
    private int[] speedSamples = new int[10];
    private int sampleIndex = 0;
    /**
     * Kept in a one-element array; every read and write in this class goes through index 0.
     */
    int errorCode[] = {0};
    long startTime = 0;
    long elapsedTime = 0;

    public long createTime = 0;
    public boolean fromLocal = false;

    DownloadManager listener;

    /**
     * Set when a failure or completion has been reported. The last failure path in onChunkError
     * checks it so the listener is told only once.
     */
    private boolean notified = false;

    /**
     * Each row holds a MIME type followed by its file extensions. fixExtension appends the first
     * extension of the matching row.
     */
    private String[][] mimeTable = new String[][] {
            {"image/jpeg", ".jpg", ".jpeg", ".jpe", ".jfif"},
            {"image/png", ".png"},
            {"image/gif", ".gif"},
    };

    private int activeChunks = 0;

    private int failedChunks = 0;

    private int priority = -2;

    /**
     * Rebuilds a task from toBundle output. Fields that are not stored in the bundle keep their
     * defaults: chunk count 0, no threads, no listener, no tag, priority -2 and no sampling. A
     * missing "key_task_method" key leaves method null instead of "GET".
     */
    private DownloadTask(Bundle bundle) {
        if (bundle != null) {
            this.seq = bundle.getShort("key_task_seq");
            this.rawUrl = bundle.getString("key_task_raw_url");
            this.state = bundle.getByte("key_task_state");
            this.errorHandleType = bundle.getByte("key_task_error_handle_type");
            this.fileSize = bundle.getLong("key_task_file_size");
            this.filePath = bundle.getString("key_task_file_path");
            this.fileName = bundle.getString("key_task_file_name");
            this.speed = bundle.getInt("key_task_file_speed");
            this.cookie = bundle.getString("key_task_cookie");
            this.referrer = bundle.getString("key_task_referrer");
            this.method = bundle.getString("key_task_method");
            this.postData = bundle.getByteArray("key_task_post_data");
            this.mimeType = bundle.getString("key_task_mime_type");
            this.rangeSupport = bundle.getBoolean("key_task_range_support");
            this.currentSizeLocal = new AtomicLong(bundle.getLong("key_task_current_size_savelocal"));
            this.currentSizeNet = new AtomicLong(bundle.getLong("key_task_current_size_fromnet"));
            this.createTime = bundle.getLong("key_task_create_time");
            this.errorCode[0] = bundle.getInt("key_task_error_code");
            this.fromLocal = bundle.getBoolean("key_task_from_local");
        }
    }

    /**
     * Leaves chunkCount at 0 and listener null, so setChunkCount and setListener are needed before
     * chunks can be started. Unlike the package constructor, this one stores a null method as
     * null.
     */
    public DownloadTask(short seq, String rawUrl, String cookie, String referrer,
                        String filePath, String fileName, String method, byte[] postData, String mimeType) {
        this.seq = seq;
        this.rawUrl = rawUrl;
        this.referrer = referrer;
        this.cookie = cookie;
        this.filePath = filePath;
        this.fileName = fileName;
        this.method = method;
        this.currentSizeLocal = new AtomicLong(0);
        this.currentSizeNet = new AtomicLong(0);
        this.postData = postData;
        this.mimeType = mimeType;
    }

    /**
     * The chunk count is narrowed to a byte. A null method keeps the default "GET".
     */
    DownloadTask(DownloadManager listener, short seq, String rawUrl, String cookie, String referrer,
                 String filePath, String fileName, String method, int chunkCount, byte[] postData, String mimeType) {
        this.listener = listener;
        this.seq = seq;
        this.rawUrl = rawUrl;
        this.referrer = referrer;
        this.cookie = cookie;
        this.filePath = filePath;
        this.fileName = fileName;
        if (method != null)
            this.method = method;
        this.chunkCount = (byte) chunkCount;
        this.currentSizeLocal = new AtomicLong(0);
        this.currentSizeNet = new AtomicLong(0);
        this.postData = postData;
        this.mimeType = mimeType;
    }

    /**
     * Paths are joined by plain concatenation, so filePath has to end with a separator. When the
     * directory is missing, only the directories are created and true is returned. When the
     * directory exists, an old file of the same name is deleted and an empty one is created. A
     * failed mkdirs stores 702; a failed create stores 703.
     */
    final boolean prepareFile() {
        boolean prepared = false;
        boolean bpass = false;
        File dir = new File(filePath);
        if (!dir.exists()) {
            bpass = dir.mkdirs();
            if (!bpass) {
                errorCode[0] = 702;
                return prepared;
            }
        } else {
            File file = new File(filePath + fileName);
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (Exception e) {
                errorCode[0] = 703;
                return prepared;
            }
        }
        return true;
    }

    /**
     * Sets state 3, saves the task list, gives back all chunkCount slots and notifies, in that
     * order. It also sets notified, which suppresses the duplicate report in onChunkError's final
     * failure branch.
     */
    final void fail() {
        state = 3;
        if (listener != null) {
            listener.saveTasksNow();
            listener.releaseSlots(chunkCount);
            listener.onTaskStatusChanged(this);
        }
        notified = true;
    }

    /**
     * Uses up the sampling budget. With sampleCount at 10 and both times at 1, canSample fails
     * both of its count checks and returns false. canRetry therefore stays false until
     * clearSampling is called.
     */
    final void resetSampling() {
        sampleCount = 10;
        firstSampleTime = 1L;
        lastSampleTime = 1L;
    }

    /**
     * A missing external storage stores 704 and returns false. Zero available bytes stores 701 and
     * returns false.
     */
    final boolean checkEnvironment() {
        if (!FileUtils.isExternalStorageMounted()) {
            errorCode[0] = 704;
            return false;
        }
        long externalAvailableSize = StorageManager.getExternalAvailableBytes();
        if (externalAvailableSize == 0) {
            errorCode[0] = 701;
            return false;
        }
        return true;
    }

    /**
     * Every element is cast to DownloadTask. The result holds one toBundle entry per task, in
     * iteration order, under "key_task_list".
     */
    public static Bundle toBundleList(Vector tasks) {
        Bundle taskBundles = new Bundle();
        ArrayList<Bundle> taskBundleList = new ArrayList<>();
        Iterator it = tasks.iterator();
        while (it.hasNext()) {
            DownloadTask dtask = (DownloadTask) it.next();
            taskBundleList.add(toBundle(dtask));
        }
        taskBundles.putParcelableArrayList("key_task_list", taskBundleList);
        return taskBundles;
    }

    /**
     * Uses the same keys as the private constructor, so a key renamed on one side breaks the round
     * trip. Runtime fields are not written: threads, chunk count, listener, sampling, priority and
     * timing.
     */
    public static Bundle toBundle(DownloadTask dtask) {
        if (dtask == null) {
            return null;
        }
        Bundle taskBundle = new Bundle();
        taskBundle.putShort("key_task_seq", dtask.seq);
        taskBundle.putString("key_task_raw_url", dtask.rawUrl);
        taskBundle.putByte("key_task_state", dtask.state);
        taskBundle.putByte("key_task_error_handle_type", dtask.errorHandleType);
        taskBundle.putLong("key_task_file_size", dtask.fileSize);
        taskBundle.putString("key_task_file_path", dtask.filePath);
        taskBundle.putString("key_task_file_name", dtask.fileName);
        taskBundle.putInt("key_task_file_speed", dtask.speed);
        taskBundle.putString("key_task_cookie", dtask.cookie);
        taskBundle.putString("key_task_referrer", dtask.referrer);
        taskBundle.putString("key_task_method", dtask.method);
        taskBundle.putByteArray("key_task_post_data", dtask.postData);
        taskBundle.putString("key_task_mime_type", dtask.mimeType);
        taskBundle.putBoolean("key_task_range_support", dtask.rangeSupport);
        taskBundle.putLong("key_task_current_size_savelocal", dtask.currentSizeLocal.get());
        taskBundle.putLong("key_task_current_size_fromnet", dtask.currentSizeNet.get());
        taskBundle.putLong("key_task_create_time", dtask.createTime);
        taskBundle.putInt("key_task_error_code", dtask.errorCode[0]);
        taskBundle.putBoolean("key_task_from_local", dtask.fromLocal);
        return taskBundle;
    }

    public static DownloadTask fromBundle(Bundle taskBundle) {
        if (taskBundle == null) {
            return null;
        }
        return new DownloadTask(taskBundle);
    }

    // Gives the finished file the extension that matches its image MIME type.
    private void fixExtension(String fileName, String mime) {
        if (mime == null || mime.trim().length() == 0) {
            return;
        }
        mime = mime.trim();
        // Only the first row whose MIME type matches, ignoring case, is handled; the break below
        // stops the search.
        for (String[] mt : mimeTable) {
            if (!mime.equalsIgnoreCase(mt[0])) {
                continue;
            }
            // If the name already ends with any extension in the row, the file is left as it is.
            for (int i = 1; i < mt.length; ++i) {
                int pos = fileName.toLowerCase().lastIndexOf(mt[i]);
                if (pos + mt[i].length() == fileName.length()) {
                    return;
                }
            }
            try {
                int tmp;
                // A trailing "[n]" is dropped first, and only when ']' is the last character. Then
                // the last extension is cut. Example: "photo.bin" with image/png becomes "photo"
                // and then "photo.png".
                int index = fileName.lastIndexOf('[');
                tmp = fileName.lastIndexOf(']');
                if (index != -1 && tmp != -1 && index < tmp && tmp == fileName.length() - 1) {
                    fileName = fileName.substring(0, index);
                }

                index = fileName.lastIndexOf('.');
                if (index != -1) {
                    fileName = fileName.substring(0, index);
                }
                fileName = fileName + mt[1];
                // The new name is built from the name passed in, but the file that is moved is the
                // one under the current this.fileName.
                File oldFile = new File(filePath + this.fileName);
                File newFile = new File(filePath + fileName);
                int seq = 1;
                // Each pass rebuilds from the base name, so the tries go "photo[1].png",
                // "photo[2].png" and so on until a name is free.
                while (newFile.exists()) {
                    StringBuffer buffer = new StringBuffer(filePath + fileName);
                    int pos = buffer.lastIndexOf(".");
                    if (pos != -1) {
                        buffer.insert(pos, "[" + seq + "]");
                        seq++;
                    } else {
                        buffer.append("[").append(seq).append("]");
                        seq++;
                    }
                    newFile = new File(buffer.toString());
                }
                // The name is updated only if the rename succeeds. Any exception is swallowed and
                // leaves the name as it was.
                if (oldFile.renameTo(newFile)) {
                    this.fileName = newFile.getName();
                }
            } catch (Exception e) {
            }
            break;
        }
    }

    // Copies referrer, cookie and POST content type onto the request; an https referrer is not sent to a plain http url.
    static void addRequestHeaders(DownloadTask task, BrowserView2 request) {
        if (task.referrer != null && task.referrer.trim().length() > 0) {
            String url = request.getUrl().toString();
            if (!task.referrer.startsWith("https://") || !StringUtil.isNotEmpty(url) || !url.startsWith("http://")) {
                request.setRequestProperty("Referer", task.referrer.trim());
            }
        }
        if (task.cookie != null && task.cookie.trim().length() > 0) {
            request.setRequestProperty("Cookie", task.cookie.trim());
        }
        // Content-Type is sent only for POST, compared without case, and only with a non-blank
        // mimeType.
        if (task.mimeType != null && task.mimeType.trim().length() > 0 && "post".equalsIgnoreCase(task.method)) {
            request.setRequestProperty("Content-Type", task.mimeType.trim());
        }
    }

    // Downloads the whole file with a single thread and releases the other thread slots.
    static void startSingleChunk(DownloadTask task, BrowserView2 request, boolean fullRequest) {
        // Example: a task with three slots ends up with one thread covering bytes 0 to fileSize-1.
        // The two unused slots go back to the listener.
        byte oldCount = task.chunkCount;
        if (oldCount != 1) {
            task.chunkCount = 1;
        }
        task.chunks = new DownloadThread[task.chunkCount];
        // Thread index 0 reuses the already open request, and fullRequest is passed through
        // unchanged.
        DownloadThread thread = new DownloadThread(task, request.getUrl(), task.referrer,
                request.getRequestHeader("Cookie"), task.method, task.currentSizeLocal, task.currentSizeNet, 0, 0L,
                task.fileSize - 1L, fullRequest, request, task.postData, task.mimeType);
        task.chunks[0] = thread;
        if (oldCount != 1 && task.listener != null) {
            task.listener.releaseSlots(oldCount - 1);
        }
        thread.start();
        // The task list is saved after the thread starts, so the stored copy already has chunk
        // count 1.
        if (task.listener != null) {
            task.listener.saveTasksNow();
        }
    }

    /**
     * Returns -1 when the header is missing or does not parse as a long, including a blank value.
     */
    static long parseContentLength(BrowserView2 anchor) {
        long length = -1;
        String lengthStr = anchor.getHeaderField("content-length");
        if (lengthStr != null) {
            try {
                length = Long.parseLong(lengthStr.trim());
            } catch (Exception e) {
            }
        }
        return length;
    }

    /**
     * Returns null only for a null bundle. A missing or empty list gives an empty Vector, and each
     * element is cast to Bundle.
     */
    public static Vector fromBundleList(Bundle taskBundles) {
        if (taskBundles == null) {
            return null;
        }
        Vector taskList = new Vector();
        ArrayList taskBundleList = taskBundles.getParcelableArrayList(
                "key_task_list");
        if (taskBundleList != null && !taskBundleList.isEmpty()) {
            for (Object taskBundle : taskBundleList) {
                DownloadTask dtask = fromBundle((Bundle) taskBundle);
                taskList.add(dtask);
            }
        }
        return taskList;
    }

    // Splits the file into byte ranges, one per thread; small files get fewer threads.
    static void startChunks(DownloadTask task, BrowserView2 request) {
        // The thresholds are multiples of 307200 bytes: 614400 is two units and 921600 is three.
        // Any other chunk count keeps the existing chunks array and chunkSize, so the array must
        // already hold chunkCount slots.
        switch (task.chunkCount) {
            case 1:
                task.chunks = new DownloadThread[task.chunkCount];
                task.chunkSize = (int) task.fileSize;
                break;
            case 2:
                // Example: 1000000 bytes gives two halves of 500000. Example: 400000 bytes gives
                // 0–307199 and 307200–399999.
                if (task.fileSize > 614400L) {
                    task.chunks = new DownloadThread[task.chunkCount];
                    task.chunkSize = (int) (task.fileSize / task.chunkCount);
                    break;
                }
                task.chunks = new DownloadThread[task.chunkCount];
                task.chunkSize = 307200;
                break;
            case 3:
                if (task.fileSize >= 921600L) {
                    task.chunks = new DownloadThread[task.chunkCount];
                    task.chunkSize = (int) (task.fileSize / task.chunkCount);
                    break;
                }
                // Example: 700000 bytes with three threads gives 0–307199, 307200–614399 and
                // 614400–699999.
                if (task.fileSize > 614400L) {
                    task.chunks = new DownloadThread[task.chunkCount];
                    task.chunkSize = 307200;
                    break;
                }
                // At 614400 bytes or less, three threads drop to two and the spare slot is
                // released. Example: 500000 bytes becomes 0–307199 and 307200–499999.
                task.chunkCount = 2;
                task.chunks = new DownloadThread[task.chunkCount];
                task.chunkSize = 307200;
                if (task.listener != null) {
                    task.listener.releaseSlots(1);
                }
                break;
            default:
                break;
        }
        for (int i = 0; i < task.chunkCount; i++) {
            // Each chunk normally ends just before the next one starts. The last chunk always ends
            // at fileSize-1 and absorbs the remainder: 1000001 bytes split in two ends the second
            // chunk at 1000000.
            long end = (long) task.chunkSize * (i + 1) - 1;
            if (i == task.chunkCount - 1) {
                end = task.fileSize - 1L;
            }
            // Only thread 0 is handed the open request. The others use the constructor form with a
            // retry count of 0 and open their own connection.
            DownloadThread thread = i == 0
                    ? new DownloadThread(task, request.getUrl(), task.referrer, request.getRequestHeader("Cookie"),
                    task.method, task.currentSizeLocal, task.currentSizeNet, i, (long) task.chunkSize * i, end, true, request,
                    task.postData, task.mimeType)
                    : new DownloadThread(task, request.getUrl(), task.referrer, request.getRequestHeader("Cookie"),
                    task.method, task.currentSizeLocal, task.currentSizeNet, i, (long) task.chunkSize * i, end, 0, true,
                    task.postData, task.mimeType);
            task.chunks[i] = thread;
        }
        // All slots are filled before any thread starts. onChunkError walks every slot, and an
        // early report would otherwise meet a null.
        for (int i = 0; i < task.chunkCount; i++) {
            task.chunks[i].start();
        }
        if (task.listener != null) {
            task.listener.saveTasksNow();
        }
    }

    /**
     * Without range support, sampling is never allowed. With no samples yet, it always is.
     */
    private boolean canSample(long timeStamp) {
        if (!rangeSupport) {
            return false;
        }
        if (sampleCount <= 0 || firstSampleTime == -1L ||
                lastSampleTime == -1L) {
            return true;
        }
        // Timestamp -1, as canRetry uses it, checks only the count limit. A real timestamp allows
        // up to 10 samples within 300000 ms of the first and at least 10000 ms after the last.
        // Example: first at 0, last at 20000 and a call at 25000 is refused.
        if (timeStamp == -1L) {
            if (sampleCount < 10) {
                return true;
            }
        } else if (sampleCount < 10 &&
                (timeStamp - firstSampleTime) <= 300000L &&
                (timeStamp - lastSampleTime) >= 10000L) {
            return true;
        }
        return false;
    }

    // Strips the temporary ".tmp" suffix after ".uct" and renames the file to a free name.
    private void renameTempFile(String fileName) {
        // The ".uct" search ignores case; the ".tmp" search does not.
        int index1 = fileName.toLowerCase().lastIndexOf(".uct");
        int index2 = fileName.lastIndexOf(".tmp");
        try {
            // Acts only when ".tmp" is the last four characters and comes after ".uct". Example:
            // "a.uct.tmp" becomes "a.uct".
            if (-1 != index2 && -1 != index1 && index2 == (fileName.length() - 4) && index2 > index1) {
                index1 += 4;
                fileName = fileName.substring(0, index1);
                int tmp = 0;
                tmp = fileName.lastIndexOf('[');
                index1 = fileName.lastIndexOf(']');
                // A "[n]" right before ".uct" is removed as well. Example: "a[2].uct" has ']' at
                // length-5 and becomes "a.uct".
                if (tmp != -1 && index1 != -1 && index1 == (fileName.length() - 5) && tmp < index1) {
                    fileName = fileName.substring(0, tmp);
                    fileName = fileName + ".uct";
                }

                File oldFile = new File(filePath + this.fileName);
                File newFile = new File(filePath + fileName);
                int seq = 1;
                // Tries "a[1].uct", "a[2].uct" and so on until no file has that name. The name
                // changes only if renameTo succeeds, and any exception is swallowed.
                while (newFile.exists()) {
                    StringBuffer buffer = new StringBuffer(filePath + fileName);
                    int pos = buffer.lastIndexOf(".");
                    if (pos != -1) {
                        buffer.insert(pos, "[" + seq + "]");
                        seq++;
                    } else {
                        buffer.append("[").append(seq).append("]");
                        seq++;
                    }
                    newFile = new File(buffer.toString());
                }

                if (oldFile.renameTo(newFile)) {
                    this.fileName = newFile.getName();
                }
            }
        } catch (Exception e) {
        }
    }

    public final byte getErrorHandleType() {
        return errorHandleType;
    }

    public final int getActiveChunks() {
        return activeChunks;
    }

    public final int getFailedChunks() {
        return failedChunks;
    }

    /**
     * Needs markSpeedTime or an earlier call first. With lastSpeedTime still 0, the first interval
     * spans the whole epoch.
     */
    public final void updateSpeed() {
        if (speedSamples != null) {
            long timeDiff = System.currentTimeMillis() - lastSpeedTime;
            if (timeDiff > 0) {
                // Bytes per second since the last reading. Example: 50000 bytes in 500 ms gives
                // 100000. The value goes negative when the net counter was reset below
                // lastSpeedBytes, and is clamped to 0.
                int newSpeed = (int) (1000 * (currentSizeNet.get() - lastSpeedBytes) / timeDiff);
                if (newSpeed < 0) {
                    newSpeed = 0;
                }
                if (sampleIndex < 10) {
                    speedSamples[sampleIndex] = newSpeed;
                    sampleIndex++;
                } else {
                    // Once ten readings exist, the oldest is shifted out and the newest goes into
                    // slot 9.
                    for (int i = 0; i < 9; i++) {
                        speedSamples[i] = speedSamples[i + 1];
                    }
                    speedSamples[9] = newSpeed;
                }
                int total = 0;
                for (int i = 0; i < sampleIndex; i++) {
                    total += speedSamples[i];
                }
                // sampleIndex is at least 1 here, so the average never divides by zero.
                speed = total / sampleIndex;
                lastSpeedTime = System.currentTimeMillis();
                lastSpeedBytes = currentSizeNet.get();
            }
        }
    }

    /**
     * Clears the readings and the byte base but not the time base; markSpeedTime sets that.
     */
    public final void resetSpeed() {
        sampleIndex = 0;
        lastSpeedBytes = currentSizeNet.get();
        if (speedSamples != null) {
            for (int i = 0; i < speedSamples.length; i++) {
                speedSamples[i] = 0;
            }
        }
    }

    public final int getErrorCode() {
        return errorCode[0];
    }

    /**
     * Checks only the sample count, through canSample with timestamp -1. It never records a
     * sample.
     */
    public final boolean canRetry() {
        return canSample(-1L);
    }

    public final void clearSampling() {
        lastSampleTime = -1L;
        firstSampleTime = -1L;
        sampleCount = 0;
    }

    public final int getSampleCount() {
        return sampleCount;
    }

    public final Object getTag() {
        return tag;
    }

    /**
     * Fields are filled as the assignments show. For example, url receives only the file's
     * extension, such as ".png", and failedSize receives the locally written byte count.
     */
    public final DownloadStatRecord toTaskInfo() {
        DownloadStatRecord task_info = new DownloadStatRecord();
        task_info.finished = (2 == state);
        task_info.taskId = seq;
        task_info.referer = rawUrl;
        if (StringUtil.isNotEmpty(fileName)) {
            int index = this.fileName.lastIndexOf(".");
            if (index != -1) {
                task_info.url = fileName.substring(index);
            }
        }
        // Available space shifted right by 10, i.e. divided by 1024.
        task_info.totalSize = FileUtils.getAvailableSpace() >> 10;
        task_info.savePath = filePath;
        task_info.fileName = fileName;
        task_info.failedSize = currentSizeLocal.get();
        task_info.fileSize = fileSize;
        task_info.overTime =  System.currentTimeMillis() - startTime;
        task_info.partial = rangeSupport;
        task_info.netMode = NetworkInfo2.getNetworkName();
        task_info.apn = NetUtil.getApn();
        task_info.errorCode = errorCode[0];
        if (elapsedTime != 0) {
            // Bytes written per second of accumulated run time. Example: 2000000 bytes over 4000
            // ms gives 500000. The value stays unset while elapsedTime is 0.
            task_info.speed = currentSizeLocal.get() * 1000 / elapsedTime;
        }
        return task_info;
    }

    /**
     * Adds the time since startTime each call, so it has to be called once per start; a second
     * call counts the same interval twice.
     */
    public final void accumulateElapsed() {
        elapsedTime += System.currentTimeMillis() - startTime;
    }

    public final void markSpeedTime() {
        lastSpeedTime = System.currentTimeMillis();
    }

    public final short setSeq(short seq) {
        return this.seq = seq;
    }

    final void clearNotified() {
        notified = false;
    }

    /**
     * Entering state 3 with no error recorded stores 999. Leaving state 3 clears the code.
     * Example: setState(3) then setState(0) ends with code 0.
     */
    public final void setState(byte state) {
        if (3 == state) {
            if (errorCode[0] == 0) {
                errorCode[0] = 999;
            }
        } else if (3 == this.state) {
            errorCode[0] = 0;
        }
        this.state = state;
    }

    final void setChunkCount(int count) {
        this.chunkCount = (byte) count;
    }

    final void setCurrentSizeLocal(long currentSize) {
        this.currentSizeLocal.set(currentSize);
    }

    public final void setTag(Object tag) {
        this.tag = tag;
    }

    final void setMethod(String method) {
        this.method = method;
    }

    final void setListener(DownloadManager manager) {
        this.listener = manager;
    }

    /**
     * Called by a DownloadThread when it reports an outcome. It is synchronized on the task, so
     * reports from different chunks are handled one at a time. The reporting chunk's status
     * selects the branch. A restart replaces that chunk's slot through startChunk, which also
     * takes chunkLock.
     */
    final synchronized void onChunkError(DownloadThread chunk, int error) {
        boolean free = true;
        // While paused, a report only deletes the file if markDeleteOnFail was set, notifies, and
        // returns without touching any chunk.
        if (state == 1) {
            if (deleteFileOnFail) {
                File file = new File(filePath + fileName);
                if (file.exists())
                    file.delete();
            }
            if (listener != null)
                listener.onTaskStatusChanged(this);
            return;
        }
        try {
            // Status 5 with all bytes written means completion. Status 5 short of the size means
            // other chunks must be checked.
            if (chunk.getStatus() == 5) {
                if (fileSize <= currentSizeLocal.get()) {
                    if (fileSize < 0) {
                        fileSize = currentSizeLocal.get();
                    }
                    notified = true;
                    // If any chunk has not reached status 5, the task goes back to state 0 and
                    // waits for the remaining reports.
                    for (int i = 0; i < chunkCount; i++) {
                        if (chunks[i].getStatus() != 5) {
                            free = false;
                            break;
                        }
                    }
                    if (!free) {
                        state = 0;
                        if (listener != null) {
                            listener.onTaskStatusChanged(this);
                        }
                    } else {
                        // Stops a second chunk that reports at the same time from completing the
                        // task again.
                        if (state == 2)
                            return;
                        state = 2;
                        errorHandleType = 0;
                        if (listener != null) {
                            // The temp suffix is stripped first. fixExtension then gets the name
                            // as it was before that rename. Both run only when a listener is set.
                            String oldName = fileName;
                            renameTempFile(oldName);
                            fixExtension(oldName, chunk.getResponseContentType());
                            listener.releaseSlots(chunkCount);
                            listener.onTaskStatusChanged(this);
                        }
                    }
                } else {
                    // The bytes are short, so the first chunk with status 6 and fewer than 2
                    // retries is restarted from its start offset plus bytes written. Only one
                    // chunk restarts per call.
                    if (state == 3)
                        return;
                    for (int i = 0; i < chunkCount; i++) {
                        if (chunks[i].getStatus() == 6 &&
                                chunks[i].getRetryCount() < 2) {
                            DownloadThread newThread = new DownloadThread(this,
                                    chunks[i].getUrl(), referrer, chunks[i].getCookie(), method,
                                    currentSizeLocal, currentSizeNet, i, chunks[i].getStartOffset() +
                                    chunks[i].getBytesWritten(), chunks[i].getEndOffset(),
                                    chunks[i].getRetryCount() + 1, chunks[i].isFullRequest(), postData, mimeType);
                            try {
                                chunks[i] = null;
                            } catch (Exception e) {
                            }
                            startChunk(i, newThread);
                            return;
                        }
                        // A chunk still in status 4 or 3 keeps the task from failing. The failure
                        // below is raised only when none remains.
                        if (free && (chunks[i].getStatus() == 4 ||
                                chunks[i].getStatus() == 3)) {
                            free = false;
                        }
                    }
                    if (free) {
                        state = 3;
                        if (rangeSupport)
                            errorHandleType = -2;
                        else
                            errorHandleType = -1;
                        if (listener != null) {
                            listener.releaseSlots(chunkCount);
                            listener.onTaskStatusChanged(this);
                        }
                    }
                }
            } else if (chunk.getStatus() == 4) {
                state = 0;
                if (listener != null)
                    listener.onTaskStatusChanged(this);
            } else {
                errorCode[0] = error;
                // These three codes use up the sampling budget, so canRetry then returns false.
                if (errorCode[0] == 701
                        || errorCode[0] == 705
                        || errorCode[0] == 704) {
                    resetSampling();
                }
                // Without range support, one failing chunk fails the whole task at once.
                if (!rangeSupport) {
                    state = 3;
                    errorHandleType = -1;
                    notified = true;
                    listener.releaseSlots(chunkCount);
                    listener.onTaskStatusChanged(this);
                } else {
                    byte threadId = chunk.getThreadId();
                    DownloadThread oldChunk = chunks[threadId];
                    // Only the reporting chunk's slot is restarted, resuming where it stopped,
                    // while it still has retries left and its status is 6.
                    if (oldChunk.getRetryCount() < 2
                            && oldChunk.getStatus() == 6) {
                        DownloadThread newThread = new DownloadThread(this,
                                oldChunk.getUrl(), referrer, oldChunk.getCookie(), method,
                                currentSizeLocal, currentSizeNet, threadId,
                                oldChunk.getStartOffset() + oldChunk.getBytesWritten(),
                                oldChunk.getEndOffset(),
                                oldChunk.getRetryCount() + 1, oldChunk.isFullRequest(), postData, mimeType);

                        try {
                            chunks[threadId] = null;
                        } catch (Exception e) {
                        }
                        startChunk(threadId, newThread);
                    } else {
                        if (error == 608
                                || error == 416) {
                            // While any other chunk is still in status 4 or 3, this chunk is only
                            // marked done, and the decision waits for a later report.
                            for (int i = 0; i < chunkCount; i++) {
                                if (chunks[i].getStatus() == 4 ||
                                        chunks[i].getStatus() == 3) {
                                    chunk.setStatusDone();
                                    return;
                                }
                            }
                            // the server rejected the range request, so fall back to one thread
                            if (error == 416) {
                                rangeSupport = false;
                                listener.releaseSlots(chunkCount - 1);
                                chunkCount = 1;
                            }
                            resetSampling();
                        }
                        // The task fails only when no chunk is left in status 4 or 3.
                        for (int i = 0; i < chunkCount; i++) {
                            if (free && (chunks[i].getStatus() == 4 ||
                                    chunks[i].getStatus() == 3)) {
                                free = false;
                            }
                        }
                        if (free) {
                            state = 3;
                            if (rangeSupport) {
                                errorHandleType = -2;
                            } else {
                                errorHandleType = -1;
                            }
                            // The notified flag limits this report to one, even when several
                            // chunks fail.
                            if (!notified) {
                                notified = true;
                                if (listener != null) {
                                    listener.releaseSlots(chunkCount);
                                    listener.onTaskStatusChanged(this);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    final void setRangeSupport(boolean rangeSupport) {
        this.rangeSupport = rangeSupport;
    }

    public final void setPostData(byte[] postData) {
        this.postData = postData;
    }

    final void setChunks(DownloadThread[] chunks) {
        this.chunks = chunks;
    }

    final void setErrorHandleType(byte errType) {
        errorHandleType = errType;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    final void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * True when there is no array, or when every non-null slot is idle.
     */
    final boolean allChunksDone() {
        if (chunks != null) {
            for (int i = 0; i < chunks.length; i++) {
                if (chunks[i] != null && !chunks[i].isIdle())
                    return false;
            }
        }
        return true;
    }

    public final void markDeleteOnFail() {
        deleteFileOnFail = true;
    }

    public final void setActiveChunks(int count) {
        activeChunks = count;
    }

    /**
     * Counts a sample only if canSample allows it. The first counted sample fixes the start of the
     * 300000 ms window.
     */
    public final boolean trySample(long timeStamp) {
        if (!canSample(timeStamp)) {
            return false;
        }
        ++sampleCount;
        if (sampleCount == 1) {
            firstSampleTime = timeStamp;
        }
        lastSampleTime = timeStamp;

        return true;
    }

    /**
     * Changes only the stored name, and only in state 2. The file on disk is not renamed.
     */
    public final boolean renameTo(String name) {
        if (state == 2 && name != null) {
            if (name != null) {
                fileName = name;
            }
            return true;
        }
        return false;
    }

    /**
     * Threads are cancelled and run time is added only in state 0 or 101. The state becomes 1 in
     * every case, and later chunk reports take the paused branch of onChunkError. With range
     * support the cancelled chunks are kept (-2), so the task resumes from their offsets.
     */
    public final void pause() {
        synchronized (chunkLock) {
            if (state == 0 || state == 101) {
                for (int i = 0; i < chunkCount; i++) {
                    chunks[i].cancel();
                }
                accumulateElapsed();
                if (rangeSupport)
                    errorHandleType = -2;
            }
            state = 1;
        }
    }

    /** Puts a restarted chunk in its slot and starts it, unless the task was paused meanwhile. */
    private void startChunk(int index, DownloadThread thread) {
        synchronized (chunkLock) {
            chunks[index] = thread;
            if (state != 1) {
                thread.start();
            }
        }
    }

    public final void setFailedChunks(int count) {
        this.failedChunks = count;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * A failed storage check uses up sampling and calls fail. Otherwise the task enters state 101
     * and restarts each unfinished chunk with retry 0 from where it stopped.
     */
    public final void start2() {
        if (!checkEnvironment()) {
            resetSampling();
            fail();
            return;
        }
        errorCode[0] = 0;
        state = 101;
        // Without range support, both counters start over from zero.
        if (!rangeSupport) {
            currentSizeLocal.set(0);
            currentSizeNet.set(0);
        }

        if (listener != null) {
            listener.onTaskStatusChanged(this);
        }
        boolean finished = true;
        startTime = System.currentTimeMillis();
        for (int i = 0; i < chunkCount; i++) {
            // Example: a chunk from 307200 to 614399 with 100000 bytes written resumes at 407200.
            // A chunk whose offset plus written reaches a positive end is marked done.
            if (chunks[i].getStartOffset() + chunks[i].getBytesWritten() >= chunks[i].getEndOffset() &&
                    chunks[i].getEndOffset() > 0) {
                chunks[i].setStatusDone();
            } else {
                // The restart uses the task's rawUrl and cookie, not the url and cookie stored on
                // the old thread.
                DownloadThread newThread = new DownloadThread(this,
                        rawUrl, referrer, cookie, method, currentSizeLocal, currentSizeNet, i,
                        chunks[i].getStartOffset() + chunks[i].getBytesWritten(),
                        chunks[i].getEndOffset(), 0, chunks[i].isFullRequest(), postData, mimeType);
                try {
                    chunks[i] = null;
                } catch (Exception e) {
                }
                chunks[i] = newThread;
                newThread.start();
                finished = false;
            }
        }
        // If every chunk was already done, the task completes at once. This path uses the listener
        // without a null check.
        if (finished) {
            state = 2;
            errorHandleType = 0;
            listener.releaseSlots(chunkCount);
            listener.onTaskStatusChanged(this);
        }
    }

    public final void setErrorCode(int ec) {
        this.errorCode[0] = ec;
    }

    public final void setRawUrl(String rawUrl) {
        this.rawUrl = rawUrl;
    }

    /**
     * Two tasks are equal when rawUrl, filePath and fileName all match, with nulls counted as
     * equal to each other.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DownloadTask that = (DownloadTask) obj;
        if (this.rawUrl == null ? that.rawUrl == null : this.rawUrl.equals(that.rawUrl)) {
            if (this.filePath == null ? that.filePath == null : this.filePath.equals(that.filePath)) {
                if (this.fileName == null ? that.fileName == null : this.fileName.equals(that.fileName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final short getSeq() {
        return seq;
    }

    public final String getRawUrl() {
        return rawUrl;
    }

    public final String getCookie() {
        return cookie;
    }

    /**
     * Uses the same three fields as equals. Any rename through renameTo, setFileName or the
     * completion renames changes the hash while the task is stored.
     */
    @Override
    public final int hashCode() {
        int ret = 7;
        ret = ret * 61 + (rawUrl == null ? 0 : rawUrl.hashCode());
        ret = ret * 61 + (filePath == null ? 0 : filePath.hashCode());
        ret = ret * 61 + (fileName == null ? 0 : fileName.hashCode());
        return ret;
    }

    public final String getReferrer() {
        return referrer;
    }

    public final byte getState() {
        return state;
    }

    public final long getCurrentSizeLocal() {
        return currentSizeLocal.get();
    }

    public final long getCurrentSizeNet() {
        return currentSizeNet.get();
    }

    public final long getFileSize() {
        return fileSize;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final String getFileName() {
        return fileName;
    }

    public final byte getChunkCount() {
        return chunkCount;
    }

    public final int getSpeed() {
        return speed;
    }

    /**
     * Only the network counter is zeroed. updateSpeed clamps the negative reading this causes to
     * 0.
     */
    final void resetNetSize() {
        currentSizeNet.set(0);
    }

    final DownloadThread[] getChunks() {
        return chunks;
    }

    final AtomicLong getSizeLocalRef() {
        return currentSizeLocal;
    }

    /**
     * filePath and fileName are appended with no space between them, so they print as the full
     * path.
     */
    @Override
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(seq).append(' ').append(rawUrl).append(' ').append(referrer).append(' ')
              .append(rangeSupport).append(' ').append(filePath).append(fileName).append(' ')
              .append(fileSize).append(' ').append(currentSizeLocal).append(' ').append(method)
              .append(' ').append(cookie).append(' ').append(sampleCount).append(' ')
              .append(firstSampleTime).append(' ').append(lastSampleTime).append(' ')
              .append(errorCode[0]);
        return buffer.toString();
    }

    final AtomicLong getSizeNetRef() {
        return currentSizeNet;
    }

    final String getMethod() {
        return method;
    }

    public final boolean isRangeSupport() {
        return rangeSupport;
    }

    public final String getMimeType() {
        return mimeType;
    }

    final byte[] getPostData() {
        return postData;
    }

    public final int getPriority() {
        return priority;
    }

}
