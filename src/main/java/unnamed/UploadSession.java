package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * 文件上传会话类
 */
public final class UploadSession {
    /**
     * Static, so shared by all instances; upload resets it to 2 MB or 1 MB for each file, so this
     * initial value only holds before the first upload.
     */
    private static int maxChunkSize = 20480; // 单块大小上限
    private static String serialNumber = null; // 序列号
    private static String uploadUrl = null; // 上传地址
    /**
     * Built as host:port from the third field; postChunk passes it to WapLoader.openUrl along with
     * the query that starts with uploadUrl.
     */
    private static String uploadHost = null; // tcp连接host
    private PageData context = null;
    /**
     * Set on each upload call; postChunk and upload poll its isRunning to stop early.
     */
    private WapLoader connection = null;
    /**
     * Each element is a String[2] of {session id, path}; the path may be null, and upload skips
     * such entries.
     */
    private Vector files = new Vector(); // 待上传的文件列表
    /**
     * 0 until registerFile receives a non-empty path, then 1; nothing in this class sets it back.
     */
    private byte active = 0; // 是否处于准备上传状态
    /**
     * CRLF, the boundary text, CRLF (20 bytes); built when upload starts, placed before each
     * file's first chunk and after its last, and set to null when upload finishes.
     */
    private byte[] boundaryBytes = null; // 多块上传的boundary

    /**
     * 构造方法
     */
    public UploadSession(PageData context, int pos) {
        // Without a non-empty sessionId the static fields keep what an earlier instance set,
        // possibly null. The id needs at least three |-separated fields, and the third needs three
        // comma-separated parts, or indexing throws; e.g. a|S|h,p,u gives serialNumber S,
        // uploadHost h:p and uploadUrl u.
        if (WapLoader.sessionId != null && WapLoader.sessionId.length() != 0) {
            // 第二段为SN，第三段为ip,port,url
            String[] sessionVars = StringUtil.split(WapLoader.sessionId, "|");
            serialNumber = sessionVars[1];

            // ip,port,url
            String[] sessionVarsSub = StringUtil.split(sessionVars[2], ",");
            String host = sessionVarsSub[0];
            String port = sessionVarsSub[1];
            uploadUrl = sessionVarsSub[2];
            uploadHost = host + ":" + port;
        }
        this.context = context;
        // The listener registration happens only for an unreleased context whose loaded page bytes
        // exist and do not begin with 14.
        if (this.context != null && !this.context.isReleased()) {
            int v = this.context.version;
            byte[] tmpBytes = PageData.loadPageBytes(this.context.bytes, v);
            if (tmpBytes != null && tmpBytes[0] != 14) {
                this.context.listener.registerUpload(this, pos);
            }
        }
    }

