package unnamed;

/**
 * Ids of the messages that MessageDispatcher routes to the handlers (BaseWindowHandler subclasses)
 * that register them. Where senders and the handler name one message differently, the names share
 * one value, so that each sent message reaches its handler; all other ids are distinct.
 */
public final class MessageIds {

    public static final int ADD_BOOKMARK = 2;
    public static final int ADD_SHARED_LINK = 4;
    public static final int ALTERNATE_CHOICE = 5;
    public static final int APPLY_ORIENTATION = 6;
    public static final int APPLY_SELECTION = 7;
    public static final int BACK_KEY = 9;
    public static final int BACK_KEY_ALT = 10;
    public static final int BEFORE_EXIT = 11;
    public static final int CANCEL_DRAG = 16;
    public static final int CHECK_PAGE_STATE = 17;
    public static final int CHECK_UPDATE = 18;
    public static final int CHOOSE_DEFAULT_BROWSER = 19;
    public static final int CHOOSE_FILE = 20;
    public static final int CLEAR_ALL = 21;
    public static final int CLEAR_FOLDER = 23;
    public static final int CLEAR_FORM_DATA = 24;
    public static final int CLEAR_SESSION_DATA = 26;
    public static final int CLEAR_TEMP_DATA = 27;
    public static final int CLIPBOARD_ACTION = 28;
    public static final int CLOSE_CONTEXT_MENU = 30;
    public static final int CLOSE_CURRENT_WINDOW = 31;
    public static final int CLOSE_OTHER_WINDOWS = 32;
    public static final int COLLAPSE_FULLSCREEN_BAR = 33;
    public static final int CONNECT_NETWORK = 34;
    public static final int CREATE_VIEW = 43;
    public static final int CUSTOM_VIEW_HIDDEN = 44;
    public static final int DIALOG_CONFIRMED = 45;
    public static final int DISMISS_LOADING = 46;
    public static final int DISMISS_PROGRESS_MESSAGE = 47;
    public static final int DOWNLOAD_MANAGER_SHOWN = 48;
    public static final int DOWNLOAD_OPTIONS = 49;
    public static final int DOWNLOAD_REQUEST = 50;
    public static final int DOWNLOAD_STARTED = 51;
    public static final int DOWNLOAD_TASK_COUNT_CHANGED = 52;
    public static final int DOWNLOAD_URL = 53;
    public static final int DROP_FOLDER = 55;
    public static final int DROP_SWAP = 56;
    public static final int EDIT_BOOKMARK = 57;
    public static final int EXIT = 60;
    public static final int EXIT_AND_RESTART = 61;
    public static final int FINISH_EDITING = 63;
    public static final int FOCUS_NODE_HREF = 65;
    public static final int FULLSCREEN_CHANGED = 66;
    public static final int GC = 67;
    public static final int HARD_SEARCH = 68;
    public static final int HIDE_ADDRESS_DIALOG = 69;
    public static final int HIDE_CUSTOM_VIEW = 70;
    public static final int HIDE_DOWNLOAD_MANAGER = 71;
    public static final int HIDE_FILE_MANAGER = 72;
    public static final int HIDE_INITIAL_LOADING = 73;
    public static final int HIDE_INPUT_BOX = 74;
    public static final int HIDE_LOADING = 75;
    public static final int HIDE_PAGE_TOP_BOTTOM = 76;
    public static final int HIDE_POPUP = 77;
    public static final int HIDE_SEARCH_DIALOG = 78;
    public static final int HIDE_TOOLBAR = 79;
    /** Browsing history was cleared: the home page empties its most-visited folder. */
    public static final int HISTORY_CLEARED = CLEAR_FOLDER;
    public static final int HOME_DELAYED_TASK = 81;
    public static final int HOME_REFRESH_TASK = 82;
    public static final int IMPORT_BOOKMARKS = 83;
    public static final int INIT = 84;
    public static final int INIT_DOWNLOAD = 85;
    public static final int INIT_FINISHED = 86;
    public static final int INIT_MENU = 87;
    public static final int INIT_PLUGINS = 88;
    public static final int INIT_RESOURCES = 89;
    public static final int INIT_SESSION = 90;
    public static final int INIT_SHORTCUTS = 91;
    public static final int INIT_SYSTEM_RECEIVER = 92;
    public static final int INIT_VIEWS = 93;
    public static final int initialLoadingFailed = 95;
    public static final int KEY_LEFT = 96;
    public static final int KEY_RIGHT = 97;
    public static final int LOAD_BOOKMARKS = 101;
    public static final int LOAD_COMPLETE = 102;
    public static final int LOAD_DONE_SIGNAL = 103;
    public static final int LOAD_FAILED = 104;
    public static final int LOAD_URL = 107;
    public static final int LOAD_URL_INTO_WINDOW = 108;
    public static final int LOAD_WIDGETS = 109;
    public static final int LOADING_DONE = 110;
    public static final int LONG_CLICK_REPEAT = 111;
    public static final int LOW_MEMORY = 112;
    public static final int MAIN_BAR_ACTION_BEGIN = 115;
    public static final int MSG_ALWAYS_SHOW_BUTTONS = 121;
    public static final int MSG_BROWSER_ACTION = 122;
    public static final int MSG_BUSY = 123;
    public static final int MSG_CLEANUP = 124;
    public static final int MSG_EDITABLE = 126;
    public static final int MSG_ENABLED = 127;
    public static final int MSG_FLAG_CLEARED = 128;
    public static final int MSG_FOCUS = 129;
    /** The page engine's ext:uc_dw: links (BrowserHostCallback.onMessage): DownloadPanel parses them. */
    public static final int MSG_HOST_MESSAGE = DOWNLOAD_URL;
    public static final int MSG_HOST_NOTIFY = 131;
    public static final int MSG_HOST_START = 132;
    public static final int MSG_OBJECT = 136;
    public static final int MSG_OVERRIDE_URL = 137;
    public static final int MSG_PROGRESS = 138;
    public static final int MSG_READY = 139;
    public static final int MSG_RESET = 140;
    public static final int MSG_RESET_VALUE = 141;
    public static final int MSG_SAVE = 142;
    public static final int MSG_SEARCH_DIALOG_SHOWN = 143;
    public static final int MSG_SEND_FILE = 144;
    public static final int MSG_SHOW_VIEW = 338;
    public static final int MSG_SHORTCUT_PANEL_CLOSED = 149;
    public static final int MSG_SHOW_ALERT = 150;
    public static final int MSG_SHOW_BUTTONS = 151;
    public static final int MSG_STRING = 154;
    public static final int NAVIGATE = 157;
    public static final int newIntent = 159;
    public static final int nightSkinApply = 160;
    public static final int nightSkinPrefetch = 161;
    public static final int nightSkinRequested = 162;
    public static final int nightSkinUnavailable = 163;
    public static final int NOTIFY = 164;
    public static final int OPEN_CONTEXT_MENU = 165;
    public static final int OPEN_DOWNLOAD_MANAGER = 166;
    public static final int OPEN_DOWNLOAD_TASK = 167;
    public static final int OPEN_EDIT_PANEL = 168;
    public static final int OPEN_EXTERNAL_LINK = 169;
    public static final int OPEN_FEEDBACK = 170;
    public static final int OPEN_HOME_IN_NEW_WINDOW = 172;
    public static final int OPEN_IN_BACKGROUND_WINDOW = 173;
    public static final int OPEN_IN_NEW_WINDOW = 174;
    public static final int OPEN_READER_PAGE = 176;
    public static final int OPEN_WEBVIEW_WINDOW = 177;
    public static final int PAGE_DOWN_LONG_PRESS = 180;
    public static final int PAGE_UP_LONG_PRESS = 184;
    public static final int PAUSE_WINDOW = 186;
    public static final int PERSIST_DOWNLOADS = 189;
    public static final int PROGRESS_FINISH = 191;
    public static final int PROGRESS_HIDE = 192;
    public static final int PROGRESS_RESTART = 193;
    public static final int PROGRESS_SHOW = 194;
    public static final int PROMPT_DEFAULT_BROWSER = 195;
    public static final int QUICK_LINK_ADDED = 196;
    public static final int QUIET_EVENT = 197;
    public static final int QUIET_FILE = 198;
    public static final int QUIET_LOADING = 199;
    public static final int QUIET_NOTICE = 200;
    public static final int QUIET_OBJECT = 201;
    public static final int QUIET_READER = 202;
    public static final int QUIET_SELECTION = 203;
    public static final int READER_HIDE_PANELS = 204;
    public static final int READER_PREPARE = 205;
    public static final int REFRESH_LAYOUT = 206;
    public static final int REFRESH_MAIN = 207;
    public static final int REFRESH_NETWORK = 208;
    public static final int REFRESH_NETWORK_FORCED = 209;
    public static final int REFRESH_TOOLBARS = 210;
    public static final int REFRESH_WINDOW_COUNT = 211;
    public static final int REGISTER_SYSTEM_RECEIVER = 212;
    public static final int RELEASE_WAKE_LOCK = 213;
    public static final int RELOAD = 214;
    public static final int RESET_DEFAULT_BROWSER = 215;
    public static final int RESET_WIDGETS = 216;
    public static final int RESHOW_BROWSER_VIEW = 217;
    public static final int RESUME_WINDOW = 219;
    public static final int RETURN_HOME = 220;
    public static final int SAVE_FILE = 222;
    public static final int SAVE_HOME = 223;
    public static final int SAVE_PAGE = 225;
    public static final int SAVE_PAGE_TOP_BOTTOM_POSITION = 226;
    public static final int SAVE_PASSWORD = 227;
    public static final int SAVE_PASSWORD_AUTO = 228;
    public static final int SCAN_BARCODE = 229;
    public static final int SCROLL_BOTTOM = 231;
    public static final int SCROLL_POPUP = 232;
    public static final int SCROLL_TOP = 233;
    public static final int SEARCH_OR_OPEN = 236;
    public static final int SEARCH_TEXT = 238;
    public static final int SELECT_ALL_TEXT = 239;
    public static final int SEND_SMS = 240;
    public static final int SET_ADDRESS_INPUT_SHOWN = 241;
    public static final int SET_CONTENT_LAYOUT_HIDDEN = 242;
    public static final int SET_FULLSCREEN = 244;
    public static final int SET_INPUT_VALUE = 245;
    public static final int SET_JUC_WINDOW = 246;
    public static final int SET_LOADING_STATE = 247;
    public static final int SET_MENU_MODE = 248;
    public static final int SET_NIGHT_MODE = 249;
    public static final int SET_TITLE_TEXT = 251;
    public static final int SET_URL = 253;
    public static final int SETTING_CLOSE = 255;
    public static final int SETTING_CLOSE_ALL = 256;
    public static final int SETTING_SHOW = 257;
    public static final int SHARE_PAGE = 259;
    public static final int SHOW_ADD_BOOKMARK = 260;
    public static final int SHOW_ADDRESS_INPUT = 261;
    public static final int SHOW_BOOKMARKS = 262;
    public static final int SHOW_BROWSER_VIEW = 263;
    public static final int SHOW_BROWSER_VIEW_NOW = 264;
    public static final int SHOW_CUSTOM_PROMPT = 265;
    public static final int SHOW_CUSTOM_VIEW = 266;
    public static final int SHOW_DOWNLOAD_MANAGER = 267;
    public static final int SHOW_ERROR_ALERT = 268;
    public static final int SHOW_FEEDBACK = 269;
    public static final int SHOW_FILE_MANAGER = 270;
    public static final int SHOW_GUIDE = 271;
    public static final int SHOW_HELP = 272;
    public static final int SHOW_INITIAL_LOADING = 274;
    public static final int SHOW_INPUT_BOX = 275;
    public static final int SHOW_LOADING = 276;
    /** MainBrowserController's progress dialog; obj is its OnCancelListener. */
    public static final int SHOW_LOADING_DIALOG = 339;
    public static final int SHOW_LONG_TOAST = 277;
    public static final int SHOW_MENU = 279;
    public static final int SHOW_NAVIGATION_PAGE = 281;
    public static final int SHOW_PAGE_ATTRS = 282;
    public static final int SHOW_PAGE_TOP_BOTTOM = 283;
    public static final int SHOW_PLATFORM_NOTICE = 284;
    public static final int SHOW_POPUP = 285;
    public static final int SHOW_PROGRESS_MESSAGE = 286;
    public static final int SHOW_PROMPT = 287;
    public static final int SHOW_PROMPT_MESSAGE = 288;
    public static final int SHOW_RESET_CONFIRM = 289;
    public static final int SHOW_RESTART_PROMPT = 290;
    public static final int SHOW_SAVE_SOURCE = 291;
    public static final int SHOW_SAVE_TARGET = 292;
    public static final int SHOW_SAVED_PAGES = 293;
    public static final int SHOW_SEARCH_INPUT = 294;
    public static final int SHOW_SETUP = 295;
    public static final int SHOW_TOOLBAR = 296;
    public static final int SHOW_TOOLS_PAGE = 297;
    public static final int SHOW_TRAFFIC_PAGE = 298;
    public static final int SHOW_UPGRADE = 299;
    public static final int SHOW_VOLUME_KEY_OPTIONS = 300;
    public static final int SHOW_WINDOW_LIST = 302;
    public static final int START_DOWNLOAD = 303;
    public static final int START_FLASH = 304;
    public static final int START_NETWORK_CHECK = 305;
    public static final int START_PAGE_RELAYOUT = 306;
    public static final int START_STREAM_UTILS = 307;
    public static final int START_TEXT_SELECTION = 308;
    public static final int startInitialLoading = 309;
    public static final int STARTUP_CHECKS = 310;
    public static final int STOP_LOADING = 311;
    public static final int STOP_STREAM_UTILS = 313;
    public static final int SWITCH_LANGUAGE = 314;
    public static final int SWITCH_WINDOW = 315;
    public static final int TOGGLE_NO_HISTORY = 316;
    public static final int TOGGLE_PAGE_UP_DOWN = 317;
    public static final int TOGGLE_RELOAD = 318;
    public static final int TOGGLE_SHORTCUT_PANEL = 319;
    public static final int TOGGLE_SOFT_INPUT = 320;
    public static final int TOGGLE_VIEW_MODE = 321;
    public static final int TOUCH_DOWN = 323;
    public static final int TRIM_MEMORY = 324;
    public static final int UNLOCK_ORIENTATION = 325;
    public static final int UNREGISTER_SYSTEM_RECEIVER = 326;
    public static final int UPDATE_INPUT_BOX = 327;
    public static final int UPDATE_MENU_BAR = 328;
    public static final int UPDATE_NETWORK_STATE = 329;
    public static final int UPDATE_PAGE_UP_DOWN = 330;
    public static final int UPDATE_POPUP_POSITION = 331;
    public static final int UPDATE_TOOLBAR_MODE = 332;
    public static final int UPDATE_VISITS = 333;
    public static final int URL_CHANGED = 334;
    public static final int WEBVIEW_TOUCH_DOWN = 335;
    public static final int WINDOW_COMMAND = 336;
    public static final int WINDOW_LIMIT_REACHED = 337;

