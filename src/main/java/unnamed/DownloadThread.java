/*
 * One worker thread of a DownloadTask: it fetches bytes through a connection from
 * NotifyingDownloadListener, writes them into the task's file through a RandomAccessFile, and
 * reports progress, completion and errors to the task through onChunkError. With fullRequest false
 * it makes a single request without a Range header and writes from the start of the file. With
 * fullRequest true it resumes its startOffset..endOffset range with repeated "bytes=" requests,
 * can run on into the next segment while that is still empty, and gives up when another chunk
 * already wrote its start. All chunks share two AtomicLong counters: sharedCounter for bytes on
 * disk, sharedDownloaded for bytes received. cancel() clears the volatile running flag that the
 * loops poll.
 */
package unnamed;

import com.uc.bordcast.StreamUtils;
import com.uc.platform.StorageManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public final class DownloadThread extends Thread
{
    /**
     * Sizes in KB; the byte size is the entry shifted left by 10, e.g. 16 << 10 = 16384. The read
     * buffer starts at the 64 KB entry and resume scans step in 16 KB blocks.
     */
    private static short[] BLOCK_SIZES_KB;
    private String url;
    private String cookie;
    /**
     * Bytes the unranged loop receives between two speed measurements: 307200, i.e. 300 KB.
     */
    private int flushThreshold;
    /**
     * Inclusive byte range of this chunk; resumeFromFile can move startOffset back and
     * checkNextSegment can push endOffset forward.
     */
    private long startOffset;
    private long endOffset;
    /**
     * Bytes this thread has written since it started, counted from startOffset; the range loop
     * ends once it reaches endOffset - startOffset.
     */
    private long bytesWritten;
    /**
     * Bytes received in range mode across all requests of this run; reading stops once it reaches
     * the range length.
     */
    private long bytesRead;
    private DownloadTask task;
    /**
     * Shared by all chunks of the task: total bytes committed to the file, compared with the
     * task's file size to decide when the download is complete.
     */
    private AtomicLong sharedCounter;
    /**
     * Shared count of bytes received, which runs ahead of sharedCounter while a buffer is still
     * filling; both branches of run() reset it to sharedCounter before reading.
     */
    private AtomicLong sharedDownloaded;
    private byte threadId;
    /**
     * Numeric state read through getStatus(): run() sets 3 on start, 4 once a response is ready, 5
     * when the chunk is complete, 6 on failure and 7 when cancelled.
     */
    private int status;
    private RandomAccessFile outputFile;
    /**
     * Set to 2 after I/O errors, an HTTP 416, or on finding this range already written, and back
     * to 0 after each successful write; the task reads it through getRetryCount().
     */
    private byte retryCount;
    private InputStream input;
    private String method;
    /**
     * Picks the branch in run(): false for one plain request, true for range requests with resume
     * and segment hand-over.
     */
    private boolean fullRequest;
    /**
     * False only while resumeFromFile scans the file.
     */
    private boolean idle;
    private String contentTypeHeader;
    private String responseContentType;
    /**
     * Volatile so that a cancel() from another thread is seen by the read loops.
     */
    private volatile boolean running;
    /**
     * Open connection; the second constructor passes in one already opened, which the first pass
     * of run() uses instead of connecting.
     */
    private BrowserView2 response;
    private byte[] postData;
    private String referer;
    /**
     * Index of the last segment this chunk has taken on; starts at threadId and checkNextSegment
     * raises it each time the chunk reaches its range end.
     */
    private int segmentCount;
    
    static {
        DownloadThread.BLOCK_SIZES_KB = new short[] { 16, 64, 128 };
    }
    
    /**
     * Builds a chunk that opens its own connection. threadId and retryCount are narrowed to bytes,
     * so values above 127 wrap.
     */
    public DownloadThread(final DownloadTask task, final String url, final String referer, final String cookie, final String method, final AtomicLong sharedCounter, final AtomicLong sharedDownloaded, final int threadId, final long startOffset, final long endOffset, final int retryCount, final boolean fullRequest, final byte[] postData, final String contentTypeHeader) {
        this.status = 4;
        this.retryCount = 0;
        this.method = null;
        this.fullRequest = false;
        this.flushThreshold = 307200;
        this.running = true;
        this.response = null;
        this.postData = null;
        this.contentTypeHeader = null;
        this.responseContentType = null;
        this.outputFile = null;
        this.input = null;
        this.idle = true;
        this.segmentCount = threadId;
        this.task = task;
        this.url = url;
        this.referer = referer;
        this.cookie = cookie;
        this.method = method;
        this.sharedCounter = sharedCounter;
        this.sharedDownloaded = sharedDownloaded;
        this.threadId = (byte)threadId;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.retryCount = (byte)retryCount;
        this.fullRequest = fullRequest;
        this.postData = postData;
        this.contentTypeHeader = contentTypeHeader;
    }
    
    /**
     * Same as the other constructor, but takes an already opened response and starts retryCount at
     * 0.
     */
    public DownloadThread(final DownloadTask task, final String url, final String referer, final String cookie, final String method, final AtomicLong sharedCounter, final AtomicLong sharedDownloaded, final int threadId, final long startOffset, final long endOffset, final boolean fullRequest, final BrowserView2 response, final byte[] postData, final String contentTypeHeader) {
        this.status = 4;
        this.retryCount = 0;
        this.method = null;
        this.fullRequest = false;
        this.flushThreshold = 307200;
        this.running = true;
        this.response = null;
        this.postData = null;
        this.contentTypeHeader = null;
        this.responseContentType = null;
        this.outputFile = null;
        this.input = null;
        this.idle = true;
        this.segmentCount = threadId;
        this.task = task;
        this.url = url;
        this.referer = referer;
        this.cookie = cookie;
        this.method = method;
        this.sharedCounter = sharedCounter;
        this.sharedDownloaded = sharedDownloaded;
        this.threadId = (byte)threadId;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.retryCount = 0;
        this.fullRequest = fullRequest;
        this.response = response;
        this.postData = postData;
        this.contentTypeHeader = contentTypeHeader;
    }
    
    /**
     * Opens a fresh connection with the given Range header value, adding Cookie when it is not
     * blank and Content-Type only for a POST; the referer, method and body go to fetchConnection.
     * run() treats a null result as a failed connection.
     */
    private BrowserView2 openConnection(final int[] errorCode, final StringBuffer range, final int threadIndex) throws DownloadException {
        final BrowserView2 request = NotifyingDownloadListener.openConnection(this.url);
        if (this.cookie != null && this.cookie.trim().length() > 0) {
            request.setRequestProperty("Cookie", this.cookie);
        }
        if ("post".equalsIgnoreCase(this.method) && this.contentTypeHeader != null && this.contentTypeHeader.trim().length() > 0) {
            request.setRequestProperty("Content-Type", this.contentTypeHeader);
        }
        return NotifyingDownloadListener.fetchConnection(request, 0, 0, 0, range.toString(), this.referer, this.method, this.postData, errorCode, threadIndex);
    }
    
    private static void adjustBlockSize(final int speed, final byte[] buffer) {
        if (speed < 33) {
            if (buffer.length != DownloadThread.BLOCK_SIZES_KB[0] << 10) {
                if (NetworkInfo2.isWifi()) {
                    final short[] sizes = DownloadThread.BLOCK_SIZES_KB;
                }
                else {
                    final short[] sizes = DownloadThread.BLOCK_SIZES_KB;
                }
            }
        }
        else if (speed < 65) {
            if (buffer.length != DownloadThread.BLOCK_SIZES_KB[1] << 10) {
                final short[] sizes = DownloadThread.BLOCK_SIZES_KB;
            }
        }
        else if (buffer.length != DownloadThread.BLOCK_SIZES_KB[2] << 10) {
            final short[] sizes = DownloadThread.BLOCK_SIZES_KB;
        }
    }
    
    /**
     * Closes the file and marks the chunk complete (status 5), which also ends the range loop in
     * run(). The task is told only while running is true; a cancelled chunk reports once, from the
     * finally block of run().
     */
    private void finishFile() throws IOException {
        this.outputFile.close();
        this.outputFile = null;
        this.status = 5;
        if (this.running) {
            this.task.onChunkError(this, 0);
        }
    }
    
    /**
     * Quiet close for the finally block of run(); nulling the field makes it do nothing after
     * finishFile has already closed the file.
     */
    private void closeFile() {
        if (this.outputFile != null) {
            try {
                this.outputFile.close();
            }
            catch (Exception ex) {}
            this.outputFile = null;
        }
    }
    
    // Walks back from the resume offset to just after the last non-zero byte already on disk.
    private void resumeFromFile() throws IOException {
        // Starting at 0 needs no scan, because a newly opened RandomAccessFile already points at
        // byte 0.
        if (this.startOffset != 0L) {
            // Segment starts come from calcBlockSize: with a 3,000,000-byte file in three chunks,
            // thread 2 starts at 2,000,000.
            final long segmentStart = this.calcBlockSize() * this.threadId;
            // A chunk resuming exactly at its segment start has nothing to check and just seeks
            // there.
            if (this.startOffset == segmentStart) {
                this.outputFile.seek(this.startOffset);
            }
            else {
                long chunkStart = this.startOffset;
                final long length = this.outputFile.length();
                if (length != 0L) {
                    boolean more = true;
                    long position;
                    // The scan cannot start past the end of the file, so it starts at the smaller
                    // of startOffset and the file length.
                    if (chunkStart > length) {
                        position = length;
                    }
                    else {
                        position = chunkStart;
                        more = true;
                    }
                    while (more) {
                        byte[] chunk;
                        // Each step reads the 16 KB block just below position; the block that
                        // would cross segmentStart is cut to end there and becomes the last one.
                        if (position - (chunk = new byte[DownloadThread.BLOCK_SIZES_KB[0] << 10]).length < segmentStart) {
                            chunk = new byte[(int)(position - segmentStart)];
                            chunkStart = position - chunk.length;
                            more = false;
                        }
                        else {
                            chunkStart = position - chunk.length;
                        }
                        this.outputFile.seek(chunkStart);
                        this.outputFile.readFully(chunk);
                        int i = chunk.length - 1;
                        while (i >= 0) {
                            // A zero byte counts as not yet downloaded, so the new start is just
                            // past the last non-zero byte and sharedCounter gives back the bytes
                            // in between. Example: segmentStart 307200, startOffset 400000, block
                            // 383616..399999, last non-zero at i = 10000: the start becomes 393617
                            // and the counter drops by 6383.
                            if (chunk[i] != 0) {
                                this.outputFile.seek(i + chunkStart + 1L);
                                this.sharedCounter.addAndGet(-(this.startOffset - chunkStart - i - 1L));
                                this.startOffset = chunkStart + i + 1L;
                                return;
                            }
                            --i;
                            // The last, shortened block held only zeros, so the whole segment is
                            // fetched again.
                            if (i < 0 && !more) {
                                this.outputFile.seek(segmentStart);
                                this.sharedCounter.addAndGet(-(this.startOffset - segmentStart));
                                this.startOffset = segmentStart;
                                return;
                            }
                        }
                        // Stepping down to the segment start without finding data also restarts
                        // the segment.
                        if ((position -= chunk.length) <= segmentStart) {
                            this.outputFile.seek(segmentStart);
                            this.sharedCounter.addAndGet(-(this.startOffset - segmentStart));
                            this.startOffset = segmentStart;
                            return;
                        }
                    }
                }
                else {
                    // An empty file has nothing on disk, so every byte counted above segmentStart
                    // is given back.
                    this.outputFile.seek(segmentStart);
                    this.sharedCounter.addAndGet(-(this.startOffset - segmentStart));
                    this.startOffset = segmentStart;
                }
            }
        }
    }
    
    /**
     * Returns true when the first 200 bytes of this chunk's range already hold a non-zero byte;
     * run() takes that to mean another chunk wrote them. Only a chunk starting at or before its
     * segment start is checked; a later start returns false at once. The range end caps the read,
     * e.g. start 300 and end 399 read 99 bytes. A failed read, such as one past the end of the
     * file, counts as empty. Both false paths seek back to startOffset so the next write lands
     * there.
     */
    private boolean hasDataAtOffset() throws IOException {
        try {
            final long segmentStart = this.calcBlockSize() * this.threadId;
            if (this.startOffset > segmentStart) {
                this.outputFile.seek(this.startOffset);
                return false;
            }
            byte[] array = new byte[200];
            long offset = this.startOffset;
            if (200L + offset > this.endOffset) {
                array = new byte[(int)(this.endOffset - offset)];
            }
            this.outputFile.seek(offset);
            this.outputFile.readFully(array);
            for (int i = 0; i < array.length; ++i) {
                if (array[i] != 0) {
                    return true;
                }
            }
        }
        catch (Exception ex) {}
        this.outputFile.seek(this.startOffset);
        return false;
    }
    
    // Returns true if the following segment already holds data; otherwise extends this thread into it.
    private boolean checkNextSegment() throws IOException {
        boolean segmentDone = true;
        final byte threadCount = this.task.getChunkCount();
        // The last chunk, or one whose range already ends at the file's last byte, has no
        // following segment and is simply complete.
        if (this.threadId != threadCount - 1 && this.endOffset != this.task.getFileSize() - 1L) {
            // Raised even when the following segment turns out to be taken.
            ++this.segmentCount;
            final int blockSize = this.calcBlockSize();
            try {
                final byte[] array = new byte[200];
                // After the write that filled the range, the pointer sits at endOffset + 1, so
                // this reads the first 200 bytes of the following segment; any non-zero byte means
                // another chunk has started there.
                this.outputFile.readFully(array);
                for (int i = 0; i < 200; ++i) {
                    if (array[i] != 0) {
                        return segmentDone;
                    }
                }
            }
            catch (Exception ex) {}
            // Back to the first byte after this range, where the read above started.
            this.outputFile.seek(this.endOffset + 1L);
            // Example: three chunks over 3,000,000 bytes; thread 0 ending at 999,999 extends to
            // 1,999,999, and once segmentCount reaches the last index the end jumps to 2,999,999
            // so the whole remainder of the file is covered.
            this.endOffset += blockSize;
            if (this.segmentCount == threadCount - 1) {
                this.endOffset = this.task.getFileSize() - 1L;
            }
            segmentDone = false;
        }
        return segmentDone;
    }
    
    /**
     * Width of one segment: 307200 bytes by default, or the file size divided evenly by the chunk
     * count once that is larger, i.e. from 921600 bytes for three chunks and above 614400 for two;
     * any other count keeps 307200. Example: 900,000 bytes in three chunks stays at 307200, while
     * 3,000,000 gives 1,000,000.
     */
    private int calcBlockSize() {
        int blockSize = 307200;
        final long totalSize = this.task.getFileSize();
        final byte threadCount = this.task.getChunkCount();
        if (threadCount == 3) {
            if (totalSize >= 921600L) {
                blockSize = (int)(totalSize / threadCount);
            }
        }
        else if (threadCount == 2 && totalSize > 614400L) {
            blockSize = (int)(totalSize / threadCount);
        }
        return blockSize;
    }
    
    final void setMethod(final String method) {
        this.method = method;
    }
    
    final void setPostData(final byte[] postData) {
        this.postData = postData;
    }
    
    final boolean isIdle() {
        return this.idle;
    }
    
    public final byte getThreadId() {
        return this.threadId;
    }
    
    final void setContentTypeHeader(final String contentTypeHeader) {
        this.contentTypeHeader = contentTypeHeader;
    }
    
    public final long getStartOffset() {
        return this.startOffset;
    }
    
    public final long getEndOffset() {
        return this.endOffset;
    }
    
    public final long getBytesWritten() {
        return this.bytesWritten;
    }
    
    public final int getStatus() {
        return this.status;
    }
    
    /**
     * Lets the task mark this chunk complete (status 5) without running it.
     */
    final void setStatusDone() {
        this.status = 5;
    }
    
    public final byte getRetryCount() {
        return this.retryCount;
    }
    
    public final boolean isFullRequest() {
        return this.fullRequest;
    }
    
    public final String getUrl() {
        return this.url;
    }
    
    public final String getCookie() {
        return this.cookie;
    }
    
    public final String getResponseContentType() {
        return this.responseContentType;
    }
    
    /**
     * Runs the chunk once: opens the output file, then takes the unranged or the range branch
     * according to fullRequest. Every exit passes through the finally block, which closes the
     * file, input and response and, if the chunk was cancelled, reports status 7 with the last
     * error code.
     */
    @Override
    public final void run() {
        this.status = 3;
        final int[] errorCode = { 0 };
        byte[] buffer = new byte[DownloadThread.BLOCK_SIZES_KB[1] << 10];
        try {
            // A range already used up, e.g. start 500 and end 500, completes at once without
            // opening the file; an endOffset of 0 or less skips this test.
            if (this.startOffset >= this.endOffset && this.endOffset > 0L) {
                this.status = 5;
                this.task.onChunkError(this, 0);
            }
            else {
                // The path is plain concatenation, so getFilePath() must end with a separator.
                this.outputFile = new RandomAccessFile(this.task.getFilePath() + this.task.getFileName(), "rw");
                if (!this.fullRequest) {
                    // Received bytes restart from what is already on disk.
                    this.sharedDownloaded.set(this.sharedCounter.get());
                    if (this.response == null) {
                        this.response = NotifyingDownloadListener.openConnection(this.url);
                        final BrowserView2 response = this.response;
                        if (this.referer != null && this.referer.trim().length() > 0) {
                            final String requestUrl = response.getUrl().toString();
                            if (!this.referer.startsWith("https://") || !StringUtil.isValidUrl(requestUrl) || !requestUrl.startsWith("http://")) {
                                response.setRequestProperty("Referer", this.referer.trim());
                            }
                        }
                        if (this.cookie != null && this.cookie.trim().length() > 0) {
                            response.setRequestProperty("Cookie", this.cookie.trim());
                        }
                        if (this.contentTypeHeader != null && this.contentTypeHeader.trim().length() > 0 && "post".equalsIgnoreCase(this.method)) {
                            response.setRequestProperty("Content-Type", this.contentTypeHeader.trim());
                        }
                        // No Range header, so the body is read from its first byte.
                        this.response = NotifyingDownloadListener.fetchConnection(this.response, 0, 0, 0, null, this.referer, this.method, this.postData, errorCode, this.threadId);
                    }
                    if (this.response == null) {
                        throw new DownloadException();
                    }
                    // Reports the connected state (4) before any byte is read.
                    this.status = 4;
                    this.task.onChunkError(this, 0);
                    this.responseContentType = this.response.getHeaderField("Content-Type");
                    this.input = this.response.getInputStream();
                    long lastCheckTime = System.currentTimeMillis();
                    int bytesSinceCheck = 0;
                    boolean more = true;
                    // A file size of -1 means unknown, in which case the loop runs until the
                    // stream ends.
                    while (this.running && (this.task.getFileSize() > this.sharedCounter.get() || this.task.getFileSize() == -1L)) {
                        if (!more) {
                            break;
                        }
                        int filled = 0;
                        int read = 0;
                        // Fills the whole buffer or stops at end of stream, so every write is
                        // buffer-sized except the last.
                        while (this.running) {
                            read = this.input.read(buffer, filled, buffer.length - filled);
                            if (-1 == read) {
                                break;
                            }
                            filled += read;
                            this.sharedDownloaded.addAndGet(read);
                            if (filled == buffer.length) {
                                break;
                            }
                        }
                        if (read == -1) {
                            more = false;
                        }
                        if (filled != 0) {
                            this.retryCount = 0;
                            this.outputFile.write(buffer, 0, filled);
                            // sharedCounter catches up with everything received so far.
                            this.sharedCounter.set(this.sharedDownloaded.get());
                            this.bytesWritten += filled;
                            // Speed is measured after more than 307200 bytes as bytes per
                            // millisecond, e.g. 327680 bytes over 2000 ms gives 163; elapsed is
                            // raised to 1 so a measurement within the same millisecond does not
                            // divide by zero.
                            if ((bytesSinceCheck += filled) > this.flushThreshold) {
                                final long currentTimeMillis = System.currentTimeMillis();
                                long elapsed = currentTimeMillis - lastCheckTime;
                                if (elapsed <= 0L) {
                                    elapsed = 1L;
                                }
                                final int speed = (int)(bytesSinceCheck / elapsed);
                                bytesSinceCheck = 0;
                                adjustBlockSize(speed, buffer);
                                lastCheckTime = currentTimeMillis;
                            }
                            // Stops at the task's full size or once the range length has been
                            // written.
                            if (this.task.getFileSize() == this.sharedCounter.get() || this.bytesWritten == this.endOffset - this.startOffset) {
                                break;
                            }
                        }
                    }
                    StringUtil.closeQuietly(this.input);
                    this.outputFile.close();
                    this.outputFile = null;
                    StringUtil.closeQuietly(this.response);
                    this.status = 5;
                    // Only a running chunk reports completion here; a cancelled one reports from
                    // finally.
                    if (this.running) {
                        this.task.onChunkError(this, 0);
                    }
                }
                else {
                    this.idle = false;
                    this.resumeFromFile();
                    // resumeFromFile may have lowered sharedCounter, so received bytes restart
                    // from its new value.
                    this.sharedDownloaded.set(this.sharedCounter.get());
                    this.idle = true;
                    boolean firstRequest = true;
                    boolean checkedExisting = false;
                    // Each pass issues one range request resuming at startOffset + bytesWritten,
                    // for example "bytes=308200-" after 1000 bytes of a range starting at 307200.
                    // A chunk that finished (status 5) makes no further request.
                    while (this.running && this.status != 5 && this.task.getFileSize() > this.sharedCounter.get() && this.bytesWritten < this.endOffset - this.startOffset) {
                        final StringBuffer range = new StringBuffer();
                        final long rangeStart = this.startOffset + this.bytesWritten;
                        range.append("bytes=").append(rangeStart).append('-');
                        // The first connection tries an open-ended range and falls back to one
                        // bounded at endOffset, e.g. "bytes=308200-614399".
                        if (this.response == null) {
                            this.response = this.openConnection(errorCode, range, this.threadId);
                            if (this.response == null) {
                                final StringBuffer boundedRange = new StringBuffer();
                                final long rangeEnd = this.endOffset;
                                boundedRange.append("bytes=").append(rangeStart).append('-').append(rangeEnd);
                                this.response = this.openConnection(errorCode, boundedRange, this.threadId);
                            }
                            if (this.response == null) {
                                throw new DownloadException();
                            }
                            // Later requests reuse the URL and Cookie the response reports.
                            this.url = this.response.getUrl();
                            this.cookie = this.response.getRequestHeader("Cookie");
                        }
                        else if (!firstRequest) {
                            // A response passed to the constructor serves the first pass; every
                            // later pass closes the old response and opens a new range request
                            // from the current resume point.
                            StringUtil.closeQuietly(this.response);
                            this.response = this.openConnection(errorCode, range, this.threadId);
                            if (this.response == null) {
                                throw new DownloadException();
                            }
                            this.url = this.response.getUrl().toString();
                            this.cookie = this.response.getRequestHeader("Cookie");
                        }
                        if (firstRequest) {
                            firstRequest = false;
                        }
                        int responseCode = -1;
                        try {
                            responseCode = this.response.getResponseCode();
                        }
                        // The connection reports I/O failures unchecked, so they are caught as
                        // Exception here.
                        catch (Exception ex) {}
                        finally {
                            // errorCode takes the connection's status even when getResponseCode
                            // fails.
                            errorCode[0] = StreamUtils.toErrorCode(this.response.getStatus());
                        }
                        // Any answer other than 206 Partial Content does not start at the
                        // requested offset, so it fails with 608; the IOException handler then
                        // sets retryCount 2 and may replace 608 with a storage code.
                        if (responseCode != 206) {
                            errorCode[0] = 608;
                            throw new IOException("response code is not 206 error.");
                        }
                        this.status = 4;
                        this.task.onChunkError(this, 0);
                        this.input = this.response.getInputStream();
                        final long startTime = System.currentTimeMillis();
                        // Baseline for this request's speed figure, which counts bytes written
                        // since the request began.
                        final long writtenAtStart = this.bytesWritten;
                        if (this.responseContentType == null) {
                            this.responseContentType = this.response.getHeaderField("Content-Type");
                        }
                        boolean more = true;
                        while (this.running && this.task.getFileSize() > this.sharedCounter.get() && more) {
                            int filled = 0;
                            int read = 0;
                            try {
                                do {
                                    read = this.input.read(buffer, filled, buffer.length - filled);
                                    if (read != -1) {
                                        filled += read;
                                        this.sharedDownloaded.addAndGet(read);
                                        this.bytesRead += read;
                                    }
                                    if (filled == buffer.length) {
                                        break;
                                    }
                                    // bytesRead counts across requests, so reading stops once the
                                    // whole range length has been received.
                                    if (this.bytesRead >= this.endOffset - this.startOffset) {
                                        more = false;
                                        break;
                                    }
                                } while (read != -1 && this.running);
                            }
                            catch (SocketTimeoutException ex) {
                                // A timeout keeps the bytes already filled, records 815 and ends
                                // this request; the outer loop then reconnects. A timeout with
                                // nothing filled ends the run with 815.
                                errorCode[0] = 815;
                                if (filled == 0) {
                                    throw ex;
                                }
                                more = false;
                            }
                            if (read == -1) {
                                more = false;
                            }
                            // An empty buffer writes nothing; the loop condition then decides
                            // whether to read again.
                            if (filled == 0) {
                                continue;
                            }
                            // A chunk checks that its range is still empty before its first write, and
                            // one at its range end checks the next range before running on into it. Each
                            // check and the write after it hold the task's lock, so two chunks can't both
                            // find one range empty and both write (and count) it.
                            synchronized (this.task) {
                                // On the first chunk, stop if the file already holds data at the resume offset
                                if (!checkedExisting) {
                                    checkedExisting = true;
                                    // Finding the start of this range already written, the chunk
                                    // finishes with retryCount 2 and writes nothing.
                                    if (this.hasDataAtOffset()) {
                                        this.finishFile();
                                        this.retryCount = 2;
                                        break;
                                    }
                                }
                                final long newWritten = this.bytesWritten + filled;
                                if (newWritten >= this.endOffset - this.startOffset) {
                                    // Writes only up to and including endOffset: e.g. start 0, end
                                    // 999999, 990000 written and 65536 filled gives toWrite 10000,
                                    // leaving 55536 bytes for the next segment.
                                    final int toWrite = (int)(this.endOffset - this.startOffset - this.bytesWritten + 1L);
                                    this.outputFile.write(buffer, 0, toWrite);
                                    this.sharedCounter.addAndGet(toWrite);
                                    this.bytesWritten += toWrite;
                                    // If the next segment is taken, the leftover bytes are dropped
                                    // and the chunk finishes; otherwise they go straight into the
                                    // extended range.
                                    if (this.checkNextSegment()) {
                                        this.finishFile();
                                        break;
                                    }
                                    this.outputFile.write(buffer, toWrite, filled - toWrite);
                                    this.sharedCounter.addAndGet(filled - toWrite);
                                    this.bytesWritten = this.bytesWritten + filled - toWrite;
                                    more = true;
                                }
                                else {
                                    this.outputFile.write(buffer, 0, filled);
                                    this.sharedCounter.addAndGet(filled);
                                    this.bytesWritten = newWritten;
                                }
                            }
                            this.retryCount = 0;
                            // Whichever chunk brings the shared total to the file size marks
                            // itself complete.
                            if (this.sharedCounter.get() >= this.task.getFileSize()) {
                                this.finishFile();
                                break;
                            }
                            long elapsed = System.currentTimeMillis() - startTime;
                            if (elapsed <= 0L) {
                                elapsed = 1L;
                            }
                            // The rate is this request's written bytes per millisecond, with
                            // elapsed raised to at least 1.
                            adjustBlockSize((int)((this.bytesWritten - writtenAtStart) / elapsed), buffer);
                        }
                        StringUtil.closeQuietly(this.input);
                    }
                    // Another chunk that ran on into this range can bring the task to its full
                    // size before this one wrote anything; the chunk is then done as well.
                    if (this.running && this.status != 5) {
                        this.finishFile();
                    }
                    StringUtil.closeQuietly(this.response);
                }
            }
        }
        catch (Exception e) {
            // Failures set status 6 and, unless the chunk was cancelled, are turned into one error
            // code for the task.
            this.status = 6;
            if (this.running) {
                // A DownloadException keeps any code already in errorCode and otherwise takes the
                // exception's own code.
                if (e instanceof DownloadException) {
                    if (errorCode[0] == 0) {
                        errorCode[0] = StreamUtils.toErrorCode(((DownloadException)e).getCode());
                    }
                }
                else if (e instanceof SocketTimeoutException) {
                    // SocketTimeoutException is a subclass of IOException, so it is tested first
                    // and does not get the retryCount 2 that other I/O errors get.
                    errorCode[0] = 815;
                }
                else if (e instanceof IOException) {
                    this.retryCount = 2;
                    // Storage problems replace the code: 704 when external storage is not mounted,
                    // 701 when free space is below one buffer or the message reports a full
                    // device.
                    if (!FileUtils.isExternalStorageMounted()) {
                        errorCode[0] = 704;
                    }
                    else if (StorageManager.getExternalAvailableBytes() < buffer.length || e.toString().contains("ENOSPC") || e.toString().contains("No space left on device")) {
                        errorCode[0] = 701;
                    }
                }
                // A 416 from the server also sets retryCount 2.
                if (errorCode[0] == 416) {
                    this.retryCount = 2;
                }
                // 604 is the fallback, so a failure reported here is never passed on with code 0.
                if (errorCode[0] == 0) {
                    errorCode[0] = 604;
                }
                this.task.onChunkError(this, errorCode[0]);
            }
        }
        catch (OutOfMemoryError outOfMemoryError) {}
        finally {
            // Runs after every outcome, including an OutOfMemoryError, which is swallowed without
            // a report.
            this.closeFile();
            StringUtil.closeQuietly(this.input);
            StringUtil.closeQuietly(this.response);
            this.postData = null;
            this.idle = true;
            // A cancelled chunk reports status 7 here; the completion and error reports guarded by
            // running are skipped once it is false.
            if (!this.running) {
                this.status = 7;
                this.task.onChunkError(this, errorCode[0]);
            }
        }
    }
    
    /**
     * Clears running, which the read loops poll, and interrupts the thread; the chunk stops after
     * its current read and reports status 7 from the finally block of run().
     */
    final void cancel() {
        this.running = false;
        this.interrupt();
    }
    
    @Override
    public final String toString() {
        return "DownloadThread [url=" + this.url + ", threadId=" + this.threadId + ", from=" + this.startOffset + ", end=" + this.endOffset + ", taskSeq=" + (int) this.task.getSeq() + "]";
    }
}
