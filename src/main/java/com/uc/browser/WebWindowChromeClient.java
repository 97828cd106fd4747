/*
 * WebChromeClient for the window's zoom WebView. It turns WebView progress and titles into the
 * window's loading and title updates, routes new-window, custom-view and geolocation requests to
 * the browser controller, plays media named in specially marked alerts, and opens a file chooser
 * for uploads. Progress handling shares lastProgressState with WebWindowBridge: once that bridge
 * sets it to 2, WebView progress is ignored. customViewCallback holds the callback of the one
 * custom view currently shown.
 */
package com.uc.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.hi.R;

import unnamed.CustomDialog2;
import unnamed.MessageIds;
import unnamed.StringResources;
import unnamed.StatCollector;
import unnamed.StringUtil;
import unnamed.UrlWhiteList;
import unnamed.UserHistoryManager;

public final class WebWindowChromeClient extends WebChromeClient {
    private WindowUCWeb window;
    /**
     * Callback of the custom view currently shown, or null; while it is set, a further
     * onShowCustomView is refused at once.
     */
    private CustomViewCallback customViewCallback;

    public WebWindowChromeClient(WindowUCWeb w) {
        window = w;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        super.getVideoLoadingProgressView();
        // The parent's result is discarded, and the window supplies the progress view.
        return WindowUCWeb.getVideoProgressView(window);
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage msg) {
        return super.onConsoleMessage(msg);
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (MainBrowserController.getInstance() != null) {
            MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.MSG_CREATE_WINDOW, resultMsg);
        }
        return true;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The user is asked for each request; OK shares the location with the origin, Cancel refuses.
        if (MainBrowserController.getInstance() != null) {
            Context context = MainBrowserController.getInstance().browserActivity;
            CustomDialog2 dialog = new CustomDialog2(context);
            dialog.setMessage(context.getString(R.string.geolocation_prompt, origin));
            dialog.setPositiveButton(16, new GeolocationAnswerListener(callback, origin, true));
            dialog.setNegativeButton(15, new GeolocationAnswerListener(callback, origin, false));
            dialog.show();
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public final void onHideCustomView() {
        super.onHideCustomView();
        // Notifies the stored callback once and clears it, so a later onShowCustomView is accepted
        // again.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        WindowUCWeb.exitCustomView(window);
        MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
        MainBrowserController.queryMessage(MessageIds.MSG_HIDE_CUSTOM_VIEW);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        boolean ret = false;
        // Alerts containing the marker are consumed: the dialog is cancelled and true is returned
        // whether or not anything plays. With the video script loaded, "a#uc_js_player#b" plays a
        // under the name b, and "a#uc_js_player#" splits to one part, because split drops trailing
        // empty strings, and plays a with an empty name.
        if (StringUtil.isNotEmpty(message) && message.contains("#uc_js_player#")) {
            result.cancel();
            String[] playThings = message.split("#uc_js_player#");
            if (WindowUCWeb.videoScriptLoaded) {
                int pl = playThings.length;
                // Messages with two or more markers split into three or more parts and play
                // nothing.
                if (pl <= 2 && pl > 0) {
                    String songName = "";

                    /* message format: url#uc_js_player#name, the name part is optional */
                    if (pl == 2) {
                        songName = playThings[1];
                    }
                    StreamUtils.playVideo(playThings[0], songName);
                    StatCollector.recordSecondary("v27");
                }
            }
            ret = true;
        } else {
            ret = super.onJsAlert(view, url, message, result);
        }
        return ret;
    }

    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Once the engine bridge has set state 2, WebView progress no longer drives loading.
        if (window.lastProgressState == 2) {
            return;
        }
        window.lastProgressState = 1;

        // Above 20 the window switches to zoomView; at 20 or below zoom loading starts unless the
        // window is full screen.
        if (newProgress > 20) {
            window.scheduleSwitch(window.zoomView, false);
        } else {
            if (!window.isFullScreen()) {
                window.startZoomLoading();
            }
        }

        // Bands: 0 to 58 begins loading, 59 to 68 marks loading, 80 to 98 updates, and exactly 100
        // finishes; 69 to 79 and 99 change nothing here, so 75 only triggers the switch above.
        if (newProgress >= 0 && newProgress < 59) {
            WindowUCWeb.beginLoading(window);
        } else if (59 <= newProgress && newProgress < 69) {
            window.markLoading();
        } else if (80 <= newProgress && newProgress < 99) {
            WindowUCWeb.updateLoading(window);
        } else if (100 == newProgress) {
            // The visit is recorded in history only when skipTitleUpdate is set.
            if (window.skipTitleUpdate) {
                UserHistoryManager.getInstance().recordVisit(view.getTitle(), view.getUrl(), view.getFavicon());
            }
            window.onPageFinished(window.zoomView);
            // loadState is set to 0 after the finish handling and before loading ends.
            window.zoomView.loadState = 0;
            WindowUCWeb.finishLoading(window);
        }
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap receivedIcon) {
        super.onReceivedIcon(view, receivedIcon);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        // Title handling runs only in full-screen mode, and in JUC window mode the address bar is
        // also sent zoomView's URL.
        if (window.isFullScreen()) {
            WindowUCWeb.updateTitleState(window);
            window.postTitleUpdate(title);

            if (true == window.jucWindowMode) {
                if (MainBrowserController.getInstance() != null && window.zoomView != null) {
                    MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
                    MainBrowserController.sendMessageObject(MessageIds.SET_URL, window.zoomView.getUrl());
                }
            }
        }
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // The window enters custom-view mode and keeps this client before the check, so a refused
        // view still passes through enterCustomView.
        WindowUCWeb.enterCustomView(window);
        window.chromeClient = this;
        if (customViewCallback != null) {
            // A view arriving while another is shown is hidden at once through its own callback.
            callback.onCustomViewHidden();
        } else {
            customViewCallback = callback;

            // The controller is asked to show the view when the URL contains a white-list keyword
            // or the window does not take it as video.
            if ((UrlWhiteList.getInstance().containsKeyword(window.getUrl())
                    || !WindowUCWeb.handleVideoView(window, view))
                    && MainBrowserController.getInstance() != null) {
                MainBrowserController mainbrowsercontroller = MainBrowserController.getInstance();
                MainBrowserController.queryMessage(MessageIds.MSG_SHOW_CUSTOM_VIEW, view);
            }
        }
    }

    // Opens a chooser for picking a file to upload
    public final void openFileChooser(ValueCallback<Uri> uploadCallback) {
        // Nothing happens without a controller or with a null callback; otherwise the callback is
        // stored on the controller and a chooser for any openable content starts with request code
        // 11.
        if (MainBrowserController.getInstance() != null) {
            MainBrowserController mainBrowserController = MainBrowserController.getInstance();
            if (null == uploadCallback)
                return;
            mainBrowserController.uploadCallback = uploadCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            Intent chooserIntent = Intent.createChooser(i,
                    StringResources.getInstance().getString(233));
            mainBrowserController.browserActivity.startActivityForResult(chooserIntent, 11);
        }
    }

    /**
     * The accept type is ignored and the one-argument chooser is used.
     */
    public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg);
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg);
    }
}
