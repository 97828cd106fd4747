package com.uc.bordcast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.MainBrowserController;
import com.uc.browser.mediaplayer.UcMediaPlayerActivity;
import com.uc.browser.mediaplayer.VideoInfoManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

import unnamed.BrowserView2;
import unnamed.DataStorage;
import unnamed.MenuEntry;
import unnamed.NaviItem;
import unnamed.NaviManager;
import unnamed.StoreOptions;
import unnamed.StringResources;
import unnamed.StringUtil;
import unnamed.UrlItem;

/**
 * Application-wide helpers: the application context, app directories, private files and streams,
 * skin styling of views, menus, shortcuts, URL keys and the channel configuration.
 * <p>
 * An instance loads the channel configuration (assets/{@value #CONFIG_FILE}) when started; the
 * state is 0 before loading, 1 while loading, 2 when the configuration is there and 3 when it is
 * missing or unreadable.
 */
public final class StreamUtils {
    /** The application context, set when the application starts. */
    public static Context appContext;

    static final String CONFIG_FILE = "ucconfig.properties";
    private static volatile Properties config;
    private static volatile int state = 0;

    private final Context owner;
    private Thread loader;

    public StreamUtils(Context owner) {
        this.owner = owner;
        if (appContext == null && owner != null) {
            appContext = owner.getApplicationContext();
        }
    }

    /** Loads the channel configuration on a background thread. */
    public final void start() {
        if (this.loader != null) {
            return;
        }
        this.loader = new Thread(new Runnable() {
            @Override
            public void run() {
                loadConfig(owner);
            }
        });
        this.loader.start();
    }

    /** Stops a running load; values loaded so far stay available. */
    public final void stop() {
        if (this.loader != null) {
            this.loader.interrupt();
            this.loader = null;
        }
    }

    private static synchronized void loadConfig(Context ctx) {
        if (state == 2 || state == 3) {
            return;
        }
        state = 1;
        Context c = ctx != null ? ctx : getAppContext();
        InputStream in = null;
        try {
            in = c.getAssets().open(CONFIG_FILE);
            Properties p = new Properties();
            p.load(in);
            config = p;
            state = 2;
        } catch (Exception e) {
            state = 3;
        } finally {
            closeQuietly(in);
        }
    }

    /** The configuration state (see the class comment); loads the configuration when not yet done. */
    public static int getActivationState() {
        if (state == 0 && getAppContext() != null) {
            loadConfig(getAppContext());
        }
        return state;
    }

    /** A channel configuration value, or null. */
    public static String getConfigValue(String key) {
        if (getActivationState() != 2 || key == null) {
            return null;
        }
        return config.getProperty(key);
    }