    // One message under several names: each name below is the handler's id.
    /** Sent when the activity is created; InitStateController starts the loading screen. */
    public static final int ACTIVITY_CREATED = SHOW_LOADING;
    /** Builds the main window views. */
    public static final int CREATE_MAIN_WINDOW = INIT_VIEWS;
    public static final int SHOW_SETTINGS = SETTING_SHOW;
    public static final int OPEN_BOOKMARKS = SHOW_BOOKMARKS;
    public static final int REFRESH_PAGE = RELOAD;
    /** An Intent to act on, handled by IntentHandler. */
    public static final int HANDLE_INTENT = newIntent;
    public static final int NEW_INTENT = newIntent;
    /** The URL to load is in obj. */
    public static final int OPEN_URL = LOAD_URL;
    /** Before IntentHandler opens a URL: the browser view comes back on top of any panel. */
    public static final int prepareOpenUrl = SHOW_BROWSER_VIEW_NOW;
    public static final int openUrl = LOAD_URL;
    public static final int MSG_LOAD_URL = LOAD_URL;
    /** The address dialog's entry: hide the dialog, then load the text. */
    public static final int BOOKMARK_CLOSE = HIDE_ADDRESS_DIALOG;
    /** Builds the home page widgets. */
    public static final int LOAD_HOME_PAGE = CREATE_VIEW;
    public static final int INIT_TOOLBAR = UPDATE_TOOLBAR_MODE;
    /** The bottom bar changed (mode or layout): PopupManager puts a shown popup back above the bar. */
    public static final int TOOLBAR_CHANGED = UPDATE_POPUP_POSITION;
    /** Start-up checks: platform notice, home in a new window, night mode. */
    public static final int RESTORE_SESSION = STARTUP_CHECKS;
    public static final int START_SERVICES = INIT_SYSTEM_RECEIVER;
    /** Resources are loaded: BroadcastStateHandler starts loading the channel configuration (StreamUtils). */
    public static final int RESOURCES_READY = START_STREAM_UTILS;
    public static final int SHOW_HOME = SHOW_BROWSER_VIEW;
    public static final int MSG_CREATE_WINDOW = OPEN_WEBVIEW_WINDOW;
    public static final int MSG_SHOW_CUSTOM_VIEW = SHOW_CUSTOM_VIEW;
    public static final int MSG_HIDE_CUSTOM_VIEW = HIDE_CUSTOM_VIEW;
    public static final int MSG_SHOW_UPGRADE = SHOW_UPGRADE;
    public static final int OPEN_URL_NEW = OPEN_IN_NEW_WINDOW;
    public static final int OPEN_NEW_WINDOW = OPEN_IN_NEW_WINDOW;
    public static final int SHOW_DOWNLOADS = SHOW_DOWNLOAD_MANAGER;
    public static final int openDownloadList = OPEN_DOWNLOAD_MANAGER;
    public static final int downloadNotificationClicked = OPEN_DOWNLOAD_TASK;
    public static final int openBarcodeScanner = SCAN_BARCODE;
    public static final int restartBrowser = EXIT_AND_RESTART;
    public static final int MSG_RESTART = EXIT_AND_RESTART;
    public static final int CLEAR_CACHE = CLEAR_ALL;
    public static final int CLOSE_WINDOW = CLOSE_CURRENT_WINDOW;
    public static final int CLOSE_SEARCH = HIDE_SEARCH_DIALOG;
    public static final int SEARCH_CLOSE = HIDE_SEARCH_DIALOG;
    public static final int CLEAR_DEFAULT_BROWSER = RESET_DEFAULT_BROWSER;
    public static final int SET_DEFAULT_BROWSER = CHOOSE_DEFAULT_BROWSER;
    /** Bookmarks and history loaded, answered on the sync path. */
    public static final int LOAD_FAVORITES = LOAD_BOOKMARKS;
    public static final int PAYLOAD_MESSAGE = DOWNLOAD_URL;
    public static final int MSG_DOWNLOAD = DOWNLOAD_REQUEST;
    public static final int PATH_MESSAGE = DOWNLOAD_REQUEST;
    public static final int SAVE_LOCAL_RESOURCE = SAVE_FILE;
    public static final int ADD_LINK = URL_CHANGED;
    public static final int SET_POPUP_BOTTOM_OFFSET = SCROLL_POPUP;
    public static final int CONTROL_BAR_VISIBLE_HEIGHT = SCROLL_POPUP;
    public static final int DRIFT_TEXT_CHANGED = SET_INPUT_VALUE;
    public static final int FILE_MANAGER_EXIT = HIDE_FILE_MANAGER;
    public static final int LANGUAGE_CHANGED = SWITCH_LANGUAGE;
    public static final int NETWORK_CHANGED = UPDATE_NETWORK_STATE;
    public static final int PAGE_UP_LOCATION_CHANGED = UPDATE_PAGE_UP_DOWN;
    public static final int RUN_COMMAND = WINDOW_COMMAND;
    public static final int SETTINGS_BACK = SETTING_CLOSE;
    public static final int STOP_OR_REFRESH = TOGGLE_RELOAD;
    public static final int CONTROLBAR_HOME = RETURN_HOME;
    public static final int CONTROLBAR_WINDOWS = SHOW_WINDOW_LIST;
    public static final int PAGE_UP = SCROLL_TOP;
    public static final int PAGE_DOWN = SCROLL_BOTTOM;
    public static final int SHOW_MOST_VISITED_CHANGED = UPDATE_VISITS;
    public static final int BOTTOM_BAR_SETTING_CHANGED = UPDATE_TOOLBAR_MODE;
    public static final int PAGE_SCROLL_CHANGED = TOGGLE_PAGE_UP_DOWN;
    public static final int ACTIVITY_RESULT = IMPORT_BOOKMARKS;
    public static final int SEARCH_QUERY = SEARCH_OR_OPEN;
    public static final int MSG_TITLE = SET_TITLE_TEXT;
    public static final int MSG_HOST_TITLE = SET_TITLE_TEXT;
    public static final int initialLoadingClosed = RESHOW_BROWSER_VIEW;

