package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * The loader thread. Three kinds of task:
 * <ul>
 * <li>a page (TASK_PAGE), from the request that BrowserController.startRequest unpacks: in mode 0
 * the site is fetched directly over HTTP (cookies from the controller's CookieManager2, pages
 * cached through WebResCache, redirects followed) and the markup goes to PageLoader.fetchPage; in
 * mode 1 the request goes to the page server (Settings2.getDestServer) and its record stream goes
 * to PageLoader.readResponses; mode 5 posts a data request (page type 62: the configuration sync)
 * and hands the reply to its reader;</li>
 * <li>an image queue (TASK_IMAGES, {@code new WapLoader(page)}): fetches the queued addresses one
 * by one and puts the bytes into the page's resource table under the queued key;</li>
 * <li>a file fetch (TASK_FILE, {@code new WapLoader(url, path, listener)}): saves one address to a
 * file and reports to the listener: setSize(received, total) while loading, setHeader(url, file)
 * when done, setMimeType(file) on failure, setReferrer(file) when aborted.</li>
 * </ul>
 */
public final class WapLoader extends Thread {
    public static final int TASK_FILE = 0;
    public static final int TASK_IMAGES = 1;
    public static final int TASK_PAGE = 2;

    /** Request flag (options[1]) of a data request whose reply is the configuration packet. */
    public static final int TYPE_CONFIG_SYNC = 62;

    private static final int MAX_REDIRECTS = 5;
    private static final int MAX_PAGE_BYTES = 4 * 1024 * 1024;

    /** "upload_href|SN|host,port,path" from the page server's set_para command. */
    public static String sessionId = null;
    /** Between the parts of a multipart/form-data form. */
    private static final String MULTIPART_BOUNDARY = "----UCFormBoundary7MA4YWxkTrZu0gW";
    /** 0 until the engine has loaded through the page server, then 1. */
    public static int networkMode = 0;
    /**
     * Load timings for the stats: [0] loads, [1] failed loads, [2] connect ms, [3] first byte ms,
     * [4] whole load ms, [5] bytes received, [6] redirects, [7] cache hits, [8] page server loads,
     * [9] direct loads, [10] images.
     */
    public static int[] timingStats = new int[11];
    /** "title\nurl\nreferer" of the pages opened, newest last. */
    public static Vector history = new Vector();

    public int taskType;
    private BrowserController controller = null;
    private PageNavigator navigator = null;
    private PageData page = null;
    public PageData sourcePage = null;
    public Request request = null;
    public String url;
    public String referer = null;
    public String fragment = null;
    public String charset = null;
    public int timeout = 0;
    public int mode = 0;
    public int flags = 0;
    public byte source = 0;
    public byte method = 0;
    private String[] headerNames;
    private String[] headerValues;
    public String[] postNames;
    public String[] postValues;
    private String[] postInfo;
    public UploadSession upload = null;
    private BrowserView2 listener = null;

    /** Set by the page's events: a timer, a refresh or an enter-forward to follow after the page. */
    public boolean hasTimer = false;
    public boolean hasEnterForward = false;

    /** Anchor to scroll to: the fragment's bytes; texts of the link that opened the page. */
    public byte[] anchorBytes = null;
    public int anchorLength = 0;
    public String[] anchorTexts = null;
    public Object savedState = null;
    public Object savedMark = null;
    public byte[] bestLink = null;
    public int bestLinkIndex = -1;

    /** Bytes taken from the network by the current stream. */
    public int[] byteCounter = new int[1];
    public int originSize = 0;
    public boolean loadOk = true;
    public boolean needsCacheClear = false;
    public boolean loading = false;

    /** 0 new, 1 connecting, 2 waiting for the reply, 3 receiving, 4 parsing, 5 done. */
    public int loadState = 0;
    public int stage = 0;
    public int status = 0;
    public boolean aborted = false;
    private boolean started = false;
    private volatile boolean paused = false;

    /** Image queue: queued keys, 1 once the owner waits for the end, 2 when all are done. */
    public Vector queue = null;
    public volatile int queueState = 0;
    /** 1 while the thread works, 0 once stopped. */
    public volatile int runState = 1;
    /** Count of queued items done; the page repaints when it changes. */
    public volatile int pendingState = 0;
    public WapLoader imageLoader = null;
    public WapLoader parentLoader = null;
    public WmlParser parser = null;

    private String targetPath = null;
    private BrowserView2 fileListener = null;
    private HttpConnection connection = null;