    public static Context getAppContext() {
        if (appContext != null) {
            return appContext;
        }
        ActivityBrowser activity = ActivityBrowser.getInstance();
        return activity != null ? activity.getApplicationContext() : null;
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    public static String getPackageName() {
        return getAppContext().getPackageName();
    }

    /** The app's data directory, e.g. /data/data/&lt;package&gt;. */
    public static String getDataDir() {
        Context c = getAppContext();
        if (c == null) {
            return "/data/data/com.uc.browser";
        }
        return c.getApplicationInfo().dataDir;
    }

    /** Same directory as {@link #getDataDir()}: files and caches live below it. */
    public static String getAppDir() {
        return getDataDir();
    }

    /** The root of the app's own files: &lt;dataDir&gt;/files. */
    public static String getRootPath() {
        return getDataDir() + "/files";
    }

    /** The directory built-in resources are unpacked to. */
    public static String getBaseDir() {
        return getRootPath() + "/";
    }

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    // ---- streams and private files ----

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Reads the stream to its end; null when reading fails. */
    public static byte[] readFully(InputStream in) {
        try {
            return readBytes(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Opens a file of the app's private files directory; null if it cannot be opened. */
    public static InputStream openInputStream(String name) {
        try {
            return getAppContext().openFileInput(name);
        } catch (Exception e) {
            return null;
        }
    }

    /** Opens (and truncates) a file of the app's private files directory; null on failure. */
    public static OutputStream openOutputStream(String name) {
        try {
            return getAppContext().openFileOutput(name, Context.MODE_PRIVATE);
        } catch (Exception e) {
            return null;
        }
    }

    /** Deletes a file of the app's private files directory. */
    public static boolean deleteFile(String name) {
        Context c = getAppContext();
        return c != null && c.deleteFile(name);
    }

    /** Opens the record storage at the path of the given options. */
    public static DataStorage createStore(StoreOptions options) {
        return new DataStorage(options);
    }

    // ---- skin styling ----

    public static Drawable getDrawable(Context ctx, int id) {
        return StringResources.getInstance().getDrawable(id);
    }

    /** Gives the view the skin drawable with the given id as background. */
    public static void applyBackground(View view, int id) {
        if (view != null) {
            view.setBackgroundDrawable(StringResources.getInstance().getDrawable(id));
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    /** Gives a scrolling view the skin scrollbar thumb. */
    public static void applyStyle(View view) {
        Drawable thumb = StringResources.getInstance().getDrawable(10238);
        if (thumb != null) {
            view.setVerticalScrollbarThumbDrawable(thumb);
        }
    }

    /** Skin style of a plain list: skin thumb, no cache colour hint. */
    public static void applyStyle(Context ctx, AbsListView list) {
        applyStyle(list);
        list.setCacheColorHint(0);
    }

    /** Skin style of a dialog list: that of a plain list plus the dialog list selector. */
    public static void applyListStyle(Context ctx, AbsListView list) {
        applyStyle(ctx, list);
        list.setSelector(StringResources.getInstance().getDrawable(10270));
    }

    /** Sets up a scrolling view: scrollbar over the content, no fading edge, skin thumb. */
    public static void setup(View view) {
        view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        view.setVerticalFadingEdgeEnabled(false);
        applyStyle(view);
    }

    /** The skin check box: checked and unchecked images of the multi-choice lists. */
    public static Drawable getCheckBoxDrawable(Context ctx) {
        StringResources res = StringResources.getInstance();
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_checked}, res.getDrawable(10053));
        drawable.addState(new int[] {}, res.getDrawable(10054));
        return drawable;
    }

    /** Adds the entries to the menu: group from the upper 16 bits of the code, id the code itself. */
    public static void inflateMenu(MenuEntry[] entries, Menu menu) {
        if (entries == null || menu == null) {
            return;
        }
        for (int i = 0; i < entries.length; i++) {
            MenuEntry entry = entries[i];
            if (entry != null) {
                menu.add(entry.code >>> 16, entry.code, i, entry.label);
            }
        }
    }

    /** True when the centre of the dragged view lies on the shown view. */
    public static boolean isOverView(View target, View dragged) {
        if (target == null || dragged == null || target.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] t = new int[2];
        int[] d = new int[2];
        target.getLocationOnScreen(t);
        dragged.getLocationOnScreen(d);
        Rect r = new Rect(t[0], t[1], t[0] + target.getWidth(), t[1] + target.getHeight());
        return r.contains(d[0] + dragged.getWidth() / 2, d[1] + dragged.getHeight() / 2);
    }

    // ---- shortcuts ----

    /** True if the launcher already holds a shortcut with this name (as far as recorded here). */
    public static boolean hasShortcut(Context ctx, String name) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean("shortcut_" + name, false);
    }

    /** Asks the launcher for a shortcut with a bitmap icon and records its name. */
    public static void addShortcut(Context ctx, String name, android.graphics.Bitmap icon, Intent target) {
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        install.putExtra("duplicate", false);
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        ctx.sendBroadcast(install);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("shortcut_" + name, true).commit();
    }

    /** Asks the launcher for a shortcut with an icon resource and records its name. */
    public static void installShortcut(Context ctx, String name, Intent.ShortcutIconResource icon, Intent target) {
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        install.putExtra("duplicate", false);
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        ctx.sendBroadcast(install);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("shortcut_" + name, true).commit();
    }

    // ---- media ----

    /**
     * Plays a video in the program's own player (UcMediaPlayerActivity), from the position kept for
     * its url; the player's result comes back to the browser as request 12.
     */
    public static void playVideo(String url, String title) {
        ActivityBrowser browser = ActivityBrowser.getInstance();
        Intent intent = new Intent(browser, UcMediaPlayerActivity.class);
        // 2 is VideoItem.TYPE_NORMAL, a plain link.
        VideoInfoManager.putVideoExtras(intent, url, title, VideoInfoManager.getInstance().getPositionFor(url), 2);
        browser.startActivityForResult(intent, 12);
    }

    /** Hands a video url to the system's player app: the way out when the own player fails. */
    public static void playVideo(String url) {
        Context c = getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        if (!(c instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            c.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(c, StringResources.getInstance().getString(19), Toast.LENGTH_SHORT).show();
        }
    }

    // ---- urls ----

    private static final String[] SPECIAL_PREFIXES = {"ext:", "about:", "javascript:", "file:", "data:", "content:",
            "tel:", "wtai:", "mailto:", "sms:", "smsto:", "rtsp:", "mms:", "market:", "intent:", "geo:"};
    private static final String[] EXTERNAL_SCHEMES = {"rtsp:", "mms:", "market:", "sms:", "smsto:", "mmsto:", "geo:",
            "intent:", "vnd.youtube:"};

    private static boolean startsWithAny(String url, String[] prefixes) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        for (int i = 0; i < prefixes.length; i++) {
            if (lower.startsWith(prefixes[i])) {
                return true;
            }
        }
        return false;
    }

    /** True for addresses that are not web pages: internal ext: pages, scripts, local and phone urls. */
    public static boolean isSpecialUrl(String url) {
        return url == null || url.length() == 0 || startsWithAny(url, SPECIAL_PREFIXES);
    }

    /** True for links that another app opens (streams, market, sms, maps, ...). */
    public static boolean isExternalScheme(String url) {
        return startsWithAny(url, EXTERNAL_SCHEMES);
    }

    /** True for web page addresses (http, https, wap) as opposed to files to fetch. */
    public static boolean isPageUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        if (!(lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("wap:"))) {
            return false;
        }
        String path = stripQuery(lower);
        int slash = path.lastIndexOf('/');
        String last = slash >= 0 ? path.substring(slash + 1) : path;
        int dot = last.lastIndexOf('.');
        if (slash < 8 || dot < 0) {
            return true;
        }
        String ext = last.substring(dot + 1);
        return ext.equals("html") || ext.equals("htm") || ext.equals("xhtml") || ext.equals("wml") || ext.equals("php")
                || ext.equals("asp") || ext.equals("aspx") || ext.equals("jsp") || ext.equals("shtml");
    }

    private static String stripQuery(String url) {
        int cut = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            cut = q;
        }
        int h = url.indexOf('#');
        if (h >= 0 && h < cut) {
            cut = h;
        }
        return url.substring(0, cut);
    }

    /** True if the url starts with a scheme ("name:" before any '/', '?' or '#'). */
    public static boolean isAbsoluteUrl(String url) {
        if (url == null) {
            return false;
        }
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == ':') {
                return i > 0;
            }
            if (!(Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.')) {
                return false;
            }
        }
        return false;
    }

