/*
 * Queues popup requests and shows them one at a time in a PopupWindow along the bottom of the
 * current screen. SHOW_POPUP enqueues a request. showNext builds a chain of layers for the queue
 * head and shows it, arming a timeout if one is set. dismissCurrent closes the popup, drops the
 * head of the queue and schedules showNext three seconds later, so queued requests follow one
 * another. Other messages re-anchor the popup above the screen's bottom bar or animate it to a new
 * offset.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Scroller;

import com.uc.browser.BrowserView;
import com.uc.browser.MainBrowserController;
import com.uc.browser.bookmark.BookmarkPageView;
import com.uc.browser.bookmark.EditableDialog;
import com.uc.browser.homepage.view.AddWidgetLayout;
import com.uc.browser.init.ViewInitialLoading;
import com.uc.download.view.DownloadManagerLayout;
import com.uc.filemanager.FileManagerLayout;
import com.uc.setting.SettingScreenPageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public final class PopupManager extends BaseWindowHandler implements BrowserView2 {
    PopupWindow popup;
    /**
     * Holds the requests that are waiting or on screen; the head is the one being shown and is
     * removed only by dismissCurrent.
     */
    private Queue pending;
    private Runnable scrollRunnable;
    Scroller scroller;
    private Runnable dismissRunnable;
    Handler handler2;
    private Runnable autoDismissRunnable;
    /**
     * currentOffset is the latest target distance from the bottom; previousOffset is where the
     * running scroll started, and ScrollRunnable reads it on every frame.
     */
    private int currentOffset;
    int previousOffset;
    private static int scrollDuration = 180;

    public PopupManager() {
        popup = new PopupWindow(context);
        pending = new LinkedList();
        scrollRunnable = new ScrollRunnable(this);
        scroller = new Scroller(context, new DecelerateInterpolator(0.6F));
        dismissRunnable = new ShowNextRunnable(this);
        handler2 = new Handler();
        autoDismissRunnable = new DismissTimeoutRunnable(this);
        currentOffset = 0;
        previousOffset = 0;

        registerMessage(MessageIds.SHOW_POPUP);
        registerMessage(MessageIds.HIDE_POPUP);
        registerMessage(MessageIds.UPDATE_POPUP_POSITION);
        registerMessage(MessageIds.SCROLL_POPUP);
    }

    private void cancelTimers() {
        handler2.removeCallbacks(autoDismissRunnable);
        handler2.removeCallbacks(dismissRunnable);
    }

    final void showNext() {
        // Pending timers are dropped first so a stale timeout or delayed showNext cannot close or
        // re-show what this call shows.
        cancelTimers();

        if(pending.isEmpty())
            return;

        View currentView = controller.getCurrentView();
        // While the initial loading view is on screen, nothing is shown and the request stays
        // queued.
        boolean initialize = !(currentView instanceof ViewInitialLoading);
        if (initialize) {

            LinearLayout linearlayout = null;
            // Peeks rather than polls, so the request stays at the queue head while it is shown
            // and dismissCurrent can remove it.
            PopupRequest request = (PopupRequest)pending.peek();

            if (request != null && request.info != null) {
                BrowserView2 browserview2 = new HeadPopupLayer(context, this, request.info);
                ArrayList newList = request.items;
                if (newList != null && newList.size() > 0) {
                    // Type 1 wraps the head in one list layer. Type 2 wraps it once per item, each
                    // button layer delegating to the previous one. For items A and B the chain is
                    // B to A to head, and B.showHomePage adds the head, then A's button, then B's.
                    // Other types show only the head.
                    if (request.displayType == 1) {
                        ButtonListPopup listPopup = new ButtonListPopup(context, this, newList);
                        listPopup.setDelegate(browserview2);
                        browserview2 = listPopup;
                    } else if (request.displayType == 2) {
                        for (PopupItem item : (ArrayList<PopupItem>) request.items) {
                            ButtonPopupLayer buttonLayer = new ButtonPopupLayer(context, this, item);
                            buttonLayer.setDelegate(browserview2);
                            browserview2 = buttonLayer;
                        }
                    }
                }
                browserview2.showHomePage();
                linearlayout = browserview2.getContentLayout();
            }

            popup.setContentView(linearlayout);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // The color has a zero alpha byte, so the popup's own background is transparent.
            popup.setBackgroundDrawable(new ColorDrawable(0xffffff));
            updatePosition();

            // A positive duration arms the auto-dismiss timer; for example, 5 seconds posts
            // DismissTimeoutRunnable after 5000 ms. Zero or less keeps the popup until it is
            // closed.
            int duration = request.durationSeconds;
            if (duration > 0) {
                handler2.removeCallbacks(autoDismissRunnable);
                handler2.postDelayed(autoDismissRunnable, duration * 1000);
            }

        }
    }

    final void dismissCurrent() {
        // The queue head is dropped only if a popup was showing; otherwise the delayed showNext
        // retries the same request.
        if (popup.isShowing()) {
            popup.dismiss();
            try {
                pending.poll();
            } catch (Exception exception) {
            }
        }
        cancelTimers();
        handler2.removeCallbacks(dismissRunnable);
        handler2.postDelayed(dismissRunnable, 3000L);
    }

    private void updatePosition() {
        // Shows the popup flush with the bottom, then lifts it by the bottom bar height of
        // whichever listed screen is current; any other view leaves it at zero.
        popup.showAtLocation(controller.getCurrentView(), Gravity.BOTTOM, 0, 0);
        int bottomMargin = 0;
        View content = controller.getCurrentView();

        if (content instanceof BookmarkPageView) {
            bottomMargin = ((BookmarkPageView)content).getBarHeight();
        } else if (content instanceof EditableDialog) {
            bottomMargin = ((EditableDialog)content).getBarHeight();
        } else if (content instanceof AddWidgetLayout) {
            bottomMargin = ((AddWidgetLayout)content).getControlBarHeight();
        } else if (content instanceof BrowserView) {
            bottomMargin = MainBrowserController.getInstance().getMenuHeight();
        } else if (content instanceof SettingScreenPageView) {
            bottomMargin = ((SettingScreenPageView)content).getBottomTextViewHeight();
        } else if (content instanceof DownloadManagerLayout) {
            bottomMargin = ((DownloadManagerLayout)content).getLayoutHeight();
        } else if (content instanceof FileManagerLayout) {
            bottomMargin = ((FileManagerLayout)content).getBottomLayoutHeight();
        }

        if (popup != null && popup.isShowing()) {
            // Width and height of -1 keep the current size. Both offsets are set equal so a later
            // scroll starts from rest here.
            popup.update(0, bottomMargin, -1, -1, true);
            currentOffset = bottomMargin;
            previousOffset = bottomMargin;
        }
    }

    public final void closePopup() {
        dismissCurrent();
    }

    public final void handleMessage(Message msgObj) {
        super.handleMessage(msgObj);
        PopupRequest request = null;
        if (msgObj.what == MessageIds.SHOW_POPUP) {
            if (msgObj.obj != null && (msgObj.obj instanceof PopupRequest)) {
                request = (PopupRequest)msgObj.obj;
                pending.offer(request);
                // If a popup is already up, the request waits for dismissCurrent's delayed
                // showNext.
                if (!popup.isShowing()) {
                    showNext();
                }
            }
        } else if (msgObj.what == MessageIds.UPDATE_POPUP_POSITION) {
            if (popup.isShowing()) {
                updatePosition();
            }
        } else if (msgObj.what == MessageIds.SCROLL_POPUP && popup.isShowing()) {
            // obj must be an Integer holding the new bottom offset. The popup is pinned at the old
            // offset, then the scroller runs from 0 to deltaY, which ScrollRunnable adds to
            // previousOffset. Moving from 100 to 40 gives deltaY -60, so the frames slide the
            // popup from 100 to 40.
            int newOffset = ((Integer)msgObj.obj).intValue();
            int deltaY = newOffset - currentOffset;
            popup.showAtLocation(controller.getCurrentView(), Gravity.BOTTOM, 0, 0);
            popup.update(0, currentOffset, -1, -1, true);
            previousOffset = currentOffset;
            currentOffset = newOffset;

            if (popup != null && popup.isShowing()) {
                scroller.startScroll(0, 0, 0, deltaY, scrollDuration);
                handler2.removeCallbacks(scrollRunnable);
                // Runs the first frame now; ScrollRunnable reposts itself until the scroll
                // finishes, and the removeCallbacks above stops frames from an earlier animation.
                scrollRunnable.run();
            }
        }
    }

    /**
     * Dismisses the popup, which also schedules the next request, then runs the tapped item's
     * action. A null item, or a type matching no branch, only dismisses.
     */
    public final void setListener(PopupItem popupItem) {
        dismissCurrent();
        if (popupItem != null) {
            int actionType = popupItem.type;
            if (PopupActionIds.APK_ACTION == actionType) {
                if (popupItem != null && (popupItem.payload instanceof String[])) {
                    // The payload holds the path, then the filename, joined with no separator, so
                    // the path must end with one. A name ending in .apk in any case opens the
                    // package view; any other name goes to FileOpener by media type.
                    String data[] = ((String[])popupItem.payload);
                    String path = data[0];
                    String filename = data[1];
                    if(filename != null && filename.toLowerCase().endsWith(".apk")) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.addFlags(0x10000000);
                        intent.setDataAndType(Uri.parse((new StringBuilder()).append("file://")
                                .append(path).append(filename).toString()), "application/vnd.android.package-archive");

                        try {
                            context.startActivity(intent);
                        } catch (Exception exception) {
                            //do nothing on error
                        }
                    } else {
                        FileOpener.openFileByType(path + filename, FileOpener.getMediaType(filename));
                    }
                }
            } else if (PopupActionIds.BOOKMARK_ACTION == actionType) {
                // These actions are posted as messages through handler rather than run here.
                handler.postDelayed(MessageIds.SHOW_BOOKMARKS);
            } else if (PopupActionIds.SETTINGS_ACTION == actionType) {
                handler.postDelayed(MessageIds.SHOW_SETTINGS);
            } else if (PopupActionIds.CONFIRM_ACTION == actionType) {
                // The default-browser prompt's confirm button.
                handler.postDelayed(MessageIds.CHOOSE_DEFAULT_BROWSER);
            }
        }
    }

    @Override
    public final Object handleMessageSync(Message msgObj) {
        // HIDE_POPUP is handled on the synchronous path, and the result is always null.
        if(msgObj.what == MessageIds.HIDE_POPUP)
            dismissCurrent();
        return null;
    }
}