    public WapLoader(BrowserController controller, PageNavigator navigator, PageData page, String url, int timeout,
            String[] headerNames, String[] headerValues, String[] fieldNames, String[] fieldValues, String[] postInfo,
            int mode, PageData sourcePage, int flags, int source) {
        this.taskType = TASK_PAGE;
        this.controller = controller;
        this.navigator = navigator;
        this.page = page;
        this.timeout = timeout;
        this.headerNames = headerNames;
        this.headerValues = headerValues;
        this.postNames = fieldNames;
        this.postValues = fieldValues;
        this.postInfo = postInfo;
        this.mode = mode;
        this.sourcePage = sourcePage;
        this.flags = flags;
        this.source = (byte) source;
        this.setUrl(url);
        if (page != null && page.linkInfo != null) {
            this.anchorTexts = page.linkInfo;
        }
        this.request = new Request(this.url, postInfo != null && postInfo[2] != null || fieldNames != null && isPost(postInfo)
                ? "POST" : "GET");
    }

    /** An image queue for page. */
    public WapLoader(PageData page) {
        this.taskType = TASK_IMAGES;
        this.page = page;
        this.queue = new Vector();
        this.paused = !NetworkInfo2.isFastNetwork() && NetworkInfo2.getNetworkType() != 0;
    }

    /** A file fetch of url into path (a file, or a folder the file is put in). */
    public WapLoader(String url, String path, BrowserView2 listener) {
        this.taskType = TASK_FILE;
        this.url = url;
        this.targetPath = path;
        this.fileListener = listener;
    }

    private static boolean isPost(String[] postInfo) {
        return postInfo != null && postInfo[1] != null && postInfo[1].length() != 0;
    }

    private void setUrl(String url) {
        this.url = url;
        if (url != null) {
            int hash = url.indexOf('#');
            if (hash != -1) {
                this.fragment = url.substring(hash + 1);
                this.url = url.substring(0, hash);
                this.anchorBytes = StringUtil.toBytes(this.fragment);
                this.anchorLength = this.anchorBytes == null ? 0 : this.anchorBytes.length;
            }
        }
    }

    public final void setListener(BrowserView2 listener) {
        this.listener = listener;
    }

    @Override
    public final synchronized void start() {
        this.started = true;
        this.runState = 1;
        super.start();
    }

    /** True while the loader waits to be started (a dialog decides first). */
    public final boolean isPending() {
        return !this.started;
    }

    public final boolean isRunning() {
        return this.runState != 0 && !this.aborted;
    }

    public final boolean isSuspended() {
        return this.paused;
    }

    public final boolean hasFlag(int flag) {
        return (this.flags & flag) == flag;
    }

    public final void setState(int state) {
        this.loadState = state;
        if (state < 5) {
            this.stage = state;
        } else {
            this.status = state;
        }
        if (this.taskType == TASK_PAGE && this.navigator != null && this.navigator.callback != null) {
            // the window's load states: 0 start, 1 connecting, 2 receiving, 3 layout, 5 done
            int shown = state <= 0 ? 0 : state <= 2 ? 1 : state == 3 ? 2 : state == 4 ? 3 : 5;
            this.navigator.callback.onLoadState(shown);
        }
    }

    /** Called by the parsers when they begin with the markup. */
    public final void prepare() {
        this.loading = true;
        this.setState(4);
    }

    public final void pauseLoad() {
        this.paused = true;
    }

    public final synchronized void continueLoad() {
        this.paused = false;
        this.notifyAll();
    }

    /** Lets the image loader of the page fetch now (on slow networks it waits for the page text). */
    public final void prefetchImages() {
        if (this.imageLoader != null) {
            this.imageLoader.continueLoad();
        }
    }

    /** Stops the loader; a file fetch tells its listener it was aborted. */
    public final void abort() {
        this.aborted = true;
        this.cancel();
        if (this.taskType == TASK_FILE && this.fileListener != null) {
            this.fileListener.setReferrer(this.targetFile());
        }
    }

    public final void cancel() {
        this.runState = 0;
        this.loading = false;
        if (this.imageLoader != null && this.imageLoader != this) {
            this.imageLoader.cancel();
        }
        if (this.parentLoader != null) {
            this.parentLoader.cancel();
        }
        synchronized (this) {
            this.paused = false;
            this.notifyAll();
        }
        HttpConnection open = this.connection;
        if (open != null) {
            try {
                open.close();
            } catch (Throwable e) {
            }
        }
    }

    /** Queues an address (an image, "ext:css:" + address, or "ucad://" + address); first puts it in front. */
    public final void enqueue(String key, boolean first) {
        synchronized (this) {
            if (this.queue == null) {
                this.queue = new Vector();
            }
            if (!this.queue.contains(key)) {
                if (first) {
                    this.queue.insertElementAt(key, 0);
                } else {
                    this.queue.addElement(key);
                }
            }
            this.notifyAll();
        }
    }

    @Override
    public final void run() {
        try {
            switch (this.taskType) {
                case TASK_IMAGES:
                    this.runQueue();
                    break;
                case TASK_FILE:
                    this.runFileFetch();
                    break;
                default:
                    this.runPage();
                    break;
            }
        } finally {
            this.runState = 0;
            this.queueState = 2;
        }
    }