    /** A web url whose fragment is not empty must be loaded again to reach its anchor. */
    public static boolean needsReload(String url) {
        int hash = url.indexOf('#');
        return hash >= 0 && hash < url.length() - 1 && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Splits a WTAI public-library call "wtai://wp/&lt;function&gt;;&lt;arguments&gt;" into
     * {function, arguments}; null for any other url.
     */
    public static String[] parseCommand(String url) {
        if (url == null || !url.toLowerCase().startsWith("wtai://wp/")) {
            return null;
        }
        String rest = url.substring("wtai://wp/".length());
        int semi = rest.indexOf(';');
        if (semi <= 0) {
            return null;
        }
        return new String[] {rest.substring(0, semi), rest.substring(semi + 1)};
    }

    /** Removes a leading "wap:" marker and the scheme's "//" part: "http://a.com/x" gives "a.com/x". */
    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        String s = url.trim();
        if (s.startsWith("wap:")) {
            s = s.substring(4);
        }
        int scheme = s.indexOf("://");
        if (scheme > 0 && isAbsoluteUrl(s)) {
            s = s.substring(scheme + 3);
        }
        if (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** Drops a leading "www." or "m." or "wap." host prefix. */
    public static String stripPrefix(String s) {
        if (s == null) {
            return null;
        }
        String[] prefixes = {"www.", "wap.", "m."};
        for (int i = 0; i < prefixes.length; i++) {
            if (s.toLowerCase().startsWith(prefixes[i])) {
                return s.substring(prefixes[i].length());
            }
        }
        return s;
    }

    /** The host part of a url, lower case, without port; null if there is none. */
    public static String getHost(String url) {
        String s = normalize(url);
        if (s == null || s.length() == 0) {
            return null;
        }
        int end = s.length();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '/' || c == '?' || c == '#' || c == ':') {
                end = i;
                break;
            }
        }
        return s.substring(0, end).toLowerCase();
    }

