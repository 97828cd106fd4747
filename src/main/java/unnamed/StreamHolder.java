/*
 * create picks a BrowserView2 by URL scheme; instances wrap a StreamFactory and open its stream
 * lazily, once.
 */
package unnamed;

import com.google.zxing.NotFoundException;

public final class StreamHolder {
    private InputSource cachedStream;
    private final StreamFactory source;

    public StreamHolder(StreamFactory source) {
        this.source = source;
    }

    public static final BrowserView2 create(final String url) {
        if(url.startsWith("file://")) {
            return new FileStorage(url.substring(7, url.length()));
        } else if(url.startsWith("http://") || url.startsWith("https://")) {
            return new HttpConnection(url);
        } else if(url.startsWith("sms://")) {
            return new SmsConnection(url);
        }

        return null;
    }

    public final InputSource getStream() throws NotFoundException {
        if(cachedStream == null) {
            // If openStream throws, nothing is cached and the next call tries again.
            cachedStream = source.openStream();
        }

        return cachedStream;
    }
}