    // ---------------------------------------------------------------- pages

    private void runPage() {
        long begin = System.currentTimeMillis();
        timingStats[0]++;
        boolean ok = false;
        this.setState(0);
        try {
            if (this.upload != null) {
                this.upload.upload(this, this.sourcePage); // the form's page, which holds its camera photos
            }
            if (!this.isRunning()) {
                return;
            }
            if (this.mode == 5) {
                ok = this.loadData();
            } else if (this.mode == 1 || this.mode == 3) {
                Object[] cached = findCached(this.url, 1);
                if (cached != null && this.postBody(false) == null) {
                    timingStats[7]++;
                    ok = this.parseMarkup((byte[]) cached[0], this.url, null);
                } else {
                    ok = this.loadFromPageServer();
                }
            } else {
                ok = this.loadDirect();
            }
            if (ok && this.mode != 5 && this.isRunning()) {
                this.pageShown();
            }
        } catch (Throwable e) {
            ok = false;
        } finally {
            this.loading = false;
            timingStats[4] += (int) (System.currentTimeMillis() - begin);
            if (!ok || !this.loadOk) {
                timingStats[1]++;
            }
            this.setState(5);
        }
        if (!ok && this.isRunning() && this.controller != null && this.page != null && this.mode != 5) {
            this.controller.showErrorPage(this.page, this.navigator);
            // the error page takes the failed page's place in the tab, and the window shows it; a page
            // server command ("t:", such as a local page's link preload) has no page of its own to replace
            if (this.url == null || !this.url.startsWith("t:")) {
                this.showPage();
                if (this.navigator != null && this.navigator.callback != null) {
                    this.navigator.callback.onStateChanged(true);
                }
            }
        }
        if (!ok && this.mode == 5 && this.listener != null) {
            // the sync failed or was stopped
            this.listener.onSyncFinished();
        }
        if (ok && this.mode != 5) {
            // after a page the counted stats go up once enough have gathered (DataStats.shouldSend)
            DataStats.shouldSend();
        }
        if (ok && this.isRunning()) {
            this.followEvents();
        }
    }

    /** A page is in: it goes into the user's history and the counted stats, and the window shows the engine's view. */
    private void pageShown() {
        if (this.page.isNetworkPage()) {
            UserHistoryManager.getInstance().recordVisit(this.page.getTitle(), this.page.getDisplayUrl(), null);
            DataStats.record(new UrlParser(this.url).host, 0);
        }
        if (this.navigator != null && this.navigator.callback != null) {
            this.navigator.callback.onStateChanged(true);
        }
    }

    /** The body of a POST: the given body, or the form fields encoded as the form asks (multipart only when direct: the site is asked itself). */
    private byte[] postBody(boolean direct) throws IOException {
        if (this.postInfo != null && this.postInfo[2] != null && this.postInfo[2].length() != 0) {
            return StringUtil.toBytes(this.postInfo[2]);
        }
        if (direct && this.postNames != null && this.postValues != null && isMultipart(this.postInfo)) {
            return this.multipartBody();
        }
        if (this.postNames != null && this.postValues != null && (isPost(this.postInfo) || this.method == 1)) {
            StringBuffer body = new StringBuffer();
            for (int i = 0; i < this.postNames.length && i < this.postValues.length; i++) {
                if (body.length() != 0) {
                    body.append('&');
                }
                body.append(UrlParser.encode(this.postNames[i], null, "UTF-8")).append('=')
                        .append(UrlParser.encode(this.postValues[i], null, "UTF-8"));
            }
            return StringUtil.toBytes(body.toString());
        }
        return null;
    }

    private static boolean isMultipart(String[] postInfo) {
        return isPost(postInfo) && postInfo[1].startsWith("multipart/form-data");
    }