    /** The name a host is known by in folders: its host without the www/wap/m prefix. */
    public static String extractName(String url) {
        return stripPrefix(getHost(url));
    }

    /** A title for a page that has none: its host name. */
    public static String getDefaultTitle(String url) {
        return extractName(url);
    }

    /** True if both urls lead to the same page (ignoring wap marker, scheme, trailing '/' and case). */
    public static boolean matchesUrl(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return normalize(a).equalsIgnoreCase(normalize(b));
    }

    /** A file name for a url's icon: the name of its host, or the url's hash for host-less urls. */
    public static String toFileName(String url) {
        String name = extractName(url);
        if (name == null || name.length() == 0) {
            name = Integer.toHexString(url == null ? 0 : url.hashCode());
        }
        return name.replace('/', '_').replace(':', '_');
    }

    /** The cache tag of a page: its url without fragment. */
    public static String urlKey(String url) {
        if (url == null) {
            return null;
        }
        int hash = url.indexOf('#');
        return hash >= 0 ? url.substring(0, hash) : url;
    }

    /**
     * Adds to results every item of source that the matcher takes for the query and that is not a
     * duplicate of an item already there; returns results.
     */
    public static <L extends List> L mergeMatches(String query, List source, L results, BrowserView2 matcher) {
        if (source == null || results == null || matcher == null) {
            return results;
        }
        for (int i = 0; i < source.size(); i++) {
            UrlItem item = (UrlItem) source.get(i);
            if (!matcher.matchesTab(query, item)) {
                continue;
            }
            boolean duplicate = false;
            for (int j = 0; j < results.size(); j++) {
                if (matcher.canSwapTabs(item, (UrlItem) results.get(j))) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                results.add(item);
            }
        }
        return results;
    }

    // ---- download errors ----

    /**
     * Maps a connection status to a download error code: HTTP error statuses are kept, a failed
     * connection gives 801, failed cookie copying 803, anything else 0 (no error recorded).
     */
    public static int toErrorCode(int status) {
        if (status >= 400) {
            return status;
        }
        if (status == 2) {
            return 801;
        }
        if (status == 3) {
            return 803;
        }
        return 0;
    }
    // ---- dialogs and platform ----

