/*
 * Bridges an embedding UI and the browser engine through one shared manager. addPage numbers
 * pages, pageTable keeps each page's PageNavigator under its decimal id, and calls work on that
 * tab's current PageData or on the BrowserController core. Favorites live in FavoriteStore.items
 * as TaskInfo entries: priority is the id, retryCount the parent id or -1, path the title and name
 * the address. relinkHistory renumbers them, and they are exported or imported as a headed binary
 * file. Up to ten cell-location records are kept and the current cell is encoded. initSession must
 * run first: many instance calls return early while core is null, and release tears everything
 * down.
 */
package unnamed;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.MainBrowserController;
import com.uc.browser.bookmark.BookmarkUtil;
import com.uc.platform.FontCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class BrowserSessionManager {
    /**
     * The engine thread, shared by every manager: made and started by initSession, quit and set to
     * null by release.
     */
    private static Browser loader;
    /**
     * Made on first use by getInstance; release sets it to null so the next getInstance builds a
     * fresh manager with no core.
     */
    private static BrowserSessionManager instance = null;
    /**
     * Maps Integer.toString(pageId) to the tab's PageNavigator. initSession makes it with capacity
     * 12 and release sets it to null; an id not in it makes the page methods return early or give
     * their default.
     */
    public Hashtable pageTable;
    /**
     * Set by initSession and also published as Browser.controller; methods that check it return
     * early or give a default until then.
     */
    private BrowserController core = null;
    /**
     * The last page id handed out; addPage pre-increments it, so the first page gets 0. Ids only
     * count up within one manager, so an id closed by removePageById is not handed out again.
     */
    private int lastPageId = -1;
    /**
     * Made on the first call to getBookmarks.
     */
    private BookmarkUtil bookmarks = null;
    /**
     * Favorites id counter. addEntry and addBlankEntry pre-increment it and use the new value as
     * the entry id. relinkHistory restarts it at 1 and bumps it once per renumbered entry, so
     * afterwards it is the next free id; exportRecords writes it into the file.
     */
    private int sequence = 0;
    /**
     * The favorites store, made by loadHistory; the entries themselves sit in the static
     * FavoriteStore.items. Several favorites methods return false or null while it is null.
     */
    private FavoriteStore history = null;
    /**
     * Zoom choice stored by setPageUrlHint and read by the full-image branch of handleCommand.
     */
    private int navigationMode;
    public String[] urlPrefixes = new String[] {
        "stats.vendor.example/usquery.php",
        "main.vendor.example:80",
        "st.vendor.example:80",
        "update.vendor.example:80",
        "u.portal.example:80",
        "u.mirror.example:80",
        "ucad:",
        "forceusejuc:",
        "viewmaincontent:"
    };
    public String[] commandPrefixes = new String[] {
        "ext:",
        "u:",
        "t:",
        "command/command=",
        "http://command/command=",
        "press_button",
        "bsc",
        "81/wml",
        "lp_help",
        "download",
        "wap:",
        "javascript:",
        "sms:",
        "uc_javascript:",
        "InLink:",
        "file://"
    };

    /**
     * Builds three texts from the current cell values held in StringUtil, then scrambles and
     * encodes each one and keeps the results in StringUtil's encoded fields. One buffer is reused
     * and cleared by setLength(0) before each text. With mnc "7", mcc "123", lac "40" and cid "5"
     * the first text is "mnc:7;mcc:123;lac:40;cid:5". The second has the form "lat:..;lon:..", and
     * the third joins the three neighbour pairs as "a,b;c,d;e,f".
     */
    public static void saveCellInfo() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("mnc:").append(StringUtil.mnc);
        stringbuffer.append(";mcc:").append(StringUtil.mcc);
        stringbuffer.append(";lac:").append(StringUtil.lac);
        stringbuffer.append(";cid:").append(StringUtil.cellId);
        StringUtil.encodedCellInfo = new String(StringUtil.encode(StringUtil.scramble(stringbuffer.toString().getBytes())));
        stringbuffer.setLength(0);
        stringbuffer.append("lat:").append(StringUtil.latitude);
        stringbuffer.append(";lon:").append(StringUtil.longitude);
        StringUtil.encodedLocation = new String(StringUtil.encode(StringUtil.scramble(stringbuffer.toString().getBytes())));
        stringbuffer.setLength(0);
        stringbuffer.append(StringUtil.neighbor1First);
        stringbuffer.append(",").append(StringUtil.neighbor1Second).append(";");
        stringbuffer.append(StringUtil.neighbor2First);
        stringbuffer.append(",").append(StringUtil.neighbor2Second).append(";");
        stringbuffer.append(StringUtil.neighbor3First);
        stringbuffer.append(",").append(StringUtil.neighbor3Second);
        StringUtil.encodedNeighbors = new String(StringUtil.encode(StringUtil.scramble(stringbuffer.toString().getBytes())));
    }

    public static void resetNetworkState() {
        StringUtil.resetNetwork();
    }

    public static void enableNetworkState() {
        StringUtil.setNetworkEnabled(true);
    }

    /**
     * Flushes the statistics first and then deletes the web resource cache files.
     */
    public static void flushStats() {
        StringUtil.flushStats();
        WebResCache.deleteCacheFiles();
    }

    public static boolean isLowMemory() {
        return StringUtil.isLowMemory();
    }

    /**
     * Calls getInstance only for its side effects; the returned object is dropped.
     */
    public static void initHistoryRecorder() {
        UserHistoryManager.getInstance();
    }

    private int findHistoryIndex(final String parentPath, final String path, final String name) {
        if (history != null && FavoriteStore.items != null) {
            if (path == null) {
                return -1;
            }
            int index = 0;
            while (index < FavoriteStore.items.size()) {
                TaskInfo entry = (TaskInfo) FavoriteStore.items.elementAt(index);
                if (entry != null && path.equals(entry.path) && ((isBlank(name) && isBlank(entry.name)) || (!isBlank(name) && !isBlank(entry.name)))) {
                    if (parentPath == null && entry.retryCount == -1) {
                        return entry.priority;
                    }
                    // Scans the whole store for the entry's parent, the entry whose id equals its
                    // retryCount; that parent's path must equal parentPath.
                    int parentIndex = 0;
                    while (parentIndex < FavoriteStore.items.size()) {
                        TaskInfo parent = (TaskInfo) FavoriteStore.items.elementAt(parentIndex);
                        if (parent != null && entry.retryCount == parent.priority && parent.path != null && parent.path.equals(parentPath)) {
                            return entry.priority;
                        }
                        parentIndex++;
                    }
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * Lazily creates the manager. After release, a new call returns a fresh manager whose core
     * stays null until initSession.
     */
    public static BrowserSessionManager getInstance() {
        if (instance == null) {
            instance = new BrowserSessionManager();
        }
        return instance;
    }

    /**
     * Derives two smaller font sizes (2 and 4 below smallSize) and two larger ones (2 and 4 above
     * largeSize) before updateSizes and updateMetrics run: small 14 and large 20 give 12, 10, 22
     * and 24. Density and scales are stored afterwards. scales needs at least three values: [0] is
     * multiplied by widthFactor, [1] is the height scale and [2] the depth scale. displayMode is
     * narrowed to a byte.
     */
    public static void setScreenMetrics(int smallSize, int mediumSize, int largeSize, float density, float[] scales, int displayMode) {
        ScreenMetrics.smallSize = smallSize;
        ScreenMetrics.mediumSize = mediumSize;
        ScreenMetrics.largeSize = largeSize;
        ScreenMetrics.smallerSize = ScreenMetrics.smallSize - 2;
        ScreenMetrics.smallestSize = ScreenMetrics.smallSize - 4;
        ScreenMetrics.largerSize = ScreenMetrics.largeSize + 2;
        ScreenMetrics.largestSize = ScreenMetrics.largeSize + 4;
        ScreenMetrics.updateSizes();
        ScreenMetrics.updateMetrics();
        ScreenMetrics.density = density;
        ScreenMetrics.scaledWidth = scales[0] * ScreenMetrics.widthFactor;
        ScreenMetrics.heightScale = scales[1];
        ScreenMetrics.depthScale = scales[2];
        ScreenMetrics.scaledDepth = ScreenMetrics.depthScale * ScreenMetrics.depthFactor;
        // adjustedWidth is derived from scaledWidth, so it must be set after scaledWidth.
        ScreenMetrics.adjustedWidth = ScreenMetrics.scaledWidth * ScreenMetrics.widthRatio;
        PageData.displayMode = (byte) displayMode;
    }

    /**
     * Hands the message to the host of the engine's controller; the message is dropped when there
     * is no controller or no host yet.
     */
    public static void showMessage(final String message) {
        final BrowserController controller = Browser.controller;
        if (controller != null && controller.getHost() != null) {
            controller.getHost().onMessage(message);
        }
    }

    /**
     * Rewrites the ids of a favorites list. Each entry with a parent first remembers the parent's
     * path in its url field, and then every id and parent id becomes -1. With renumber, folders
     * (empty name) get ids 1, 2, ... and links follow; each link is re-attached to the first
     * folder whose path equals its remembered url, or left at the root. Without renumber the ids
     * stay -1 and the url fields keep the parent paths, which a later renumbering pass reuses.
     * Errors are swallowed.
     */
    private void relinkHistory(final Vector entries, final boolean renumber) {
        if (entries == null || entries.size() == 0) {
            return;
        }
        try {
            // The counter restarts at 1 even when the method returns just below without other
            // changes.
            sequence = 1;
            if (history == null || entries == null) {
                return;
            }
            // remember each entry's parent path before the ids are reset
            for (int index = 0; index < entries.size(); index++) {
                TaskInfo entry = (TaskInfo) entries.elementAt(index);
                // Entries already at -1 skip this pass, so a parent path stored by an earlier call
                // without renumber survives into this one; the merges in the import methods build
                // on this.
                if (entry != null && -1 != entry.retryCount) {
                    for (int parentIndex = 0; parentIndex < entries.size(); parentIndex++) {
                        TaskInfo parent = (TaskInfo) entries.elementAt(parentIndex);
                        if (parent != null && entry.retryCount == parent.priority) {
                            entry.url = parent.path;
                            break;
                        }
                    }
                }
            }
            // After this loop no id is valid, which is why the parent paths had to be saved first.
            for (int index = 0; index < entries.size(); index++) {
                TaskInfo entry = (TaskInfo) entries.elementAt(index);
                entry.priority = -1;
                entry.retryCount = -1;
            }
            // Example: folder "A" with id 7 and its link with id 9 and parent 7 become folder 1
            // and link 2 with parent 1, and sequence ends at 3.
            if (renumber) {
                for (int index = 0; index < entries.size(); index++) {
                    TaskInfo entry = (TaskInfo) entries.elementAt(index);
                    if (entry != null && entry.path != null && StringUtil.isEmpty(entry.name)) {
                        entry.priority = sequence++;
                        entry.retryCount = -1;
                        entry.url = null;
                    }
                }
                // Links are handled second, so every folder already holds its new id when a link
                // looks for its folder.
                for (int index = 0; index < entries.size(); index++) {
                    TaskInfo entry = (TaskInfo) entries.elementAt(index);
                    if (entry != null && entry.path != null && StringUtil.isNotEmpty(entry.name)) {
                        int parentIndex = 0;
                        while (parentIndex < entries.size()) {
                            TaskInfo parent = (TaskInfo) entries.elementAt(parentIndex);
                            if (parent != null && entry.url != null && parent.path != null && entry.url.equals(parent.path) && StringUtil.isEmpty(parent.name)) {
                                entry.retryCount = parent.priority;
                                entry.priority = sequence++;
                                entry.url = null;
                                break;
                            }
                            parentIndex++;
                        }
                        // No folder with the remembered path was found, so the link moves to the
                        // root.
                        if (parentIndex >= entries.size()) {
                            entry.retryCount = -1;
                            entry.priority = sequence++;
                            entry.url = null;
                        }
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * When the current page's type byte is 62, stops the page and resumes its resume task. Any
     * other page, or a missing navigator or page, is left alone.
     */
    public static void resumePage(final PageNavigator navigator) {
        if (navigator != null) {
            PageData page = navigator.getCurrentPage();
            if (page != null) {
                final byte[] typeInfo = (byte[]) page.getTypeInfo();
                if (typeInfo != null && typeInfo[0] == 62) {
                    page.stopLoading();
                    page.resumeTask.resume();
                }
            }
        }
    }

    /**
     * Sends a "download" command with the address and the referer (empty text when null) through
     * the core, using a fresh page built for the navigator as context. A null url sends nothing.
     */
    private void startDownload(final PageNavigator navigator, final String url, final String referer) {
        if (url != null) {
            Object[] params = ExtensionHandler.buildParams(new String[]{"command", "url", "ref"}, new String[]{"download", url, referer == null ? "" : referer});
            Object[] context = ExtensionHandler.buildContext(navigator, 0, ExtensionHandler.createPage(0));
            core.dispatchRequest(params, context);
        }
    }

    /**
     * Stores a photo for the focused field of the current tab's page. The field's value is read
     * through the page handler, or is empty without one. If the value already names a stored
     * photo, that slot of page.photos is replaced; otherwise the photo is appended and the field
     * gets a new name numbered with the slot index. The number in a name and the slot index
     * therefore stay equal: with two photos stored, a new one is named with 2 and lands at index
     * 2.
     */
    public static void savePhoto(final byte[] photo) {
        if (photo != null) {
            PageData page = BrowserController.getInstance().currentTab().getCurrentPage();
            if (page != null) {
                final byte[] typeInfo = (byte[]) page.getTypeInfo();
                final FormData form = page.getFocusedForm();
                // Inside a form the form's index is used; otherwise the page's focus index is
                // used.
                final int fieldIndex = form == null ? page.getFocusIndex() : form.getIndex();
                final String value = (page.handler == null ? "" : page.handler.getFieldValue(typeInfo, fieldIndex));
                if (page.photos == null) {
                    page.photos = new Vector();
                }

                if (!StringUtil.isEmpty(value) && value.startsWith("photo://UC_Photo_")) {
                    // The number sits between the 17-character prefix and ".jpeg", so a value
                    // ending in "_3.jpeg" replaces slot 3.
                    final int photoIndex = Integer.parseInt(value.substring(17, value.indexOf(".jpeg")));
                    page.photos.setElementAt(photo, photoIndex);
                }
                else {
                    // The name is built before addElement, so it uses the index the photo is about
                    // to get.
                    final String photoName = "photo://UC_Photo_" + page.photos.size() + ".jpeg";
                    page.setValue(photoName.toCharArray());
                    page.photos.addElement(photo);
                }
            }
        }
    }

    /**
     * Deletes a directory tree depth first and returns whether the top file was deleted. It stops
     * at the first child that cannot be deleted and returns false, leaving the remaining children
     * and the directory in place. A plain file is simply deleted.
     */
    public static boolean deleteRecursively(final File file) {
        if (file != null && file.isDirectory()) {
            final String[] children = file.list();
            int index = 0;
            while (index < children.length) {
                boolean deleted = deleteRecursively(new File(file, children[index]));
                if (!deleted) {
                    return false;
                }
                index++;
            }
        }
        return file.delete();
    }

    /**
     * Makes a page that belongs to no tab, sets its url to the URI's path, fills it from the URI
     * and returns what StringUtil.loadFromUri reports.
     */
    public static boolean openUri(final URI uri) {
        PageData page = PageData.create();
        page.url = uri.getPath();
        return StringUtil.loadFromUri(page, uri);
    }

    /**
     * Writes the decoder's bitmap to file: format 0 as PNG and any other value as JPEG, both with
     * quality 80, which lossless PNG ignores. Returns false when compression fails or anything
     * throws. The stream is closed on every path, and an existing file is overwritten.
     */
    private static boolean saveBitmap(final BitmapDecoder decoder, final File file, final byte format) {
        FileOutputStream outputstream = null;
        Bitmap bitmap = decoder.getBitmap();
        try {
            outputstream = new FileOutputStream(file);
            if (format == 0) {
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputstream)) {
                    outputstream.flush();
                    outputstream.close();
                }
                else {
                    outputstream.close();
                    return false;
                }
            }
            else if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputstream)) {
                outputstream.flush();
                outputstream.close();
            }
            else {
                outputstream.close();
                return false;
            }
        }
        catch (Exception exception) {
            if (outputstream != null) {
                try {
                    outputstream.close();
                }
                catch (Exception closeException) {
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Turns the location records into bytes: an int count, then twelve UTF texts per record. The
     * order is mcc, mnc, lac, cell id, longitude, latitude and the three neighbour pairs, with
     * null fields written as empty text. Returns null for a null list or when writing throws;
     * release stores the result.
     */
    private static byte[] serializeEntries(final Vector records) {
        if (records != null) {
            final ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            final DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            try {
                final int count = records.size();
                dataoutputstream.writeInt(count);
                int index = 0;
                while (index < count) {
                    final GpsVector record = (GpsVector) records.elementAt(index);
                    if (record != null) {
                        dataoutputstream.writeUTF(StringUtil.nullToEmpty(record.mcc));
                        dataoutputstream.writeUTF(StringUtil.nullToEmpty(record.mnc));
                        dataoutputstream.writeUTF(StringUtil.nullToEmpty(record.lac));
                        dataoutputstream.writeUTF(StringUtil.nullToEmpty(record.cellId));
                        dataoutputstream.writeUTF(StringUtil.nullToEmpty(record.longitude));
                        dataoutputstream.writeUTF(StringUtil.nullToEmpty(record.latitude));
                        dataoutputstream.writeUTF(StringUtil.nullToEmpty(record.neighbor1First));
                        dataoutputstream.writeUTF(StringUtil.nullToEmpty(record.neighbor1Second));
                        dataoutputstream.writeUTF(StringUtil.nullToEmpty(record.neighbor2First));
                        dataoutputstream.writeUTF(StringUtil.nullToEmpty(record.neighbor2Second));
                        dataoutputstream.writeUTF(StringUtil.nullToEmpty(record.neighbor3First));
                        dataoutputstream.writeUTF(StringUtil.nullToEmpty(record.neighbor3Second));
                    }
                    index++;
                }
                return bytearrayoutputstream.toByteArray();
            }
            catch (Exception exception) {
            }
            finally {
                StreamUtils.closeQuietly(dataoutputstream);
                StreamUtils.closeQuietly(bytearrayoutputstream);
            }
        }
        return null;
    }

    /**
     * Serialises favorites for exportRecords: an int entry count and the next id as a short, then
     * for each entry its id and parent id as shorts, its type byte, and its path and name as UTF.
     * Ids are cut to 16 bits, so an id above 32767 reads back negative. A null name is written as
     * empty text, so it reads back as "" rather than null. Returns null when writing throws.
     */
    private static byte[] serializeHistory(final Vector entries, final int nextSequence) {
        final ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        final DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        final int count = entries.size();

        try {
            dataoutputstream.writeInt(count);
            dataoutputstream.writeShort(nextSequence);
            // folders first, then the named entries
            int index = 0;
            while (index < count) {
                final TaskInfo entry = (TaskInfo) entries.elementAt(index);
                // The split is by null name, so an entry with an empty name, like those from
                // addBlankEntry, is written in the second pass. The importers find parents by id
                // across the whole list, so they do not depend on this order.
                if (entry.name == null) {
                    dataoutputstream.writeShort(entry.priority);
                    dataoutputstream.writeShort(entry.retryCount);
                    dataoutputstream.writeByte(entry.type);
                    dataoutputstream.writeUTF(StringUtil.nullToEmpty(entry.path));
                    dataoutputstream.writeUTF(StringUtil.nullToEmpty(entry.name));
                }
                index++;
            }
            index = 0;
            while (index < count) {
                final TaskInfo entry = (TaskInfo) entries.elementAt(index);
                if (entry.name != null) {
                    dataoutputstream.writeShort(entry.priority);
                    dataoutputstream.writeShort(entry.retryCount);
                    dataoutputstream.writeByte(entry.type);
                    dataoutputstream.writeUTF(StringUtil.nullToEmpty(entry.path));
                    dataoutputstream.writeUTF(StringUtil.nullToEmpty(entry.name));
                }
                index++;
            }
            return bytearrayoutputstream.toByteArray();
        }
        catch (Exception exception) {
        }
        finally {
            try {
                dataoutputstream.close();
                bytearrayoutputstream.close();
            }
            catch (Exception closeException) {
            }
        }
        return null;
    }

    /**
     * Returns the id of a child of parent (the root for null) that has the same path as item's
     * title and the same kind: both names blank or both non-blank, whatever the addresses. Mode 0
     * takes the first such child. Mode 1 skips the child that is item's own entry, so an edit does
     * not collide with itself. Any other mode finds nothing. Returns -1 when there is no match or
     * item is null.
     */
    private int findEntryIndex(final UrlItem parent, final UrlItem item, final int mode) {
        int result = -1;
        if (item != null) {
            TaskInfo probe = new TaskInfo();
            probe.path = item.getUrlTitle();
            probe.name = item.getUrlAddress();
            int parentId = (parent != null ? parent.getUrlId() : -1);
            TaskInfo[] children = FavoriteStore.childrenOf(parentId);
            if (children.length > 0) {
                for (int index = 0; index < children.length; index++) {
                    TaskInfo child = children[index];
                    if (child != null) {
                        if (mode == 0) {
                            if (child.path.equals(probe.path)) {
                                if ((probe.name == null || probe.name.length() <= 0) && (child.name == null || child.name.length() <= 0)) {
                                    return child.priority;
                                }
                                if (probe.name != null && probe.name.length() > 0 && child.name != null && child.name.length() > 0) {
                                    return child.priority;
                                }
                            }
                        }
                        else if (1 == mode && item.getUrlId() != child.priority && child.path.equals(probe.path)) {
                            if ((probe.name == null || probe.name.length() <= 0) && (child.name == null || child.name.length() <= 0)) {
                                return child.priority;
                            }
                            if (probe.name != null && probe.name.length() > 0 && child.name != null && child.name.length() > 0) {
                                return child.priority;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public static String getAppVersion() {
        return BrowserController.fullVersion;
    }

    /**
     * DebugConfig failures are ignored, but the setting is saved either way.
     */
    public static void setDebugMode(final boolean enabled) {
        try {
            DebugConfig.init(enabled);
            BrowserController.debugFlag = DebugConfig.flags[0];
        }
        catch (Exception exception) {
        }
        SettingsManager.getSettings().setDebugEnabled(enabled);
    }

    public static String[] splitUrl(final String url) {
        return UrlParser.split(url, "");
    }

    /**
     * Creates a tab through the core with the listener and stores it under the next id, which is
     * returned: the first page gets 0 and the next 1. If creating or storing throws, the counter
     * is put back.
     */
    private int addPage(final BaseCallback listener) {
        int previousId = lastPageId;
        try {
            PageNavigator navigator = core.createTab(listener);
            if (navigator != null) {
                pageTable.put(Integer.toString(++lastPageId), navigator);
            }
        }
        catch (Exception exception) {
            lastPageId = previousId;
        }
        return lastPageId;
    }

    public static String getDeviceId() {
        return SettingsManager.getSettings().getDn();
    }

    public static String extractFileName(final String url) {
        String fileName = "default";
        if (url == null || url.length() == 0) {
            return fileName;
        }
        String candidate = url;
        int slashIndex = candidate.lastIndexOf("/");
        if (slashIndex >= 0 && slashIndex < candidate.length() - 1) {
            candidate = candidate.substring(slashIndex + 1);
        } else if (slashIndex >= 0 && slashIndex == candidate.length() - 1) {
            candidate = "default";
        }
        int queryIndex = candidate.indexOf("?");
        if (queryIndex > 0) {
            candidate = candidate.substring(0, queryIndex);
        } else if (queryIndex == 0) {
            candidate = "default";
        }
        if (candidate.length() != 0) {
            fileName = candidate;
        }
        return fileName;
    }

    /**
     * Adds ".aucf" when fileName lacks it and opens directory + fileName as one string, so
     * directory must end with a separator. Returns true when the file exists, and false when it
     * does not or when opening throws; the file is closed in both cases.
     */
    public static boolean deleteSavedFile(String directory, String fileName) {
        LocalFile file = null;
        try {
            if (!fileName.endsWith(".aucf")) {
                fileName += ".aucf";
            }
            file = LocalFile.open(directory + fileName);
            if (!file.exists()) {
                return false;
            }
            file.close();
        } catch (Exception exception) {
            return false;
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException ioexception) {
            }
        }
        return true;
    }

    public static final String[] splitUrlParts(final String url) {
        return UrlParser.split(url);
    }

    public static AssetManager getAssetManager() {
        return StreamUtils.appContext.getAssets();
    }

    private static boolean isBlank(final String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Reads at most size bytes in chunks of up to 4096 and returns what arrived. It stops early at
     * end of stream, on a read that yields nothing or on a read error, so the result may be
     * shorter: a declared 10000 with 6000 bytes left gives 6000 bytes. Memory grows with the bytes
     * actually read, not with the declared size. A negative size throws.
     */
    private static byte[] readDeclaredBytes(final InputStream inputstream, final int size) throws IOException {
        if (size < 0) {
            throw new IOException("negative size");
        }
        final ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int remaining = size;
        while (remaining > 0) {
            int count;
            try {
                count = inputstream.read(buffer, 0, Math.min(buffer.length, remaining));
            } catch (Exception exception) {
                break;
            }
            if (count <= 0) {
                break;
            }
            bytearrayoutputstream.write(buffer, 0, count);
            remaining -= count;
        }
        return bytearrayoutputstream.toByteArray();
    }

    /**
     * Stores the smaller value as the short side and the larger as the long side in either order:
     * (800, 480) and (480, 800) both give 480 and 800.
     */
    public static void setViewBounds(int first, int second) {
        int longer = first < second ? second : first;
        BrowserController.shortSide = first >= second ? second : first;
        BrowserController.longSide = longer;
    }

    /* The gap under a page and the tail under a reading-mode page, in pixels */
    public static void setSeparatorHeights(final int separatorHeight, final int readingTailHeight) {
        PageData.separatorHeight = separatorHeight;
        PageData.readingTailHeight = readingTailHeight;
    }

    public static void setPageSize(int width, int height) {
        PageData.pageWidth = width;
        PageData.pageHeight = height;
    }

    public static int identity(final int value) {
        return value;
    }

    /**
     * Maps the font setting to a size: 0 gives smallSize, 1 gives mediumSize and any other value
     * gives largeSize.
     */
    public static int getPageMode() {
        final int mode = SettingsManager.getSettings().getFont();
        return mode == 0 ? ScreenMetrics.smallSize : (1 == mode ? ScreenMetrics.mediumSize : ScreenMetrics.largeSize);
    }

    public static String getDefaultPrefix() {
        return "ext:lp:lp_help";
    }

    public static void enableFeature() {
        SettingsManager.getSettings().setFeatureEnabled(true);
    }

    public static boolean isFeatureEnabled() {
        return SettingsManager.getSettings().isFeatureEnabled();
    }

    /**
     * Works through the singleton and creates it when none exists. An unknown id or a missing
     * table releases nothing.
     */
    public static void releasePage(final int pageId) {
        final BrowserSessionManager manager = getInstance();
        final PageNavigator navigator = manager.pageTable == null ? null
                : (PageNavigator) manager.pageTable.get(Integer.toString(pageId));
        if (navigator != null) {
            navigator.release();
        }
    }

    /**
     * Returns the current page of the id's tab, or null when the core, its tab list, the tab or
     * its page is missing. The scroll getters near the end use it.
     */
    private PageData getPageState(final int pageId) {
        if (core != null && core.tabs != null) {
            final PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
            if (navigator != null && navigator.getCurrentPage() != null) {
                return navigator.getCurrentPage();
            }
        }
        return null;
    }

    /**
     * Resets and re-enables the network state, then empties the web resource cache.
     */
    public static void refreshAll() {
        StringUtil.resetNetwork();
        StringUtil.setNetworkEnabled(true);
        WebResCache.getInstance().clear();
    }

    public static void disableNetwork() {
        StringUtil.setNetworkEnabled(false);
    }

    public static String getCommandString() {
        return "u:bsc";
    }

    /**
     * Reports the no-trace browsing setting, the same one release checks before saving cookies.
     */
    public static boolean isSessionActive() {
        return SettingsManager.getSettings().getNoTraceBrowsing();
    }

    /* True while the selection handles are shown on an engine page */
    public static boolean isLollipopShown() {
        return BrowserSettingsHolder.getInstance().isSelecting();
    }

    /* The local page with the disclaimer text */
    public static String getDisclaimerUrl() {
        return "ext:lp:lp_disclaimer";
    }

    /* True when pages were visited in this session */
    public static boolean hasHistory() {
        return WapLoader.history != null && WapLoader.history.size() > 0;
    }

    /* Makes the engine take the current settings: touch capabilities, font size, layout */
    public static void loadSettings() {
        BrowserSettingsHolder.getInstance().load();
        PageData.readingMode = SettingsManager.getSettings().getReadMode();
        final BrowserController controller = Browser.controller;
        if (controller != null) {
            controller.fontType = FontCache.getDefaultFontType();
            controller.updateLayout();
            controller.markChanged();
        }
    }

    /* Opens the caches the engine loads pages through */
    public static void loadCache() {
        WebResCache.getInstance();
        BitmapCache.getInstance();
    }

    /* Counts an event in the statistics under name_value */
    public final void recordEvent(final String name, final String value) {
        StatCollector.recordSecondary(name + "_" + value);
    }

    /* Counts a visit to the host in the most-visited sites */
    public static void recordHost(final String host) {
        if (host != null && host.length() > 0) {
            NaviManager.getInstance().getGroups().recordVisit(host, "http://" + host + "/", 0);
        }
    }

    /* Forgets the form fields and passwords saved for sites */
    public static void clearFormData() {
        FormStore.getInstance().clear();
    }

    /* The current page's icon as base64 PNG, or null when it has none */
    public static String getIconData() {
        final BrowserController controller = Browser.controller;
        final PageNavigator tab = controller == null ? null : controller.currentTab();
        final PageData page = tab == null ? null : tab.getCurrentPage();
        if (page == null || page.favicon == null || page.favicon.bitmap == null) {
            return null;
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 has no effect on lossless PNG; NO_WRAP keeps the base64 text on one line.
        page.favicon.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
    }

    /* Asks the page server whether a newer version of the named plugin exists */
    public final void checkVersion(final String name, final String version) {
        if (core != null) {
            // A null version is sent as "0".
            final Object[] params = ExtensionHandler.buildParams(new String[]{"command", "name", "ver"},
                    new String[]{"pluginupdate", name, version == null ? "0" : version});
            // the check loads in a navigator of its own: the page of the current tab stays
            core.dispatchRequest(params, ExtensionHandler.buildContext(new PageNavigator(core), 0,
                    ExtensionHandler.createPage(0)));
        }
    }

    public static void clearCache() {
        BrowserSettingsHolder.getInstance().clearCache();
    }

    /**
     * Keeps BrowserController.gpsRecords, a list of at most ten location records, in step with the
     * current cell values in StringUtil. A record matches when each of its non-null mcc, mnc, lac,
     * cell id, longitude and latitude equals the current value; a null record matches too. If none
     * matches, a new record built from the current values is appended. Nothing happens before
     * initSession has made the core.
     */
    public final void syncBookmarks() {
        if (core != null) {
            if (BrowserController.gpsRecords == null) {
                BrowserController.gpsRecords = new Vector(10);
            }
            if (BrowserController.gpsRecords != null) {
                int index = 0;
                while (index < BrowserController.gpsRecords.size()) {
                    boolean matches = true;
                    GpsVector record = (GpsVector) BrowserController.gpsRecords.get(index);
                    if (record != null) {
                        if (record.mcc != null && !record.mcc.equals(StringUtil.mcc)) {
                            matches = false;
                        }
                        if (record.mnc != null && !record.mnc.equals(StringUtil.mnc)) {
                            matches = false;
                        }
                        if (record.lac != null && !record.lac.equals(StringUtil.lac)) {
                            matches = false;
                        }
                        if (record.cellId != null && !record.cellId.equals(StringUtil.cellId)) {
                            matches = false;
                        }
                        if (record.longitude != null && !record.longitude.equals(StringUtil.longitude)) {
                            matches = false;
                        }
                        if (record.latitude != null && !record.latitude.equals(StringUtil.latitude)) {
                            matches = false;
                        }
                    }
                    if (matches) {
                        break;
                    }
                    index++;
                }
                // No record matched. With ten or more stored, the oldest is removed before the
                // check below, so a full list loses its oldest record even when no new one is
                // added: ten stored, no match and a current lac of "0" leave nine.
                if (index >= BrowserController.gpsRecords.size()) {
                    if (BrowserController.gpsRecords.size() >= 10) {
                        BrowserController.gpsRecords.remove(0);
                    }
                    // addLocationRecord stores "0" for null, empty or "-1" values. A record is
                    // added only when the first neighbour pair, lac and cell id all differ from
                    // "0".
                    if (("0".equals(StringUtil.neighbor1First)) || ("0".equals(StringUtil.neighbor1Second)) || ("0".equals(StringUtil.lac)) || ("0".equals(StringUtil.cellId))) {
                        return;
                    }
                    GpsVector record = new GpsVector();
                    record.mcc = StringUtil.mcc;
                    record.mnc = StringUtil.mnc;
                    record.lac = StringUtil.lac;
                    record.cellId = StringUtil.cellId;
                    // The stored coordinates are always "0", so a later match needs the current
                    // longitude and latitude to be "0" as well.
                    record.longitude = "0";
                    record.latitude = "0";
                    record.neighbor1First = StringUtil.neighbor1First;
                    record.neighbor1Second = StringUtil.neighbor1Second;
                    record.neighbor2First = StringUtil.neighbor2First;
                    record.neighbor2Second = StringUtil.neighbor2Second;
                    record.neighbor3First = StringUtil.neighbor3First;
                    record.neighbor3Second = StringUtil.neighbor3Second;
                    BrowserController.gpsRecords.add(record);
                }
            }
        }
    }

    /**
     * Returns the feedback address held by BrowserController, or null before initSession.
     */
    public final String getPageUrl() {
        return (core != null ? BrowserController.feedbackUrl : null);
    }

    /**
     * Runs BrowserController.uploadFileList once the core exists; nothing happens before that.
     */
    public final void clearDrawCache() {
        if (core != null) {
            BrowserController.uploadFileList();
        }
    }

    /**
     * Adds a link under parent, or at the root for null. Returns 1 for a missing item or title, 2
     * for a missing address, 3 when the parent already holds a link with that title, and 0 after
     * adding. The entry's type is 4, or 20 when the item is marked (bit 16). Its id is the next
     * sequence value, which also becomes the store's version: sequence 7 gives id 8.
     */
    public final int addEntry(final UrlItem parent, final UrlItem item) {
        if (item == null) {
            return 1;
        }
        if (item.getUrlTitle() == null || item.getUrlTitle().length() == 0) {
            return 1;
        }
        if (item.getUrlAddress() == null || item.getUrlAddress().length() == 0) {
            return 2;
        }
        if (-1 != findEntryIndex(parent, item, 0)) {
            return 3;
        }
        int parentId = (parent != null ? parent.getUrlId() : -1);
        TaskInfo entry = new TaskInfo();
        entry.path = item.getUrlTitle();
        entry.name = item.getUrlAddress();
        entry.type = 4;
        if (1 == item.getMark()) {
            entry.type |= 16;
        }
        sequence++;
        entry.priority = sequence;
        entry.retryCount = parentId;
        history.version = sequence;
        history.add(entry);
        return 0;
    }

    /**
     * Updates the entry that already uses item's path under parent, or item's own entry when there
     * is none. Mode 2 first removes item's own entry when another entry is updated. It returns 1 or 2 for a missing path or
     * name, and 0 otherwise, even when no entry was found.
     */
    public final int updateEntry(final UrlItem parent, final UrlItem item, final int mode) {
        if (item == null || item.getUrlTitle() == null || item.getUrlTitle().length() == 0) {
            return 1;
        }
        if (item.getUrlAddress() == null || item.getUrlAddress().length() == 0) {
            return 2;
        }
        TaskInfo entry = null;
        int existingId = findEntryIndex(parent, item, 0);
        if (-1 != existingId) {
            entry = FavoriteStore.findById(existingId);
        } else {
            entry = FavoriteStore.findById(item.getUrlId());
        }
        if (entry != null) {
            if (2 == mode && entry.priority != item.getUrlId()) {
                history.removeById(item.getUrlId());
            }
            // Setting the parent id also moves the entry when parent differs from its current
            // folder.
            if (parent != null) {
                entry.retryCount = parent.getUrlId();
            }
            else {
                entry.retryCount = -1;
            }
            entry.path = item.getUrlTitle();
            entry.name = item.getUrlAddress();
            history.saveAll();
        }
        return 0;
    }

    /**
     * Lists the links directly under parent (the root for null) as items carrying address, title,
     * id, parent id and level 1, with mark 1 when type bit 16 is set. Folders are skipped, so a
     * parent holding only folders gives an empty list. Null comes back when the store is missing
     * or the parent has no children.
     */
    public final ArrayList listEntries(final UrlItem parent) {
        if (history == null) {
            return null;
        }
        int parentId = parent == null ? -1 : parent.getUrlId();
        TaskInfo[] children = FavoriteStore.childrenOf(parentId);
        if (children.length <= 0) {
            return null;
        }
        ArrayList result = new ArrayList(children.length);
        for (int index = 0; index < children.length; index++) {
            if (children[index].name != null && children[index].name.length() > 0) {
                UrlItem item = new UrlItem();
                item.setUrlAddress(children[index].name);
                item.setUrlTitle(children[index].path);
                item.setDir(false);
                if (true == StringUtil.hasFlag(children[index].type, 16)) {
                    item.setMark(1);
                }
                item.setUrlId(children[index].priority);
                item.setUrlPid(children[index].retryCount);
                result.add(item);
                item.setLevel(1);
            }
        }
        return result;
    }

    /**
     * Forgets the id, closes its tab and brings the current tab index back into range before
     * refreshing that tab. With three tabs and the third current, closing it leaves two and moves
     * the current index to 1. Closing the last tab leaves index -1, and nothing is refreshed.
     */
    public final void removePageById(final int pageId) {
        if (core != null && pageTable != null) {
            final String key = Integer.toString(pageId);
            if (pageTable.containsKey(key)) {
                final PageNavigator navigator = (PageNavigator) pageTable.get(key);
                pageTable.remove(key);
                if (navigator != null) {
                    final int tabIndex = core.tabs.indexOf(navigator);
                    if (tabIndex >= 0 && tabIndex < core.tabs.size()) {
                        core.closeTab(tabIndex);
                        if (core.currentTabIndex >= core.tabs.size()) {
                            core.currentTabIndex = core.tabs.size() - 1;
                        }
                        if (core.currentTabIndex >= 0 && core.currentTabIndex < core.tabs.size()) {
                            final PageNavigator current = (PageNavigator) core.tabs.get(core.currentTabIndex);
                            if (current != null) {
                                current.refresh();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the choice a select list returned to the tab's current page. Each option is an
     * Object[] whose [1] is an address and whose [2] is an int[] with [0] = 1 when chosen. For
     * multiple choice the chosen indices are packed as chars, so states 1, 0, 1, 0 give {0, 2},
     * and no address is used. For a single choice an index outside the list falls back to 0, and
     * that option's address is kept.
     */
    public final void applyChoiceResult(int selectedIndex, final Vector options, final int pageId, final boolean multiple) {
        if (core == null) {
            return;
        }
        final PageNavigator navigator =
                (PageNavigator) pageTable.get(Integer.toString(pageId));
        if (navigator == null) {
            return;
        }
        // The buffer has room for every option in multiple mode and for exactly one otherwise.
        final char[] buffer = new char[multiple ? options.size() : 1];
        final String selectedUrl;
        final char[] selection;
        if (multiple) {
            int count = 0;
            for (int index = 0; index < options.size(); index++) {
                final int[] state = (int[]) ((Object[]) options.elementAt(index))[2];
                if (state[0] == 1) {
                    buffer[count++] = (char) index;
                }
            }
            selection = new char[count];
            System.arraycopy(buffer, 0, selection, 0, count);
            selectedUrl = null;
        }
        else {
            if (selectedIndex < 0 || selectedIndex > options.size() - 1) {
                selectedIndex = 0;
            }
            final Object[] option = (Object[]) options.elementAt(selectedIndex);
            buffer[0] = (char) selectedIndex;
            selectedUrl = (String) option[1];
            selection = buffer;
        }
        final PageData page = navigator.getCurrentPage();
        final byte[] typeInfo = (byte[]) page.getTypeInfo();
        // Only a page whose type byte is 9 takes the selection. A non-empty address of the chosen
        // option is then loaded; otherwise the page's handler submits.
        if (typeInfo != null && typeInfo.length > 0 && 9 == typeInfo[0]) {
            page.setValue(selection);
            if (StringUtil.isNotEmpty(selectedUrl)) {
                core.loadUrl(selectedUrl, 1);
            }
            else if (page.handler != null) {
                page.handler.submit((byte[]) page.getTypeInfo());
            }
        }
    }

    /**
     * Adds a page object to the history of the id's tab. Errors are ignored, including an object
     * that is not a PageData.
     */
    public final void attachPage(final Object page, final int pageId) {
        if (core == null || core.tabs == null) {
            return;
        }
        if (page == null) {
            return;
        }
        final PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
        if (navigator != null) {
            try {
                navigator.addPage((PageData) page);
            }
            catch (Exception exception) {
            }
        }
    }

    /**
     * The file chosen for the focused field of the page with the given id (its full path): it
     * becomes the field's value, as savePhoto names a photo.
     */
    public final void setTabData(final Object data, final int pageId) {
        final PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
        if (navigator != null && navigator.getCurrentPage() != null && data instanceof String) {
            navigator.getCurrentPage().setValue(((String) data).toCharArray());
        }
    }

    /**
     * Runs a command for the page with the given id. Broadcast-message and reading-page commands
     * build a new page and add it to the tab. Every other command asks for the full image, presses
     * a button, link or anchor, or is loaded as an address, and the tab's callback is reset
     * afterwards. openMode and windowMode go to loadUrlInTab; with keepMode false the command
     * itself decides the open mode.
     */
    public final void handleCommand(String command, final int pageId, int openMode, final boolean keepMode) {
        if (core == null) {
            return;
        }
        PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
        if (navigator == null) {
            return;
        }
        final PageData page = navigator.getCurrentPage();
        if (command != null && command.startsWith("ext:bcmsg:")) {
            final PageData messagePage = PageData.create();
            // The message id is the number after the ten characters of "ext:bcmsg:", so
            // "ext:bcmsg:42" gives 42; a text that is not a number throws.
            final int messageId =
                    Integer.parseInt(command.substring(10));
            final LocalPageSource source = MessageCenter.getInstance().getPayload(messageId);
            RequestBuilder.getInstance().resolveButtonLabel(messagePage, source, navigator);
            navigator.addPage(messagePage);
            messagePage.setReady(true);
        } else if (command != null && command.startsWith("ext:readpage:")) {
            try {
                final PageData readPage = PageData.create();
                readPage.setSource(command);
                int index = command.indexOf("ext:readpage:");
                if (index == -1) {
                    return;
                }
                index += "ext:readpage:".length();
                final String target =
                        command.substring(index, command.length());
                // The page is added only when loading from the URI succeeds; a malformed URI makes
                // the method return quietly.
                if (StringUtil.loadFromUri(readPage, new URI(target))) {
                    navigator.addPage(readPage);
                    readPage.setReady(true);
                    if (navigator.callback != null) {
                        navigator.callback.onEnabled(true);
                        navigator.callback.canHandle();
                    }
                }
            } catch (URISyntaxException urisyntaxexception) {
                return;
            }
        } else {
            // From here on command must not be null.
            if (command.equals("u:zi") || command.equals("viewmaincontent:u:zi")) {
                if (command.equals("viewmaincontent:u:zi")) {
                    // The main-content form reads the image address from the first tab, while
                    // page, checked below, still comes from the id's tab.
                    navigator = (PageNavigator) core.tabs.get(0);
                }
                // Only pages whose first element is an image go on; returning here also skips the
                // onReset at the end.
                if (page == null || !PageData.isImageType(((byte[]) page.getElements().elementAt(0))[0])) {
                    return;
                }
                final BrowserController controller = core;
                int zoom = navigationMode;
                final String imageUrl = (navigator != null ? navigator : controller.currentTab()).getCurrentPage().getLinkUrl();
                if (imageUrl != null) {
                    // Zoom mode 3 becomes 999 and modes of 4 or more become 99. Other modes are
                    // sent as 2 × mode + 1, so mode 1 gives 3 and mode 2 gives 5.
                    if (zoom == 3) {
                        zoom = 999;
                    } else if (zoom >= 4) {
                        zoom = 99;
                    }
                    final int zoomParam = (zoom != 99 && zoom != 999) ? ((zoom << 1) + 1) : zoom;
                    final Object[] params = ExtensionHandler.buildParams(new String[]{"command", "url", "zoom"},
                            new String[]{"fullimg", imageUrl, String.valueOf(zoomParam)});
                    final PageData imagePage = ExtensionHandler.createPage(0);
                    imagePage.setType(3);
                    controller.dispatchRequest(params, ExtensionHandler.buildContext(controller.currentTab(), 3, imagePage));
                }
                // The page stops loading even when it has no image address.
                page.stopLoading();
            } else if (command.startsWith("ext:press_button")) {
                try {
                    if (core != null) {
                        PageData buttonPage;
                        // The main-content form acts on the first tab's page and the plain form on
                        // the id's tab. Both select the id's tab, mark the page pressed and stop
                        // its loading; errors are ignored.
                        if (command.startsWith("ext:press_button:maincontent:")) {
                            final PageNavigator mainNavigator = (PageNavigator) core.tabs.get(0);
                            if (mainNavigator != null) {
                                buttonPage = mainNavigator.getCurrentPage();
                                pageTable.get(Integer.toString(pageId));
                                getInstance().selectPage(pageId);
                                buttonPage.setPressed(true);
                                buttonPage.stopLoading();
                            }
                        } else {
                            final PageNavigator pageNavigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
                            if (pageNavigator != null) {
                                buttonPage = pageNavigator.getCurrentPage();
                                getInstance().selectPage(pageId);
                                buttonPage.setPressed(true);
                                buttonPage.stopLoading();
                            }
                        }
                    }
                } catch (Exception exception) {
                }
            } else if (command.startsWith("wml:anchor")) {
                if (page != null) {
                    page.setPressed(true);
                }
            } else if (page != null && command.endsWith("press_link:")) {
                page.setPressed(true);
            } else {
                int windowMode = -1;
                if (command.endsWith("open_window_by_link:")) {
                    windowMode = 0;
                    command = command.substring(0, command.length() - 20);
                }
                // Without keepMode the given open mode is replaced: 1 for an internal command and
                // 0 for anything else.
                if (!keepMode) {
                    openMode = 0;
                    if (command != null && UrlParser.isInternal(command)) {
                        openMode = 1;
                    }
                }
                core.loadUrlInTab(command, (byte) openMode, windowMode, navigator);
            }
            // For the main-content full-image form, navigator is the first tab at this point, so
            // that tab's callback is the one reset.
            if (navigator.callback != null) {
                navigator.callback.onReset();
            }
        }
    }

    /**
     * Sends "t:acp:plugin:<name>:<message>" through the current tab with window mode 12; nothing
     * happens before initSession.
     */
    public final void sendPluginMessage(final String pluginName, final String message) {
        if (core != null) {
            final BrowserController controller = core;
            final String command =
                    "t:acp:plugin:" + pluginName + ":" + message;

            if (command != null && command.length() != 0) {
                controller.loadUrlInTab(command, 0, 12, controller.currentTab());
            }
        }
    }

    /**
     * Sets the tab's input text to prefix + text unless the current page's version is -1. Errors
     * are ignored, including a tab without a page.
     */
    public final void setPageInput(final String prefix, final String text, final int pageId) {
        try {
            if (core == null || core.tabs == null) {
                return;
            }
            PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
            if (navigator != null && -1 != navigator.getCurrentPage().version) {
                navigator.setInputText(prefix + text);
            }
        }
        catch (Exception exception) {
        }
    }

    /**
     * Works like syncBookmarks, but matches against the given values. First every current value in
     * StringUtil and every argument that is null, empty or "-1" becomes "0". Matching uses the
     * arguments, while a new record is built from the StringUtil values with coordinates "0".
     * Errors are ignored.
     */
    public final void addLocationRecord(String mcc, String mnc, String lac,
                                        String cellId, String longitude, String latitude) {
        try {
            if (StringUtil.mcc == null || StringUtil.mcc.length() == 0 || StringUtil.mcc.equals("-1")) {
                StringUtil.mcc = "0";
            }
            if (StringUtil.mnc == null || StringUtil.mnc.length() == 0 || StringUtil.mnc.equals("-1")) {
                StringUtil.mnc = "0";
            }
            if (StringUtil.lac == null || StringUtil.lac.length() == 0 || StringUtil.lac.equals("-1")) {
                StringUtil.lac = "0";
            }
            if (StringUtil.cellId == null || StringUtil.cellId.length() == 0 || StringUtil.cellId.equals("-1")) {
                StringUtil.cellId = "0";
            }
            if (StringUtil.longitude == null || StringUtil.longitude.length() == 0 || StringUtil.longitude.equals("-1")) {
                StringUtil.longitude = "0";
            }
            if (StringUtil.latitude == null || StringUtil.latitude.length() == 0 || StringUtil.latitude.equals("-1")) {
                StringUtil.latitude = "0";
            }
            if (StringUtil.neighbor1First == null || StringUtil.neighbor1First.length() == 0 || StringUtil.neighbor1First.equals("-1")) {
                StringUtil.neighbor1First = "0";
            }
            if (StringUtil.neighbor1Second == null || StringUtil.neighbor1Second.length() == 0 || StringUtil.neighbor1Second.equals("-1")) {
                StringUtil.neighbor1Second = "0";
            }
            if (StringUtil.neighbor2First == null || StringUtil.neighbor2First.length() == 0 || StringUtil.neighbor2First.equals("-1")) {
                StringUtil.neighbor2First = "0";
            }
            if (StringUtil.neighbor2Second == null || StringUtil.neighbor2Second.length() == 0 || StringUtil.neighbor2Second.equals("-1")) {
                StringUtil.neighbor2Second = "0";
            }
            if (StringUtil.neighbor3First == null || StringUtil.neighbor3First.length() == 0 || StringUtil.neighbor3First.equals("-1")) {
                StringUtil.neighbor3First = "0";
            }
            if (StringUtil.neighbor3Second == null || StringUtil.neighbor3Second.length() == 0 || StringUtil.neighbor3Second.equals("-1")) {
                StringUtil.neighbor3Second = "0";
            }
            // An argument of "-1" counts as missing: mcc "-1" is compared as "0".
            if (mcc == null || mcc.length() == 0 || mcc.equals("-1")) {
                mcc = "0";
            }
            if (mnc == null || mnc.length() == 0 || mnc.equals("-1")) {
                mnc = "0";
            }
            if (lac == null || lac.length() == 0 || lac.equals("-1")) {
                lac = "0";
            }
            if (cellId == null || cellId.length() == 0 || cellId.equals("-1")) {
                cellId = "0";
            }
            if (longitude == null || longitude.length() == 0 || longitude.equals("-1")) {
                longitude = "0";
            }
            if (latitude == null || latitude.length() == 0 || latitude.equals("-1")) {
                latitude = "0";
            }
            if (core != null) {
                if (BrowserController.gpsRecords == null) {
                    BrowserController.gpsRecords = new Vector(10);
                }
                if (BrowserController.gpsRecords != null) {
                    int index = 0;
                    while (index < BrowserController.gpsRecords.size()) {
                        boolean matches = true;
                        GpsVector record = (GpsVector) BrowserController.gpsRecords.get(index);
                        if (record != null) {
                            if (record.mcc != null && !record.mcc.equals(mcc)) {
                                matches = false;
                            }
                            if (record.mnc != null && !record.mnc.equals(mnc)) {
                                matches = false;
                            }
                            if (record.lac != null && !record.lac.equals(lac)) {
                                matches = false;
                            }
                            if (record.cellId != null && !record.cellId.equals(cellId)) {
                                matches = false;
                            }
                            if (record.longitude != null && !record.longitude.equals(longitude)) {
                                matches = false;
                            }
                            if (record.latitude != null && !record.latitude.equals(latitude)) {
                                matches = false;
                            }
                        }
                        if (matches) {
                            break;
                        }
                        index++;
                    }
                    if (index >= BrowserController.gpsRecords.size()) {
                        // As in syncBookmarks, the oldest record is removed before the check
                        // below, even when nothing is added afterwards.
                        if (BrowserController.gpsRecords.size() >= 10) {
                            BrowserController.gpsRecords.remove(0);
                        }
                        if (("0".equals(StringUtil.neighbor1First)) || ("0".equals(StringUtil.neighbor1Second)) || ("0".equals(StringUtil.lac)) || ("0".equals(StringUtil.cellId))) {
                            return;
                        }
                        GpsVector record = new GpsVector();
                        record.mcc = StringUtil.mcc;
                        record.mnc = StringUtil.mnc;
                        record.lac = StringUtil.lac;
                        record.cellId = StringUtil.cellId;
                        record.longitude = "0";
                        record.latitude = "0";
                        record.neighbor1First = StringUtil.neighbor1First;
                        record.neighbor1Second = StringUtil.neighbor1Second;
                        record.neighbor2First = StringUtil.neighbor2First;
                        record.neighbor2Second = StringUtil.neighbor2Second;
                        record.neighbor3First = StringUtil.neighbor3First;
                        record.neighbor3Second = StringUtil.neighbor3Second;
                        BrowserController.gpsRecords.add(record);
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Registers the listener with the core; calls made before initSession are ignored.
     */
    public final void addCallback(final BaseCallback listener) {
        if (core != null) {
            core.addListener(listener);
        }
    }

    /**
     * Draws the id's tab onto the surface at the given size. The core's UI flags are read and
     * cleared, so each set of flags drives only one draw. For some flag values the draw is skipped
     * unless the page is being scrolled (scrollY differs from offsetY) or the tab is animating.
     */
    public final void drawPage(final TouchEvent surface, final int pageId, final int width,
                               final int height) {
        if (pageTable == null) {
            return;
        }
        final PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
        if (navigator != null) {
            LayoutResult layout = new LayoutResult(surface);
            int flags = core.uiFlags;
            core.uiFlags = 0;
            setLayoutSize(width, height);
            BrowserController.viewTop = 0;
            if ((StringUtil.hasFlag(flags, 16) && !StringUtil.hasFlag(flags, 30)) || (!StringUtil.hasFlag(flags, 2) && flags != 0)) {
                PageData page = navigator.getCurrentPage();
                if (!(page != null && page.scrollY != page.offsetY) && !navigator.isAnimating()) {
                    return;
                }
            }
            // Clips to the page area between viewTop and viewHeight across the screen width; the
            // save and restore pair keeps the clip from outliving this draw.
            layout.graphics.save();
            layout.graphics.clipRect(0, BrowserController.viewTop, BrowserController.screenWidth, BrowserController.viewHeight);
            // While animating, only the animation is drawn; otherwise the page is drawn and then
            // the tab switcher over it.
            if (navigator.isAnimating()) {
                navigator.draw(layout);
            } else {
                navigator.drawPage(layout);
                navigator.drawSwitcher(layout);
            }
            layout.graphics.restore();
        }
    }

    /**
     * Loads one of two internal commands, one for on and one for off; nothing happens before
     * initSession.
     */
    public final void setAutoMode(final boolean auto) {
        if (core != null) {
            if (auto) {
                core.loadUrl("t:acp:u3:auto", 0);
            } else {
                core.loadUrl("t:cp:u3:", 0);
            }
        }
    }

    /**
     * Passes a key to the id's tab after clearing the current page's focus. Android key codes map
     * to the page's own codes: back (4) to -7, soft-left (1) and menu (82) to -6, and up, down,
     * left and right (19 to 22) to 1, 6, 2 and 5. Center (23) and enter (66) map to 8, and other
     * codes pass unchanged. Returns false for an unknown id and true otherwise.
     */
    public final boolean applyKeyAction(int keyCode, final int pageId) {
        PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
        if (navigator == null) {
            return false;
        } else {
            if (navigator != null) {
                PageData page = navigator.getCurrentPage();
                if (page != null) {
                    page.setFocused(false);
                }
            }
            // isMainTab[0] is 1 when the tab is the first one and 0 otherwise; it reaches
            // onKeyAction as an array.
            int[] isMainTab = new int[] {0};
            if (navigator == (PageNavigator) core.tabs.get(0)) {
                isMainTab[0] = 1;
            }
            // map Android key codes to the page's own key codes
            switch (keyCode) {
                case 1: {
                    keyCode = -6;
                    break;
                }
                case 4: {
                    keyCode = -7;
                    break;
                }
                case 19: {
                    keyCode = 1;
                    break;
                }
                case 20: {
                    keyCode = 6;
                    break;
                }
                case 21: {
                    keyCode = 2;
                    break;
                }
                case 22: {
                    keyCode = 5;
                    break;
                }
                case 23:
                case 66: {
                    keyCode = 8;
                    break;
                }
                case 65: {
                    keyCode = 65;
                    break;
                }
                case 82: {
                    keyCode = -6;
                    break;
                }
                default:
            }
            navigator.onKeyAction(keyCode, isMainTab);
            return true;
        }
    }

    /**
     * Saves the snapshot of the id's current page to file through saveBitmap. Returns false when
     * the core, tab, page or snapshot is missing, or when anything throws.
     */
    public final boolean saveScreenshot(final int pageId, final File file, final byte format) {
        try {
            if (core == null) {
                return false;
            } else {
                PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
                if (navigator == null) {
                    return false;
                } else {
                    PageData page = navigator.getCurrentPage();
                    if (page == null) {
                        return false;
                    } else {
                        BitmapDecoder snapshot = page.getSnapshot();
                        if (snapshot != null) {
                            return saveBitmap(snapshot, file, format);
                        }
                    }
                }
            }
        } catch (Exception exception) {
        }
        return false;
    }

    /**
     * Adds a folder at the root with an empty name, type 5, parent -1 and the next sequence id.
     * Returns 1 for an empty title, 2 for a duplicate and 0 after adding. The duplicate check uses
     * the item's address as given, so it finds an existing folder only when that address is blank.
     */
    public final int addBlankEntry(final UrlItem item) {
        if (item.getUrlTitle() == null || item.getUrlTitle().length() == 0) {
            return 1;
        }
        if (-1 != findEntryIndex(null, item, 0)) {
            return 2;
        }
        TaskInfo entry = new TaskInfo();
        entry.path = item.getUrlTitle();
        entry.name = "";
        entry.type = 5;
        sequence++;
        entry.priority = sequence;
        entry.retryCount = -1;
        history.version = sequence;
        history.add(entry);
        return 0;
    }

    /**
     * Edits item's own entry, found by its id, giving it the new title, address and parent.
     * Returns 1 or 2 for a missing title or address, and 3 when another link under parent already
     * has that title; the match on item's own id is skipped. Returns 0 otherwise, also when item's
     * id is not in the store.
     */
    public final int mergeEntry(final UrlItem parent, final UrlItem item) {
        if (item.getUrlTitle() == null || item.getUrlTitle().length() == 0) {
            return 1;
        }
        if (item.getUrlAddress() == null || item.getUrlAddress().length() == 0) {
            return 2;
        }
        if (-1 != findEntryIndex(parent, item, 1)) {
            return 3;
        }
        TaskInfo entry = FavoriteStore.findById(item.getUrlId());
        if (entry != null) {
            if (parent != null) {
                entry.retryCount = parent.getUrlId();
            }
            else {
                entry.retryCount = -1;
            }
            entry.path = item.getUrlTitle();
            entry.name = item.getUrlAddress();
            history.saveAll();
        }
        return 0;
    }

    /**
     * Synchronised on the manager, and this is the only caller of addPage, so concurrent callers
     * get different ids; the handle carries the id addPage returned.
     */
    public final synchronized TabHandle createHandle(final BaseCallback listener) {
        return new TabHandle(addPage(listener));
    }

    /**
     * Lays out the screen for width and height with a bottom toolbar and no title bar. The bar
     * height is the line height of the core's font, plus 1 when the height is below 150, plus 4
     * with several tabs when either side reaches 320. Example: 480 × 800, line height 20 and two
     * tabs give a bar of 24, a toolbar height of 29, a toolbar from 776 to 800 and a view height
     * of 800. The popup is 320 high (2/5 of a height over 220, otherwise half), its top is 776 −
     * 320 − 2 = 454 and its bottom is 454 + 2 + 24 = 480.
     */
    public final void setLayoutSize(final int width, final int height) {
        if (core != null) {
            core.layoutStyle = 1;
            BrowserController.screenWidth = width;
            BrowserController.screenHeight = height;
            int defaultLineHeight = FontCache.getLineHeight(FontCache.getDefaultFontType());
            int barHeight = FontCache.getLineHeight(core.fontType);
            if (core.layoutStyle != 1) {
                barHeight = defaultLineHeight + 2;
            }
            if (BrowserController.screenHeight < 150) {
                barHeight++;
            }
            core.multiTab = core.tabs.size() > 1;
            // multiTab is worked out again from the tab count on every layout.
            if (core.multiTab && (BrowserController.screenHeight >= 320 || BrowserController.screenWidth >= 320)) {
                barHeight += 4;
            }
            BrowserController.toolbarHeight = barHeight + 5;
            BrowserController.titleHeight = 0;
            switch (core.layoutStyle) {
                default: {
                    break;
                }
                case 1: {
                    BrowserController.viewBounds[1] = (BrowserController.titleBounds[0]
                            = BrowserController.titleBounds[1] = 0);
                    BrowserController.viewBounds[0] = 0;
                    BrowserController.toolbarBounds[0] = BrowserController.screenHeight - barHeight;
                    BrowserController.toolbarBounds[1] = BrowserController.screenHeight;
                    BrowserController.viewTop = BrowserController.viewBounds[1];
                    BrowserController.viewHeight = BrowserController.toolbarBounds[1] - BrowserController.viewTop;
                    break;
                }
            }
            // The view width leaves room for the scrollbar: 480 − 6 = 474 with a 6-pixel
            // scrollbar.
            BrowserController.viewWidth = BrowserController.screenWidth - BrowserController.scrollbarWidth;
            BrowserController.popupWidth = BrowserController.screenWidth;
            BrowserController.popupHeight = BrowserController.screenHeight > 220 ? (BrowserController.screenHeight << 1) / 5 : BrowserController.screenHeight >> 1;
            BrowserController.popupX = 0;
            BrowserController.popupY = BrowserController.toolbarBounds[0] - BrowserController.popupHeight - 2;
            BrowserController.popupBottom = BrowserController.popupY + 2 + barHeight;
            BrowserController.bottomMargin = 0;
        }
    }

    /**
     * Reloads the id's current page: clears its content, lets the callback clean up, keeps the
     * scroll position and starts a new loader for the page address with the page's load type.
     * Returns false when the core, tab, page or its request is missing; the tab's callback must be
     * set.
     */
    public final boolean reloadPage(final int pageId) {
        if (core == null) {
            return false;
        } else {
            PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
            if (navigator == null) {
                return false;
            } else {
                PageData page = navigator.getCurrentPage();
                if (page != null && page.request != null) {
                    page.clearContent();
                    navigator.callback.onCleanup();
                    PageNavigator.saveScroll(page);
                    if (page != null && page.request != null) {
                        WapLoader pageLoader = new WapLoader(core, navigator, page,
                                                             page.url, 0,
                                                             null, null, null,
                                                             null, null,
                                                             page.getLoadType(), null,
                                                             0, 0);
                        navigator.setLoader(pageLoader);
                        pageLoader.start();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Imports favorites from a file, and the file wins. For each file entry, an existing store
     * entry with the same parent path, title and kind is marked through its running flag and then
     * removed. The file entries are appended, and the whole store is renumbered and saved. Returns
     * true on success, and false for a missing file, a wrong header, empty data or any error. The
     * folder is created when missing.
     */
    public final boolean importState(String directory, final String fileName) {
        boolean imported = false;
        InputStream inputstream = null;
        try {
            if (directory != null && !directory.endsWith("/")) {
                directory = directory + "/";
            }
            final LocalFile folder = LocalFile.open(directory);
            final LocalFile file = LocalFile.open(directory + fileName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            if (!file.exists()) {
                imported = false;
            } else {
                // file layout: "android", length of the size text, size text, data
                inputstream = file.openInputStream();
                final byte[] header = new byte[7];
                // Example: 1234 bytes of data are stored as "android", the byte 4, the text "1234"
                // and then the data.
                inputstream.read(header, 0, 7);
                if (new String(header).equals("android")) {
                    final byte[] sizeText = new byte[inputstream.read()];
                    inputstream.read(sizeText, 0, sizeText.length);
                    // The size text is read as a decimal number. readDeclaredBytes returns fewer
                    // bytes when the file is shorter, and the reads below then throw into the
                    // catch.
                    final byte[] data = readDeclaredBytes(inputstream, Integer.parseInt(new String(sizeText)));
                    if (data.length == 0) {
                        return false;
                    }
                    final ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
                    final DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                    final int entryCount = datainputstream.readInt();
                    // The stored next id is read and discarded; renumbering sets sequence anew.
                    datainputstream.readShort();
                    // The capacity is capped by the data length, so a large count in the file does
                    // not allocate a large vector up front.
                    final Vector entries = new Vector(Math.min(entryCount, data.length));
                    for (int index = 0; index < entryCount; index++) {
                        final TaskInfo entry = new TaskInfo();
                        entry.priority = datainputstream.readShort();
                        entry.retryCount = datainputstream.readShort();
                        entry.type = datainputstream.readByte();
                        entry.path = datainputstream.readUTF();
                        entry.name = datainputstream.readUTF();
                        entries.add(entry);
                    }
                    datainputstream.close();
                    bytearrayinputstream.close();
                    for (int index = 0; index < entries.size(); index++) {
                        TaskInfo entry = (TaskInfo) entries.get(index);
                        int parentIndex;
                        TaskInfo parent;
                        // The parent is looked up by id among the file's own entries; a parent
                        // that is not found counts as the root.
                        if (-1 != entry.retryCount) {
                            parentIndex = 0;
                            parent = null;
                            for (; parentIndex < entries.size(); parentIndex++) {
                                parent = (TaskInfo) entries.elementAt(parentIndex);
                                if (parent.priority == entry.retryCount) {
                                    break;
                                }
                            }
                        } else {
                            parentIndex = 0;
                            parent = null;
                        }
                        if (parentIndex >= entries.size()) {
                            parent = null;
                        }
                        int existingId = parent != null
                                ? findHistoryIndex(parent.path, entry.path, entry.name)
                                : findHistoryIndex((String) null, entry.path, entry.name);
                        // Links of a store folder removed below keep that folder's title in their
                        // url, so the final renumbering attaches them to the file's folder with
                        // the same title.
                        for (int itemIndex = 0; itemIndex < FavoriteStore.items.size(); itemIndex++) {
                            TaskInfo item = (TaskInfo) FavoriteStore.items.elementAt(itemIndex);
                            if (FavoriteStore.items != null && item.priority == existingId) {
                                item.running = true;
                            }
                        }
                    }
                    // Clears the store's ids and saves their parent paths before the marked
                    // entries go, so the entries that stay still know which folder they belonged
                    // to.
                    relinkHistory(FavoriteStore.items, false);
                    int itemIndex = 0;
                    while (itemIndex < FavoriteStore.items.size()) {
                        TaskInfo item = (TaskInfo) FavoriteStore.items.elementAt(itemIndex);
                        if (FavoriteStore.items != null && item.running) {
                            // Removal continues without advancing the index, because the next
                            // entry moves into this position.
                            FavoriteStore.items.remove(itemIndex);
                            continue;
                        }
                        itemIndex++;
                    }
                    // The file entries are unlinked the same way and appended. The final pass then
                    // renumbers store and file entries together: ids 1, 2, ... for all folders
                    // first, then for all links.
                    relinkHistory(entries, false);
                    for (int index = 0; index < entries.size(); index++) {
                        TaskInfo entry = (TaskInfo) entries.elementAt(index);
                        if (entry != null) {
                            FavoriteStore.items.add(entry);
                        }
                    }
                    relinkHistory(FavoriteStore.items, true);
                    history.saveAll();
                    return true;
                }
                imported = false;
            }
        } catch (Exception exception) {
        } finally {
            StringUtil.closeQuietly(inputstream);
        }
        return imported;
    }

    /**
     * Classifies the current field of the id's page by its type byte. An image gives 0; types 14
     * and 15 give 0 when disabled, 4 when multiline and 1 otherwise; types 4, 5, 6, 7, 9, 13 and
     * 24 give 3. Everything else gives 2, also when the core, tab or page is missing, the page is
     * not loaded, or anything throws.
     */
    public final int getLoadStatus(int pageId) {
        if (core == null) {
            return 2;
        }
        try {
            PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
            if (navigator == null) {
                return 2;
            }
            PageData page = navigator.getCurrentPage();
            if (page != null && page.isLoaded()) {
                byte[] typeInfo = (byte[]) page.getTypeInfo();
                if (PageData.isImageType(typeInfo[0])) {
                    return 0;
                }
                if (14 == typeInfo[0] || 15 == typeInfo[0]) {
                    return (page.isDisabled() ? 0 : (page.isMultiline() ? 4 : 1));
                }
                if (13 == typeInfo[0] || 7 == typeInfo[0] ||
                    4 == typeInfo[0] || 5 == typeInfo[0] ||
                    6 == typeInfo[0] || 9 == typeInfo[0] ||
                    24 == typeInfo[0])
                {
                    return 3;
                }
                return 2;
            }
            return 2;
        } catch (Exception exception) {
            return 2;
        }
    }

    /**
     * Renames item's own entry to its title. Returns 1 for a missing item or title, 2 when another
     * root entry of the same kind (judged by item's address) has that title, 3 when item's id is
     * not in the store, and 0 after saving. The duplicate check looks only at the root, whatever
     * folder the item is in.
     */
    public final int markEntry(final UrlItem item) {
        if (item != null && item.getUrlTitle() != null && item.getUrlTitle().length() != 0) {
            if (-1 != findEntryIndex(null, item, 1)) {
                return 2;
            }
            TaskInfo entry = FavoriteStore.findById(item.getUrlId());
            if (entry == null) {
                return 3;
            }
            entry.path = item.getUrlTitle();
            history.saveAll();
            return 0;
        }
        return 1;
    }

    /**
     * Addresses that carry the parameter placeholder are expanded by UrlParamManager once the core
     * exists; all others come back unchanged.
     */
    public final String expandParams(String url) {
        if (url != null && core != null && url.contains("uc_param_str")) {
            url = UrlParamManager.getInstance().injectParam(url, url);
        }
        return url;
    }

    /**
     * Stores the zoom mode for handleCommand and then asks the tab's callback about the full-image
     * command: the main-content form for the first tab and the plain form for any other tab.
     */
    public final void setPageUrlHint(int mode, final int pageId) {
        navigationMode = mode;
        if (core != null) {
            final PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
            if (navigator != null) {
                if (navigator == (PageNavigator) core.tabs.get(0)) {
                    if (navigator.callback != null) {
                        navigator.callback.shouldIntercept("viewmaincontent:u:zi");
                    }
                }
                else {
                    if (navigator.callback != null) {
                        navigator.callback.shouldIntercept("u:zi");
                    }
                }
            }
        }
    }

    /**
     * Removes the entry under parent that matches item's title and kind, and returns what
     * removeById reports. Returns false when nothing matches or the store is missing.
     */
    public final boolean isEntryActive(final UrlItem parent, final UrlItem item) {
        if (history == null) {
            return false;
        }
        int existingId = findEntryIndex(parent, item, 0);
        if (-1 != existingId) {
            return history.removeById(existingId);
        }
        return false;
    }

    /**
     * Imports favorites from a file, and the store wins. File entries whose parent path, title and
     * kind already exist in the store are dropped; the rest are appended, and the store is
     * renumbered and saved. Returns true on success, and false for a missing file, a wrong header,
     * empty data or any error. The directory is trimmed and given a trailing "/".
     */
    public final boolean importRecords(String directory, final String fileName) {
        boolean imported = false;
        InputStream inputstream = null;
        try {
            if (directory != null) {
                directory = directory.trim();
                if (!directory.endsWith("/")) {
                    directory += "/";
                }
            }
            final LocalFile folder = LocalFile.open(directory);
            final LocalFile file = LocalFile.open(directory + fileName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            if (!file.exists()) {
                imported = false;
            } else {
                inputstream = file.openInputStream();
                final byte[] header = new byte[7];
                inputstream.read(header, 0, 7);
                if (new String(header).equals("android")) {
                    final byte[] sizeText = new byte[inputstream.read()];
                    inputstream.read(sizeText, 0, sizeText.length);
                    final byte[] data = readDeclaredBytes(inputstream, Integer.parseInt(new String(sizeText)));
                    if (data.length == 0) {
                        return false;
                    }
                    final ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
                    final DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                    final int entryCount = datainputstream.readInt();
                    datainputstream.readShort();
                    final Vector entries = new Vector(Math.min(entryCount, data.length));
                    for (int index = 0; index < entryCount; index++) {
                        TaskInfo entry = new TaskInfo();
                        entry.priority = datainputstream.readShort();
                        entry.retryCount = datainputstream.readShort();
                        entry.type = datainputstream.readByte();
                        entry.path = datainputstream.readUTF();
                        entry.name = datainputstream.readUTF();
                        entries.addElement(entry);
                    }
                    datainputstream.close();
                    bytearrayinputstream.close();
                    for (int index = 0; index < entries.size(); index++) {
                        TaskInfo entry = (TaskInfo) entries.get(index);
                        int parentIndex;
                        TaskInfo parent;
                        if (-1 != entry.retryCount) {
                            parentIndex = 0;
                            parent = null;
                            for (; parentIndex < entries.size(); parentIndex++) {
                                parent = (TaskInfo) entries.elementAt(parentIndex);
                                if (parent.priority == entry.retryCount) {
                                    break;
                                }
                            }
                        } else {
                            parentIndex = 0;
                            parent = null;
                        }
                        if (parentIndex >= entries.size()) {
                            parent = null;
                        }
                        // mark entries that already exist in the store
                        if (parent != null) {
                            if (findHistoryIndex(parent.path, entry.path, entry.name) >= 0) {
                                entry.running = true;
                            }
                            else {
                                entry.running = false;
                            }
                        }
                        else if (findHistoryIndex((String) null, entry.path, entry.name) >= 0) {
                            entry.running = true;
                        }
                        else {
                            entry.running = false;
                        }
                    }
                    // The file entries save their parent paths before duplicates are dropped, so a
                    // new link in an existing folder still carries that folder's title. Example:
                    // the store holds folder "News" with link "A" and the file holds "News" with
                    // "A" and "B". The file's "News" and "A" are dropped, and "B" joins the
                    // store's "News" when renumbered.
                    relinkHistory(entries, false);
                    int index = 0;
                    while (index < entries.size()) {
                        TaskInfo entry = (TaskInfo) entries.elementAt(index);
                        if (entry != null && entry.running) {
                            entries.remove(index);
                            continue;
                        }
                        index++;
                    }
                    // The store is unlinked too, so its own parent paths are saved before the
                    // final renumbering.
                    relinkHistory(FavoriteStore.items, false);
                    for (int addIndex = 0; addIndex < entries.size(); addIndex++) {
                        TaskInfo entry = (TaskInfo) entries.elementAt(addIndex);
                        if (entry != null) {
                            FavoriteStore.items.add(entry);
                        }
                    }
                    relinkHistory(FavoriteStore.items, true);
                    history.saveAll();
                    return true;
                }
                imported = false;
            }
        } catch (Exception exception) {
        } finally {
            StringUtil.closeQuietly(inputstream);
        }
        return imported;
    }

    /**
     * Imports favorites only when none of them exists yet. Returns 1 without changes at the first
     * file entry already in the store, and 0 after appending all entries, renumbering and saving.
     * Returns -1 for a missing file, a wrong header, empty data or any error.
     */
    public final int checkRecords(String directory, final String fileName) {
        int result;
        InputStream inputstream = null;
        try {
            int addIndex = 0;
            if (directory != null) {
                directory = directory.trim();
                if (!directory.endsWith("/")) {
                    directory += "/";
                }
            }
            final LocalFile folder = LocalFile.open(directory);
            final LocalFile file = LocalFile.open(directory + fileName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            if (!file.exists()) {
                result = -1;
            } else {
                inputstream = file.openInputStream();
                final byte[] header = new byte[7];
                inputstream.read(header, 0, 7);
                if (new String(header).equals("android")) {
                    final byte[] sizeText = new byte[inputstream.read()];
                    inputstream.read(sizeText, 0, sizeText.length);
                    final byte[] data = readDeclaredBytes(inputstream, Integer.parseInt(new String(sizeText)));
                    if (data.length == 0) {
                        return -1;
                    }
                    final ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
                    final DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                    final int entryCount = datainputstream.readInt();
                    datainputstream.readShort();
                    final Vector entries = new Vector(Math.min(entryCount, data.length));
                    for (int index = 0; index < entryCount; index++) {
                        TaskInfo entry = new TaskInfo();
                        entry.priority = datainputstream.readShort();
                        entry.retryCount = datainputstream.readShort();
                        entry.type = datainputstream.readByte();
                        entry.path = datainputstream.readUTF();
                        entry.name = datainputstream.readUTF();
                        entries.addElement(entry);
                    }
                    datainputstream.close();
                    bytearrayinputstream.close();
                    // 1 when any entry of the file already exists in the store
                    result = 0;
                    for (int index = 0; index < entries.size(); index++) {
                        TaskInfo entry = (TaskInfo) entries.get(index);
                        int parentIndex;
                        TaskInfo parent;
                        if (-1 != entry.retryCount) {
                            parentIndex = 0;
                            parent = null;
                            for (; parentIndex < entries.size(); parentIndex++) {
                                parent = (TaskInfo) entries.elementAt(parentIndex);
                                if (parent.priority == entry.retryCount) {
                                    break;
                                }
                            }
                        } else {
                            parentIndex = 0;
                            parent = null;
                        }
                        if (parentIndex >= entries.size()) {
                            parent = null;
                        }
                        if (parent != null) {
                            if (findHistoryIndex(parent.path, entry.path, entry.name) >= 0) {
                                result = 1;
                                break;
                            }
                        }
                        else if (findHistoryIndex((String) null, entry.path, entry.name) >= 0) {
                            result = 1;
                            break;
                        }
                    }
                    if (result == 0) {
                        relinkHistory(entries, false);
                        for (; addIndex < entries.size(); addIndex++) {
                            TaskInfo entry = (TaskInfo) entries.elementAt(addIndex);
                            if (entry != null) {
                                FavoriteStore.items.add(entry);
                            }
                        }
                        // The store entries still hold their ids here, so this pass saves their
                        // parent paths itself, while the appended entries keep the paths saved
                        // just above.
                        relinkHistory(FavoriteStore.items, true);
                        history.saveAll();
                    }
                    return result;
                }
                result = -1;
            }
        } catch (Exception exception) {
            result = -1;
        } finally {
            StringUtil.closeQuietly(inputstream);
        }
        return result;
    }

    /**
     * Loads the internal command "t:cp:" once the core exists.
     */
    public final void resetCurrent() {
        if (core != null) {
            core.loadUrl("t:cp:", 0);
        }
    }

    /**
     * Starts a download of the current page's target address. For a downloadable page with a
     * callback, an address carrying the add-download marker goes to the callback unchanged. Any
     * other address is sent to the callback as a download command that joins the address, the
     * cookie header for the page's host and path, and the page address as referer, separated by
     * ":CookieReferer:"; the tab is then told the download started. A page that is not
     * downloadable goes through startDownload instead.
     */
    public final void handleDownload(final int pageId) {
        if (core != null) {
            PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
            if (navigator != null) {
                PageData page = navigator.getCurrentPage();
                if (page != null) {
                    String targetUrl = page.getTargetUrl();
                    if (page.isDownloadable()) {
                        if (navigator.callback != null) {
                            if (targetUrl.contains("ext:add_dl/")) {
                                navigator.callback.shouldIntercept(targetUrl);
                            }
                            else {
                                UrlParser parser = new UrlParser(page.url);
                                String cookie = core.cookies.getCookieHeader(parser.host, parser.path);
                                if (cookie == null) {
                                    cookie = "";
                                }
                                String referer = page.url;
                                if (referer == null) {
                                    referer = "";
                                }
                                navigator.callback.shouldIntercept("ext:uc_android_dw:" + targetUrl +
                                             ":CookieReferer:" +
                                             cookie + ":CookieReferer:" +
                                             referer);
                            }
                            navigator.onDownloadStarted();
                        }
                    } else {
                        startDownload(navigator, targetUrl, page.url);
                    }
                }
            }
        }
    }

    /**
     * Moves the id's page to a new layout mode and keeps its vertical offset in range. It first
     * pulls an offset beyond the end back to the last screen, and an unchanged mode then returns
     * false. Otherwise the page is laid out again when the tab has no loader, or when its loader
     * is pending, finished (status 5), not in mode 1, or aborted or flagged outside stages 1 to 4.
     * Only then is the mode stored, so a skipped call can be repeated. From here on the result is
     * true even when the layout was skipped or failed.
     */
    public final boolean updatePageState(int layoutMode, final int pageId) {
        try {
            PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
            if (navigator == null) {
                return false;
            }
            PageData page = navigator.getCurrentPage();
            if (page == null) {
                return false;
            }
            int viewHeight = BrowserController.viewHeight;
            int maxOffset = page.contentHeight - viewHeight;
            if (page.offsetY > 0 && maxOffset > 0 && page.offsetY > maxOffset) {
                page.offsetY = maxOffset;
            }
            if (page.layoutMode == layoutMode) {
                return false;
            }
            SettingsManager.scrollResetFlag = 0;
            boolean needsLayout;
            if (navigator.loader != null) {
                if (navigator.loader != null) {
                    boolean aborted = navigator.loader.aborted;
                    boolean flagged = navigator.loader.hasFlag(22);
                    WapLoader pageLoader = navigator.loader;
                    boolean early = (pageLoader.stage > 0 && pageLoader.stage <= 4);
                    boolean pending = navigator.loader.isPending();
                    boolean finished = navigator.loader.status == 5;
                    boolean otherMode = navigator.loader.mode != 1;
                    if ((aborted && !early) || (flagged && !early) || pending || finished || otherMode) {
                        needsLayout = true;
                    } else {
                        needsLayout = false;
                    }
                } else {
                    needsLayout = false;
                }
            } else {
                needsLayout = true;
            }
            if (needsLayout) {
                try {
                    // A page not yet laid out gets a full layout. A laid-out page only resets its
                    // horizontal scroll when the content fits the view width, and sets a negative
                    // vertical offset to 0.
                    if (!page.isLaidOut()) {
                        page.relayout();
                    } else {
                        if (page.contentWidth <= BrowserController.viewWidth) {
                            page.offsetX = 0;
                            page.scrollX = 0;
                        }
                        if (page.offsetY < 0) {
                            page.offsetY = 0;
                            page.scrollY = 0;
                        }
                        if (navigator.callback != null) {
                            BaseCallback pageListener = navigator.callback;
                            int centerFlag = AlignFlags.alignCenter;
                        }
                    }
                    page.layoutMode = layoutMode;
                    // Tells the callback whether the content fits the view width, once a screen
                    // width is known.
                    if (navigator != null && navigator.callback != null && BrowserController.screenWidth > 0) {
                        navigator.callback.onEnabled(page.contentWidth <= BrowserController.viewWidth);
                    }
                } catch (Exception exception) {
                }
            }
            // The final clamp keeps offsetY between 0 and contentHeight − viewHeight, and 0 wins
            // for short content. A height of 1500 with a view of 800 turns an offset of 900 into
            // 700; a height of 600 gives −200 and then 0.
            viewHeight = BrowserController.viewHeight;
            if (page.offsetY > page.contentHeight - viewHeight) {
                page.offsetY = page.contentHeight - viewHeight;
            }
            if (page.offsetY < 0) {
                page.offsetY = 0;
            }
        } catch (Exception exception) {
        }
        return true;
    }

    /**
     * Removes item's entry by its id and returns true whenever the store exists, whether or not
     * the id was found.
     */
    public final boolean removeEntry(final UrlItem item) {
        if (history == null) {
            return false;
        }
        history.removeById(item.getUrlId());
        return true;
    }

    /**
     * Signals the core with 1 once it exists.
     */
    public final void notifyReady() {
        if (core != null) {
            core.signal(1);
        }
    }

    /**
     * Works like handleDownload, but for the link address of the current page, and errors are
     * ignored.
     */
    public final void handleDownloadRequest(final int pageId) {
        try {
            if (core != null) {
                PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
                if (navigator != null) {
                    PageData page = navigator.getCurrentPage();
                    if (page != null) {
                        String linkUrl = page.getLinkUrl();
                        if (page.isDownloadable()) {
                            if (navigator.callback != null) {
                                if (linkUrl.contains("ext:add_dl/")) {
                                    navigator.callback.shouldIntercept(linkUrl);
                                }
                                else {
                                    UrlParser parser = new UrlParser(page.url);
                                    String cookie = core.cookies.getCookieHeader(parser.host, parser.path);
                                    if (cookie == null) {
                                        cookie = "";
                                    }
                                    String referer = page.url;
                                    if (referer == null) {
                                        referer = "";
                                    }
                                    navigator.callback.shouldIntercept("ext:uc_android_dw:" + linkUrl +
                                                 ":CookieReferer:" +
                                                 cookie +
                                                 ":CookieReferer:" +
                                                 referer);
                                }
                                navigator.onDownloadStarted();
                            }
                        } else {
                            startDownload(navigator, linkUrl, page.url);
                        }
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Sets the layout mode of only the first page the tab's page cache enumerates; errors are
     * ignored.
     */
    public final void setPageMode(final int layoutMode, final int pageId) {
        try {
            if (core != null && pageTable != null) {
                PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
                if (navigator != null && navigator.pageCache != null && navigator.pageCache.size() > 0) {
                    final Enumeration enumeration = navigator.pageCache.elements();
                    if (enumeration.hasMoreElements()) {
                        final PageData page = (PageData) enumeration.nextElement();
                        if (page != null) {
                            page.layoutMode = layoutMode;
                        }
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Sets a flag on the id's current page; nothing happens when the core, tab or page is missing.
     */
    public final void setPageFlag(final int pageId, final int flag) {
        if (core != null && core.tabs != null) {
            final PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
            if (navigator != null && navigator.getCurrentPage() != null) {
                navigator.getCurrentPage().setFlag(flag);
            }
        }
    }

    /**
     * Returns true unless the id's current page has a snapshot; a missing core, tab or page, or an
     * error, also gives true.
     */
    public final boolean isPageEmpty(final int pageId) {
        boolean empty = true;
        try {
            if (core == null) {
                empty = true;
            } else {
                PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
                if (navigator == null) {
                    empty = true;
                } else {
                    PageData page = navigator.getCurrentPage();
                    empty = page == null ? true : page.getSnapshot() == null;
                }
            }
        } catch (Exception exception) {
        }
        return empty;
    }

    /**
     * Writes the favorites and the next id to directory + fileName, adding ".aucf" when it is
     * missing. The directory is used as given, so it needs a trailing separator; the importers add
     * the separator themselves but not the extension. An existing file is replaced. The layout is
     * the one the importers read: "android", one byte with the length of the size text, the
     * decimal size text, then the data. When serialisation yields null the file stays empty and
     * true is still returned; false comes only from an error.
     */
    public final boolean exportRecords(String directory, String fileName) {
        if (fileName == null || fileName.length() == 0) {
            return false;
        }
        LocalFile folder = null;
        OutputStream outputstream = null;
        LocalFile file = null;
        try {
            if (!fileName.endsWith(".aucf")) {
                fileName += ".aucf";
            }
            folder = LocalFile.open(directory);
            file = LocalFile.open(directory + fileName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.create();
            }
            outputstream = file.openOutputStream();
            final byte[] data = serializeHistory(FavoriteStore.items, sequence);
            if (data != null) {
                // header, length of the size text, size text, then the data
                byte[] chunk = "android".getBytes();
                outputstream.write(chunk, 0, chunk.length);
                chunk = String.valueOf(data.length).getBytes();
                // write(int) keeps the low eight bits, which is enough for the length of any int
                // size text, at most ten digits.
                outputstream.write(chunk.length);
                outputstream.write(chunk, 0, chunk.length);
                outputstream.write(data, 0, data.length);
            }
        } catch (Exception exception) {
            return false;
        } finally {
            try {
                if (folder != null) {
                    folder.close();
                }
                if (file != null) {
                    file.close();
                }
                if (outputstream != null) {
                    outputstream.close();
                }
            }
            catch (Exception closeException) {
            }
        }
        return true;
    }

    public final BookmarkUtil getBookmarks() {
        if (bookmarks == null) {
            bookmarks = new BookmarkUtil();
        }
        return bookmarks;
    }

    /**
     * Returns the link address of the id's current page, or null.
     */
    public final String getPageLink(final int pageId) {
        if (core == null) {
            return null;
        } else {
            PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
            if (navigator == null) {
                return null;
            } else {
                PageData page = navigator.getCurrentPage();
                return (page == null ? null : page.getLinkUrl());
            }
        }
    }

    /**
     * Returns true when a root link (parent -1, non-blank name) has exactly this title and
     * address. Unlike findHistoryIndex, the address must match as well; folders and links inside
     * folders are not checked.
     */
    public final boolean containsEntry(final String path, final String name) {
        if (history == null || FavoriteStore.items == null) {
            return false;
        }
        if (path == null || name == null) {
            return false;
        }
        for (int index = 0; index < FavoriteStore.items.size(); index++) {
            TaskInfo entry = (TaskInfo) FavoriteStore.items.elementAt(index);
            if (-1 == entry.retryCount && !isBlank(entry.name) &&
                entry.path != null && entry.path.equals(path) &&
                entry.name != null && entry.name.equals(name))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the store again as it was saved, ids included, so the ids that a list on screen holds
     * stay valid (loadHistory renumbers them).
     */
    public final void reload() {
        FavoriteStore.load(FavoriteStore.items);
    }

    /**
     * Makes the store with the core, loads the entries into FavoriteStore.items, renumbers them
     * and saves; save errors are ignored. After a non-empty load, relinkHistory replaces the
     * counter that load returned: two folders and five links become ids 1 to 7, and sequence ends
     * at 8.
     */
    public final void loadHistory() {
        history = new FavoriteStore(core);
        if (history != null) {
            sequence = FavoriteStore.load(FavoriteStore.items);
            relinkHistory(FavoriteStore.items, true);
            try {
                history.saveAll();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Makes the id's tab current by finding its index in the core's tab list, then refreshes it.
     * Nothing happens when the tab is already current or the id is unknown.
     */
    public final void selectPage(final int pageId) {
        if (core == null || core.tabs == null) {
            return;
        }
        final PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
        if (navigator != null && navigator != core.currentTab()) {
            for (int index = 0; index < core.tabs.size(); index++) {
                BrowserController controller = core;
                PageNavigator tab = controller.tabs != null && index >= 0 && index < controller.tabs.size()
                        ? (PageNavigator) controller.tabs.get(index) : null;
                if (tab == navigator) {
                    core.currentTabIndex = index;
                    break;
                }
            }
            navigator.refresh();
        }
    }

    /**
     * Lists root folders (entries with a blank name) as directory items with no address. Returns
     * null when the store is missing or the root is empty; a root holding only links gives an
     * empty list.
     */
    public final ArrayList listRootEntries() {
        if (history == null) {
            return null;
        }
        TaskInfo[] roots = FavoriteStore.childrenOf(-1);
        if (roots.length <= 0) {
            return null;
        }
        final ArrayList result = new ArrayList(roots.length);
        for (int index = 0; index < roots.length; index++) {
            if (roots[index].name == null || roots[index].name.length() <= 0) {
                UrlItem item = new UrlItem();
                item.setUrlAddress((String) null);
                item.setUrlTitle(roots[index].path);
                item.setDir(true);
                item.setUrlId(roots[index].priority);
                item.setUrlPid(roots[index].retryCount);
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Returns the id's current page version cut to a short, or -1.
     */
    public final short getPageVersion(int pageId) {
        if (core == null || core.tabs == null) {
            return -1;
        }
        PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
        if (navigator == null) {
            return -1;
        } else {
            PageData page = navigator.getCurrentPage();
            return (page == null ? (short) -1 : (short) page.version);
        }
    }

    /**
     * Collects the root links and the links of each root folder into one list. Without a store it
     * first sends the load-favorites message. Folders themselves are not included, and only one
     * level of folders is visited. Returns null when neither the root links nor any folder list
     * exists.
     */
    public final ArrayList listAllEntries() {
        if (history == null) {
            MainBrowserController.getInstance();
            MainBrowserController.queryMessage(MessageIds.LOAD_FAVORITES);
        }
        ArrayList rootEntries = listRootEntries();
        ArrayList allEntries = listEntries(null);
        if (rootEntries != null) {
            // When there are no root links, the first non-null folder list becomes the result
            // itself, and later folders are added into it.
            for (UrlItem folder : (ArrayList<UrlItem>) rootEntries) {
                ArrayList children = listEntries(folder);
                if (children != null) {
                    if (allEntries == null) {
                        allEntries = children;
                    } else {
                        allEntries.addAll(children);
                    }
                }
            }
        }
        return allEntries;
    }

    /**
     * Asks the store to remove its non-system entries; nothing happens without a store.
     */
    public final void flushHistory() {
        if (history != null) {
            history.removeNonSystem();
        }
    }

    /**
     * Returns true when the id's current page reports history at 0; anything missing, or an error,
     * gives false.
     */
    public final boolean isPageReady(final int pageId) {
        try {
            if (core == null) {
                return false;
            } else if (pageTable == null) {
                return false;
            } else {
                PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
                if (navigator == null) {
                    return false;
                } else {
                    PageData page = navigator.getCurrentPage();
                    if (page == null) {
                        return false;
                    } else if (page.hasHistory(0)) {
                        return true;
                    }
                }
            }
        } catch (Exception exception) {
        }
        return false;
    }

    /**
     * Makes the core and starts the engine. Start-up calls it twice (when resources are ready, so
     * that the first sync has a core, and when start-up finishes); the second call finds both done.
     */
    public final void initSession() {
        // The table and the engine thread are both made fresh here, so page ids handed out before
        // a second full set-up are no longer found.
        if (core == null || loader == null) {
            pageTable = new Hashtable(12);
            loader = new Browser();
            core = new BrowserController((Browser) loader);
            Browser.controller = core;
            addCallback(MainBrowserController.getInstance().getBrowserListener());
            BrowserController controller = core;
            BrowserController.scrollbarWidth = StringUtil.getScrollbarWidth();
            controller.maxPageSize = 65000;
            controller.updateLayout();
        }
        // A thread may be started only once, so only a thread still in the NEW state is started,
        // and the second call does not start it again.
        if (((Browser) loader).getState() == Thread.State.NEW) {
            ((Browser) loader).start();
        }
    }

    /**
     * Returns true when the id's current page reports itself complete.
     */
    public final boolean isPageLoaded(final int pageId) {
        if (core == null) {
            return false;
        } else if (pageTable == null) {
            return false;
        } else {
            PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
            if (navigator == null) {
                return false;
            } else {
                PageData page = navigator.getCurrentPage();
                return (page == null ? false : page.isComplete());
            }
        }
    }

    /**
     * Releases the images of every page in the tab's history, not only those of the current page.
     */
    public final void releaseImages(final int pageId) {
        if (core == null || core.tabs == null) {
            return;
        }
        PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
        if (navigator != null) {
            for (int index = 0; index < navigator.pages.size(); index++) {
                PageData page = (PageData) navigator.pages.get(index);
                if (page != null) {
                    page.releaseImages();
                }
            }
        }
    }

    /**
     * Tears the engine down in order. It saves the location records under "LbsGpsVct" and drops
     * them, resets the loader's network mode and folds its timings into the statistics. It then
     * closes every tab from the last down, quits the engine thread and clears the controller and
     * the page table. Cookies are saved unless no-trace browsing is on, and then the request
     * builder and this singleton are cleared. These last steps run even when the engine never
     * started, and the result is always true.
     */
    public final boolean release() {
        if (Browser.controller != null && loader != null) {
            if (core != null) {
                try {
                    RmsDataStore.saveRecord("LbsGpsVct",
                                            serializeEntries(BrowserController.gpsRecords));
                }
                catch (Exception exception) {
                }
            }
            // The records are dropped after saving, so syncBookmarks and addLocationRecord start a
            // new list once a core exists again.
            BrowserController.gpsRecords = null;
            WapLoader.networkMode = 1;
            StatCollector.mergeStats(WapLoader.timingStats);
            WapLoader.resetTimings();
            if (Browser.controller.tabs != null) {
                for (int index = Browser.controller.tabs.size() - 1; index >= 0; index--) {
                    Browser.controller.closeTab(index);
                }
                Browser.controller.tabs.clear();
                Browser.controller.tabs = null;
            }
            loader.quit();
            loader = null;
            Browser.controller = null;
            if (pageTable != null) {
                pageTable.clear();
                pageTable = null;
            }
        }
        if (core != null && core.cookies != null &&
            !SettingsManager.getSettings().getNoTraceBrowsing())
        {
            core.cookies.save();
        }
        RequestBuilder.instance = null;
        instance = null;
        return true;
    }

    /**
     * Returns the content height less the top margin, so 2000 − 40 = 1960, or 0 without a page.
     */
    public final int getPageScrollRange(int pageId) {
        PageData page = getPageState(pageId);
        return (page != null ? (page.contentHeight - page.topMargin) : 0);
    }

    public final int getPageScrollY(int pageId) {
        PageData page = getPageState(pageId);
        return page != null ? page.scrollY : 0;
    }

    public final int getPageScrollX(int pageId) {
        PageData page = getPageState(pageId);
        return page != null ? page.scrollX : 0;
    }

    /**
     * Returns the id's tab, or null before initSession or after release.
     */
    private PageNavigator findNavigator(final int pageId) {
        return core == null || pageTable == null ? null : (PageNavigator) pageTable.get(Integer.toString(pageId));
    }

    /* True while a loader is working for the page */
    public final boolean isPageLoading(final int pageId) {
        final PageNavigator navigator = findNavigator(pageId);
        return navigator != null && navigator.loader != null && navigator.loader.isRunning();
    }

    /* Load progress in percent: the page's load state (0..5) in steps of 20, 100 once complete */
    public final int getPageProgress(final int pageId) {
        final PageNavigator navigator = findNavigator(pageId);
        final PageData page = navigator == null ? null : navigator.getCurrentPage();
        if (page == null) {
            return 0;
        }
        // loadState 3 gives 60; values below 0 count as 0, and the result never goes above 100.
        return page.isComplete() ? 100 : Math.min(100, Math.max(0, page.loadState) * 20);
    }

    /**
     * With no list open, switchPage(-1) steps the tab one page back; an unknown id does nothing.
     */
    public final void goBack(final int pageId) {
        final PageNavigator navigator = findNavigator(pageId);
        final PageData page = navigator == null ? null : navigator.getCurrentPage();
        if (page != null && page.choosing) {
            // the list of a select's choices closes: the page stays
            page.choosing = false;
        } else if (navigator != null) {
            navigator.switchPage((byte) -1);
        }
    }

    /**
     * Returns true when pages follow the current one: with three pages, index 1 gives true and
     * index 2 gives false.
     */
    public final boolean canGoForward(final int pageId) {
        final PageNavigator navigator = findNavigator(pageId);
        return navigator != null && navigator.pages != null && navigator.currentIndex >= 0
                && navigator.currentIndex < navigator.pages.size() - 1;
    }

    /* True when the current page came over https */
    public final boolean isPageSecure(final int pageId) {
        final PageNavigator navigator = findNavigator(pageId);
        final PageData page = navigator == null ? null : navigator.getCurrentPage();
        return page != null && page.url != null && page.url.toLowerCase().startsWith("https://");
    }

    /**
     * A non-null tab implies the core exists, because findNavigator returns null without one.
     */
    public final boolean isPageCurrent(final int pageId) {
        final PageNavigator navigator = findNavigator(pageId);
        return navigator != null && navigator == core.currentTab();
    }

    /* Position of the page's tab, or -1 */
    public final int getPageIndex(final int pageId) {
        final PageNavigator navigator = findNavigator(pageId);
        return navigator == null || core.tabs == null ? -1 : core.tabs.indexOf(navigator);
    }

    /**
     * Cancels the tab's work, stops the current page and calls canHandle on the callback; nothing
     * happens before initSession or for an unknown id.
     */
    public final void stopPage(final int pageId) {
        if (core != null && pageTable != null) {
            final PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
            if (navigator != null) {
                navigator.release(); // the loader of the page on its way is cancelled
                final PageData page = navigator.getCurrentPage();
                if (page != null) {
                    page.stopLoading();
                }
                if (navigator.callback != null) {
                    navigator.callback.canHandle();
                }
            }
        }
    }

    /**
     * Resets saved state. It deletes the record stores at positions 0 and 5, clears the start-up
     * count, sets the expiry fifteen days ahead and the stored days to 30, and resets the search
     * index, the default settings and StringUtil. It then lays out again and clears the last
     * update time. The marker removal and the network update run even without a core.
     */
    public final void resetSession() {
        if (core != null) {
            BrowserController controller = core;
            RmsDataStore.deleteStore(RmsDataStore.storeNames[0]);
            RmsDataStore.deleteStore(RmsDataStore.storeNames[5]);
            BrowserController.startupCount = 0;

            // fifteen days from now
            long expireTime = System.currentTimeMillis();
            // 1296000000 ms is 15 × 86,400,000 ms, one day being 86,400,000 ms.
            expireTime += 1296000000L;
            SettingsManager.getSettings().setExpireTime(expireTime);
            SettingsManager.getInstance().save();
            RmsDataStore.expireDays = 30;
            SearchManager.getInstance().resetIndex();
            StatCollector.recordSecondary("s150");
            SettingsManager.getInstance();
            SettingsManager.resetDefaults();
            StringUtil.reset();
            controller.updateLayout();
            UsDataManager.getInstance().lastUpdateTime = 0L;
        }
        LanguageSettings.removeSlpfMarker();
        MainBrowserController.getInstance().updateNetworkState();
    }

    /**
     * Clears the core's cookies and then loads the internal command "u:cc" in the current tab with
     * flag 2, opened as internal when UrlParser says it is; errors are ignored.
     */
    public final void reportCookies() {
        try {
            if (core != null && core.cookies != null) {
                core.cookies.clear();
                boolean internal = UrlParser.isInternal("u:cc");
                core.loadUrlWithFlags("u:cc", (byte) (internal ? 1 : 0), -1,
                             core.currentTab(), 2);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Returns true when the id's current page has a pending form that is ready.
     */
    public final boolean hasPendingForm(final int pageId) {
        try {
            if (core == null || pageTable == null) {
                return false;
            } else {
                PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
                if (navigator == null) {
                    return false;
                } else {
                    PageData page = navigator.getCurrentPage();
                    return (page != null && page.pendingForm != null && true == page.formReady);
                }
            }
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * For every tab, applies up to three actions, each gated by StringUtil.hasFlag on the constant
     * 1 with bits 1, 2 and 4: page operation 8, clearing the tab's cache, and page operation 1.
     */
    public final void applyPagePolicy() {
        if (core != null) {
            final BrowserController controller = core;
            final int tabCount = controller.tabs.size();
            for (int index = 0; index < tabCount; index++) {
                PageNavigator navigator =
                        (PageNavigator) controller.tabs.elementAt(index);
                if (StringUtil.hasFlag(1, 1)) {
                    navigator.applyToPages(-1, 8, 0, -1, true);
                }
                if (StringUtil.hasFlag(1, 2)) {
                    navigator.clearCache();
                }
                if (StringUtil.hasFlag(1, 4)) {
                    navigator.applyToPages(-1, 1, 0, -1, true);
                }
            }
        }
    }

    /**
     * Submits the ready pending form of the id's current page: marks its element with state 2,
     * then activates it through the page handler. Returns true when submitted, and false when
     * nothing is pending or anything fails.
     */
    public final boolean submitForm(final int pageId) {
        try {
            if (core == null || pageTable == null) {
                return false;
            } else {
                PageNavigator navigator = (PageNavigator) pageTable.get(Integer.toString(pageId));
                if (navigator == null) {
                    return false;
                } else {
                    PageData page = navigator.getCurrentPage();
                    if (page != null && page.pendingForm != null &&
                        true == page.formReady)
                    {
                        page.handler.markElement(page.pendingForm, (byte) 2);
                        page.handler.activate(page.pendingForm, core, navigator, -1);
                        return true;
                    }
                    return false;
                }
            }
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Saves the core's cookies. Returns true when there is a cookie store, and false before
     * initSession or without one.
     */
    public final boolean pauseLoading() {
        if (core == null) {
            return false;
        } else {
            if (core.cookies != null) {
                core.cookies.save();
                return true;
            } else {
                return false;
            }
        }
    }
}