    /** The menu key or bar button: shows the main menu (MenuDialog). */
    public static final int SHOW_MAIN_MENU = UPDATE_MENU_BAR;
    public static final int CONTROLBAR_MORE = UPDATE_MENU_BAR;
    /** A bar button tapped while the main menu shows: arg1 1 closes it at once, 0 with its fade. */
    public static final int MAIN_BAR_ACTION = SET_MENU_MODE;
    /** A bar button tapped: any text selection is cancelled (arg1 0, obj false). */
    public static final int MAIN_BAR_STATE = CLIPBOARD_ACTION;
    public static final int CONTROLBAR_CLICK = CLIPBOARD_ACTION;
    /** The bottom bar's back button. */
    public static final int MAIN_BAR_ACTION_PRIMARY = BACK_KEY;
    /** The bottom bar's home button. */
    public static final int MAIN_BAR_ACTION_ALTERNATE = RETURN_HOME;
    /** The settings button of the bottom and full-screen bars. */
    public static final int MAIN_BAR_ACTION_EXTRA = SETTING_SHOW;
    public static final int CONTROLBAR_MENU = SETTING_SHOW;
    /** The menu's full screen item: obj 1 enters full screen, 0 leaves it. */
    public static final int SET_TOGGLE_FLAG = SET_FULLSCREEN;
    /** The search key, on the page or in the menu: opens the search dialog. */
    public static final int SEARCH_KEY = SHOW_SEARCH_INPUT;
    public static final int SEARCH_KEY_PRESSED = SHOW_SEARCH_INPUT;
    /** The menu's icon row: add a bookmark for the page; night mode on (the night skin is asked for). */
    public static final int MENU_ACTION = ADD_BOOKMARK;
    public static final int ENABLE_NIGHT_MODE = nightSkinRequested;
    /** The menu's history item: the bookmarks page, opened on its history tab. */
    public static final int OPEN_HISTORY = 340;