    /**
     * The form fields as a multipart/form-data body (parts split by MULTIPART_BOUNDARY): a file
     * field of the page the form is on sends the chosen file, or the camera's photo
     * ("photo://UC_Photo_N.jpeg", the page's photo N); an empty one goes as an empty field.
     */
    private byte[] multipartBody() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < this.postNames.length && i < this.postValues.length; i++) {
            String value = this.postValues[i] == null ? "" : this.postValues[i];
            body.write(StringUtil.toBytes("--" + MULTIPART_BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
                    + this.postNames[i] + "\""));
            if (value.length() != 0 && this.sourcePage != null && this.sourcePage.isFileField(this.postNames[i])) {
                byte[] data;
                if (value.startsWith("photo://UC_Photo_")) {
                    data = (byte[]) this.sourcePage.photos.elementAt(Integer.parseInt(value.substring(17, value.indexOf(".jpeg"))));
                } else {
                    data = java.nio.file.Files.readAllBytes(new File(value).toPath());
                }
                body.write(StringUtil.toBytes("; filename=\"" + value.substring(value.lastIndexOf('/') + 1)
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n"));
                body.write(data);
            } else {
                body.write(StringUtil.toBytes("\r\n\r\n" + value));
            }
            body.write(StringUtil.toBytes("\r\n"));
        }
        body.write(StringUtil.toBytes("--" + MULTIPART_BOUNDARY + "--\r\n"));
        return body.toByteArray();
    }

    /** The address with the form fields as query, for a form sent with GET. */
    private String getUrlWithFields() {
        if (this.postNames == null || this.postValues == null || isPost(this.postInfo) || this.method == 1) {
            return this.url;
        }
        StringBuffer target = new StringBuffer(this.url);
        char separator = this.url.indexOf('?') == -1 ? '?' : '&';
        for (int i = 0; i < this.postNames.length && i < this.postValues.length; i++) {
            target.append(separator).append(UrlParser.encode(this.postNames[i], null, "UTF-8")).append('=')
                    .append(UrlParser.encode(this.postValues[i], null, "UTF-8"));
            separator = '&';
        }
        return target.toString();
    }

    private CookieManager2 cookies() {
        return this.controller != null ? this.controller.cookies : null;
    }

    /** Opens address with the request's headers and cookies; the reply is not read yet. */
    private HttpConnection open(String address, byte[] body, String contentType) throws IOException {
        HttpConnection conn = HttpConnection.open(address);
        this.connection = conn;
        conn.setTimeout(this.timeout > 0 ? this.timeout * 1000 : 30000);
        conn.setRequestProperty("Accept",
                "application/vnd.wap.xhtml+xml,application/xhtml+xml,text/vnd.wap.wml,text/html,*/*;q=0.5");
        conn.setRequestProperty("Accept-Encoding", "gzip");
        if (this.headerNames != null && this.headerValues != null) {
            for (int i = 0; i < this.headerNames.length && i < this.headerValues.length; i++) {
                if (this.headerNames[i] != null && this.headerValues[i] != null) {
                    conn.setRequestProperty(this.headerNames[i], this.headerValues[i]);
                }
            }
        }
        if (this.referer != null && this.referer.startsWith("http")) {
            conn.setRequestProperty("Referer", this.referer);
        }
        CookieManager2 jar = this.cookies();
        if (jar != null) {
            String[] parts = UrlParser.split(address);
            jar.addCookieHeader(parts[0], parts[1], conn);
        }
        if (body != null) {
            conn.setRequestMethod("POST");
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            try {
                OutputStream out = conn.openOutput();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                conn.close();
                this.connection = null;
                throw e;
            }
        }
        return conn;
    }

    /** The reply body, un-gzipped when the server compressed it (the requests accept gzip). */
    private static InputStream bodyOf(HttpConnection conn, InputStream raw) throws IOException {
        if ("gzip".equalsIgnoreCase(conn.getHeaderField("Content-Encoding"))) {
            return new GZIPInputStream(raw);
        }
        return raw;
    }

    /** Reads the whole reply body, un-gzipped, counting the bytes taken from the network. */
    private byte[] readBody(HttpConnection conn) throws IOException {
        CountingBufferedStream counted = new CountingBufferedStream(conn.openInput());
        this.byteCounter[0] = 0;
        counted.counts = this.byteCounter;
        InputStream in = bodyOf(conn, counted);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while (this.isRunning() && (count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            if (out.size() > MAX_PAGE_BYTES) {
                throw new IOException("page too large");
            }
        }
        in.close();
        timingStats[5] += this.byteCounter[0];
        return out.toByteArray();
    }

    private static String charsetOf(String contentType) {
        if (contentType == null) {
            return null;
        }
        int index = contentType.toLowerCase().indexOf("charset=");
        if (index == -1) {
            return null;
        }
        String value = contentType.substring(index + 8).trim();
        int end = value.indexOf(';');
        if (end != -1) {
            value = value.substring(0, end);
        }
        if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
            value = value.substring(1, value.length() - 1);
        }
        return value.length() == 0 ? null : value;
    }

    /** fetchPage's page type for a content type: 6 WML, 1 (X)HTML, 0 anything else. */
    private static int pageTypeOf(String contentType) {
        if (contentType == null) {
            return 1;
        }
        String lower = contentType.toLowerCase();
        if (lower.indexOf("wml") != -1) {
            return 6;
        }
        if (lower.indexOf("html") != -1 || lower.indexOf("xml") != -1) {
            return 1;
        }
        return 0;
    }

    /** Mode 0: the site over HTTP, following redirects, with cookies and the page cache. */
    private boolean loadDirect() throws IOException {
        timingStats[9]++;
        byte[] body = this.postBody(true);
        String address = body == null ? this.getUrlWithFields() : this.url;
        String contentType = body == null ? null
                : isMultipart(this.postInfo) ? this.postInfo[1] + "; boundary=" + MULTIPART_BOUNDARY
                : this.postInfo != null && this.postInfo[1] != null && this.postInfo[1].length() != 0
                        ? this.postInfo[1] : "application/x-www-form-urlencoded";
        // a page reloaded in place (refresh) is fetched anew, not taken from the cache
        if (body == null && (this.navigator == null || this.page != this.navigator.getCurrentPage())) {
            Object[] cached = findCached(address, 1);
            if (cached != null) {
                timingStats[7]++;
                return this.parseMarkup((byte[]) cached[0], address, null);
            }
        }
        for (int redirects = 0; redirects <= MAX_REDIRECTS && this.isRunning(); redirects++) {
            long begin = System.currentTimeMillis();
            this.setState(1);
            HttpConnection conn = this.open(address, body, contentType);
            try {
                this.setState(2);
                int code = conn.getResponseCode();
                timingStats[2] += (int) (System.currentTimeMillis() - begin);
                CookieManager2 jar = this.cookies();
                if (jar != null) {
                    jar.storeCookies(UrlParser.extractHost(address), conn);
                }
                String location = conn.getHeaderField("Location");
                if (code >= 300 && code < 400 && location != null) {
                    timingStats[6]++;
                    this.referer = address;
                    address = UrlParser.resolve(address, location);
                    if (code != 307 && code != 308) {
                        body = null;
                        contentType = null;
                    }
                    continue;
                }
                this.setState(3);
                timingStats[3] += (int) (System.currentTimeMillis() - begin);
                String type = conn.getHeaderField("Content-Type");
                int pageType = pageTypeOf(type);
                if (pageType == 0 && code < 400) {
                    // not a page: hand it to the downloads, unread
                    // the download request as PageLoader's "dw" commands build it: url, referer, cookie, file name
                    String[] info = new String[10];
                    info[0] = address;
                    info[1] = this.referer;
                    CookieManager2 cookieJar = this.cookies();
                    String[] parts = UrlParser.split(address);
                    info[2] = cookieJar == null ? null : cookieJar.getCookieHeader(parts[0], parts[1]);
                    info[3] = UrlParser.parseDownload(address, null)[3];
                    info[8] = type;
                    BrowserController.sendDownloadRequest(info, FileOpener.getDocumentKind(type), (byte) 0, 1);
                    return true;
                }
                byte[] data = this.readBody(conn);
                if (!this.isRunning()) {
                    return false;
                }
                if (code < 400 && body == null && WebResCache.isCacheEnabled()) {
                    WebResCache.getInstance().putResponse(conn, address, data, pageType == 6 ? 3 : 4, null);
                }
                this.url = address;
                this.request.url = address;
                return this.parseMarkup(data, address, type);
            } finally {
                conn.close();
                this.connection = null;
            }
        }
        return false;
    }

    /** Gives markup to PageLoader.fetchPage for the page. */
    private boolean parseMarkup(byte[] data, String address, String contentType) {
        this.charset = charsetOf(contentType);
        if (this.page == null) {
            return false;
        }
        this.page.url = this.fragment == null ? address : address + "#" + this.fragment;
        this.showPage();
        CountingBufferedStream stream = new CountingBufferedStream(new ByteArrayInputStream(data));
        PageLoader pageLoader = new PageLoader(this.controller, this.navigator, this.page, new DataInputStream(stream),
                stream);
        pageLoader.loader = this;
        int result;
        try {
            result = pageLoader.fetchPage(pageTypeOf(contentType));
        } finally {
            pageLoader.reset();
        }
        return result > 0 && this.loadOk;
    }

    /** Puts the page into the tab's history, unless it is there already (a reload). */
    private void showPage() {
        if (this.navigator != null && (this.navigator.pages == null || !this.navigator.pages.contains(this.page))) {
            this.navigator.addPage(this.page);
        }
    }

    /** Mode 1: the request to the page server; its record stream goes to PageLoader.readResponses. */
    private boolean loadFromPageServer() throws IOException {
        String server = pageServer();
        if (server == null) {
            return this.loadDirect();
        }
        timingStats[8]++;
        networkMode = 1;
        byte[] body = buildPageRequest();
        long begin = System.currentTimeMillis();
        this.setState(1);
        HttpConnection conn = this.open(server, body, "application/octet-stream");
        try {
            this.setState(2);
            int code = conn.getResponseCode();
            timingStats[2] += (int) (System.currentTimeMillis() - begin);
            if (code != 200) {
                return false;
            }
            this.setState(3);
            CountingBufferedStream stream = new CountingBufferedStream(bodyOf(conn, conn.openInput()));
            stream.counts = this.byteCounter;
            if (this.page != null) {
                this.page.url = this.fragment == null ? this.url : this.url + "#" + this.fragment;
                this.page.setLoadMode(1); // a page server's page: its forms are sent through it too
                this.showPage();
            }
            PageLoader pageLoader = new PageLoader(this.controller, this.navigator, this.page,
                    new DataInputStream(stream), stream, 1);
            pageLoader.loader = this;
            // the page's resource tables: cache entries and resource ids by record name
            pageLoader.setCaches(new Object[] {new java.util.Hashtable(), new java.util.Hashtable()});
            try {
                pageLoader.readResponses();
            } finally {
                pageLoader.reset();
            }
            timingStats[5] += this.byteCounter[0];
            if (this.originSize > 0) {
                // the page server names the size of the page it compressed
                TrafficSaveStats traffic = TrafficSaveStats.getInstance();
                if (traffic.recordTraffic(this.originSize, this.byteCounter[0]) && this.navigator != null) {
                    traffic.notifyTip(this.navigator.callback);
                }
            }
            return this.loadOk;
        } finally {
            conn.close();
            this.connection = null;
        }
    }

    /** Mode 5: a data request; for TYPE_CONFIG_SYNC the reply is the configuration packet. */
    private boolean loadData() throws IOException {
        byte[] body = this.flags == TYPE_CONFIG_SYNC ? RequestBuilder.buildStatBody(false) : this.postBody(false);
        if (body == null) {
            return false;
        }
        HttpConnection conn = this.open(this.url, body, "application/octet-stream");
        try {
            if (conn.getResponseCode() != 200) {
                return false;
            }
            DataInputStream in = new DataInputStream(bodyOf(conn, conn.openInput()));
            if (this.flags == TYPE_CONFIG_SYNC) {
                UsDataManager.getInstance().onPacket(in, this.url);
            }
            if (this.listener != null) {
                // the sync is done: result 1
                this.listener.onSyncResult(1);
            }
            return true;
        } finally {
            conn.close();
            this.connection = null;
        }
    }

    /** The page server's address from the setting, "http://" added; null when none is set. */
    private static String pageServer() {
        Settings2 settings = SettingsManager.getSettings();
        String server = settings == null ? null : settings.getDestServer();
        if (server == null || server.trim().length() == 0) {
            return null;
        }
        server = server.trim();
        return server.indexOf("://") == -1 ? "http://" + server : server;
    }

    /**
     * The page request: the 16-byte header of the engine's requests, then the fields (written by
     * PageLoader.writeFields, encoded with StringUtil.encodeData): 1 url, 2 method (0 GET, 1 POST),
     * 3 referer, 4 body, 5 form fields {1 name, 2 value} (repeated), 6 headers {1 name, 2 value}
     * (repeated), 7 screen width, 8 screen height, 9 session, 10 flags.
     */
    private byte[] buildPageRequest() throws IOException {
        Vector fields = new Vector();
        byte[] body = this.postBody(false);
        fields.addElement(RequestBuilder.newItem(1, (byte) 2, (byte) 12, this.getUrlWithFields()));
        fields.addElement(RequestBuilder.newItem(2, (byte) 2, (byte) 1, Integer.valueOf(body == null ? 0 : 1)));
        if (this.referer != null) {
            fields.addElement(RequestBuilder.newItem(3, (byte) 1, (byte) 12, this.referer));
        }
        if (body != null) {
            fields.addElement(RequestBuilder.newItem(4, (byte) 1, (byte) 13, body));
        }
        addPairs(fields, 5, body != null ? this.postNames : null, this.postValues);
        addPairs(fields, 6, this.headerNames, this.headerValues);
        fields.addElement(RequestBuilder.newItem(7, (byte) 1, (byte) 1, Integer.valueOf(BrowserController.screenWidth)));
        fields.addElement(RequestBuilder.newItem(8, (byte) 1, (byte) 1, Integer.valueOf(BrowserController.screenHeight)));
        if (sessionId != null) {
            fields.addElement(RequestBuilder.newItem(9, (byte) 1, (byte) 12, sessionId));
        }
        fields.addElement(RequestBuilder.newItem(10, (byte) 1, (byte) 1, Integer.valueOf(this.flags)));
        TaskInfo message = new TaskInfo();
        message.type = 14;
        message.payload = fields.toArray();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        PageLoader.writeFields(out, message);
        out.flush();
        byte[] encoded = StringUtil.encodeData(buffer.toByteArray());
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(packet);
        header.writeByte(95);
        header.writeByte(0);
        header.writeByte(11);
        header.writeByte(-50);
        header.write(new byte[12]);
        header.write(encoded);
        header.flush();
        return packet.toByteArray();
    }

    /** Repeated {1 name, 2 value} messages, chained through parent like PageLoader.readFields reads them. */
    private static void addPairs(Vector fields, int number, String[] names, String[] values) {
        if (names == null || values == null) {
            return;
        }
        TaskInfo first = null;
        TaskInfo last = null;
        for (int i = 0; i < names.length && i < values.length; i++) {
            if (names[i] == null || values[i] == null) {
                continue;
            }
            TaskInfo pair = RequestBuilder.newItem(number, (byte) 3, (byte) 14, new Object[] {
                    RequestBuilder.newItem(1, (byte) 2, (byte) 12, names[i]),
                    RequestBuilder.newItem(2, (byte) 2, (byte) 12, values[i])});
            if (first == null) {
                first = pair;
            } else {
                last.parent = pair;
            }
            last = pair;
        }
        if (first != null) {
            fields.addElement(first);
        }
    }

    /** After the page: a timer, refresh or enter-forward event opens its target ("delay;url" waits delay seconds). */
    private void followEvents() {
        if ((!this.hasTimer && !this.hasEnterForward) || this.url == null || this.controller == null) {
            return;
        }
        String target = this.url;
        long delay = 0;
        int semicolon = target.indexOf(';');
        if (semicolon > 0) {
            try {
                delay = Long.parseLong(target.substring(0, semicolon).trim());
                target = target.substring(semicolon + 1).trim();
            } catch (NumberFormatException e) {
            }
        }
        try {
            for (long waited = 0; waited < delay * 1000 && this.isCurrent(); waited += 100) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            return;
        }
        if (!this.isCurrent()) {
            return;
        }
        Object[] next = ExtensionHandler.buildUrlRequest(target, this.mode, 0);
        next[3] = this.referer;
        next[7] = this.postNames;
        next[8] = this.postValues;
        if (this.method == 1) {
            ((int[]) next[9])[3] = 0;
        }
        this.controller.dispatchRequest(next, ExtensionHandler.buildContext(this.navigator, this.source,
                ExtensionHandler.createPage(this.mode)));
    }

    private boolean isCurrent() {
        return this.isRunning() && (this.navigator == null || this.navigator.loader == this);
    }

    // ---------------------------------------------------------------- image queue

    private void runQueue() {
        while (this.runState != 0) {
            String key;
            synchronized (this) {
                // paused (slow network) until the page text is in, that is until the owner waits
                while (this.runState != 0 && (this.paused && this.queueState != 1 || this.queue.isEmpty())) {
                    if (this.queue.isEmpty() && this.queueState == 1) {
                        // the owner waits for the end: one more look for a late item
                        try {
                            this.wait(200);
                        } catch (InterruptedException e) {
                            return;
                        }
                        if (this.queue.isEmpty()) {
                            this.queueState = 2;
                            return;
                        }
                        continue;
                    }
                    try {
                        this.wait(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (this.runState == 0) {
                    return;
                }
                key = (String) this.queue.elementAt(0);
                this.queue.removeElementAt(0);
            }
            try {
                byte[] data = this.fetchResource(key);
                if (data != null && this.page != null && this.page.handler != null) {
                    this.page.handler.putKey(StringUtil.toBytes(key), data);
                    timingStats[10]++;
                }
            } catch (Throwable e) {
            }
            this.pendingState++;
        }
    }

    /** The bytes behind a queued key: cache first, then the network (cached afterwards). */
    private byte[] fetchResource(String key) throws IOException {
        String address = key;
        if (address.startsWith("ext:css:")) {
            address = address.substring(8);
        } else if (address.startsWith("ucad://")) {
            address = "http://" + address.substring(7);
        }
        Object[] cached = findCached(address, 0);
        if (cached != null) {
            return (byte[]) cached[0];
        }
        String current = address;
        for (int redirects = 0; redirects <= MAX_REDIRECTS && this.runState != 0; redirects++) {
            HttpConnection conn = this.open(current, null, null);
            try {
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                if (code >= 300 && code < 400 && location != null) {
                    current = UrlParser.resolve(current, location);
                    continue;
                }
                if (code != 200) {
                    return null;
                }
                byte[] data = this.readBody(conn);
                if (!this.isRunning()) {
                    return null;
                }
                if (WebResCache.isCacheEnabled()) {
                    WebResCache.getInstance().putResponse(conn, address, data, 1, Long.valueOf(StringUtil.hash(
                            StringUtil.toBytes(address))));
                }
                return data;
            } finally {
                conn.close();
                this.connection = null;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- file fetch

    private String targetFile() {
        if (this.targetPath == null) {
            return null;
        }
        File target = new File(this.targetPath);
        // a folder: an existing one, one written with a trailing "/", or a last segment without an extension
        if (target.isDirectory() || this.targetPath.endsWith("/") || target.getName().indexOf('.') == -1) {
            String path = UrlParser.split(this.url)[1];
            int cut = path.indexOf('?');
            if (cut != -1) {
                path = path.substring(0, cut);
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.length() == 0) {
                name = "download.tmp";
            }
            return new File(target, name).getPath();
        }
        return this.targetPath;
    }

    private void runFileFetch() {
        String file = this.targetFile();
        OutputStream out = null;
        boolean done = false;
        String address = this.url;
        try {
            for (int redirects = 0; redirects <= MAX_REDIRECTS && this.isRunning(); redirects++) {
                HttpConnection conn = this.open(address, null, null);
                try {
                    int code = conn.getResponseCode();
                    String location = conn.getHeaderField("Location");
                    if (code >= 300 && code < 400 && location != null) {
                        address = UrlParser.resolve(address, location);
                        continue;
                    }
                    if (code != 200) {
                        break;
                    }
                    File target = new File(file);
                    if (target.getParentFile() != null) {
                        target.getParentFile().mkdirs();
                    }
                    // the length of a gzipped reply is not the length of the file
                    int total = "gzip".equalsIgnoreCase(conn.getHeaderField("Content-Encoding")) ? -1
                            : (int) conn.getContentLength();
                    InputStream in = bodyOf(conn, conn.openInput());
                    out = new FileOutputStream(target);
                    byte[] buffer = new byte[8192];
                    int received = 0;
                    int count;
                    while (this.isRunning() && (count = in.read(buffer)) != -1) {
                        synchronized (this) {
                            while (this.paused && this.isRunning()) {
                                this.wait(500);
                            }
                        }
                        out.write(buffer, 0, count);
                        received += count;
                        if (total > 0 && this.fileListener != null) {
                            this.fileListener.setSize(received, total);
                        }
                    }
                    out.close();
                    out = null;
                    done = this.isRunning() && (total <= 0 || received == total);
                    break;
                } finally {
                    conn.close();
                    this.connection = null;
                }
            }
        } catch (Throwable e) {
            done = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        if (this.aborted || this.fileListener == null) {
            return;
        }
        if (done) {
            this.fileListener.setHeader(this.url, file);
        } else {
            this.fileListener.setMimeType(file);
        }
    }

    // ---------------------------------------------------------------- statics

    public static void resetTimings() {
        timingStats = new int[11];
    }

    /**
     * A cached copy of address: type 1 looks for the page (its WML or XHTML entry), other types
     * for the resource itself. Null when nothing fresh is cached or caching is off.
     */
    public static Object[] findCached(String address, int type) {
        if (address == null || !WebResCache.isCacheEnabled()) {
            return null;
        }
        WebResCache cache = WebResCache.getInstance();
        if (type == 1) {
            Object[] entry = cache.get(Long.valueOf(StringUtil.hash(StringUtil.toBytes(address + "wml"))));
            if (entry == null) {
                entry = cache.get(Long.valueOf(StringUtil.hash(StringUtil.toBytes(address + "xhtml"))));
            }
            return entry;
        }
        return cache.get(Long.valueOf(StringUtil.hash(StringUtil.toBytes(address))));
    }

    /**
     * The hosts the stats name are hidden (not decoded here): the upload goes to the page server
     * that the settings name, or nowhere when none is set.
     */
    public static String decodeKey(String hiddenHost) {
        Settings2 settings = SettingsManager.getSettings();
        String server = settings == null ? null : settings.getDestServer();
        if (server == null || server.trim().length() == 0) {
            return null;
        }
        server = server.trim();
        int scheme = server.indexOf("://");
        if (scheme != -1) {
            server = server.substring(scheme + 3);
        }
        int slash = server.indexOf('/');
        return slash == -1 ? server : server.substring(0, slash);
    }

    /** A connection to scheme + host + path; null without a host. */
    public static BrowserView2 createConfiguredConnection(String host, String path, String scheme, int timeout,
            String[][] headers, boolean keepAlive) throws IOException {
        if (host == null || host.length() == 0) {
            return null;
        }
        String prefix = scheme == null || scheme.length() == 0 ? "http://" : scheme;
        if (!prefix.endsWith("://")) {
            prefix = prefix + "://";
        }
        HttpConnection conn = HttpConnection.open(prefix + host + (path == null ? "/" : path));
        conn.setTimeout(timeout > 0 ? timeout * 1000 : 30000);
        if (!keepAlive) {
            conn.setRequestProperty("Connection", "close");
        }
        if (headers != null) {
            for (int i = 0; i < headers.length; i++) {
                if (headers[i] != null && headers[i].length >= 2) {
                    conn.setRequestProperty(headers[i][0], headers[i][1]);
                }
            }
        }
        return conn;
    }

    /** A connection to "http://" + host + path. */
    public static BrowserView2 openUrl(String host, String path) throws IOException {
        return createConfiguredConnection(host, path, "http://", 0, null, false);
    }

    /** Posts payload to scheme + host + path; the caller reads the reply. */
    public static BrowserView2 postBytes(String scheme, String host, String path, byte[] payload) throws IOException {
        HttpConnection conn = (HttpConnection) createConfiguredConnection(host, path, scheme, 0, null, false);
        if (conn == null) {
            return null;
        }
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        OutputStream out = conn.openOutput();
        out.write(payload);
        out.close();
        return conn;
    }
}
