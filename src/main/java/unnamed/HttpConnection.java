/*
 * Wraps one HttpURLConnection per url behind BrowserView2's many method names, most of which
 * forward to a few core methods. The constructor only opens the connection object, with redirects
 * and caching turned off. The method and headers must be set before anything that reads the
 * response. getResponseCode is the point where the request is sent: the header, length and stream
 * accessors call it first. Checked IOExceptions leave through sneakyThrow undeclared, and close
 * closes both streams and disconnects.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

/**
 * An HTTP connection over java.net.HttpURLConnection, seen by its users through BrowserView2's
 * connection methods. Redirects are not followed here: the callers read Location themselves.
 * The request is sent on the first call that needs the response (or the output stream).
 */
public final class HttpConnection implements BrowserView2 {
    private HttpURLConnection connection;
    private final String url;
    private final Hashtable requestHeaders = new Hashtable();
    private InputStream input = null;
    private OutputStream output = null;

    public HttpConnection(String url) {
        this.url = url;
        try {
            this.connection = (HttpURLConnection) new URL(url).openConnection();
        } catch (IOException e) {
            // The url becomes the exception message, which open turns back into an IOException.
            throw new IllegalArgumentException(url, e);
        }
        this.connection.setInstanceFollowRedirects(false);
        this.connection.setUseCaches(false);
    }

    public static HttpConnection open(String url) throws IOException {
        try {
            return new HttpConnection(url);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }

    public final void setTimeout(int millis) {
        // Zero or a negative value leaves the connection's default timeouts in place.
        if (millis > 0) {
            this.connection.setConnectTimeout(millis);
            this.connection.setReadTimeout(millis);
        }
    }

    public final void setRequestMethod(String method) {
        try {
            // HttpURLConnection accepts only upper-case method names, so "post" becomes "POST".
            this.connection.setRequestMethod(method.toUpperCase());
        } catch (IOException e) {
            // sneakyThrow rethrows the original IOException unchanged. The throw here only
            // satisfies the compiler.
            throw sneakyThrow(e);
        }
        if ("POST".equalsIgnoreCase(method)) {
            // Output has to be enabled before the request is sent for a body to be written.
            this.connection.setDoOutput(true);
        }
    }

    /** Same as setRequestMethod. */
    public final void setTag(String method) {
        setRequestMethod(method);
    }

    public final void setRequestProperty(String name, String value) {
        // The key is lowercased so getRequestHeader finds it in any case. A later value for the
        // same name replaces the earlier one.
        this.requestHeaders.put(name.toLowerCase(), value);
        this.connection.setRequestProperty(name, value);
    }

    /** Same as setRequestProperty. */
    public final void setPair(String name, String value) {
        setRequestProperty(name, value);
    }

    public final String getRequestHeader(String name) {
        return (String) this.requestHeaders.get(name.toLowerCase());
    }

    public final int getResponseCode() {
        try {
            // The first call sends the request and reads the status. Later calls return the same
            // code.
            return this.connection.getResponseCode();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public final int getCount2() {
        return getResponseCode();
    }

    public final int getStatus() {
        return getResponseCode();
    }

    public final int getErrorCode() {
        return getResponseCode();
    }

    public final String getHeaderField(String name) {
        // Reading the response code first makes a failed request throw here instead of quietly
        // yielding a null header.
        getResponseCode();
        return this.connection.getHeaderField(name);
    }

    public final String escapeText(String name) {
        return getHeaderField(name);
    }

    public final String getResponseHeader(String name) {
        return getHeaderField(name);
    }

    public final String getHeaderFieldKey(int index) {
        getResponseCode();
        return this.connection.getHeaderFieldKey(index);
    }

    /** Number of response header fields, the status line included. */
    public final int getIndex() {
        getResponseCode();
        int count = 0;
        // Counts indexed fields until the first null. For example, a status line plus three
        // headers gives 4.
        while (this.connection.getHeaderField(count) != null) {
            count++;
        }
        return count;
    }

    public final String getTextAt(int index) {
        return getHeaderFieldKey(index);
    }

    public final String getLabelAt(int index) {
        getResponseCode();
        return this.connection.getHeaderField(index);
    }

    public final String getURL() {
        // Redirects are not followed, so this is normally the requested url. The field is used
        // only when the connection has none.
        return this.connection.getURL() != null ? this.connection.getURL().toString() : this.url;
    }

    public final String getUrl() {
        return getURL();
    }

    public final long getContentLength() {
        getResponseCode();
        // -1 when the response gives no length.
        return this.connection.getContentLength();
    }

    public final InputStream openInput() {
        if (this.input == null) {
            try {
                // For codes of 400 and up, the body is read from getErrorStream. With no error
                // body, getInputStream is tried and its IOException rethrown.
                if (getResponseCode() >= 400) {
                    InputStream error = this.connection.getErrorStream();
                    this.input = error != null ? error : this.connection.getInputStream();
                } else {
                    this.input = this.connection.getInputStream();
                }
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
        // The stream is cached, so every caller reads the same one.
        return this.input;
    }

    public final InputStream getInputStream() {
        return openInput();
    }

    public final DataInputStream openDataInputStream() {
        // Each call wraps the same cached stream in a new DataInputStream.
        return new DataInputStream(openInput());
    }

    public final OutputStream openOutput() {
        if (this.output == null) {
            try {
                // Must run before any response accessor, because output cannot be enabled once the
                // connection is made.
                this.connection.setDoOutput(true);
                this.output = this.connection.getOutputStream();
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
        return this.output;
    }

    public final OutputStream openOutputStream() {
        return openOutput();
    }

    public final void close() {
        try {
            // Output is closed before input. Errors from either close are ignored, so disconnect
            // always runs.
            if (this.output != null) {
                this.output.close();
            }
        } catch (IOException e) {
        }
        try {
            if (this.input != null) {
                this.input.close();
            }
        } catch (IOException e) {
        }
        this.output = null;
        this.input = null;
        this.connection.disconnect();
    }

    public final void closeConnection() {
        close();
    }

    public final void disconnect() {
        close();
    }

    public final void closeStreams() {
        close();
    }

    public final void release() {
        close();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