    /** The settings' page layout (screen orientation) changed: the activity applies it. */
    public static final int LAYOUT_MODE_CHANGED = APPLY_ORIENTATION;
    /** The volume-key options dialog turned the page up/down buttons on or off. */
    public static final int OPTION_CHANGED = TOGGLE_PAGE_UP_DOWN;
    /** The quick panel's browser mode and no-trace switches. */
    public static final int MSG_SHORTCUT_BROWSER_MODE = TOGGLE_VIEW_MODE;
    public static final int MSG_SHORTCUT_NO_TRACE = TOGGLE_NO_HISTORY;
    /** The search bar's trailing icon opens and closes the quick panel. */
    public static final int ATTACH = TOGGLE_SHORTCUT_PANEL;
    /**
     * The quick panel's commands: the first closes the other windows (its handler is registered
     * right after the panel's two switches), "Page tools" opens the page's share dialog.
     */
    public static final int MSG_SHORTCUT_COMMAND = CLOSE_OTHER_WINDOWS;
    public static final int MSG_SHORTCUT_PAGE_COMMAND = SHOW_SAVE_TARGET;
    /** Leaving private browsing asks to exit the browser; OK exits. */
    public static final int PENDING_ACTION = EXIT;

    /** The page engine's dialogs: confirm and prompt (yes/no with the caller's listener), the input box over a field, links into their window. */
    public static final int MSG_SHOW_CONFIRM = SHOW_PROMPT;
    public static final int MSG_SHOW_PROMPT = SHOW_PROMPT;
    public static final int MSG_INPUT_BOX = SHOW_INPUT_BOX;
    public static final int MSG_INTERCEPT_LINK = LOAD_URL_INTO_WINDOW;
    /** The height of the bar now shown under the page (0 when hidden): a shown popup moves above it. */
    public static final int CONTROLBAR_HEIGHT = SCROLL_POPUP;
    public static final int CONTROL_BAR_OFFSET = SCROLL_POPUP;
    /** The home page's edit mode starts (the main bars hide) and ends (they come back). */
    public static final int EDIT_MODE_STARTED = HIDE_TOOLBAR;
    public static final int SCREEN_CHANGED = SHOW_TOOLBAR;
    /** A fast fling on the page shows the top/bottom button (arg1 direction, arg2 delay). */
    public static final int FLING_SCROLL = SHOW_PAGE_TOP_BOTTOM;
    public static final int OPEN_NOTIFICATION_URL = LOAD_URL;
    public static final int LOAD_INPUT = SEARCH_OR_OPEN;
    /** The browser is destroyed: the system receiver is unregistered at once. */
    public static final int BROWSER_DESTROYED = UNREGISTER_SYSTEM_RECEIVER;
    /** A tap outside the text being selected cancels the selection. */
    public static final int LINK_SET_TAP_OUTSIDE = CLIPBOARD_ACTION;

    private MessageIds() {
    }
}