    /** Gives every button below the view the skin dialog-button background. */
    public static void applyDialogBackground(View view) {
        if (view instanceof android.widget.Button) {
            view.setBackgroundDrawable(StringResources.getInstance().getDrawable(10254));
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyDialogBackground(group.getChildAt(i));
            }
        }
    }

    /** Gives every button below the view the skin dialog-button text colour. */
    public static void applyDialogText(View view) {
        if (view instanceof android.widget.Button) {
            ((android.widget.Button) view).setTextColor(StringResources.getColor(65));
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyDialogText(group.getChildAt(i));
            }
        }
    }

    /** True when the system is recent enough (API 17) for the browser's page engine. */
    public static boolean isPlatformSupported(Context ctx) {
        return android.os.Build.VERSION.SDK_INT >= 17;
    }

    /** True for input that reads as a host name with an optional path: "a.com", "1.2.3.4:80/x". */
    public static boolean looksLikeHost(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        String host = text;
        int end = host.length();
        for (int i = 0; i < host.length(); i++) {
            char c = host.charAt(i);
            if (c == '/' || c == '?' || c == '#' || c == ':') {
                end = i;
                break;
            }
        }
        host = host.substring(0, end);
        int dot = host.lastIndexOf('.');
        if (dot <= 0 || dot == host.length() - 1 || host.indexOf("..") >= 0) {
            return false;
        }
        for (int i = 0; i < host.length(); i++) {
            char c = host.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '.' || c == '-')) {
                return false;
            }
        }
        String tld = host.substring(dot + 1);
        boolean digits = true;
        for (int i = 0; i < tld.length(); i++) {
            if (!Character.isDigit(tld.charAt(i))) {
                digits = false;
            }
        }
        return digits || tld.length() >= 2;
    }

    /** Hands the url to the download manager; the file name is that of the download request. */
    public static void saveFile(String url, String fileName) {
        MainBrowserController.sendMessageWithObject(unnamed.MessageIds.MSG_DOWNLOAD, 0, 0,
                new String[] {url, null, null, fileName});
    }

    /**
     * Splits an sms link ("sms:123?body=hi", "smsto:123:hi", "ext:sms:123") into {number, text};
     * both parts are empty strings when missing.
     */
    public static String[] parseSms(String url) {
        String rest = url == null ? "" : url;
        String[] schemes = {"ext:sms", "smsto:", "sms:"};
        for (int i = 0; i < schemes.length; i++) {
            int at = rest.indexOf(schemes[i]);
            if (at >= 0) {
                rest = rest.substring(at + schemes[i].length());
                break;
            }
        }
        while (rest.startsWith(":") || rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        String number = rest;
        String text = "";
        int cut = -1;
        for (int i = 0; i < rest.length(); i++) {
            char c = rest.charAt(i);
            if (c == '?' || c == ':' || c == ';') {
                cut = i;
                break;
            }
        }
        if (cut >= 0) {
            number = rest.substring(0, cut);
            String tail = rest.substring(cut + 1);
            int body = tail.indexOf("body=");
            if (body >= 0) {
                tail = tail.substring(body + 5);
                int amp = tail.indexOf('&');
                if (amp >= 0) {
                    tail = tail.substring(0, amp);
                }
            }
            text = Uri.decode(tail);
        }
        return new String[] {Uri.decode(number), text};
    }

    /** The heap limit of the app in MB (memory class), reported with the memory statistics. */
    public static int getPrimaryValue() {
        android.app.ActivityManager am = (android.app.ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am.getMemoryClass();
    }

    /** The large-heap limit in MB (large memory class), reported with the memory statistics. */
    public static int getSecondaryValue() {
        android.app.ActivityManager am = (android.app.ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am.getLargeMemoryClass();
    }

    /** The installed version name of the app; empty if unknown. */
    public static String getCurrentVersion() {
        try {
            Context c = getAppContext();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Null when the address can be added as a link, else the reason it cannot. */
    public static String validateUrl(String url) {
        if (url == null || url.trim().length() == 0) {
            return "empty";
        }
        if (!StringUtil.isValidUrl(url)) {
            return "invalid";
        }
        return null;
    }
    /**
     * Adds a quick link, given as the text record "title\nurl\ntype", to the quick-access
     * (navigation) page. Returns "0" when added, "1" when the address is already there, and ""
     * when there is no address to add.
     */
    public static String addQuickLink(String data) {
        String[] fields = StringUtil.split(data == null ? "" : data, "\n", true);
        String title = fields.length > 0 ? fields[0] : "";
        String url = fields.length > 1 ? fields[1] : "";
        if (url.length() == 0) {
            return "";
        }
        NaviManager manager = NaviManager.getInstance();
        if (manager.findItem(url, 1) != null) {
            return "1";
        }
        NaviItem item = new NaviItem(title, url);
        if (fields.length > 2) {
            item.setConnectType(StringUtil.parseInt(fields[2], 0));
        }
        manager.addItem(item);
        manager.save();
        return "0";
    }
}
