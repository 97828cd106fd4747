/*
 * Keeps the browser engine's shared state: static screen and view layout, client identity values,
 * traffic counters, a memory cap and a static image cache, plus one instance that owns the list of
 * tabs and the index of the current one. Navigation goes loadUrl → loadUrlInTab → loadUrlWithFlags
 * → dispatchRequest → startRequest. startRequest first reserves memory and offers the request to
 * dispatchUrl, which handles tel, external, command, mail, "u:", saved-file and "ext:" urls
 * itself, often by rewriting the request and dispatching it again. Anything dispatchUrl does not
 * claim gets a WapLoader, possibly held back for a save-password dialog. Images decode lazily into
 * per-page vectors and the image cache, and releaseImages and tryLoadAll free them again when
 * memory runs short. UI changes set redraw bits in uiFlags and ask the current tab's view to
 * repaint.
 */
package unnamed;

import android.webkit.URLUtil;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.MainBrowserController;
import com.uc.platform.FontCache;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The single instance is read back through getInstance from Browser.controller; markChanged
 * overrides the FlaggedItem method.
 */
public final class BrowserController extends FlaggedItem {
    public static byte displayState;
    public static int fontSize;
    public static int savedPageCount;
    public static int savedImageCount;
    public static int sentBytes;
    public static int receivedBytes;
    public static boolean fullScreen;
    public static boolean nightMode;
    public static String lastError;
    /**
     * Keys are Objects: Long keys built by StringUtil.imageKey from image bytes and size, and
     * String names, where names starting "ext:li:" count as local images that releaseImages mode 1
     * keeps. loadCachedImage creates the table lazily, so it is null until the first local image
     * is cached.
     */
    private static Hashtable imageCache;
    public static int pendingCount;
    public static int bytesLimit;
    public static int defaultPadding = 20;
    public static byte margin = 5;
    public static int backgroundColor = 16777215;
    public static PageData initialPage = null;
    private static boolean autoCheckDone = false;
    public static String pendingUrl = null;
    public static boolean offlineMode = false;
    public static boolean imagesEnabled = true;
    /**
     * Starts at 5 MiB (5242880 bytes); availableMemory replaces it with the runtime's total memory
     * whenever that is larger, so the value only ever grows.
     */
    public static long imageCacheLimit = 5242880L;
    /**
     * Together with cleanupDone, gates tryLoadAll: after a pass that ends short of memory, further
     * passes are skipped until 8000 ms have gone by since this time.
     */
    private static long lastCleanupTime = 0L;
    private static boolean cleanupDone = false;
    public static String feedbackUrl = "http://feedback.example/feedback/feedback/index?self_service=true&instance={1}&uc_param_str=einibicppfmivefrsiutla";
    public static boolean suspended = false;
    public static int pageState = 0;
    /**
     * handleTel increments telCount for each phone url and dispatchUrl increments userCommandCount
     * for each two-part command url; resetLoadCounters sets both back to zero.
     */
    public static int telCount = 0;
    public static int userCommandCount = 0;

    // screen layout
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static int bottomOffset = 0;
    public static int contentHeight = 0;
    public static int leftOffset = 0;
    /**
     * updateLayout writes all three ranges; in view modes 0 and 4 the second entry of leftBarRange
     * also becomes leftOffset.
     */
    public static int[] leftBarRange = {0, 0};   // [x1, x2]
    public static int[] rightBarRange = {0, 0};  // [x1, x2]
    public static int[] contentRange = {0, 0};   // [x1, x2]
    public static int titleBarWidth = 0;

    public static String sessionTag = "";
    public static String userToken = "";
    public static String platformName = "android";
    public static int ctrlState = 0;
    public static String deviceModel = "";
    public static String dataVersionSuffix = "?dataver=pb";
    public static String deviceId = "";
    public static String serverHost = "";
    public static String productCode = "355";
    /**
     * isDefaultVersion compares this private value, not the public productCode, against "355", so
     * assigning productCode alone does not change that result.
     */
    private static String productCodeValue = "355";
    public static String buildNumber = "139";
    public static String appName = "AppBrowser";
    public static String appVersion = "3.1";
    public static String channelId = "GJ";
    public static String clientType = "APP";
    public static String fullVersion = "9.3.0.440";
    public static byte maxCountLimit = 30;
    private static String startPageUrl;
    private static String nullCommandUrl;
    public static final String[] marketUrlPrefixes;
    private static String[] mailHosts;
    /**
     * containsExternalHost does a plain substring test against each entry, and startRequest forces
     * load mode 0 for any url that matches.
     */
    private static String[] externalHosts;
    /**
     * Static, so the interval of an "ext:fl:" url is measured across all tabs together, not per
     * tab.
     */
    private static long lastFlowCheckTime;
    /**
     * Holds GpsVector entries joined by buildGpsRecords and emptied by clearGpsRecords; the static
     * block leaves it null, and then buildGpsRecords returns null.
     */
    public static Vector gpsRecords;
    public static int gpsRecordCount;

    // client identity sent to the servers; empty until the session store supplies them
    public static String bid = "";
    public static String brandId = "";
    public static String profileId = "";
    public static String subVersion = "inapprelease";
    public static String deviceKey = "";
    public static String deviceToken = "";
    public static String deviceExtra = null;
    public static boolean hasDeviceExtra = false;
    public static boolean deviceInfoReset = false;
    public static String forceUpdateValue = null;
    public static boolean hasForceUpdateValue = false;
    public static boolean hasChannel = false;
    public static boolean needRefresh = false;
    public static boolean skipActiveReport = false;
    public static int smsCount = 0;
    public static long totalReadBytes = 0L;
    public static int startupCount = 0;
    public static int debugFlag = 0;

    // view layout, set by BrowserSessionManager.updateLayout
    public static int scrollbarWidth = 0;
    public static int viewTop = 0;
    public static int viewHeight = 0;
    public static int viewWidth = 0;
    public static int titleHeight = 0;
    public static int toolbarHeight = 0;
    public static int bottomMargin = 0;
    public static int shortSide = 0;
    public static int longSide = 0;
    public static int[] viewBounds = {0, 0};     // [top, bottom]
    public static int[] titleBounds = {0, 0};    // [top, bottom]
    public static int[] toolbarBounds = {0, 0};  // [top, bottom]
    public static int popupX = 0;
    public static int popupY = 0;
    public static int popupWidth = 0;
    public static int popupHeight = 0;
    public static int popupBottom = 0;

    public int commandId;
    /**
     * PageNavigator objects, one per tab; createTab never grows the list beyond 18, and closeTab
     * never removes the last remaining tab.
     */
    public Vector tabs = new Vector<>(4);
    /**
     * -1 means no tab has been chosen yet; currentTab returns null for it and for any index at or
     * past the end of tabs.
     */
    public int currentTabIndex = -1;
    public int lineHeight = FontSpec.defaultSize;
    /**
     * Picks the branch in updateLayout: 0 and 4 share a layout, 1 and 2 have their own, and any
     * other value leaves the ranges as they were.
     */
    public byte viewMode = 0;
    public boolean multiTab = false;
    /**
     * Created and loaded in the constructor, so cookies saved in a previous run are available
     * before the first request.
     */
    public CookieManager2 cookies;
    public boolean pageLoading;
    /**
     * markChanged and signal(1) set bits 1 to 4 (0x1e = 2+4+8+16); invalidate only asks for a
     * repaint while some bit is set.
     */
    public int uiFlags;
    public int fontType = FontSpec.TYPE_1;
    public int layoutStyle = 0;
    public int maxPageSize = 65000;
    /**
     * Set only by addListener and read through getHost; it is null until then, which is why most
     * callers test getHost() before use.
     */
    private BaseCallback host;

    static {
        startPageUrl = "startpage_search";
        nullCommandUrl = "null";
        startPageUrl = "http://command/command=" + startPageUrl;
        nullCommandUrl = "http://command/command=" + nullCommandUrl;
        marketUrlPrefixes = new String[] {
                "market://details?id=", "market://market.android.com/details?id=",
                "https://market.android.com/details?id=",
                "market://play.google.com/store/apps/details?id=",
                "https://play.google.com/store/apps/category/",
                "market://play.google.com/store/apps/category/",
                "https://play.google.com/store/apps/details?id="
        };
        mailHosts = new String[] {"wapmail1.189.cn"};
        externalHosts = new String[] {"youtube.com", "http://dh.example/?id=34474"};
        String[] notLoadHosts = {
                "zonetest.example",
                ".u.example",
                "portal.example/dev3/",
                "img.u.example",
                "regtest.example:8088/sso/web"
        };
        lastFlowCheckTime = 0L;
        gpsRecords = null;
        gpsRecordCount = 0;
    }

    /**
     * Builds the cookie store and registers this controller with RequestBuilder; no tab is created
     * here, so currentTab stays null until createTab runs.
     */
    public BrowserController(Browser mainCanvas) {
        StringResources.getInstance().getString(554);
        cookies = new CookieManager2();
        cookies.load(); // the cookies kept in uccookies.dat by the last run's save
        new HashMap<>();
        pageLoading = false;
        uiFlags = 0;
        com.uc.browser.WebViewJUC focusedField = mainCanvas.frame;
        RequestBuilder.attach(this);
    }

    /*
     * Returns the decoded image, or the placeholder on failure. On OutOfMemoryError
     * cached images are released and decoding is retried.
     */
    private static BitmapDecoder loadImageSafe(PageData page, int formIndex, int chunkIndex) {
        // The first decode runs normally; only an OutOfMemoryError leads to releasing images and
        // retrying, while any other Throwable leaves bitmap null and the placeholder is returned.
        BitmapDecoder bitmap = null;
        try {
            bitmap = decodeImage(page, formIndex, chunkIndex);
        } catch (OutOfMemoryError err) {
            try {
                // Mode 1 drops every cached non-local image that is not visible in this page's
                // viewport, which gives the retry below room to allocate.
                releaseImages(1, page);
            } catch (Throwable e) {
                try {
                    bitmap = decodeImage(page, formIndex, chunkIndex);
                } catch (Throwable e2) {
                    // ignore
                }
                // Reached when the release itself threw; the one retry happens above and the
                // method returns at once without the second retry further down.
                return bitmap == null ? StringUtil.placeholderImage : bitmap;
            }

            // if released with success, try again
            try {
                bitmap = decodeImage(page, formIndex, chunkIndex);
            } catch (Throwable ex) {
            }
        } catch (Throwable throwable) {
            // ignore
        }
        return bitmap == null ? StringUtil.placeholderImage : bitmap;
    }