    /**
     * 上传一段数据
     */
    private final boolean postChunk(String url, byte[] bytes) {
        // Returns true only when the response's upload_rst value is "0". The loop runs at most
        // twice: a resend happens only when the first response's Content-Type contains
        // text/vnd.wap.wml and upload_rst was not "0". An exception ends the loop with the result
        // reached so far.
        BrowserView2 connection = null;
        OutputStream outputStream = null;
        boolean result = false;
        boolean jumpFlag = true;
        boolean jumped = false; // 是否已经因跳转页重新提交过

        // 返回WML跳转页时重新提交一次
        while (jumpFlag && !result) {
            jumpFlag = false;
            connection = null;
            outputStream = null;
            try {
                // A null connection returns false at once; the finally block still runs but finds
                // nothing to close.
                connection = WapLoader.openUrl(uploadHost, url);
                if (connection != null) {
                    connection.setTag("POST");
                    outputStream = connection.openOutput();
                    outputStream.write(bytes);
                    outputStream.close();
                } else {
                    return false;
                }

                // Called after the body is written and before any response value is read.
                connection.getCount2();

                // 不处于正在运行的状态时，不再继续
                if (!this.connection.isRunning()) {
                    return false;
                }

                // 检查是否返回了WML跳转页
                String contentType = connection.escapeText("Content-Type");
                // A missing Content-Type, or a second WAP page after one resend, clears jumpFlag,
                // so at most one resend occurs.
                if (contentType != null) {
                    contentType = contentType.toLowerCase();
                    if (!jumped && contentType.indexOf("text/vnd.wap.wml") >= 0) {
                        jumped = true;
                        jumpFlag = true;
                    } else {
                        jumpFlag = false;
                    }
                } else {
                    jumpFlag = false;
                }

                // 是否上传成功
                String rst = connection.escapeText("upload_rst");
                // Any other value, including null, counts as failure; the loop then ends unless a
                // resend was triggered above.
                if ("0".equals(rst)) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Throwable throwable) {
            } finally {
                // Runs on every exit, including the early returns, so each attempt's connection is
                // closed before the next one opens.
                if (connection != null) {
                    try {
                        connection.closeConnection();
                    } catch (Exception ex) {
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return result;
    }

    /**
     * 在前缀数据之后读取最多max字节的内容
     */
    private static byte[] readChunk(byte[] previous, InputStream in, int max) throws IOException {
        // Returns previous followed by at most max bytes from in. The buffer shrinks so the last
        // read cannot overshoot: with max 2500 the reads are 1024, 1024, then 452. A read error
        // is passed on to the caller as an IOException.
        int readLen;
        int readTot = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] readBuf;

        // previous is copied ahead of the new data, so the result is previous.length plus the
        // bytes actually read.
        if (previous != null) {
            bos.write(previous);
        }
        readBuf = new byte[1024];
        if (readBuf.length > max) {
            readBuf = new byte[max];
        }
        try {
            // When readTot reaches max the buffer is cut to length 0, so the next read takes
            // nothing and the readTot < max test ends the loop.
            while ((readLen = in.read(readBuf)) != -1 && readTot < max) {
                readTot += readLen;
                bos.write(readBuf, 0, readLen);
                if (readTot + readBuf.length > max) {
                    readBuf = new byte[max - readTot];
                }
            }
        } catch (Exception ex) {
            throw new IOException(ex.getMessage());
        }
        return bos.toByteArray();
    }

    /**
     * 创建boundary字节数组
     */
    private static byte[] buildBoundary() {
        // Yields CRLF, the 16-character boundary text, CRLF: 20 bytes. upload sends the same text
        // in each request's boundary parameter, so the two must change together.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('\r');
        baos.write('\n');
        try {
            baos.write("-----Ajzlizbchdz".getBytes());
        } catch (IOException ioex) {
        }
        baos.write('\r');
        baos.write('\n');
        byte[] ret = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException ex) {
        }
        return ret;
    }

    /** True once a file with a path was registered: the session has something to upload. */
    public final boolean isReady() {
        return active == 1;
    }

    /**
     * 注册待上传文件
     */
    public final String registerFile(String path) {
        // Every call queues an entry, even for a null or empty path; only a non-empty path sets
        // active.
        if (path != null && path.length() > 0) {
            active = 1;
        }

        // The current time in milliseconds followed by the list size before adding, so the first
        // file's id ends in 0 and the second's in 1; the same id is later sent as the session
        // parameter for that file.
        String sessionId = Long.toString(System.currentTimeMillis()) + files.size();
        String[] arr = new String[2];
        arr[0] = sessionId;
        arr[1] = path;
        files.addElement(arr);

        StringBuffer sb = new StringBuffer(20);
        sb.append("file|upload://");
        sb.append(serialNumber).append(':');
        sb.append(sessionId).append(':');
        sb.append('0');

        return sb.toString();
    }

    /**
     * 上传文件
     */
    public final void upload(WapLoader connection, PageData context) {
        // Works only while connection.isRunning(); for each queued entry with a path it sends
        // numbered chunks (seq 0, 1, 2...) until the chunk marked end=1 is accepted, the loader
        // stops, an error occurs, or a chunk fails three times.
        LocalFile file;
        InputStream dis;
        ByteArrayInputStream bais;
        byte[] photoByte;
        StringBuffer progress; // 进度
        long lastTime; // 上次更新进度的时间
        String sessionId;
        String filePath;
        String sourcePath; // 实际读取的文件路径
        int fileCount;
        boolean isPhoto;
        boolean isOk;
        boolean isAllSend;
        int sendlen;
        int seq;
        byte[] chunk;
        int chunkLen;
        String params;
        // Reused for every chunk's query string and cleared with setLength(0) before each one.
        StringBuffer tempBuffer1 = new StringBuffer(40);
        int chunkAvg;

        this.connection = connection;
        if (this.connection.isRunning()) {
            // 设置本轮上传的文件处理状态
            fileCount = files.size();

            // 创建boundary字节数组
            boundaryBytes = buildBoundary();

            // The count is fixed before the loop, so files registered during this call are not
            // sent by it.
            for (int i = 0; i < fileCount && this.connection.isRunning(); ++i) {
                // 获得文件和session参数
                sessionId = ((String[]) files.elementAt(i))[0];
                filePath = ((String[]) files.elementAt(i))[1];
                // Entries with a null path are skipped without recording a stat.
                if (filePath != null) {
                    file = null;
                    dis = null;
                    bais = null;
                    photoByte = null;
                    // progress starts as string resource 559; each update cuts it back to that
                    // prefix and then appends the counts.
                    progress = new StringBuffer(StringResources.getInstance().getString(559));
                    lastTime = 0L;
                    // Paths with this 17-character prefix name images held in context.photos, not
                    // local files.
                    isPhoto = filePath.startsWith("photo://UC_Photo_");
                    // 单块上传大小：网络类型为1时2M，否则1M
                    if (1 == NetworkInfo2.getNetworkType()) {
                        maxChunkSize = 2048 * 1024;
                    } else {
                        maxChunkSize = 1024 * 1024;
                    }
                    // chunkLen stays 0 until the first chunk's header is built, which limits the
                    // header to once per file.
                    isOk = false;
                    seq = 0;
                    sendlen = 0;
                    chunkLen = 0;
                    isAllSend = false;
                    sourcePath = filePath;
                    try {
                        while (!isAllSend) {
                            isOk = false;
                            if (!this.connection.isRunning()) {
                                break;
                            }
                            // 读取待上传数据
                            try {
                                // 计算实际需要的chunkAvg
                                chunkAvg = maxChunkSize - boundaryBytes.length;
                                if (isPhoto) {
                                    if (dis == null) {
                                        // Dropping the 8-character scheme gives the name for the
                                        // filename header; the index is the text between the
                                        // 17-character prefix and .jpeg, so a name ending in
                                        // 3.jpeg picks element 3. If context or its photos is
                                        // null, photoByte stays null and no stream opens.
                                        sourcePath = filePath.substring(8);
                                        if (context != null && context.photos != null) {
                                            // 从文件名中解析图片索引
                                            int index = Integer.parseInt(filePath.substring(17, filePath.indexOf(".jpeg")));
                                            photoByte = (byte[]) context.photos.elementAt(index);
                                        }
                                        if (photoByte != null) {
                                            bais = new ByteArrayInputStream(photoByte);
                                            dis = new DataInputStream(bais);
                                        }
                                    }
                                } else {
                                    // The file and its stream open once and serve every later
                                    // chunk of that file.
                                    if (file == null) {
                                        file = LocalFile.open(sourcePath);
                                    }
                                    if (dis == null) {
                                        // 打开文件流
                                        dis = file.openStream();
                                    }
                                }
                                if (chunkLen == 0) {
                                    // 首段数据前附加文件名信息
                                    String fileName = sourcePath.substring(sourcePath.lastIndexOf('/') + 1, sourcePath.length());

                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    DataOutputStream dos = new DataOutputStream(bos);

                                    // Header: byte 1 and two writeUTF strings, each with a 2-byte
                                    // length, so fileName a.jpg gives data of 1+10+7 = 18 bytes;
                                    // the prefix stores 20, the size of data1 itself.
                                    dos.writeByte(1);
                                    dos.writeUTF("filename");
                                    dos.writeUTF(fileName);
                                    byte[] data = bos.toByteArray();
                                    dos.close();
                                    bos.close();

                                    ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
                                    DataOutputStream dos1 = new DataOutputStream(bos1);

                                    dos1.writeShort(data.length + 2);
                                    dos1.write(data);
                                    byte[] data1 = bos1.toByteArray();
                                    dos1.close();
                                    bos1.close();
                                    // Room for file bytes shrinks by the header and the leading
                                    // boundary on top of the closing boundary already removed:
                                    // 1048576 - 20 - 20 - 20 = 1048516 for a.jpg on a 1 MB chunk,
                                    // against 1048556 for each later chunk.
                                    chunkAvg -= data1.length + boundaryBytes.length;

                                    byte[] tempdata = StringUtil.concatBytes(boundaryBytes, data1);
                                    chunkLen = tempdata.length;
                                    chunk = tempdata;
                                } else {
                                    chunk = null;
                                }
                                if (!this.connection.isRunning()) {
                                    break;
                                }
                                // Returns the prefix plus up to chunkAvg new bytes; a read error
                                // reaches the catch below and ends this file.
                                byte[] chunk2 = readChunk(chunk, dis, chunkAvg);

                                if (chunk2 != null) {
                                    // Subtracting the prefix length counts only the source bytes
                                    // just read.
                                    sendlen += chunk2.length - (chunk != null ? chunk.length : 0);

                                    // sendlen counts only the file or photo bytes, not the first
                                    // chunk's boundary and header bytes. The chunk judged last gets
                                    // the closing boundary and end=1.
                                    if (isPhoto && photoByte != null && sendlen < photoByte.length
                                            || file != null && sendlen < file.length()) {
                                        isAllSend = false;
                                    } else {
                                        //最后一段
                                        isAllSend = true;
                                        // Once sendlen reaches the source length this chunk is the
                                        // last; e.g. a 3,000,000-byte file on 1 MB chunks carries
                                        // 1048516, 1048556, then 902928 data bytes with seq 0, 1
                                        // and 2.
                                        chunk2 = StringUtil.concatBytes(chunk2, boundaryBytes);
                                    }
                                }

                                //发送数据
                                boolean isPost;

                                // 创建参数
                                tempBuffer1.setLength(0);
                                // Builds uploadUrl?sn=..&session=..&boundary=..&seq=..&end=0 or 1,
                                // e.g. seq=2&end=1 for the third and final chunk above.
                                tempBuffer1.append(uploadUrl).append('?');
                                tempBuffer1.append("sn=").append(serialNumber).append('&');
                                tempBuffer1.append("session=").append(sessionId).append('&');
                                tempBuffer1.append("boundary=-----Ajzlizbchdz" + "&");
                                tempBuffer1.append("seq=").append(seq).append('&');
                                if (isAllSend) {
                                    tempBuffer1.append("end=1");
                                } else {
                                    tempBuffer1.append("end=0");
                                }
                                params = tempBuffer1.toString();
                                // 最多尝试3次
                                if (!this.connection.isRunning()) {
                                    break;
                                }
                                // Up to three postChunk calls per chunk, each of which may resend
                                // once itself; after the third failure while still running, this
                                // file's loop ends with isAllSend false.
                                isPost = postChunk(params, chunk2);
                                if (!isPost && this.connection.isRunning()) {
                                    isPost = postChunk(params, chunk2);
                                    if (!isPost && this.connection.isRunning()) {
                                        isPost = postChunk(params, chunk2);
                                        if (!isPost && this.connection.isRunning()) {
                                            break;
                                        }
                                    }
                                }
                                isOk = isPost;
                                if (!this.connection.isRunning()) {
                                    break;
                                }
                                // The total shown is the current list size, which can differ from
                                // fileCount when files were registered meanwhile.
                                int tot = files.size();

                                // 更新一次进度
                                if (System.currentTimeMillis() - lastTime > 1000L) {
                                    progress.setLength(StringResources.getInstance().getString(559).length());
                                    if (tot > 1) {
                                        progress.append('[').append(i + 1).append('/').append(tot).append("] ");
                                    }
                                    progress.append(StringUtil.formatSize(sendlen)).append('/').append(StringUtil.formatSize(isPhoto ? photoByte.length : file.length()));
                                    lastTime = System.currentTimeMillis();
                                }
                            } catch (Exception ex) {
                                // 读取或发送数据时出错
                                break;
                            }
                            // seq rises after each sent chunk, so the next request carries the
                            // next number.
                            StringUtil.sleepBriefly();
                            seq++;
                        }
                    } finally {
                        // u_2 is recorded only when the final chunk was accepted; a stop, error or
                        // failed chunk records u_3. Streams and the file are closed here whatever
                        // the outcome.
                        if (isOk && isAllSend) {
                            StatCollector.recordDefault("u_2");
                        } else {
                            StatCollector.recordDefault("u_3");
                        }

                        if (dis != null) {
                            try {
                                dis.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (bais != null) {
                            try {
                                bais.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (file != null && !file.isClosed()) {
                            try {
                                file.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }
            // 释放boundary
            boundaryBytes = null;
            StringUtil.sleepBriefly();
        }
    }

    /**
     * 是否有文件需要上传
     */
    public final boolean hasFiles() {
        // Same test as isReady; active is set only by registerFile and never cleared here.
        return active == 1;
    }
}
