/*
 * Stand-in for the web sites that Program opens: a small HTTP server for this machine only (127.0.0.1),
 * serving a folder of pages (WML, XHTML-MP, images) and a few pages computed from each request:
 *   /echo            the method, the Cookie header and every form field (query, urlencoded or multipart body)
 *   /setcookie?n=v   sets the cookie n=v (expiring in a day) and links on to /echo
 *   /redirect?to=P   302 to P; any further n=v pairs are set as cookies on the 302
 *   /big.bin         DATA_SIZE bytes made from a fixed seed, with Accept-Ranges and Range (206 + Content-Range)
 *   /big-norange.bin the same bytes, without range support
 *   /held.bin        as /big.bin, but each answer stops after HELD_PART bytes until release() or cut()
 *   /held.wml        page2.wml, answered only after release() or cut() (a page that is slow to come)
 * Start: java stubs/java/stubs/LocalWebServer.java PORT [FOLDER]   (FOLDER defaults to stubs/site)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalWebServer {
    public static final int DATA_SIZE = 3 * 1024 * 1024 + 517;
    public static final int HELD_PART = 256 * 1024;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    /** The Range headers of the requests for /held.bin, in order ("" for none). */
    public final List<String> heldRanges = new CopyOnWriteArrayList<>();
    /** Every request's path and query as the browser sent them (raw), in order. */
    public final List<String> requested = new CopyOnWriteArrayList<>();
    private final CountDownLatch gate = new CountDownLatch(1);
    private final AtomicInteger heldOpen = new AtomicInteger();
    private volatile boolean cut;
    private final HttpServer server;
    private final File root;

    public LocalWebServer(int port, File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        // One thread per request, as a real server answers parallel range requests side by side.
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "LocalWebServer");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    /** Lets the answers of /held.bin go on past HELD_PART. */
    public void release() {
        gate.countDown();
    }

    /** Ends the held answers abruptly (the connection breaks mid-way); later answers go through whole. */
    public void cut() {
        cut = true;
        gate.countDown();
    }

    /** How many held answers are still being sent (their client has not read them or hung up). */
    public int heldOpen() {
        return heldOpen.get();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bytes that /big.bin serves. */
    public static byte[] data() {
        byte[] b = new byte[DATA_SIZE];
        new Random(20261216L).nextBytes(b);
        return b;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            requested.add(ex.getRequestURI().getRawPath() + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
            if (path.equals("/echo")) {
                echo(ex);
            } else if (path.equals("/setcookie")) {
                List<String[]> q = parseUrlEncoded(ex.getRequestURI().getRawQuery());
                StringBuilder body = new StringBuilder();
                for (String[] kv : q) {
                    ex.getResponseHeaders().add("Set-Cookie", kv[0] + "=" + kv[1] + "; Path=/; Expires="
                            + java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).plusDays(1)));
                    body.append("<p>Cookie ").append(escape(kv[0])).append(" set to ").append(escape(kv[1])).append("</p>");
                }
                body.append("<p><a href=\"/echo\">See what the browser sends</a></p>");
                send(ex, 200, "application/xhtml+xml; charset=utf-8", xhtml("Cookie set", body.toString()));
            } else if (path.equals("/redirect")) {
                List<String[]> q = parseUrlEncoded(ex.getRequestURI().getRawQuery());
                ex.getResponseHeaders().add("Location", q.isEmpty() ? "/" : q.get(0)[1]);
                for (int i = 1; i < q.size(); i++) {
                    ex.getResponseHeaders().add("Set-Cookie", q.get(i)[0] + "=" + q.get(i)[1] + "; Path=/; Max-Age=86400");
                }
                send(ex, 302, "text/plain", new byte[0]);
            } else if (path.equals("/held.wml")) {
                try {
                    gate.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                file(ex, "/page2.wml");
            } else if (path.equals("/big.bin") || path.equals("/big-norange.bin") || path.equals("/held.bin")) {
                data(ex, !path.equals("/big-norange.bin"), path.equals("/held.bin"));
            } else {
                file(ex, path.equals("/") ? "/index.wml" : path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void file(HttpExchange ex, String path) throws IOException {
        File f = new File(root, path).getCanonicalFile();
        if (!f.getPath().startsWith(root.getCanonicalPath()) || !f.isFile()) {
            send(ex, 404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getName();
        String type = name.endsWith(".wml") ? "text/vnd.wap.wml; charset=utf-8"
                : name.endsWith(".xhtml") ? "application/vnd.wap.xhtml+xml; charset=utf-8"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".png") ? "image/png"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private void data(HttpExchange ex, boolean ranges, boolean held) throws IOException {
        byte[] all = data();
        String range = ex.getRequestHeaders().getFirst("Range");
        if (held) {
            heldRanges.add(range == null ? "" : range);
        }
        ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"big.bin\"");
        if (ranges) {
            ex.getResponseHeaders().add("Accept-Ranges", "bytes");
            // Only a single range of the form bytes=FROM-TO or bytes=FROM- is served as 206. A
            // suffix range (bytes=-N) or a list of ranges, both of which HTTP allows, fails the
            // match and gets the whole body with 200.
            Matcher m = range == null ? null : RANGE.matcher(range);
            if (m != null && m.matches()) {
                int from = Integer.parseInt(m.group(1));
                int to = m.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(m.group(2)));
                if (from >= all.length || from > to) {
                    ex.getResponseHeaders().add("Content-Range", "bytes */" + all.length);
                    send(ex, 416, "text/plain", new byte[0]);
                    return;
                }
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
                byte[] part = new byte[to - from + 1];
                System.arraycopy(all, from, part, 0, part.length);
                sendData(ex, 206, part, held);
                return;
            }
        }
        sendData(ex, 200, all, held);
    }

    private void sendData(HttpExchange ex, int status, byte[] body, boolean held) throws IOException {
        if (!held || gate.getCount() == 0 || body.length <= HELD_PART) {
            send(ex, status, "application/octet-stream", body);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(status, body.length);
        heldOpen.incrementAndGet();
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body, 0, HELD_PART);
            os.flush();
            try {
                gate.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (cut) {
                throw new IOException("connection cut");
            }
            os.write(body, HELD_PART, body.length - HELD_PART);
        } finally {
            heldOpen.decrementAndGet();
        }
    }

    private void echo(HttpExchange ex) throws IOException {
        List<String[]> fields = new ArrayList<>(parseUrlEncoded(ex.getRequestURI().getRawQuery()));
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            fields.addAll(parseMultipart(body, type));
        } else if (body.length > 0) {
            fields.addAll(parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1)));
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        StringBuilder b = new StringBuilder();
        b.append("<p>method: ").append(ex.getRequestMethod()).append("</p>");
        b.append("<p>cookie: ").append(cookie == null ? "(none)" : escape(cookie)).append("</p>");
        for (String[] kv : fields) {
            b.append("<p>field ").append(escape(kv[0])).append(": ").append(escape(kv[1])).append("</p>");
        }
        b.append("<p><a href=\"/index.xhtml\">Back to the start</a></p>");
        send(ex, 200, "application/vnd.wap.xhtml+xml; charset=utf-8", xhtml("Echo", b.toString()));
    }

    static List<String[]> parseUrlEncoded(String s) {
        List<String[]> out = new ArrayList<>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.add(new String[] {URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8)});
        }
        return out;
    }

    /** Each part becomes a field: its value, or for a file "name (N bytes)". */
    static List<String[]> parseMultipart(byte[] body, String type) {
        List<String[]> out = new ArrayList<>();
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return out;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                out.add(new String[] {name.group(1), file.group(1) + " (" + value.length() + " bytes)"});
            } else {
                out.add(new String[] {name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)});
            }
        }
        return out;
    }

    private static byte[] xhtml(String title, String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\">\n"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + escape(title) + "</title></head><body>"
                + body + "</body></html>\n").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        // A HEAD request gets the headers with length -1 and no body, so it does not advertise the
        // length of the body a GET would return.
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) {
                os.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "stubs/site");
        LocalWebServer s = new LocalWebServer(port, folder);
        System.out.println("serving " + folder + " on " + s.url("/"));
    }
}
