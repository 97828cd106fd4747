/*
 * Parses a link string once at construction. It picks one action id from the first marker
 * substring found, then strips routing markers to build the URL to load, setting flag bits as it
 * goes. Action ids and flag bits come from static counters as the static fields initialize in
 * declaration order, so moving a declaration renumbers every later one. Callers query the result
 * through isAction or matches, hasFlag and the resolved URL. normalizeUrl is a separate static
 * helper that turns typed text into a full URL.
 */
package com.uc.browser;

import java.util.Hashtable;

import unnamed.StringUtil;

public final class UrlAction {
    /**
     * Both counters must stay declared, with their initializers, before the fields that call
     * nextFlagBit and nextActionId.
     */
    private static int flagBitCounter = 0;
    private static int actionCounter = 0;
    /**
     * Counting from 0, defaultAction gets 0, ACTION_MAILTO gets 1, and so on up to
     * ACTION_TRAFFIC_CLEAR at 16. A link that matches no marker keeps 0.
     */
    private static int defaultAction = nextActionId();
    public static final int ACTION_MAILTO = nextActionId();
    public static final int ACTION_STARTPAGE = nextActionId();
    public static final int ACTION_LP_FAVOR = nextActionId();
    public static final int ACTION_CLOSE_WINDOW = nextActionId();
    public static final int ACTION_CHECK_NETWORK = nextActionId();
    public static final int ACTION_FRESH_US_DATA = nextActionId();
    public static final int ACTION_ADD_FAVORITE = nextActionId();
    public static final int ACTION_TEL = nextActionId();
    public static final int ACTION_U3_UPDATE = nextActionId();
    public static final int ACTION_SMS = nextActionId();
    public static final int ACTION_EXT_DW = nextActionId();
    public static final int ACTION_RTSP = nextActionId();
    public static final int ACTION_BCMSG = nextActionId();
    public static final int ACTION_BACK = nextActionId();
    public static final int ACTION_JAVASCRIPT = nextActionId();
    public static final int ACTION_TRAFFIC_CLEAR = nextActionId();
    /**
     * Added after the original ids so those keep their values: the navigation and tools pages.
     */
    public static final int ACTION_NAVIGATION_PAGE = nextActionId();
    /**
     * ACTION_NAVIGATION_PAGE takes 17 and this takes 18.
     */
    public static final int ACTION_TOOLS_PAGE = nextActionId();
    /**
     * Names the window and the controller use for the same ids: the start page is home, the JUC
     * local pages always open in the JUC core, and javascript: runs in whichever core is showing.
     */
    public static final int ACTION_HOME = ACTION_STARTPAGE;
    public static final int ACTION_OPEN_JUC = ACTION_LP_FAVOR;
    public static final int ACTION_CURRENT_CORE = ACTION_JAVASCRIPT;
    /**
     * These short names repeat existing ids, so several share a value; for example, SAVED_PAGES
     * and ACTION_OPEN_JUC are both 3. Names that share a value cannot appear as separate cases in
     * one switch.
     */
    public static final int MAILTO = ACTION_MAILTO;
    public static final int SAVED_PAGES = ACTION_LP_FAVOR;
    public static final int CLOSE_WINDOW = ACTION_CLOSE_WINDOW;
    public static final int NAVIGATION_PAGE = ACTION_NAVIGATION_PAGE;
    public static final int TOOLS_PAGE = ACTION_TOOLS_PAGE;
    public static final int BOOKMARK = ACTION_ADD_FAVORITE;
    public static final int EXTERNAL_APP = ACTION_TEL;
    public static final int NETWORK_REFRESH = ACTION_CHECK_NETWORK;
    public static final int SMS = ACTION_SMS;
    public static final int JS_MESSAGE = ACTION_EXT_DW;
    public static final int VIDEO = ACTION_RTSP;
    public static final int TRAFFIC = ACTION_TRAFFIC_CLEAR;
    /** Prefix of an engine search, which opens in a new window. */
    public static final String SEARCH = "ext:es:";
    /** Prefix that marks a link opened by a long press. */
    public static final String PRESS_LINK = "press_link:";
    /**
     * Flag bits are powers of two in declaration order: FLAG_WO 1, FLAG_INLINK 2, FLAG_WEBKIT 4,
     * FLAG_NAVI_SITES 8, FLAG_EXT 16 and FLAG_WAP 32.
     */
    public static final int FLAG_WO = nextFlagBit();
    private static int FLAG_INLINK = nextFlagBit();
    public static final int FLAG_WEBKIT = nextFlagBit();
    /**
     * This is the same bit as FLAG_WEBKIT, so setting or clearing one changes both.
     */
    public static final int FLAG_FORCE_WEBKIT = FLAG_WEBKIT;
    public static final int FLAG_NAVI_SITES = nextFlagBit();
    private static int FLAG_EXT = nextFlagBit();
    private static int FLAG_WAP = nextFlagBit();
    public static final int FLAG_PRESS_LINK;
    public static final int FLAG_EXT_PARAM;
    static {
        // Two flag bits are left unused.
        nextFlagBit();
        nextFlagBit();
        // After bits 64 and 128, FLAG_PRESS_LINK is 256 and FLAG_EXT_PARAM is 512.
        FLAG_PRESS_LINK = nextFlagBit();
        FLAG_EXT_PARAM = nextFlagBit();
    }
    /**
     * Stays 0 unless the constructor matches a marker.
     */
    private int action = defaultAction;
    private int flags;
    private String url;
    private String resolvedUrl;
    private Hashtable extParams;
    /**
     * Set by markConsumed and never reset.
     */
    private boolean consumed = false;
    /**
     * urlStr must be non-null, since every test calls contains on it.
     */
    public UrlAction(String urlStr) {
        this.url = urlStr;
        // The tests run in order and the first hit wins, so a link holding both "mailto:" and
        // "javascript:" becomes ACTION_MAILTO. Several markers share ACTION_TEL, ACTION_SMS and
        // ACTION_BCMSG.
        if (this.url.contains("mailto:")) {
            this.action = ACTION_MAILTO;
        } else if (this.url.contains("ext:startpage")) {
            this.action = ACTION_STARTPAGE;
        } else if (this.url.contains("ext:lp:lp_favor")) {
            this.action = ACTION_LP_FAVOR;
        } else if (this.url.contains("ext:close_window")) {
            this.action = ACTION_CLOSE_WINDOW;
        } else if (this.url.contains("ext:check_network")) {
            this.action = ACTION_CHECK_NETWORK;
        } else if (this.url.contains("ext:fresh_us_data")) {
            this.action = ACTION_FRESH_US_DATA;
        } else if (this.url.contains("ext:add_favorite")) {
            this.action = ACTION_ADD_FAVORITE;
        } else if (this.url.contains("ext:tel/")) {
            this.action = ACTION_TEL;
        } else if (this.url.contains("wtai://wp/mc;")) {
            this.action = ACTION_TEL;
        } else if (this.url.contains("tel:")) {
            this.action = ACTION_TEL;
        } else if (this.url.contains("ext:u3_update")) {
            this.action = ACTION_U3_UPDATE;
        } else if (this.url.contains("tel:")) {
            this.action = ACTION_TEL;
        } else if (this.url.contains("sms:")) {
            this.action = ACTION_SMS;
        } else if (this.url.contains("smsto:")) {
            this.action = ACTION_SMS;
        } else if (this.url.contains("ext:sms")) {
            this.action = ACTION_SMS;
        } else if (this.url.contains("ext:uc_dw:")) {
            this.action = ACTION_EXT_DW;
        } else if (this.url.contains("rtsp://")) {
            this.action = ACTION_RTSP;
        } else if (this.url.contains("ext:bcmsg:")) {
            this.action = ACTION_BCMSG;
        } else if (this.url.contains("ext:readpage:")) {
            this.action = ACTION_BCMSG;
        } else if (this.url.contains("ext:back")) {
            this.action = ACTION_BACK;
        } else if (this.url.contains("javascript:")) {
            this.action = ACTION_JAVASCRIPT;
        } else if (this.url.contains("ext:traffic_clear")) {
            this.action = ACTION_TRAFFIC_CLEAR;
        } else if (this.url.equals("ext:lp:lp_navi")) {
            this.action = ACTION_NAVIGATION_PAGE;
        } else if (this.url.equals("ext:lp:lp_tools")) {
            this.action = ACTION_TOOLS_PAGE;
        }
        // Marker removal works on a copy, so url keeps the text as given and resolvedUrl gets the
        // stripped form. The action matching above already used the full text.
        String localUrl = this.url;
        if (localUrl.contains("wap:")) {
            localUrl = localUrl.replace("wap:", "");
            addFlag(FLAG_WAP);
        }
        if (localUrl.contains("InLink:")) {
            addFlag(FLAG_INLINK);
            localUrl = localUrl.replace("InLink:", "");
        }
        if (localUrl.contains("press_link:")) {
            addFlag(FLAG_PRESS_LINK);
            localUrl = localUrl.replace("press_link:", "");
        }
        // FLAG_EXT is judged after wap:, InLink: and press_link: are removed but before ext:wo:
        // and ext:webkit: are, so links with those two markers keep it set.
        if (localUrl.contains("ext:")) {
            addFlag(FLAG_EXT);
        }
        if (localUrl.contains("ext:wo:")) {
            addFlag(FLAG_WO);
            localUrl = localUrl.replace("ext:wo:", "");
        }
        if (localUrl.contains("ext:webkit:")) {
            addFlag(FLAG_WEBKIT);
            localUrl = localUrl.replace("ext:webkit:", "");
        }
        if (localUrl.contains("ext:localpage:lp_navi_android_sites")) {
            addFlag(FLAG_NAVI_SITES);
            localUrl = localUrl.replace("ext:localpage:lp_navi_android_sites", "");
        }
        if (localUrl.contains("javascript:")) {
            localUrl = localUrl.replace("javascript:", "");
        }
        if (localUrl.contains("ext:as:")) {
            removeFlag(FLAG_EXT);
            localUrl = stripPrefix("ext:as:", localUrl);
        }
        if (localUrl.contains("ext:es:")) {
            removeFlag(FLAG_EXT);
            localUrl = stripPrefix("ext:es:", localUrl);
        }
        if (localUrl.contains("ext:ps:")) {
            removeFlag(FLAG_EXT);
            addFlag(FLAG_WEBKIT);
            localUrl = stripPrefix("ext:ps:", localUrl);
        }
        if (localUrl.contains("ext:ns:")) {
            removeFlag(FLAG_EXT);
            localUrl = stripPrefix("ext:ns:", localUrl);
        }
        this.resolvedUrl = localUrl;
    }
    private String stripPrefix(String prefix, String text) {
        if (StringUtil.isEmpty(text)) {
            return text;
        }
        int start = text.indexOf(prefix);
        String head = text.substring(0, start);
        int prefixLen = start + prefix.length();
        // 58 is the character code of ':', searched for from just past the prefix.
        int colonIdx = text.indexOf(58, prefixLen);
        String result = head + text.substring(prefixLen);
        // colonIdx equal to prefixLen means an empty parameter, so the colon is kept and nothing
        // is stored.
        if (colonIdx != -1 && colonIdx > prefixLen) {
            String paramValue = text.substring(prefixLen, colonIdx);
            if (this.extParams == null) {
                this.extParams = new Hashtable();
            }
            this.extParams.put("uc", paramValue);
            addFlag(FLAG_EXT_PARAM);
            result = head + text.substring(colonIdx + 1);
        }
        return result;
    }
    public static String normalizeUrl(String url) {
        String u1 = url.trim();
        if (u1.toLowerCase().startsWith("http://") || u1.toLowerCase().startsWith("https://") || u1.startsWith("ext:") || u1.startsWith("u:") || u1.startsWith("t:") || u1.startsWith("forceusejuc:") || u1.startsWith("wap:") || u1.startsWith("javascript") || u1.equals("u:cc") || u1.startsWith("viewmaincontent:") || u1.startsWith("sms:") || u1.startsWith("file://") || u1.startsWith("wml:anchor")) {
            if (u1.startsWith("HTTP")) {
                u1 = u1.replaceFirst("HTTP", "http");
            }
        } else {
            if (!(u1.startsWith("http") || u1.startsWith("https"))) {
                if (u1.startsWith("//")) {
                    return "http:" + u1;
                }
                u1 = "http" + u1;
            }
            if (u1.startsWith("http") || u1.startsWith("https")) {
                if (!u1.startsWith("http:") && !u1.startsWith("https:")) {
                    u1 = u1.replaceFirst("http", "http://");
                } else if (u1.startsWith("http:/") || u1.startsWith("https:/")) {
                    // Only the first slash is doubled. replaceFirst takes a regular expression,
                    // but these patterns contain no special characters.
                    u1 = u1.replaceFirst("/", "//");
                } else {
                    u1 = u1.replaceFirst(":", "://");
                }
            }
        }
        return u1;
    }
    public final String getResolvedUrl() {
        return this.resolvedUrl;
    }
    private void addFlag(int flag) {
        this.flags = StringUtil.addFlag(this.flags, flag);
    }
    private void removeFlag(int flag) {
        this.flags = StringUtil.clearFlag(this.flags, flag);
    }
    /**
     * Math.pow is exact for these small exponents, so the cast yields 1, 2, 4 and so on.
     */
    private static int nextFlagBit() {
        int counter = flagBitCounter++;
        return (int) Math.pow(2.0d, counter);
    }
    private static int nextActionId() {
        return actionCounter++;
    }
    public final boolean isAction(int actionId) {
        return this.action == actionId;
    }
    /**
     * Compares the text as given, markers included, unlike getUrl.
     */
    public final boolean isUrl(String other) {
        return this.url.equals(other);
    }
    public final boolean isExt() {
        return hasFlag(FLAG_EXT);
    }
    public final boolean hasFlag(int flag) {
        return StringUtil.hasFlag(this.flags, flag);
    }
    public final boolean startsWithUrl(String prefix) {
        return this.url.startsWith(prefix);
    }
    public final boolean isWap() {
        return hasFlag(FLAG_WAP);
    }
    public final boolean isInLink() {
        return hasFlag(FLAG_INLINK);
    }
    /**
     * getExtParams and getParams return the same table, which stays null until some prefix carries
     * a parameter.
     */
    public final Hashtable getExtParams() {
        return this.extParams;
    }
    public final boolean isConsumed() {
        return this.consumed;
    }
    public final void markConsumed() {
        this.consumed = true;
    }
    /**
     * Returns the raw text, not the resolved URL.
     */
    @Override
    public final String toString() {
        return this.url;
    }

    public final boolean matches(int actionId) {
        return isAction(actionId);
    }

    /**
     * The link with its markers removed, as it is loaded.
     */
    public final String getUrl() {
        return this.resolvedUrl;
    }

    public final Hashtable getParams() {
        return this.extParams;
    }

    /**
     * Tests the original string, markers included.
     */
    public final boolean hasPrefix(String prefix) {
        return this.url.startsWith(prefix) || this.url.startsWith("InLink:" + prefix);
    }

    /**
     * This and opensInBackground read the raw text, so the marker counts anywhere in it; the
     * constructor does not strip these markers.
     */
    public final boolean opensInNewWindow() {
        return this.url.contains("open_window_by_link:");
    }

    public final boolean opensInBackground() {
        return this.url.contains("open_in_background:");
    }

    /**
     * A link the whitelist says to play in the JUC core: it loses any WebView marker.
     */
    public final void forceJuc() {
        // FLAG_FORCE_WEBKIT is the same bit, so hasFlag reports false for both after this call.
        removeFlag(FLAG_WEBKIT);
    }
}