    /**
     * Dispatch on a command byte: dispatchCommand calls it with extraData null, while dispatchUrl
     * passes the request array (43) or the current page (103). Codes with no case fall to default
     * and do nothing. Several cases end with markChanged so the tab view repaints after the tab
     * list or current page changed.
     */
    private void handleCommand(byte cmdType, Object extraData) {
        switch (cmdType) {
            case -121:
                currentTab();
                break;
            case -120: {
                PageData page = PageNavigator.toPage(currentTab().getCurrentPage());
                if (page.isCached()) {
                    CacheConfig config = page.cacheConfig;
                }
                break;
            }
            // These open local pages by url, so they go through dispatchUrl's "ext:lp:" and
            // "ext:friend" branches like any typed address.
            case 7:
                loadUrl("ext:lp:lp_help", 0);
                break;
            case 8:
                loadUrl("ext:lp:lp_history", 0);
                break;
            case 10:
                loadUrl("ext:friend", 0);
                break;
            // 11 moves one page forward in the tab's history and 12 one page back; 12 is also what
            // "ext:back" and the SMS command fall back to.
            case 11:
                currentTab().switchPage((byte) 1);
                break;
            case 12:
                currentTab().switchPage((byte) -1);
                break;
            case 14:
                reloadPage(currentTab());
                break;
            // switchTab wraps around the ends and releases images when the index actually changes,
            // then the redraw flags are set.
            case 21:
                switchTab((byte) 1);
                markChanged();
                break;
            case 22:
                switchTab((byte) -1);
                markChanged();
                break;
            case 23:
                markChanged();
                break;
            case 24:
                closeCurrentTab();
                markChanged();
                break;
            // The tab list changes while this runs, so the loop and the clamp below both read
            // tabs.size() afresh instead of a saved count.
            case 25:
                // close all other tabs
                currentTab();
                if (tabs.size() > 1) {
                    // Walks from the last index down, so each removal leaves the lower indices
                    // that are still to be visited in place.
                    for (int i = tabs.size() - 1; i >= 0; i--) {
                        if (i != currentTabIndex) {
                            closeTab(i);
                        }
                    }
                    // Example: three tabs with index 2 current; tabs 1 and 0 close, one tab is
                    // left, and the index is clamped from 2 to 0, which is the tab that stayed
                    // open.
                    if (currentTabIndex >= tabs.size()) {
                        currentTabIndex = tabs.size() - 1;
                    }
                }
                markChanged();
                break;
            // Opens the current page's image as a page of its own: image data slot 1 holds the
            // bytes and slot 0 the name.
            case 36: {
                PageNavigator tab = currentTab();
                PageData page = PageNavigator.toPage(tab.getCurrentPage());
                if (tab != null && page != null && !page.isImageMode()) {
                    try {
                        byte[] imageData = page.getImageData(1);
                        if (imageData != null) {
                            byte[] nameData = page.getImageData(0);
                            int[] size = StringUtil.getImageSize(imageData);
                            PageData imagePage = PageData.create();
                            imagePage.setPageType(3);
                            imagePage.contentWidth = size[0];
                            // The height becomes viewHeight minus margin only when the image is
                            // wider than the view, otherwise 0; the layout calls then run in order
                            // from beginLayout to commit before the page is added to the tab. Any
                            // exception drops the new page silently.
                            imagePage.setContentSize(imagePage.contentWidth,
                                    imagePage.contentWidth > imagePage.viewWidth ? imagePage.viewHeight - margin : 0);
                            imagePage.beginLayout();
                            imagePage.initLayout();
                            imagePage.setContentType("img");
                            imagePage.addImage(nameData, null, imageData);
                            imagePage.endLayout();
                            imagePage.finishLayout();
                            imagePage.commit();
                            tab.addPage(imagePage);
                            markChanged();
                        }
                    } catch (Exception ex) {
                    }
                }
                break;
            }
            // extraData is the request array: slot 5 holds header names and slot 6 their values,
            // searched for the keys "ext:num", "txt" and "url".
            case 43: {
                Object[] param = (Object[]) extraData;
                String[] headerName = (String[]) param[5];
                String[] headerValue = (String[]) param[6];
                try {
                    String number = ExtensionHandler.getValue(headerName, headerValue, "ext:num");
                    String txt = ExtensionHandler.getValue(headerName, headerValue, "txt");
                    String url = ExtensionHandler.getValue(headerName, headerValue, "url");
                    // The number and text stay in these StringUtil fields until flushPendingState
                    // sends them and sets both back to null.
                    StringUtil.smsNumber = number;
                    StringUtil.smsText = txt;
                    new WorkerThread(1, this).start();
                    if (StringUtil.isNotEmpty(url)) {
                        loadUrl(url, 0);
                        break;
                    }
                    // With no "url" value the tab goes back one page, the same as command 12.
                    handleCommand((byte) 12, null);
                    break;
                } catch (Exception ex) {
                    break;
                }
            }
            case 45:
                MainBrowserController.getInstance();
                MainBrowserController.sendEmptyMessage(MessageIds.SHOW_DOWNLOADS);
                break;
            case 47: {
                // download the focused link
                PageNavigator tab = currentTab();
                if (tab != null) {
                    PageData page = PageNavigator.toPage(tab.getCurrentPage());
                    if (page != null) {
                        byte[] element = PageData.getElement(page.focusForm, page.focusIndex);
                        // Only link elements and elements of type 14 can be downloaded; anything
                        // else ends the command here.
                        if (!PageData.isLinkType(element[0]) && element[0] != 14) {
                            break;
                        }
                        String links;
                        if (PageData.isLinkType(((byte[]) page.getElements(page.focusForm, page.focusIndex, 0).elementAt(0))[0])) {
                            links = page.getSelectedLink();
                            // A selected link of four characters or fewer, or none at all, is
                            // replaced by the selected url.
                            if (links == null || links.length() <= 4) {
                                links = page.getSelectedUrl();
                            }
                        } else {
                            links = page.getSelectedUrl();
                        }
                        // "ext:" links are never downloaded. Network pages post a download request
                        // directly with the file category plus one as the type; other pages send a
                        // "download" command with the link and referer through dispatchRequest.
                        if (!links.startsWith("ext:")) {
                            if (page.isNetworkPage()) {
                                int fileType = FileOpener.getExtensionCategory(URLUtil.guessFileName(links, null, null)) + 1;
                                sendDownloadRequest(new String[] {links, page.url, null, null, null, null}, fileType, (byte) 0, 1);
                                break;
                            }
                            String referer = page.url;
                            if (links != null) {
                                Object[] downloadRequest = ExtensionHandler.buildParams(new String[] {"command", "url", "ref"},
                                        new String[] {"download", links, referer == null ? "" : referer});
                                PageData internalPage = ExtensionHandler.createPage(0);
                                dispatchRequest(downloadRequest, ExtensionHandler.buildContext(currentTab(), 0, internalPage));
                            }
                        }
                    }
                }
                break;
            }
            // extraData is the String[] of download fields that applyPageData mode 0 resolves and
            // hands to the tab's callback.
            case 50:
                applyPageData(currentTab(), (String[]) extraData, (byte) 0);
                break;
            case 54:
                checkPromo(0);
                break;
            // Each of the three commands applies one font mode (2, 1 or 0) and then relayouts and
            // redraws.
            case 56:
                applySetting(2);
                break;
            case 57:
                applySetting(1);
                break;
            case 58:
                applySetting(0);
                break;
            // Keeps the current image bytes on the tab for saving, with the file name cut after
            // the last '/': image name "img/a.png" gives "a.png".
            case 61:
                try {
                    PageData page = PageNavigator.toPage(currentTab().getCurrentPage());
                    byte[] imageData = page.getImageData(1);
                    if (imageData != null && imageData.length != 0) {
                        String name = new String(page.getImageData(0), "UTF-8");
                        StringUtil.setSaveFileName(name.substring(name.lastIndexOf('/') + 1));
                        currentTab().data = imageData;
                    }
                    break;
                } catch (Exception ex) {
                    break;
                }
            // Marks the page's last element with state 2 and activates it again, so the last
            // followed element is reopened in this tab.
            case 62: {
                PageNavigator tab = currentTab();
                if (tab != null) {
                    PageData page = PageNavigator.toPage(tab.getCurrentPage());
                    if (page != null && page.lastElement != null) {
                        page.handler.markElement(page.lastElement, (byte) 2);
                        page.handler.activate(page.lastElement, this, tab, -1);
                    }
                }
                break;
            }
            case 63: {
                // share the current address by SMS
                String domain = PageNavigator.toPage(currentTab().getCurrentPage()).url;
                StringBuffer buffer = new StringBuffer("ext:sms/");
                // dispatchUrl's "ext:sms" branch later drops the first 8 characters ("ext:sms/")
                // and splits the rest on '|'. A page with no url uses the fixed fallback address.
                buffer.append(StringUtil.isEmpty(domain) ? "http://wap.example" : domain).append(" (App\u6d4f\u89c8\u5668)");
                loadUrl(buffer.toString(), 0);
                break;
            }
            case 72:
            case 73:
                SettingsManager.getInstance().notifyChanged();
                break;
            // Acts only when the current page is the "ext:dwsave" page: that window is closed
            // before the download list is shown.
            case 103:
                if ("ext:dwsave".equals(PageNavigator.toPage(currentTab().getCurrentPage()).url)) {
                    MainBrowserController.getInstance();
                    MainBrowserController.sendEmptyMessage(MessageIds.CLOSE_WINDOW);
                    MainBrowserController.getInstance();
                    MainBrowserController.sendEmptyMessage(MessageIds.SHOW_DOWNLOADS);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mode 1 drops and recycles every non-local entry that is not visible in page's viewport; with
     * a null page, or a page with flag 1 set, nothing counts as visible and every non-local entry
     * goes. Mode 2 removes only the "ext:li:" entries, without recycling them, and mode 3 removes
     * every entry. Any other mode, or a null or empty cache, changes nothing.
     */
    public static void releaseImages(int mode, PageData page) {
        if (imageCache != null && !imageCache.isEmpty()) {
            Hashtable visible;
            if (mode == 1 && page != null) {
                if (page != null && !StringUtil.hasFlag(page.flags, 1) && imageCache != null) {
                    // collect the keys of the images inside the viewport
                    Hashtable keys = new Hashtable<>(32);
                    int[] viewport = {page.scrollX, page.scrollY, page.viewWidth, page.viewHeight};
                    FormData[] forms = {page.rootForm};
                    int[] cursor = {-1};
                    int lastIndex = -1;
                    while (true) {
                        // forms and cursor are in-out arguments: each findItem call continues
                        // after the previous hit and leaves in forms[0] the form that holds the
                        // element, and null ends the walk.
                        byte[] element = page.handler.findItem(page.rootForm, 131080L, viewport, forms, cursor);
                        if (element == null) {
                            break;
                        }
                        int width = FormData.getWidth(element);
                        int height = FormData.getHeight(element);
                        int keyWidth = 0;
                        int keyHeight = 0;
                        int index;
                        if (element[0] == PageData.T_IMAGE) {
                            index = FormData.getIndexAttr(element, PageData.ATTR_SRC, 0);
                        } else if (element[0] == PageData.T_IMAGE_LINK) {
                            index = FormData.getIndexAttr(element, PageData.ATTR_IMAGE, 0);
                        } else {
                            // Elements that are neither an image nor an image link reuse the index
                            // of the element before them.
                            index = lastIndex;
                        }
                        if (index != -1 && ((Vector) page.imageData.get(forms[0].id)).elementAt(index) != null) {
                            int scaled;
                            // Only in layout mode 1 with both attributes 14 and 15 positive does
                            // the key use those declared sizes; in every other case, including
                            // mode 1 with one attribute at 0, the element's laid-out width and
                            // height are used.
                            if (page.layoutMode == 1) {
                                int attrWidth = FormData.getIntAttr(element, 14);
                                int attrHeight = FormData.getIntAttr(element, 15);
                                if (attrWidth > 0 && attrHeight > 0) {
                                    scaled = 1;
                                    keyWidth = attrWidth;
                                    keyHeight = attrHeight;
                                } else {
                                    keyWidth = attrWidth;
                                    scaled = 0;
                                    keyHeight = attrHeight;
                                }
                            } else {
                                scaled = 0;
                            }
                            byte[] data = (byte[]) ((Vector) page.imageData.get(forms[0].id)).elementAt(index);
                            if (scaled == 0) {
                                keyWidth = width;
                            }
                            if (scaled == 0) {
                                keyHeight = height;
                            }
                            Long key = StringUtil.imageKey(data, keyWidth, keyHeight);
                            keys.put(key, key);
                            lastIndex = index;
                            continue;
                        }
                        lastIndex = index;
                    }
                    visible = keys;
                } else {
                    visible = null;
                }
            } else {
                visible = null;
            }
            // Hashtable.keys() returns an Enumeration that is not fail-fast, so removing entries
            // during this walk does not throw.
            Enumeration enumeration = imageCache.keys();
            while (enumeration.hasMoreElements()) {
                Object key = enumeration.nextElement();
                boolean localImage = false;
                if (key instanceof String) {
                    localImage = ((String) key).startsWith("ext:li:");
                }
                // Local images are never dropped in mode 1, whether visible or not.
                if (mode == 1 && !localImage) {
                    if (!(visible != null && visible.containsKey(key))) {
                        Object image = imageCache.get(key);
                        if (image instanceof BitmapDecoder) {
                            ((BitmapDecoder) image).recycle();
                        }
                        imageCache.remove(key);
                    }
                    continue;
                }
                // Mode 2 only removes the entries and does not recycle their bitmaps, unlike mode
                // 1.
                if (mode == 2 && localImage) {
                    imageCache.remove(key);
                    continue;
                }
                if (mode == 3) {
                    imageCache.remove(key);
                }
            }
            // The table of visible keys is only used during this call.
            if (visible != null) {
                visible.clear();
            }
        }
    }

    /**
     * Parses an HTML asset from the app's assets into page; the loader is bound to pageNavigator,
     * or the current tab when it is null. Any exception is swallowed and leaves page as far as it
     * was filled.
     */
    private final void loadAssetPage(PageData page, String pageId, PageNavigator pageNavigator) {
        try {
            InputStream assetStream = StreamUtils.appContext.getAssets().open(pageId);
            DataInputStream dataInputStream = new DataInputStream(assetStream);
            CountingBufferedStream buffer = new CountingBufferedStream(dataInputStream);
            PageLoader pageLoader = new PageLoader(this, pageNavigator != null ? pageNavigator : currentTab(), page, dataInputStream, buffer);
            // loadWithPreloads, finish and reset are called in the same order as in
            // buildTrafficStatPage.
            pageLoader.loadWithPreloads((ArrayList) null, (MarkupParser) null);
            pageLoader.finish();
            pageLoader.reset();
        } catch (Exception e) {
        }
    }

    // Reload the current page of the tab.
    private final void reloadPage(PageNavigator pageNavigator) {
        // loadTabPage does nothing for a page without a stored request, so pages never loaded
        // through startRequest cannot be reloaded this way.
        if (pageNavigator != null) {
            loadTabPage(pageNavigator, PageNavigator.toPage(pageNavigator.getCurrentPage()));
        }
    }

    /**
     * Parses an "ext:uc_android_dw:" url. The fields are split on '|', optionally followed by
     * ":CookieReferer:<referer>:CookieReferer:<cookie>", and the rebuilt download fields go to
     * applyPageData mode 0.
     */
    private static void handleDownloadUrl(PageNavigator pageNavigator, String rawUrl) {
        if (!StringUtil.isEmpty(rawUrl)) {
            int markerIndex = rawUrl.lastIndexOf(":CookieReferer:");
            String cookie;
            String referer;
            if (-1 != markerIndex) {
                cookie = new String(rawUrl.substring(markerIndex + ":CookieReferer:".length(), rawUrl.length()));
                String rest = new String(rawUrl.substring(0, markerIndex));
                int markerIndex2 = rest.lastIndexOf(":CookieReferer:");
                if (-1 != markerIndex2) {
                    referer = new String(rest.substring(markerIndex2 + ":CookieReferer:".length(), rest.length()));
                    rawUrl = new String(rest.substring(0, markerIndex2));
                } else {
                    referer = null;
                    rawUrl = rest;
                }
            } else {
                referer = null;
                cookie = null;
            }
            String spec = null;
            try {
                // Leaves spec null when the text is shorter than the prefix, which ends the method
                // below.
                spec = rawUrl.substring("ext:uc_android_dw:".length());
            } catch (Exception ex) {
            }
            if (!StringUtil.isEmpty(spec)) {
                String[] urlParts = new String[5];
                // At most four segments are copied: the loop runs min(length, 4) times, so extra
                // segments are ignored and missing ones stay null.
                String[] segs = StringUtil.split(spec, "|", true);
                if (!StringUtil.isEmpty(segs[0])) {
                    int length = segs.length;
                    for (int i = 0; 4 >= length && i < length || 4 < length && i < 4; i++) {
                        urlParts[i] = segs[i];
                    }
                    // Slots 1 and 3 trade places: "u|a|b|c" becomes [u, c, b, a, null]. A referer
                    // from the marker then replaces slot 2, and the cookie fills slot 1 only when
                    // it is still empty.
                    String swap = urlParts[3];
                    urlParts[3] = urlParts[1];
                    urlParts[1] = swap;
                    if (referer != null) {
                        urlParts[2] = referer;
                    }
                    if (urlParts[1] == null) {
                        urlParts[1] = cookie;
                    }
                    // For webkit tabs slot 4 is set to the tag "down:webkit:page", and a missing
                    // file name is guessed so that it ends in ".html".
                    if (pageNavigator.isWebkit) { // webkit page
                        urlParts[4] = "down:webkit:page";
                        if (urlParts[3] == null) {
                            String fname = URLUtil.guessFileName(urlParts[0], null, "text/html");
                            // Example: a guessed "page.php" becomes "page.html", and "notes"
                            // becomes "notes.html"; names already ending in ".html" or ".htm" are
                            // kept.
                            if (fname != null && !fname.endsWith(".html") && !fname.endsWith(".htm")) {
                                int dot = fname.lastIndexOf('.');
                                urlParts[3] = (dot >= 0 ? fname.substring(0, dot) : fname) + ".html";
                            } else {
                                urlParts[3] = fname;
                            }
                        }
                    }
                    applyPageData(pageNavigator, urlParts, (byte) 0);
                }
            }
        }
    }

    /**
     * Only mode 0 does anything; any other mode leaves the tab untouched. The resolved fields are
     * stored on the tab and, if it has a callback, passed to onStrings.
     */
    private static void applyPageData(PageNavigator pageNavigator, String[] pageData, byte needResult) {
        switch (needResult) {
            case 0: {
                String[] resolved;
                try {
                    // Slots 2 and 3 both null: parse from url and slot 1. Only slot 3 null: parse
                    // with slot 2 as the referer. Slot 3 set: the fields are already complete and
                    // are used as they are.
                    if (pageData[2] == null && pageData[3] == null) {
                        resolved = UrlParser.parseDownload(pageData[0], pageData[1]);
                    } else {
                        resolved = pageData[3] == null
                                ? UrlParser.parseDownloadWithReferer(pageData[0], pageData[1], pageData[2])
                                : pageData;
                    }
                } catch (Exception ex) {
                    // An array shorter than four slots, such as a single url from "ext:dwbywap:",
                    // throws on the index and is stored unchanged.
                    resolved = pageData;
                }
                pageNavigator.downloadInfo = resolved;
                if (pageNavigator != null && pageNavigator.callback != null) {
                    try {
                        String[] info;
                        if (resolved != null && resolved instanceof String[]) {
                            info = (String[]) resolved;
                            // A result of two or three fields with a non-empty slot 1 is parsed
                            // again from slot 1 before it reaches the callback; longer results
                            // pass through as they are.
                            if (info.length >= 2 && info.length < 4 && info[1] != null && info[1].length() > 0) {
                                PageNavigator.toPage(pageNavigator.getCurrentPage());
                                info = UrlParser.parseDownload(info[1], null);
                            }
                        } else {
                            info = null;
                        }
                        pageNavigator.callback.onStrings(info);
                    } catch (Exception ex) {
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Boxes the four arguments, in parameter order, into one Object[] payload of a
     * DOWNLOAD_OPTIONS message to the main controller.
     */
    public static void sendDownloadRequest(String[] urlSegments, int urlSectionInt, byte batchSelect, int isUrllike) {
        Object[] downloadCmdParams = new Object[] {urlSegments, urlSectionInt, batchSelect, isUrllike};
        MainBrowserController.getInstance();
        MainBrowserController.sendMessageObject(MessageIds.DOWNLOAD_OPTIONS, downloadCmdParams);
    }

    /**
     * Always returns a page with url "ext:trafficstatpage"; when there is no HTML or parsing
     * fails, it is returned with only the url and insets set.
     */
    private PageData buildTrafficStatPage(PageNavigator pageNavigator) {
        PageData page = PageData.create();
        page.setUrl("ext:trafficstatpage");
        page.setInsets(2, 4);
        try {
            String content = TrafficSaveStats.getInstance().buildHtmlPage();
            if (content != null) {
                // getBytes() uses the platform default charset, so the HTML is parsed in that
                // encoding.
                byte[] data = content.getBytes();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
                DataInputStream dataInputStream = new DataInputStream(inputStream);
                CountingBufferedStream bufferedStream = new CountingBufferedStream(inputStream);
                PageLoader pageLoader = new PageLoader(this,
                        pageNavigator != null ? pageNavigator : currentTab(),
                        page, dataInputStream, bufferedStream);
                pageLoader.loadWithPreloads((ArrayList) null, (MarkupParser) null);
                pageLoader.finish();
                pageLoader.reset();
            }
        } catch (Exception e) {
            // ignore
        }
        return page;
    }

    // Returns the decoded image of a page resource, decoding and caching it on first use.
    private static BitmapDecoder decodeImage(PageData page, int index, int chunk) {
        // Decoded images live in page.decodedImages as one Vector per chunk, parallel to that
        // chunk's raw byte Vector in page.imageData.
        Vector decoded = null;
        BitmapDecoder decoder;
        if (page.decodedImages != null) {
            decoded = (Vector) page.decodedImages.get(chunk);
            // An index outside the decoded vector counts as not decoded yet, not as an error.
            if (decoded != null && index >= 0 && index < decoded.size()) {
                decoder = (BitmapDecoder) decoded.get(index);
            } else {
                decoder = null;
            }
        } else {
            decoder = null;
        }
        if (decoder == null) {
            try {
                byte[] data = (byte[]) ((Vector) page.imageData.get(chunk)).elementAt(index);
                if (data != null) {
                    try {
                        decoder = StringUtil.decodeBitmap(data, data.length);
                        // Creates the decoded vector on first use and sizes it to match the raw
                        // vector, so set(index) is valid: five raw images give a decoded vector of
                        // size 5 with nulls except at index.
                        if (decoded == null) {
                            decoded = new Vector<>();
                            page.decodedImages.put(chunk, decoded);
                        }
                        // If decoding throws, the raw bytes at this index are set to null, so
                        // later calls find no data and return null instead of decoding again.
                        if (decoded.size() != ((Vector) page.imageData.get(Integer.valueOf(chunk))).size()) {
                            decoded.setSize(((Vector) page.imageData.get(chunk)).size());
                        }
                        decoded.set(index, decoder);
                        decoder.prepare();
                        decoder.scale();
                    } catch (Exception ex) {
                        ((Vector) page.imageData.get(chunk)).setElementAt(null, index);
                    }
                }
            } catch (Exception ex) {
            }
        }
        return decoder;
    }

    // Switch to the next or previous tab, wrapping around.
    private void switchTab(byte direction_to) {
        // Example with 3 tabs: index 2 plus 1 wraps to 0, and index 0 minus 1 wraps to 2. With a
        // single tab nothing changes.
        if (tabs.size() != 1) {
            int new_tab = currentTabIndex + direction_to;
            if (new_tab < 0) {
                new_tab = tabs.size() - 1;
            }
            if (new_tab > tabs.size() - 1) {
                new_tab = 0;
            }
            // releaseImages with a null page drops every cached non-local image, since the new tab
            // shows different content.
            if (currentTabIndex != new_tab) {
                releaseImages(1, null);
            }
            currentTabIndex = new_tab;
        }
    }

    /**
     * Returns true after posting the link to the main controller when StreamUtils sees an external
     * scheme; otherwise false and the link stays with the engine.
     */
    public static boolean handleLink(String link) {
        boolean handled;
        if (StreamUtils.isExternalScheme(link)) {
            MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.OPEN_EXTERNAL_LINK, link);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    // Shows a page that was preloaded for the given url, if there is one.
    private final boolean loadPendingPage(String url, PageNavigator pageNavigator) {
        // Takes a preloaded page out of the tab's map whether or not it is used, and shows it only
        // while page.preloaded is still set. The return value is true once the page was found
        // ready, even if a later step throws, so the caller does not start a second load.
        boolean success = false;
        PageData page;
        try {
            page = (PageData) pageNavigator.preloadedPages.get(url);
            if (page != null) {
                pageNavigator.preloadedPages.remove(url);
            }
            if (page == null) {
                return success;
            }
            if (!page.preloaded) {
                return success;
            }
        } catch (Exception ex) {
            return success;
        }
        try {
            PageData previous = PageNavigator.toPage(pageNavigator.getCurrentPage());
            if (previous != null) {
                // The old page is paused before the new one is inserted and made inactive
                // afterwards, so only one page is active at a time.
                previous.pause();
            }
            pageNavigator.insertPage(page);
            page.setActive(true);
            // Scrolls to the url's fragment on the newly shown page, if there is one.
            scrollToAnchor(url, pageNavigator);
            page.preloaded = false;
            if (previous != null) {
                previous.active = false;
            }
            // Counts the page, records it in history and statistics, and shows its title, falling
            // back to string resource 20 for an empty title.
            pageNavigator.setProgress(30);
            // update history
            UserHistoryManager.getInstance().recordVisit(page.getTitle(), page.getDisplayUrl(), null);
            if (page.isNetworkPage()) {
                DataStats.record(new UrlParser(url).host, 0);
            }
            if (page.linkInfo != null) {
                WapLoader.history.addElement(StringUtil.concat(page.linkInfo[1], "\n", page.url, "\n", page.linkInfo[0]));
            }
            try {
                String title = page.getTitle();
                String shownTitle = title == null || title.length() == 0 ? StringResources.getInstance().getString(20) : title;
                getHost().onTitle(shownTitle);
            } catch (Exception ex) {
            }
            if (pageNavigator != null && pageNavigator.callback != null) {
                try {
                    if (page != null && page.isImageMode()) {
                        page.refreshImages();
                    }
                } catch (Exception ex) {
                }
                if (pageNavigator != null && pageNavigator.callback != null) {
                    pageNavigator.callback.onStateChanged(true);
                }
            }
            int mode = SettingsManager.getSettings().getImageQuality();
            boolean flag_one = StringUtil.hasFlag(mode, 1);
            boolean flag_two = StringUtil.hasFlag(mode, 2) || (page != null && true == page.forceImages);
            // Bit 1 of the quality setting with a mode-8 page, or bit 2 (or a page that forces
            // images) without mode 8, chains a preload of the element the page last remembered.
            // This choice only decides the chained preload, not the result.
            if (flag_one && page.hasMode(8) || flag_two && !page.hasMode(8)) {
                success = true;
            }
            if (success && page != null && page.lastElement != null && page.lastForm != null) {
                applyPageDataAndLoad(page.lastElement, page.lastForm, pageNavigator, page, page.pendingLinkInfo, true);
            }
            page.setState(0);
            success = true;
        } catch (Exception ex) {
            success = true;
        }
        return success;
    }

    // Handles special urls (commands, mail, tel, ext: pages); returns true when handled here.
    private boolean dispatchUrl(Object[] callerRequest, Object[] inReferer) {
        // callerRequest holds the url in slot 0, header name and value arrays in 5 and 6, field
        // names in 7 and an int[] in 9 with load mode and request flags. inReferer holds the tab
        // in 0, the source page in 1 and an int[] whose slot 0 is the source. Many branches
        // rewrite these arrays and call dispatchRequest again, which runs dispatchUrl on the new
        // url.
        String url = (String) callerRequest[0];
        int[] nidsFlags = (int[]) callerRequest[9];
        int loadMode = nidsFlags[0];
        int requestFlags = nidsFlags[1];
        int[] state = (int[]) inReferer[2];
        PageNavigator pageNavigator = (PageNavigator) inReferer[0];
        int source = state[0];
        PageData page = (PageData) inReferer[1];
        boolean handled;
        // An invalid url counts as handled, so startRequest drops it without loading anything.
        if (!UrlParser.isValid(url)) {
            handled = true;
        } else if (handleTel(url) || handleLink(url)) {
            handled = true;
        } else {
            // A two-part command is logged to the host and counted; no page load follows.
            String[] command = StreamUtils.parseCommand(url);
            boolean isCommand;
            if (command != null && command.length == 2) {
                userCommandCount++;
                if (getHost() != null) {
                    getHost().onLog(command[0], command[1]);
                }
                isCommand = true;
            } else {
                isCommand = false;
            }
            if (isCommand) {
                handled = true;
            } else {
                boolean isMail = false;
                // "mailto:" is matched in any case, "sms:" only in lower case; both go to the
                // host's shouldIntercept.
                if (url != null && (url.toLowerCase().startsWith("mailto:") || url.startsWith("sms:"))) {
                    if (getHost() != null) {
                        getHost().shouldIntercept(url);
                    }
                    isMail = true;
                }
                if (isMail) {
                    handled = true;
                } else if (url != null && url.startsWith("u:") && callerRequest[7] == null) {
                    // (a "u:" command that carries its own fields, ExtensionHandler.buildParams, goes to the page server as it is)
                    String[] rules;
                    String[] values;
                    // Each known "u:" shortcut becomes a command with named fields; an unknown
                    // "u:" url is still reported as handled and nothing is sent.
                    if (url.equals("u:bsc")) {
                        rules = new String[] {"command"};
                        values = new String[] {"favo"};
                    } else if (url.equals("u:bsd")) {
                        rules = new String[] {"command"};
                        values = new String[] {"downloadFavo"};
                    } else if (url.equals("u:bsu")) {
                        // Example with three bookmark rows b0, b1, b2: the fields are command,
                        // protocol, favoData=b0, favoData2=b1 and favoData3=b2, five in all (rows
                        // + 2).
                        String[] bookmarks = FavoriteStore.loadAllRows();
                        rules = new String[bookmarks.length + 2];
                        values = new String[bookmarks.length + 2];
                        rules[0] = "command";
                        values[0] = "uploadFavo";
                        rules[1] = "protocol";
                        values[1] = "20091212";
                        rules[2] = "favoData";
                        values[2] = bookmarks[0];
                        for (int i = 3; i <= bookmarks.length + 1; i++) {
                            rules[i] = "favoData" + (i - 1);
                            values[i] = bookmarks[i - 2];
                        }
                    } else if (url.equals("u:cc")) {
                        rules = new String[] {"command"};
                        values = new String[] {"delck"};
                    } else {
                        values = null;
                        rules = null;
                    }
                    // The rewritten request has an empty url and load mode 0, and the fields
                    // travel as slots 5 and 6.
                    if (rules != null && values != null) {
                        callerRequest[5] = rules;
                        callerRequest[6] = values;
                        callerRequest[0] = "";
                        nidsFlags[0] = 0;
                        dispatchRequest(callerRequest, inReferer);
                    }
                    handled = true;
                } else if (url != null && url.startsWith("file://") && url.endsWith(".uhtml")) {
                    // a page saved by SaveAsPageListener, read back from its file
                    PageNavigator targetTab = pageNavigator != null ? pageNavigator : currentTab();
                    PageData savedPage = PageData.create();
                    loadLocalFile(url, savedPage, targetTab);
                    savedPage.setActive(true);
                    if (targetTab.callback != null) {
                        if (savedPage.getTitle() != null) {
                            targetTab.callback.onTitle(savedPage.getTitle());
                        }
                        targetTab.callback.onStateChanged(true);
                    }
                    markChanged();
                    handled = true;
                } else if (url != null && url.startsWith("ext:") && source != -2) {
                    // A source of -2 skips this whole branch; the "ext:lp:" branch sets it before
                    // re-dispatching an anchor url, so the nested call does not handle the same
                    // "ext:" url again.
                    if ("ext:bmk".equals(url)) {
                        dispatchCommand((byte) 4);
                    } else if ("ext:shortcut_key".equals(url)) {
                        callerRequest[0] = "ext:lp:lp_help#key";
                        dispatchRequest(callerRequest, inReferer);
                    } else if ("ext:friend".equals(url)) {
                        dispatchCommand((byte) 42);
                    } else if ("ext:sms".equals(url)) {
                        handleCommand((byte) 43, callerRequest);
                    } else if ("ext:back".equals(url)) {
                        // A tab with a callback goes back only when it is past its first page; a
                        // tab without one always sends the back command.
                        if (pageNavigator != null && pageNavigator.callback != null ? pageNavigator.currentIndex > 0 : true) {
                            dispatchCommand((byte) 12);
                        }
                    } else if ("ext:upload_favo".equals(url)) {
                        callerRequest[0] = "u:bsu";
                        dispatchRequest(callerRequest, inReferer);
                    } else if ("ext:dwsave".equals(url)) {
                        handleCommand((byte) 103, page);
                    } else if ("ext:ds".equals(url)) {
                        handleCommand((byte) 105, page);
                    } else if ("ext:pagesave".equals(url)) {
                        handleCommand((byte) 108, page);
                    } else if (url.startsWith("ext:dwbywap:")) {
                        // Only the first "||"-separated token after the first "||" is passed, with
                        // mode 1.
                        applyPageData(pageNavigator,
                                new String[] {StringUtil.splitByToken(url.substring(url.indexOf("||") + 2), "||")[0]}, (byte) 1);
                    } else if (url.startsWith("ext:add_dl/")) {
                        // 11 is the length of "ext:add_dl/"; the rest is split on "||" into
                        // download fields.
                        applyPageData(pageNavigator, StringUtil.splitByToken(url.substring(11), "||"), (byte) 0);
                    } else if (url.startsWith("ext:uc_dw:")) {
                        // Returns directly, skipping the shared handled flag at the end, though
                        // the result is the same.
                        if (getHost() != null) {
                            getHost().onMessage(url);
                        }
                        return true;
                    } else if (url.startsWith("ext:uc_android_dw:")) {
                        handleDownloadUrl(pageNavigator, url);
                    } else if (url.equals("ext:refresh")) {
                        reloadPage(pageNavigator);
                        StatCollector.recordSecondary("po14");
                    } else if (url.equals("ext:check_update") || url.equals("ext:help_checkupdate")) {
                        if (MainBrowserController.getInstance() != null) {
                            MainBrowserController.sendMessageObject(MessageIds.CHECK_UPDATE, null);
                        }
                    } else if (url.equals("ext:traffic_clear")) {
                        MainBrowserController.sendEmptyMessage(MessageIds.SHOW_TRAFFIC_PAGE);
                        StatCollector.recordSecondary("po15");
                    } else if (url.equals("ext:help")) {
                        loadUrl("ext:lp:lp_help", 0);
                    } else if (url.equals("ext:close_window")) {
                        boolean closeTabHere = true;
                        if (pageNavigator != null && pageNavigator.callback != null) {
                            // A tab shown in a window closes through the window.
                            MainBrowserController.getInstance();
                            MainBrowserController.sendEmptyMessage(MessageIds.CLOSE_WINDOW);
                            closeTabHere = false;
                        }
                        if (closeTabHere) {
                            closeCurrentTab();
                            markChanged();
                        }
                        markChanged();
                    } else if (url.startsWith("ext:a:")) {
                        // "ext:a:" and "ext:e:" are both 6 characters: the target url loads with
                        // mode 1 or mode 0.
                        callerRequest[0] = url.substring(6);
                        nidsFlags[0] = 1;
                        dispatchRequest(callerRequest, inReferer);
                    } else if (url.startsWith("ext:e:")) {
                        callerRequest[0] = url.substring(6);
                        nidsFlags[0] = 0;
                        dispatchRequest(callerRequest, inReferer);
                    } else if (url.startsWith("ext:as:") || url.startsWith("ext:es:")) {
                        // optional statistics key between the prefix and the target url
                        boolean redirect = url.startsWith("ext:as:");
                        int colon = url.indexOf(':', 7);
                        String target = url.substring(7, url.length());
                        if (-1 != colon) {
                            String statKey = url.substring(7, colon);
                            colon++;
                            target = url.substring(colon, url.length());
                            if (statKey != null && statKey.length() > 0) {
                                DataStats.record(statKey, 1);
                            }
                        }
                        callerRequest[0] = target;
                        nidsFlags[0] = redirect ? 1 : 0;
                        dispatchRequest(callerRequest, inReferer);
                    } else if (url.startsWith("ext:asb:")) {
                        nidsFlags[0] = 0;
                        // The "ext:asb:" rest is renamed to a "t:asb:" url and dispatched with
                        // mode 0.
                        callerRequest[0] = "t:asb:" + url.substring(8);
                        dispatchRequest(callerRequest, inReferer);
                    } else if (url.equals("ext:trafficstatpage")) {
                        PageNavigator targetTab = pageNavigator != null ? pageNavigator : currentTab();
                        // When the given tab is not the current one, it becomes current by
                        // searching for it in tabs.
                        if (pageNavigator != currentTab()) {
                            for (int i = 0; i < tabs.size(); i++) {
                                if ((PageNavigator) tabs.get(i) == pageNavigator) {
                                    currentTabIndex = i;
                                    break;
                                }
                            }
                        }
                        PageData current = PageNavigator.toPage(targetTab.getCurrentPage());
                        int savedX = 0;
                        int savedY = 0;
                        if (current != null && "ext:trafficstatpage".equals(current.url)) {
                            savedX = current.scrollX;
                            savedY = current.scrollY;
                            // An open statistics page is removed and its scroll kept, so the new
                            // page replaces it instead of stacking a second copy.
                            targetTab.removePage(targetTab.pages.size() - 1);
                        }
                        PageData statPage = buildTrafficStatPage(targetTab);
                        if (statPage != null) {
                            if (statPage.getTitle() != null && statPage.getTitle().length() > 0
                                    && pageNavigator != null && pageNavigator.callback != null) {
                                pageNavigator.callback.onTitle(statPage.getTitle());
                            }
                            targetTab.addPage(statPage);
                            statPage.setActive(true);
                            if (statPage != null && "ext:trafficstatpage".equals(statPage.url)) {
                                statPage.savedScrollX = savedX;
                                statPage.savedScrollY = savedY;
                                targetTab.restoreScroll(statPage);
                            }
                        }
                        pageNavigator.openFirstLink(statPage);
                        if (pageNavigator.callback != null && url.equals("ext:trafficstatpage")
                                && pageNavigator != null && pageNavigator.callback != null) {
                            pageNavigator.callback.onStateChanged(true);
                        }
                        markChanged();
                    } else if (url.startsWith("ext:lp:")) {
                        // local pages: lp_help shipped in the assets, the others stored by the start-up sync
                        String name = url.substring(7, url.length());
                        // Any "#" part is cut from the name; hashIndex is counted within the name,
                        // so "lp_help#key" gives 7.
                        int hashIndex = name.indexOf('#');
                        if (hashIndex != -1) {
                            name = name.substring(0, hashIndex);
                        }
                        PageNavigator targetTab = pageNavigator != null ? pageNavigator : currentTab();
                        if (pageNavigator != currentTab()) {
                            for (int i = 0; i < tabs.size(); i++) {
                                if ((PageNavigator) tabs.get(i) == pageNavigator) {
                                    currentTabIndex = i;
                                    break;
                                }
                            }
                        }
                        PageData localPage;
                        // When the anchor points into the local page already shown, no new page is
                        // built and only the anchor request below runs.
                        if (hashIndex > 0 && name != null && ("ext:lp:" + name).equals(PageNavigator.toPage(targetTab.getCurrentPage()).url)) {
                            localPage = null;
                        } else {
                            localPage = PageData.create();
                            if ("ext:lp:lp_help".equals("ext:lp:" + name)) {
                                localPage.setUrl("ext:lp:lp_help");
                                StringBuffer buffer = new StringBuffer();
                                buffer.append("uc/");
                                // The language picks the asset folder, tested in this order and
                                // defaulting to "en": a language containing "vi" loads
                                // "uc/vi/lp_h.htm" (the separator is "/" on Android).
                                if (LanguageSettings.getLanguage().contains("vi")) {
                                    buffer.append("vi");
                                } else if (LanguageSettings.getLanguage().contains("id")) {
                                    buffer.append("in");
                                } else if (LanguageSettings.getLanguage().contains("es")) {
                                    buffer.append("es");
                                } else if (LanguageSettings.getLanguage().contains("pt")) {
                                    buffer.append("pt");
                                } else if (LanguageSettings.getLanguage().contains("ru")) {
                                    buffer.append("ru");
                                } else {
                                    buffer.append("en");
                                }
                                loadAssetPage(localPage, buffer.append(File.separator).append("lp_h.htm").toString(), targetTab);
                            } else {
                                LocalPageSource pageSource = new LocalPageSource();
                                if (UsDataManager.getInstance().fetchInto(name, pageSource)) {
                                    localPage.setUrl("ext:lp:" + name);
                                    RequestBuilder.getInstance().resolveButtonLabel(localPage, pageSource, targetTab);
                                }
                            }
                        }
                        if (localPage != null) {
                            if (localPage.getTitle() != null && localPage.getTitle().length() > 0
                                    && pageNavigator != null && pageNavigator.callback != null) {
                                pageNavigator.callback.onTitle(localPage.getTitle());
                            }
                            targetTab.addPage(localPage);
                            localPage.setActive(true);
                        }
                        // With an anchor the original url is dispatched again as source -2, so the
                        // nested dispatchUrl skips this branch and the anchor is resolved on the
                        // page just shown.
                        if (hashIndex > 0) {
                            nidsFlags[0] = 0;
                            state[0] = -2;
                            dispatchRequest(callerRequest, inReferer);
                        }
                        pageNavigator.openFirstLink(localPage);
                        if (pageNavigator.callback != null && localPage != null
                                && pageNavigator != null && pageNavigator.callback != null) {
                            pageNavigator.callback.onStateChanged(true);
                        }
                        markChanged();
                    } else if (url.startsWith("ext:sms")) {
                        // The first 8 characters ("ext:sms/") are dropped. The first '|' part goes
                        // to slot 1 and the second to slot 0: "ext:sms/123|hi" gives ["hi", "123",
                        // ""].
                        String body = url.substring(8);
                        String[] smsFields = new String[3];
                        String[] parts = StringUtil.split(body, "|");
                        smsFields[1] = parts.length > 0 && parts[0] != null ? parts[0] : "";
                        smsFields[0] = parts.length > 1 && parts[1] != null ? parts[1] : "";
                        smsFields[2] = parts.length > 2 && parts[2] != null ? parts[2] : "";
                        handleCommand((byte) 41, smsFields);
                    } else if (url.startsWith("ext:check_network")) {
                        dispatchCommand((byte) 39);
                    } else if (url.startsWith("ext:fl:")) {
                        // ext:fl:<seconds>:<flag>:<url>, refreshes the traffic counter at most once per interval
                        int colon = url.indexOf(':', 7);
                        if (colon == -1) {
                            return true;
                        }
                        String interval = url.substring(7, colon);
                        int colon2 = url.indexOf(':', colon + 1);
                        if (colon2 == -1 || StringUtil.isEmpty(interval) || colon2 >= url.length() - 1) {
                            return true;
                        }
                        try {
                            if (getHost() != null
                                    && System.currentTimeMillis() - lastFlowCheckTime >= StringUtil.parseLong(interval) * 1000) {
                                lastFlowCheckTime = System.currentTimeMillis();
                                getHost().onVisibilityChanged(true, true);
                            }
                        } catch (Exception ex) {
                        }
                        colon2++;
                        callerRequest[0] = url.substring(colon2, url.length());
                        dispatchRequest(callerRequest, inReferer);
                    } else {
                        // Any other "ext:" url returns false, so startRequest loads it like an
                        // ordinary address.
                        if (!url.startsWith("ext:read_mode:")) {
                            return false;
                        }
                        // 14 is the length of "ext:read_mode:"; the target url is dispatched with
                        // source 15.
                        callerRequest[0] = url.substring(14);
                        ((int[]) inReferer[2])[0] = 15;
                        dispatchRequest(callerRequest, inReferer);
                    }
                    handled = true;
                } else {
                    // Ordinary urls try a preloaded page only when request flags are not 2 and
                    // load mode is 0 or 1; false lets startRequest start a loader.
                    handled = requestFlags != 2 && (loadMode == 1 || loadMode == 0) && loadPendingPage(url, pageNavigator);
                }
            }
        }
        return handled;
    }

    /**
     * A plain substring test, so the host counts wherever it appears in the url, query included.
     */
    public static boolean containsMailHost(String urlStr) {
        boolean found = false;
        if (urlStr != null) {
            for (int i = 0; i < mailHosts.length; i++) {
                if (urlStr.contains(mailHosts[0])) {
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * A true result means memory is short. It returns false once free heap exceeds minBytes,
     * checked before and after a garbage collection, or when availableMemory is at least minBytes
     * and within 4 MiB (0x400000) of the cap. On a large-heap runtime it always returns true.
     */
    public static boolean hasEnoughMemory(int minBytes) {
        boolean result = true;
        long freeEstimate = StringUtil.freeMemory();
        if (!StringUtil.hasLargeHeap()) {
            if (freeEstimate > minBytes) {
                result = false;
            } else {
                StringUtil.collectGarbage();
                if (StringUtil.freeMemory() > minBytes) {
                    result = false;
                } else {
                    long available = availableMemory();
                    if ((imageCacheLimit - available <= 0x400000L) && available >= minBytes) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    public static boolean containsExternalHost(String urlStr) {
        boolean found = false;
        if (!StringUtil.isEmpty(urlStr)) {
            for (int i = 0; i < externalHosts.length; i++) {
                if (urlStr.contains(externalHosts[i])) {
                    found = true;
                }
            }
        }
        return found;
    }

    public static String normalizeUrl(String url) {
        String[] segs = UrlParser.split(url);
        return url.substring(0, 7).equalsIgnoreCase("http://")
                ? "http://" + segs[0] + segs[1]
                : segs[2] + segs[0] + segs[1];
    }

    /**
     * -1 means the default of 2048 bytes (0x800); the result is true when available memory is at
     * or below the limit.
     */
    public static final boolean hasMemoryAbove(int limit) {
        if (limit == -1) {
            limit = 0x800;
        }
        return availableMemory() <= limit;
    }

    /**
     * updateLayout reads font line heights, so it runs after the new font mode is set and the
     * cache is cleared.
     */
    private void applySetting(int mode) {
        SettingsManager.getSettings().setFont(mode);
        SettingsManager.getInstance().notifyChanged();
        StringUtil.clearCache();
        updateLayout();
        markChanged();
    }

    /**
     * With a null page no image counts as visible, so every cached non-local image is dropped.
     */
    public static void trimImageCache() {
        releaseImages(1, null);
    }

    // Frees memory step by step until enough is available; not repeated within 8 seconds.
    private boolean tryLoadAll(int limit) {
        // Each step frees more memory, and the method stops as soon as enough is free; true means
        // memory was freed enough or a tab reported that it trimmed its pages. A pass that ends
        // short marks cleanupDone, and calls within the next 8 s return false at once without
        // freeing anything.
        boolean result = false;
        long now = System.currentTimeMillis();
        if (!cleanupDone || now - lastCleanupTime >= 8000L) {
            cleanupDone = false;
            int step = 0;
            result = false;
            while (true) {
                switch (step) {
                    // Step 0 drops cached images that are not visible on the current page, then
                    // the local images, then collects garbage.
                    case 0: {
                        PageData page = null;
                        try {
                            page = PageNavigator.toPage(currentTab().getCurrentPage());
                        } catch (Exception e) {
                        }
                        releaseImages(1, page);
                        releaseImages(2, null);
                        StringUtil.collectGarbage();
                        break;
                    }
                    case 1: {
                        // Step 1 asks the tabs, in the order StringUtil.sortColumns gives for
                        // their page counts, to drop their snapshots and apply the limit to their
                        // pages, stopping at the first tab that reports success.
                        int count = tabs.size();
                        int[][] order = new int[2][count];
                        for (int i = 0; i < count; i++) {
                            PageNavigator pageNavigator = (PageNavigator) tabs.elementAt(i);
                            order[0][i] = i;
                            order[1][i] = pageNavigator.pages.size();
                        }
                        int[] sorted = StringUtil.sortColumns(order)[0];
                        result = false;
                        for (int i = 0; i < sorted.length; i++) {
                            PageNavigator pageNavigator = (PageNavigator) tabs.elementAt(sorted[i]);
                            if (pageNavigator != null) {
                                pageNavigator.currentSnapshot = null;
                                pageNavigator.nextSnapshot = null;
                                result = pageNavigator.applyToPages(limit, step, 0, -1, false);
                                if (result) {
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    // Step 2 clears the shared page cache; step 3 frees nothing and only makes the
                    // last memory check.
                    case 2:
                        PageData.sharedCache.clear();
                        StringUtil.collectGarbage();
                        break;
                    default:
                        break;
                }
                if (result) {
                    return result;
                }
                // hasEnoughMemory returns true when memory is short, so the negation is true when
                // enough is now free.
                result = !hasEnoughMemory(limit);
                if (result) {
                    return result;
                }
                if (step == 3) {
                    break;
                }
                step++;
            }
            cleanupDone = true;
            lastCleanupTime = System.currentTimeMillis();
            return result;
        }
        return result;
    }

    public static void resetLoadCounters() {
        telCount = 0;
        userCommandCount = 0;
    }

    /**
     * Sends whatever number and text case 43 stored, then clears both so the same message is not
     * sent twice.
     */
    public static void flushPendingState() {
        StringUtil.sendSms(StringUtil.smsNumber, StringUtil.smsText);
        StringUtil.smsNumber = null;
        StringUtil.smsText = null;
    }

    /**
     * Returns the cap minus the heap in use. Example: cap 5 MiB, total 4 MiB, free 1 MiB gives 5 −
     * 3 = 2 MiB; a total of 8 MiB first raises the cap to 8 MiB.
     */
    public static final long availableMemory() {
        long totalMem = StringUtil.totalMemory();
        long freeMem = StringUtil.freeMemory();
        long currentLimit;
        if (imageCacheLimit > totalMem) {
            currentLimit = imageCacheLimit;
        } else {
            currentLimit = totalMem;
        }
        imageCacheLimit = currentLimit;
        return currentLimit - (totalMem - freeMem);
    }

    public static final BrowserController getInstance() {
        return Browser.controller;
    }

    public static boolean isDefaultVersion() {
        return "355".equals(productCodeValue);
    }

    public static void showHelp() {
        MainBrowserController.getInstance();
        MainBrowserController.sendEmptyMessage(MessageIds.SHOW_HELP);
    }

    public static void showFeedback() {
        MainBrowserController.getInstance();
        MainBrowserController.sendEmptyMessage(MessageIds.SHOW_FEEDBACK);
    }

    // Joins all recorded location entries, separated by "||".
    public static String buildGpsRecords() {
        // Each record becomes twelve fields, "mcc,mnc,lac,cellId;lat,lon;" followed by three
        // neighbour pairs; null entries are skipped. Two records give "r1||r2" in list order, and
        // an empty or all-null list gives null.
        if (gpsRecords != null) {
            String result = null;
            int i = 0;
            while (i < gpsRecords.size()) {
                GpsVector record = (GpsVector) gpsRecords.get(i);
                if (record != null) {
                    String recStr = String.format(
                            "%s,%s,%s,%s;%s,%s;%s,%s;%s,%s;%s,%s",
                            record.mcc, record.mnc,
                            record.lac, record.cellId,
                            record.latitude, record.longitude,
                            record.neighbor1First, record.neighbor1Second,
                            record.neighbor2First, record.neighbor2Second,
                            record.neighbor3First, record.neighbor3Second);
                    if (result != null) {
                        recStr = result + "||" + recStr;
                    }
                    result = recStr;
                }
                i++;
            }

            return result;
        }
        return null;
    }

    public static void clearGpsRecords() {
        // Empties the in-memory list and deletes the "LbsGpsVct" store; failures are ignored.
        try {
            if (gpsRecords != null) {
                gpsRecords.removeAllElements();
            }

            RmsDataStore.deleteStore("LbsGpsVct");

        } catch (Exception e) {
        }
    }

    public static void uploadFileList() {
        Object downloadList = PageNavigator.toPage(Browser.controller.currentTab().getCurrentPage()).getTypeInfo();
        if (downloadList != null) {
            String uploadId = ExtensionHandler.readString((byte[]) downloadList, 1);
            if (!StringUtil.isEmpty(uploadId)) {
                String link = StringUtil.concat(
                        "http://command/command=",
                        "lookfileList?upload_ucfly_id=", uploadId);
                Browser.controller.loadUrl(link, 0);
            }
        }
    }

    public static boolean isFirstLaunch() {
        // True only when no login has been counted and the settings also report a first launch.
        if (SettingsManager.getSettings().getLoginCount() == 0) {
            SettingsManager.getInstance();
            if (SettingsManager.isFirstLaunch()) {
                return true;
            }
        }
        return false;
    }

    private void closeCurrentTab() {
        // The last remaining tab is never closed. Closing the last of three tabs (index 2) clamps
        // the index to 1.
        if (tabs.size() > 1) {
            closeTab(currentTabIndex);
            if (currentTabIndex >= tabs.size()) {
                currentTabIndex = tabs.size() - 1;
            }
        }
    }

    // Opens a new tab; when 18 tabs exist the last one is reused.
    public final PageNavigator createTab(BaseCallback callback) {
        // Returns null only when there is no tab list at all. At 18 tabs no new tab is made: the
        // last one is returned, keeping its old callback, and becomes current. A new tab starts
        // with the shared initialPage and becomes current only when no tab was current before.
        if (tabs == null) {
            return null;
        } else {
            int current = tabs.size();
            PageNavigator created = null;

            if (current >= 18) {
                created = (PageNavigator) tabs.elementAt(current - 1);
                current -= 1;
                currentTabIndex = current;
            } else {
                created = new PageNavigator(this);
                if (callback != null) {
                    created.callback = callback;
                }
                created.addPage(initialPage);
                tabs.insertElementAt(created, current);
            }
            if (currentTabIndex == -1) {
                currentTabIndex = current;
            }
            return created;
        }
    }

    // Returns a cached image; local images ("ext:li:", "ext:localimg:") are loaded and cached on demand.
    public final BitmapDecoder loadCachedImage(Object imageKey) {
        // Non-String keys are only looked up. A local name is loaded again when it is missing or
        // its bitmap is null: "ext:li:" drops 7 characters and "ext:localimg:" drops 13. Only
        // images loaded here are added to the cache.
        BitmapDecoder image = null;
        InputStream stream = null;
        if (imageKey != null) {
            image = (BitmapDecoder) (imageKey != null && imageCache != null ? imageCache.get(imageKey) : null);
            if (imageKey instanceof String) {
                String name = (String) imageKey;
                if ((image == null || image.bitmap == null) && StringUtil.isNotEmpty(name)
                        && (name.startsWith("ext:li:") || name.startsWith("ext:localimg:"))) {
                    if (currentTab() != null && currentTab().callback != null) {
                        // "ext:localimg:blank" takes the callback's root node instead of reading a
                        // stream.
                        if ("ext:localimg:blank".equals(name)) {
                            image = currentTab().callback.getRootNode();
                        } else {
                            try {
                                stream = currentTab().callback.openStream(name.substring(name.startsWith("ext:li:") ? 7 : 13));
                                image = BitmapDecoder.decode(stream);
                            } catch (Exception e) {
                            } finally {
                                try {
                                    if (stream != null) {
                                        stream.close();
                                    }
                                } catch (IOException e) {
                                }
                            }
                        }
                    } else {
                        // Without a current tab callback the image is loaded through StringUtil
                        // instead of the callback's stream.
                        image = StringUtil.loadImage(name.substring(name.startsWith("ext:li:") ? 7 : 13));
                    }
                    if (imageKey != null && image != null) {
                        if (imageCache == null) {
                            imageCache = new Hashtable<>();
                        }
                        imageCache.put(imageKey, image);
                    }
                }
            }
        }
        return image;
    }

    public final BitmapDecoder loadImageEntry(PageData pageData, FormData formData, int imageIndex, Object quality, int extraParam) {
        // quality is the cache key: a cached image wins. Otherwise the raw bytes at
        // imageData[extraParam][imageIndex] decide: null gives null, a single byte 1 refers to a
        // named image, and anything else is decoded with the out-of-memory retry of loadImageSafe.
        BitmapDecoder decoder = loadCachedImage(quality);
        if (decoder == null) {
            try {
                byte[] flagBuffer = (byte[]) ((Vector) pageData.imageData.get(extraParam)).elementAt(imageIndex);
                if (flagBuffer == null) {
                    decoder = null;
                } else if (flagBuffer.length == 1 && flagBuffer[0] == 1) {
                    // placeholder: the image is referenced by key
                    decoder = loadCachedImage(StringUtil.decodeString(
                            (byte[]) ((Vector) pageData.imageKeys.get(Integer.valueOf(formData.id))).elementAt(imageIndex)));
                } else {
                    decoder = loadImageSafe(pageData, imageIndex, extraParam);
                }
            } catch (Exception e) {
            }
        }
        return decoder;
    }

    public final void dispatchCommand(byte cmdByte) {
        handleCommand(cmdByte, null);
    }

    public final void closeTab(int tabIndex) {
        // Ignores an out-of-range index and never removes the last tab. The tab is destroyed
        // before removal, and currentTabIndex is left for the caller to adjust.
        if (tabIndex >= 0 && tabIndex < tabs.size() && tabs.size() != 1) {
            ((PageNavigator) tabs.elementAt(tabIndex)).destroy();
            tabs.removeElementAt(tabIndex);
        }
    }

    public final void loadUrl(String urlString, int protocol) {
        // Loads into the current tab with request code 0 and flags 0, going through the same
        // dispatch as every other url.
        loadUrlInTab(urlString, protocol, 0, currentTab());
    }

    public final void loadUrlInTab(String urlString, int protocol, int requestCode, PageNavigator targetTab) {
        loadUrlWithFlags(urlString, protocol, requestCode, targetTab, 0);
    }

    public final void loadUrlWithFlags(String urlString, int protocol, int requestCode, PageNavigator targetTab, int flags) {
        // Builds a request and a context whose target page is a fresh page for protocol, so
        // dispatchUrl and startRequest both see the standard array layout.
        dispatchRequest(ExtensionHandler.buildUrlRequest(urlString, protocol, flags),
                ExtensionHandler.buildContext(targetTab, requestCode, ExtensionHandler.createPage(protocol)));
    }

    // Load a local file into a page object.
    public final void loadLocalFile(String filename, PageData page, PageNavigator tab) {
        DataInputStream dataStream = null;
        InputStream input = null;
        LocalFile file = null;
        try {
            file = LocalFile.open(filename);
            // A missing file or a directory leaves input null; the read then fails and the
            // Throwable is swallowed.
            if (!file.isDirectory() && file.exists()) {
                input = file.openStream();
            } else {
                input = null;
            }
            CountingBufferedStream buffered = new CountingBufferedStream(input);
            dataStream = new DataInputStream(buffered);
            // The page joins the tab before it is read, so it stays in the tab even when reading
            // fails.
            tab.addPage(page);
            page.read(dataStream);
        } catch (Throwable e) {
        } finally {
            StreamUtils.closeQuietly(dataStream);
            StreamUtils.closeQuietly(input);
            try {
                if (file != null) {
                    file.close();
                }
                // After the streams are closed, 100 KiB (102400 bytes) are reserved, as
                // startRequest does before each request.
                ensureMemory(102400);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fills page from the localized "lp_error.htm" asset, using the same language choice as the
     * help page, and marks it as page type 15.
     */
    public final void showErrorPage(PageData page, PageNavigator loadTarget) {
        if (page != null) {
            page.setInsets(2, 4);
            page.setPageType(15);
            // errorPage is true only while the asset loads and is cleared right after.
            page.errorPage = true;
            StringBuffer buffer = new StringBuffer();
            buffer.append("uc/");
            if (LanguageSettings.getLanguage().contains("vi")) {
                buffer.append("vi");
            } else if (LanguageSettings.getLanguage().contains("id")) {
                buffer.append("in");
            } else if (LanguageSettings.getLanguage().contains("es")) {
                buffer.append("es");
            } else if (LanguageSettings.getLanguage().contains("pt")) {
                buffer.append("pt");
            } else if (LanguageSettings.getLanguage().contains("ru")) {
                buffer.append("ru");
            } else {
                buffer.append("en");
            }
            loadAssetPage(page, buffer.append(File.separator).append("lp_error.htm").toString(), loadTarget);
            page.errorPage = false;
        }
    }

    // Reload a page completely from its stored request.
    public final void loadTabPage(PageNavigator pageNavigator, PageData pageData) {
        // Only pages whose request was stored by startRequest can be reloaded; the scroll position
        // is saved first and the load type is taken from the page.
        if (pageData != null && pageData.request != null) {
            PageNavigator.saveScroll(pageData);
            WapLoader loader = new WapLoader(this, pageNavigator, pageData, pageData.url,
                    0, null, null, null, null,
                    null, pageData.getLoadType(), null,
                    0, 0);
            pageNavigator.setLoader(loader);
            loader.start();
        }
    }

    // Preloads the page behind a link element in the background and remembers the element.
    public final void applyPageDataAndLoad(byte[] element, FormData form, PageNavigator pageNavigator, PageData page,
            String[] linkInfo, boolean force) {
        // Nothing happens when the image quality setting is 0, unless the page forces images.
        if (page != null && (SettingsManager.getSettings().getImageQuality() != 0 || page.forceImages)) {
            // A page with mode 0 is only preloaded when force is set; the element is still
            // remembered below.
            if (!page.hasMode(0) || force) {
                Object[] request = page.handler.buildRequest(element, 2, null, null, -1);
                String target = (String) request[0];
                int hashIndex = target.indexOf('#');
                if (hashIndex != -1 && page.url.equals(target.substring(0, hashIndex))) {
                    return;
                }
                int loadMode = page.getLoadMode();
                PageData preloaded = ExtensionHandler.createPage(((int[]) request[9])[0]);
                preloaded.setLoadMode(loadMode);
                preloaded.linkInfo = linkInfo;
                preloaded.setPageType(0);
                String key = (String) request[0];
                if (preloaded != null) {
                    // The map is cleared once it has more than one entry, so it never holds more
                    // than two preloaded pages.
                    if (pageNavigator.preloadedPages.size() > 1) {
                        pageNavigator.clearPreloaded();
                    }
                    pageNavigator.preloadedPages.put(key, preloaded);
                }
                // loadPendingPage later finds the page under the request url and shows it without
                // a new load.
                dispatchRequest(request, ExtensionHandler.buildSubContext(pageNavigator, page, 0, preloaded));
                if (pageNavigator != null && pageNavigator.callback != null) {
                    pageNavigator.callback.onStart();
                }
            }
            // Remembered so loadPendingPage and command 62 can act on the element again.
            page.lastElement = element;
            page.lastForm = form;
        }
    }

    public final void dispatchRequest(Object[] request, Object[] context) {
        // Plain requests carry no form fields, so no save-password check runs.
        startRequest(request, context, null, null);
    }

    public final void startRequest(Object[] request, Object[] context, String[][] formFields, String[] formInfo) {
        // Reserves 100 KiB before doing anything, even for urls that dispatchUrl handles.
        ensureMemory(102400);
        if (!dispatchUrl(request, context)) {
            String url = (String) request[0];
            String postBody = (String) request[2];
            String refererUrl = (String) request[3];
            String[] headerNames = (String[]) request[5];
            String[] headerValues = (String[]) request[6];
            String[] fieldNames = (String[]) request[7];
            String[] fieldValues = (String[]) request[8];
            int[] options = (int[]) request[9];
            String formUrl = (String) request[10];
            int mode = options[0];
            int loadMode;
            // Mode 1 without the proxy setting, or any url of an external host, becomes mode 0; a
            // mode-0 url with a cached copy becomes 1, and mode 3 always becomes 1. Example: mode
            // 1, proxy off, cached → 0 → 1.
            if (!SettingsManager.getSettings().getUseProxy() && mode == 1 || true == containsExternalHost(url)) {
                loadMode = 0;
            } else {
                loadMode = mode;
            }
            if (loadMode == 0 && WapLoader.findCached(url, 1) != null) {
                loadMode = 1;
            }
            if (mode == 3) {
                loadMode = 1;
            }
            options[0] = loadMode;
            int requestFlags = options[1];
            int timeout = options[2];
            int encType = options[3];
            UploadSession upload = (UploadSession) request[11];
            int[] state = (int[]) context[2];
            PageNavigator tab = (PageNavigator) context[0];
            int source = state[0];
            PageData fromPage = (PageData) context[1];
            PageData targetPage = (PageData) context[3];
            // Stored so that loadTabPage can reload this page later.
            targetPage.request = request;
            // The tab releases its previous state before the new loader is attached.
            tab.release();
            // The encoding type -1 sends no content type, 0 sends URL-encoded and any other value
            // multipart.
            String[] postInfo = {formUrl,
                    encType == -1 ? "" : encType == 0 ? "application/x-www-form-urlencoded" : "multipart/form-data",
                    postBody};
            WapLoader loader = new WapLoader(this, tab, targetPage, url, timeout, headerNames, headerValues,
                    fieldNames, fieldValues, postInfo, loadMode, fromPage, requestFlags, source);
            loader.referer = refererUrl;
            loader.source = (byte) source;
            if (upload != null && upload.isReady()) {
                loader.upload = upload;
            }
            PageData current = PageNavigator.toPage(tab.getCurrentPage());
            // 0 when the current page is a post, form or login result; the form record then uses
            // the request url instead of the form url.
            int notResultPage = current != null
                    && (current.isPostResult() || current.isFormResult() || current.isLoginResult()) ? 0 : 1;
            tab.setLoader(loader);
            byte keepFormUrl = (byte) notResultPage;
            // 1 while a save-password dialog decides whether the loader starts
            int waitForDialog;
            formCheck: {
                if (formFields != null && formFields[0] != null && formFields[0].length > 1
                        && formInfo != null && formInfo[0] != null) {
                    FormRecord record = new FormRecord();
                    if (formUrl.indexOf('?') != -1) {
                        record.url = formUrl.substring(0, formUrl.indexOf('?'));
                    } else {
                        record.url = formUrl;
                    }
                    if (url != null && keepFormUrl == 0) {
                        if (url.indexOf('?') != -1) {
                            record.url = url.substring(0, url.indexOf('?'));
                        } else {
                            record.url = url;
                        }
                    }
                    if (formInfo != null && formInfo.length >= 2) {
                        record.url = record.url + formInfo[1];
                    }
                    if (formInfo != null && formInfo[0] != null) {
                        record.name = formInfo[0];
                    } else {
                        record.name = "";
                    }
                    record.setFields(formFields[0], formFields[1]);
                    // Password saving only applies when the setting is non-zero and the form holds
                    // a password field.
                    int saveMode = SettingsManager.getSettings().getSavePassword();
                    if (saveMode != 0 && record.hasPassword()) {
                        String savedPassword = FormStore.getInstance().findPassword(record.url, record.name);
                        FormRecord existing = FormStore.getInstance().find(record.url);
                        // Setting 1 with a stored record that differs asks whether to update it
                        // (dialog 3); while the app is paused the loader starts with nothing
                        // saved.
                        if (saveMode == 1 && existing != null) {
                            FormStore.getInstance();
                            if (!FormStore.matches(existing, record)) {
                                SaveFormCallback updateCallback = new SaveFormCallback(loader, record);
                                if (!com.uc.browser.MainBrowserController.getInstance().isPaused()) {
                                    getHost().onResult(StringResources.getInstance().getString(154),
                                            StringResources.getInstance().getString(155), 3, updateCallback);
                                    waitForDialog = 1;
                                    break formCheck;
                                }
                                waitForDialog = 0;
                                break formCheck;
                            }
                        }
                        // Setting 1 without a saved password asks whether to save (dialog 2). Any
                        // other combination saves the record without asking.
                        if (saveMode == 1 && (savedPassword == null || savedPassword.length() == 0)) {
                            SaveFormCallback saveCallback = new SaveFormCallback(loader, record);
                            if (!com.uc.browser.MainBrowserController.getInstance().isPaused()) {
                                getHost().onResult(StringResources.getInstance().getString(154),
                                        StringResources.getInstance().getString(156), 2, saveCallback);
                                waitForDialog = 1;
                            } else {
                                waitForDialog = 0;
                            }
                        } else {
                            FormStore.getInstance().save(record);
                            waitForDialog = 0;
                        }
                    } else {
                        waitForDialog = 0;
                    }
                } else {
                    waitForDialog = 0;
                }
            }
            loader.setListener((BrowserView2) context[4]);
            // When a dialog is shown the loader is handed to SaveFormCallback and not started
            // here.
            if (waitForDialog == 0) {
                loader.start();
            }
        }
    }

    public final boolean handleTel(String vlData) {
        boolean handled = false;
        if (vlData != null) {
            // Three prefixes count as phone urls; the number after the prefix is only checked for
            // null, and the host receives the whole url.
            byte type = vlData.startsWith("tel:") ? (byte) 1
                    : vlData.startsWith("ext:tel/") ? (byte) 2
                    : vlData.startsWith("wtai://wp/mc;") ? (byte) 3
                    : 0;

            if (type != 0) {
                String phone = null;
                switch (type) {
                    case 1: {
                        phone = vlData.substring("tel:".length());
                        break;
                    }
                    case 2: {
                        phone = vlData.substring("ext:tel/".length());
                        break;
                    }
                    default: {
                        phone = vlData.substring("wtai://wp/mc;".length());
                        break;
                    }
                }
                if (phone != null) {
                    telCount++;
                    if (getHost() != null) {
                        getHost().shouldIntercept(vlData);
                    }
                    handled = true;
                }
            }
        }
        return handled;
    }

    // Scrolls to the named anchor when the url points into the current page.
    public final boolean scrollToAnchor(String vlData, PageNavigator pageNavigator) {
        boolean result = false;
        if (vlData != null && pageNavigator != null) {
            int idx = vlData.lastIndexOf('#');
            if (idx != -1) {
                String anchor = vlData.substring(idx + 1, vlData.length());
                String baseUrl = vlData.substring(0, idx);
                if (anchor != null && anchor.length() != 0) {
                    PageData page = PageNavigator.toPage(pageNavigator.getCurrentPage());
                    int pageHash;
                    String pageUrl;
                    // The page url loses its own fragment and is normalized through UrlParser
                    // before it is compared with the link's base.
                    if (page.url != null && (pageHash = page.url.lastIndexOf('#')) != -1) {
                        pageUrl = page.url.substring(0, pageHash);
                    } else {
                        pageUrl = page.url;
                    }
                    String normalized = UrlParser.toUrl(new UrlParser(pageUrl, false));
                    if (baseUrl.length() == 0 || baseUrl.equals(normalized)) {
                        FormData[] forms = {page.rootForm};
                        int[] cursor = {-1};
                        boolean found;
                        while (true) {
                            // Walks the named elements one by one until the name matches; outside
                            // image mode the next element after the anchor is used as the scroll
                            // target.
                            byte[] element = page.handler.findItem(page.rootForm, 134217728L, null, forms, cursor);
                            if (element != null && anchor.equals(FormData.getStringAttr(element, PageData.ATTR_NAME, 0))) {
                                if (!page.isImageMode()) {
                                    element = page.handler.findItem(page.rootForm, -1155111730955996421L, null, forms, cursor);
                                }
                                if (element != null) {
                                    int[] position = new int[2];
                                    // An element of type 0 is replaced by its first child, or
                                    // dropped when it has none, before the position is read.
                                    if (element[0] == 0) {
                                        Vector children = page.getElements(forms[0], forms[0].indexOf(element), 1);
                                        if (children != null && children.size() != 0) {
                                            element = (byte[]) children.elementAt(0);
                                        } else {
                                            element = null;
                                        }
                                    }
                                    if (element != null) {
                                        page.getPosition(forms[0], element, position);
                                        // Scrolls so the target sits 2 pixels below the top edge.
                                        page.scrollTo(position[0], position[1] - 2);
                                    }
                                    markChanged();
                                    found = true;
                                    break;
                                }
                            } else if (element != null) {
                                continue;
                            }
                            found = false;
                            break;
                        }
                        result = found || baseUrl.length() == 0;
                    }
                    result = !baseUrl.startsWith("ext:lp:") ? result : true;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    public final boolean checkPromo(int type) {
        boolean result = true;
        boolean started = false;
        // Type 0 always loads "t:cp:" with request code 12 and returns true.
        if (type == 0) {
            loadUrlInTab("t:cp:", 0, 12, currentTab());
        } else {
            // The automatic check runs at most once per process. It needs a promotion start time
            // that has passed, and then either the configured non-zero interval since the last
            // check, or on the first promotion the store's repeat interval. It returns true only
            // when the check is started.
            if (!autoCheckDone) {
                long now = System.currentTimeMillis();
                Settings2 settings = SettingsManager.getSettings();
                long elapsed = now - settings.getLastPromoTime();
                long interval = settings.getPromoInterval();
                if (settings.getPromoStart() != -1L && now > settings.getPromoStart()
                        && (!settings.isFirstPromo() && elapsed > interval && interval != 0L
                        || settings.isFirstPromo() && elapsed > RmsDataStore.repeatInterval)) {
                    settings.setLastPromoTime(now);
                    loadUrlInTab("t:acp:", 0, 12, currentTab());
                    autoCheckDone = true;
                    started = true;
                }
            }
            result = started;
        }
        return result;
    }

    /**
     * Sets redraw bits 1 to 4 (0x1e) and asks the current tab's view to repaint through
     * invalidate.
     */
    @Override
    public final void markChanged() {
        uiFlags |= 0x1e;
        invalidate();
    }

    /**
     * Asks the current tab's view to repaint when redraw flags are pending. The flags themselves
     * are consumed by the drawing (BrowserSessionManager.drawPage).
     */
    public final void invalidate() {
        if (uiFlags != 0) {
            PageNavigator tab = currentTab();
            if (tab != null && tab.callback != null) {
                tab.callback.canHandle();
            }
        }
    }

    /* Wakes the engine loop with a reason; 1 means the views are ready to be drawn */
    public final void signal(int reason) {
        // Reason 1 sets the same bits as markChanged but only wakes the loop, without calling the
        // tab view.
        if (reason == 1) {
            uiFlags |= 0x1e;
        }
        if (Browser.instance != null) {
            Browser.instance.wake();
        }
    }

    /* Notifies the current tab's view of an engine event (1: the page list changed) */
    public static void sendEvent(int event, Object arg) {
        // The event number is sent as decimal text and arg through toString; nothing is sent
        // without a current tab with a callback.
        BrowserController controller = getInstance();
        PageNavigator tab = controller == null ? null : controller.currentTab();
        if (tab != null && tab.callback != null) {
            tab.callback.onNotify(Integer.toString(event), arg == null ? null : arg.toString());
        }
    }

    /* The listener broadcast messages go to: the current tab's view */
    public final BaseCallback getBroadcastListener() {
        PageNavigator tab = currentTab();
        return tab == null ? null : tab.callback;
    }

    /* The host: the callback of the application that embeds the engine */
    public final BaseCallback getHost() {
        return host;
    }

    public final void addListener(BaseCallback listener) {
        host = listener;
    }

    /**
     * The host's getCount is used as the width; with no host, or a result of 0 or less, the
     * display metrics width is used.
     */
    public final int getScreenWidth() {
        BaseCallback h = getHost();
        int width = h != null ? h.getCount() : 0;
        return width > 0 ? width : android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The height comes from the host's getPriority, with the display metrics height as the
     * fallback.
     */
    public final int getScreenHeight() {
        BaseCallback h = getHost();
        int height = h != null ? h.getPriority() : 0;
        return height > 0 ? height : android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * True when enough memory is already free, or when tryLoadAll freed enough.
     */
    public boolean ensureMemory(int minAvailable) {
        return !hasEnoughMemory(minAvailable) || tryLoadAll(minAvailable);
    }

    public final void showStartPage() {
        (new FavoriteStore(this)).refreshAndNotify();
    }

    public final void updateLayout() {
        int sideBarWidth = 5;
        // The host's size is replaced by the current tab's view size when that tab has a callback.
        screenHeight = getScreenHeight();
        screenWidth = getScreenWidth();
        try {
            PageNavigator theTab = currentTab();
            if (theTab != null && theTab.callback != null) {
                screenHeight = theTab.callback.getPriority();
                screenWidth = theTab.callback.getCount();
            } else if (getHost() != null) {
                screenHeight = getHost().getPriority();
                screenWidth = getHost().getCount();
            }
        } catch (Exception e) {
        }
        int fontHeight = FontCache.getLineHeight(FontCache.getDefaultFontType());
        FontCache.getLineHeight(lineHeight);
        // Bars are one line plus 2 pixels, one more under 150 pixels of width. With more than one
        // tab and a side of at least 320 pixels the tab bar gets 4 more.
        int barHeight = fontHeight + 2;
        if (screenWidth < 150) {
            barHeight++;
        }
        if (tabs != null) {
            multiTab = tabs.size() > 1;
            int tabBarHeight;
            if (multiTab && (screenWidth >= 320 || screenHeight >= 320)) {
                tabBarHeight = barHeight + 4;
            } else {
                tabBarHeight = barHeight;
            }
            switch (viewMode) {
                case 0:
                case 4:
                    // Example, mode 0, line height 20, width 480, two tabs: barHeight 22,
                    // tabBarHeight 26, contentRange[0] = 480 − 22 − 4 = 454, leftBarRange[1] = 29,
                    // contentHeight = 454 − 29 = 425.
                    contentRange[0] = screenWidth - barHeight - 4;
                    contentRange[1] = screenWidth;
                    leftBarRange[0] = 0;
                    leftBarRange[1] = multiTab ? tabBarHeight + 3 : tabBarHeight + 2;
                    rightBarRange[0] = 0;
                    rightBarRange[1] = multiTab ? leftBarRange[1] : 0;
                    leftOffset = leftBarRange[1];
                    contentHeight = contentRange[0] - leftOffset;
                    break;
                case 1:
                    leftBarRange[1] = 0;
                    leftBarRange[0] = 0;
                    rightBarRange[0] = 0;
                    rightBarRange[1] = !multiTab ? 0 : sideBarWidth;
                    contentRange[0] = screenWidth - barHeight - 4;
                    contentRange[1] = screenWidth;
                    leftOffset = rightBarRange[1];
                    contentHeight = contentRange[0] - leftOffset;
                    break;
                case 2:
                    leftBarRange[1] = 0;
                    leftBarRange[0] = 0;
                    rightBarRange[0] = 0;
                    rightBarRange[1] = multiTab ? 5 : 0;
                    // Mode 2 has no bottom bar: the content range starts and ends at the screen
                    // width.
                    contentRange[0] = contentRange[1] = screenWidth;
                    leftOffset = rightBarRange[1];
                    contentHeight = contentRange[0] - leftOffset;
                    break;
                default:
                    break;
            }
            // 480 pixels of width give 960/5 = 192 for the title bar; 200 pixels give half, 100.
            bottomOffset = screenHeight - margin;
            titleBarWidth = screenWidth > 220 ? (screenWidth << 1) / 5 : screenWidth >> 1;
        }
    }

    public final PageNavigator currentTab() {
        // Null when no tab is current or the index is outside the list.
        return currentTabIndex >= 0 && tabs != null
                && currentTabIndex < tabs.size() ? (PageNavigator) tabs
                .elementAt(currentTabIndex) : null;
    }
}
