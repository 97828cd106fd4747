/*
 * Turns an incoming Intent, carried as the object of the newIntent message, into browser actions,
 * and does nothing until the browser's network-ready flag is set or for MAIN intents. Handling has
 * two stages joined by the targetUrl field: the first maps the action and extras to a prefixed
 * string such as view_action: or search_action:, the second strips the prefix and routes the rest,
 * mostly through dispatchToBrowser. targetUrl is cleared after each non-MAIN intent handled here.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.AppNotificationHandler;
import com.uc.browser.MainBrowserController;

public final class IntentHandler extends BaseWindowHandler {
    private String recallAction;
    private String targetUrl;

    public IntentHandler() {
        registerMessage(MessageIds.newIntent);
    }

    /**
     * Each page open is two posts, a delayed prepareOpenUrl and an immediate openUrl whose object
     * is the URL; every route below that opens a page goes through here.
     */
    private static void dispatchToBrowser(String url) {
        MessageDispatcher messageDispatcher = handler;
        MessageDispatcher.postDelayed(MessageIds.prepareOpenUrl);
        messageDispatcher = handler;
        MessageDispatcher.postNow(MessageIds.openUrl, 0, 0, url);
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (ActivityBrowser.isNetworkReady) {
            if (message.what == MessageIds.newIntent) {
                Intent intent = (Intent) message.obj;
                if (!"android.intent.action.MAIN".equals(intent.getAction())) {
                    handleIntent:
                    {
                        if ("com.UCMobile.intent.action.restart".equals(intent.getAction())) {
                            MessageDispatcher messageDispatcher = handler;
                            MessageDispatcher.postDelayed(MessageIds.restartBrowser);
                        } else {
                            String action = intent.getAction();
                            boolean shouldHandle = true;
                            // Age of the intent in milliseconds; with no time_stamp extra it
                            // counts from zero, so the age is the whole current epoch time and
                            // always over the limit.
                            long currentTimeMillis = System.currentTimeMillis() - intent.getLongExtra("time_stamp", 0L);
                            this.recallAction = intent.getStringExtra("recall_action");
                            // Drops stale intents older than 4000 ms that have no action or one of
                            // the browser's own websearch or loadbuffer actions. Example: a
                            // websearch intent stamped 5000 ms ago is skipped, while one stamped
                            // 3000 ms ago falls through to the search branch.
                            if (currentTimeMillis > 4000L && (action == null ||
                                    action.equals("com.uc.browser.intent.action.WEBSEARCH") ||
                                    action.equals("com.uc.browser.intent.action.LOADBUFFER"))) {
                                shouldHandle = false;
                            } else if ("android.intent.action.SEARCH".equals(action) ||
                                    "android.intent.action.WEB_SEARCH".equals(action) ||
                                    "com.uc.browser.intent.action.WEBSEARCH".equals(action)) {
                                // The standard query extra wins; a browser-specific extra is the
                                // fallback.
                                this.targetUrl = intent.getStringExtra("query");
                                if (this.targetUrl == null) {
                                    this.targetUrl = intent.getStringExtra("UC_WEBSEARCH");
                                }
                                // An empty query leaves targetUrl without a prefix, so the routing
                                // stage dispatches nothing for it.
                                if (this.targetUrl != null && this.targetUrl.length() > 0) {
                                    this.targetUrl = "search_action:" + this.targetUrl;
                                    this.recallAction = "";
                                }
                            } else if ("android.intent.action.VIEW".equals(action) ||
                                    "com.uc.browser.intent.action.LOADURL".equals(action) ||
                                    "com.UCMobile.intent.action.LOADURL".equals(action)) {
                                // The intent's data URI wins over the load-URL extra.
                                Uri data = intent.getData();
                                if (data != null) {
                                    this.targetUrl = data.toString();
                                } else {
                                    this.targetUrl = intent.getStringExtra("UC_LOADURL");
                                }
                                // loadurl_type picks the prefix: 0, the default, gives
                                // view_action:, 1 gives desktop_action:, and any other value
                                // leaves the URL unprefixed so it is not routed below.
                                int intExtra = intent.getIntExtra("loadurl_type", 0);
                                if (this.targetUrl != null && this.targetUrl.length() > 0) {
                                    String stringExtra = intent.getStringExtra("pd");
                                    // For the one pd value checked, the URL is wrapped before the
                                    // action prefix is added: a type-0 load of page P becomes
                                    // view_action:ext:webkit:P and is later dispatched as
                                    // ext:webkit:P.
                                    if (stringExtra != null && stringExtra.equals("sinaweibo")) {
                                        this.targetUrl = "ext:webkit:" + this.targetUrl;
                                    }
                                    if (intExtra == 0) {
                                        this.targetUrl = "view_action:" + this.targetUrl;
                                    } else if (intExtra == 1) {
                                        this.targetUrl = "desktop_action:" + this.targetUrl;
                                    }
                                    this.recallAction = "";
                                }
                            } else if ("com.uc.browser.intent.action.SEND".equals(action)) {
                                // SEND is suppressed entirely, including the app-notification
                                // hand-off at the end.
                                shouldHandle = false;
                            } else if ("com.uc.browser.intent.action.BARCODE".equals(action)) {
                                // Only the prefix matters for barcode intents, since routing just
                                // opens the scanner and ignores what follows it.
                                this.targetUrl = "barcode_action" + this.targetUrl;
                            }
                            if (shouldHandle) {
                                String url = this.targetUrl;
                                String str = this.recallAction;
                                if (intent != null) {
                                    action = intent.getAction();
                                    if (action != null) {
                                        // These notification actions run in addition to the URL
                                        // routing below, not instead of it.
                                        if (action.equals("com.uc.browser.openDownloadList")) {
                                            MessageDispatcher messageDispatcher = handler;
                                            MessageDispatcher.postDelayed(MessageIds.openDownloadList);
                                        } else if (action.equals("com.uc.browser.clickDownloadNotification")) {
                                            MessageDispatcher messageDispatcher = handler;
                                            MessageDispatcher.postNow(MessageIds.downloadNotificationClicked, 0, 0, intent);
                                        } else if (action.equals("com.uc.browser.clickUzoneNotification")) {
                                            // If MessageCenter does not hold the dequeued id, the
                                            // break skips all later routing and the
                                            // app-notification hand-off, leaving only the
                                            // targetUrl reset.
                                            int id = MainBrowserController.getInstance().notificationHelper.dequeue();
                                            if (!MessageCenter.getInstance().contains(id)) {
                                                break handleIntent;
                                            }
                                            StatCollector.recordStat(1, StatCollector.keyMessage0);
                                            dispatchToBrowser("ext:bcmsg:" + id);
                                        }
                                    }
                                }
                                if (url != null) {
                                    if (url.startsWith("search_action:")) {
                                        String query = url.substring(url.indexOf(58) + 1);
                                        if (query != null) {
                                            dispatchToBrowser(!query.startsWith("http://") && !query.startsWith("https://")
                                                    ? SearchManager.getInstance().getSearchUrl(query) : query);
                                        }
                                    } else if (url.startsWith("view_action:")) {
                                        if (url != null) {
                                            dispatchToBrowser(url.substring(url.indexOf(58) + 1));
                                        }
                                    } else if (url.startsWith("desktop_action:")) {
                                        // Only a non-empty remainder is dispatched.
                                        String desktopUrl = url.substring(url.indexOf(58) + 1);
                                        if (desktopUrl != null && desktopUrl.length() > 0) {
                                            dispatchToBrowser(desktopUrl);
                                        }
                                    } else if (url.startsWith("barcode_action")) {
                                        MessageDispatcher messageDispatcher = handler;
                                        MessageDispatcher.postDelayed(MessageIds.openBarcodeScanner);
                                    }
                                }
                                // Reached by every intent not suppressed or cut short by the
                                // notification-id break, whatever the routing did.
                                AppNotificationHandler.getInstance().handleAppNotification(intent);
                            }
                        }
                    }
                    // Resets the target for the next intent; recallAction is not cleared here.
                    this.targetUrl = null;
                }
            }
        }
    }
}
