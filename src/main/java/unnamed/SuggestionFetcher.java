package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * Fetches keyword suggestions for the search dialog's adapter from the suggestion server. fetch
 * answers at once with what is already loaded for the query and starts a background request
 * otherwise; when that request ends, the listener's hideToolbar() is called on the main thread so
 * it asks again. The server answers with one suggestion per line.
 */
public final class SuggestionFetcher {
    /**
     * Setting: the suggestion server, a URL in which "%s" stands for the UTF-8 encoded query.
     * Empty means no suggestions are fetched.
     */
    public static String suggestUrl = "";

    private static final int TIMEOUT = 5000;
    private static final int MAX_SUGGESTIONS = 10;

    private final BrowserView2 listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The query the loaded suggestions belong to. */
    private String loadedQuery;
    private Vector loaded;
    /** The query of the request under way, or null. */
    private String pendingQuery;
    private Thread worker;

    public SuggestionFetcher(BrowserView2 listener) {
        this.listener = listener;
    }

    /**
     * Returns a copy of the suggestions loaded for the query (Strings), or null when none are
     * loaded yet; then a request for the query is started, replacing any other one.
     */
    public final synchronized Vector fetch(String query) {
        if (query == null || StringUtil.isEmpty(suggestUrl)) {
            return null;
        }
        if (query.equals(loadedQuery) && loaded != null) {
            return new Vector(loaded);
        }
        if (!query.equals(pendingQuery)) {
            cancel();
            pendingQuery = query;
            final String q = query;
            worker = new Thread("SuggestionFetcher") {
                @Override
                public void run() {
                    Vector result = request(q);
                    deliver(q, result, this);
                }
            };
            worker.start();
        }
        return null;
    }

    /** Stops waiting for the request under way; its answer is dropped. */
    public final synchronized void cancel() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        pendingQuery = null;
    }

    /** Forgets the loaded suggestions. */
    public final synchronized void reset() {
        loadedQuery = null;
        loaded = null;
    }

    private synchronized void deliver(String query, Vector result, Thread from) {
        if (from != worker) {
            return;
        }
        worker = null;
        pendingQuery = null;
        loadedQuery = query;
        loaded = result == null ? new Vector() : result;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.hideToolbar();
            }
        });
    }

    private static Vector request(String query) {
        HttpURLConnection conn = null;
        try {
            String url = StringUtil.replace(suggestUrl, "%s", URLEncoder.encode(query, "UTF-8"));
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            try {
                Vector result = new Vector();
                String line;
                while ((line = reader.readLine()) != null && result.size() < MAX_SUGGESTIONS) {
                    line = line.trim();
                    if (line.length() > 0) {
                        result.add(line);
                    }
                }
                return result;
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
