/*
 * Plain holder for one download's statistics, with every field public and preset to a marker: -1
 * for numbers, null or ".unkown" for text, false for flags. DownloadStatStore persists these
 * fields in a fixed order and turns them into report rows.
 */
package unnamed;

public final class DownloadStatRecord
{
    public boolean finished;
    public short taskId;
    public String referer;
    public String url;
    public long totalSize;
    public String savePath;
    public String fileName;
    public long failedSize;
    public long fileSize;
    public long overTime;
    public boolean partial;
    public String netMode;
    public String apn;
    public int errorCode;
    public long speed;
    
    public DownloadStatRecord() {
        this.finished = false;
        this.taskId = -1;
        this.referer = null;
        this.url = ".unkown";
        this.totalSize = -1L;
        this.savePath = null;
        this.fileName = null;
        this.failedSize = -1L;
        this.fileSize = -1L;
        this.overTime = -1L;
        this.partial = false;
        this.netMode = null;
        this.apn = null;
        this.errorCode = -1;
        this.speed = -1L;
    }
}
