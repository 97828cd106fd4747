package unnamed;

import com.uc.bordcast.StreamUtils;

/**
 * Makes the first request of a fresh task, which scheduleTasks leaves in state 100. It checks
 * storage, prepares the file and sends one request for "bytes=0-" with the task's headers. The
 * reply gives the size (Content-Range total for 206, Content-Length otherwise, -1 when unknown)
 * and whether ranges are supported. The task then goes to state 101 and the opened response is
 * handed to startChunks, or to startSingleChunk when ranges are not supported or only one chunk
 * was granted. Any failure ends in fail() with the error code recorded. A task that was paused or
 * removed while the request was under way (no longer in state 100) is left as it is, and the
 * response is closed.
 */
final class DownloadThread2 extends Thread {

    private DownloadTask task;

    DownloadThread2(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        DownloadTask task = this.task;
        BrowserView2 response = null;
        try {
            // 704/701 are set by checkEnvironment; like start2, a storage failure closes the retry
            // gate.
            if (!task.checkEnvironment()) {
                task.resetSampling();
                task.fail();
                return;
            }
            if (!task.prepareFile()) {
                task.fail();
                return;
            }
            task.errorCode[0] = 0;
            BrowserView2 request = NotifyingDownloadListener.openConnection(task.getRawUrl());
            DownloadTask.addRequestHeaders(task, request);
            int[] status = {0};
            response = NotifyingDownloadListener.fetchConnection(request, 0, 0, 0, "bytes=0-", task.referrer,
                    task.method, task.postData, status, 0);
            if (task.getState() != 100) {
                StringUtil.closeQuietly(response);
                return;
            }
            if (response == null) {
                task.errorCode[0] = status[0] != 0 ? status[0] : 604;
                task.fail();
                return;
            }
            boolean rangeSupport = response.getResponseCode() == 206;
            long length = rangeSupport
                    ? NotifyingDownloadListener.getContentRangeLength(response)
                    : DownloadTask.parseContentLength(response);
            task.setFileSize(length);
            task.setRangeSupport(rangeSupport);
            task.setState((byte) 101);
            task.startTime = System.currentTimeMillis();
            if (task.listener != null) {
                task.listener.onTaskStatusChanged(task);
            }
            if (rangeSupport && task.getChunkCount() > 1) {
                DownloadTask.startChunks(task, response);
            } else {
                DownloadTask.startSingleChunk(task, response, rangeSupport);
            }
        } catch (Exception e) {
            StringUtil.closeQuietly(response);
            // Before the chunks report back the task is still in state 100 or 101 (set above).
            if (task.getState() == 100 || task.getState() == 101) {
                if (e instanceof DownloadException) {
                    task.errorCode[0] = StreamUtils.toErrorCode(((DownloadException) e).getCode());
                } else if (task.errorCode[0] == 0) {
                    task.errorCode[0] = 604;
                }
                task.fail();
            }
        }
    }
}
