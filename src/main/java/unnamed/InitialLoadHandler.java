/*
 * Runs the first-load screen through two registered messages. A start message cancels queued start
 * messages, calls stopLoading on the main controller when one exists, then checks connectivity: if
 * online and UsDataManager accepts a refresh, it shows and animates a reused ViewInitialLoading,
 * otherwise it toasts. The handler passes itself to the refresh as its BrowserView2, so
 * onRefreshResult with 1 posts the failure message, which opens the menu dialog, toasts and tears
 * down. Teardown stops the animation, drops the view and posts initialLoadingClosed.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.widget.Toast;

import com.uc.browser.MainBrowserController;
import com.uc.browser.init.ViewInitialLoading;

public final class InitialLoadHandler extends BaseWindowHandler implements BrowserView2 {
    private ViewInitialLoading initialLoading;

    public InitialLoadHandler() {
        registerMessage(MessageIds.startInitialLoading);
        registerMessage(MessageIds.initialLoadingFailed);
    }

    /**
     * Gives true only when an active network reports connected; a missing connectivity service, no
     * active network or any exception all give false.
     */
    private static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isConnected()) {
                    connected = false;
                } else {
                    networkInfo.getState();
                    connected = true;
                }
            }
        } catch (Exception e) {
        }
        return connected;
    }

    /**
     * Works when no view was ever created: the null check skips the animation stop, and the closed
     * message is still posted.
     */
    private void releaseLoading() {
        if (this.initialLoading != null) {
            this.initialLoading.stopAnimation();
        }
        this.initialLoading = null;
        MessageDispatcher messageDispatcher = handler;
        MessageDispatcher.postDelayed(MessageIds.initialLoadingClosed);
    }

    @Override
    public final void onRefreshComplete() {
    }

    @Override
    public final void onRefreshResult(int result) {
        // Only result 1 counts as failure here; every other value is ignored.
        if (result == 1) {
            MessageDispatcher messageDispatcher = handler;
            MessageDispatcher.postDelayed(MessageIds.initialLoadingFailed);
        }
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == MessageIds.startInitialLoading) {
            MessageDispatcher messageDispatcher = handler;
            MessageDispatcher.cancelMessages(MessageIds.startInitialLoading);
            if (MainBrowserController.getInstance() != null) {
                MainBrowserController.getInstance().stopLoading();
            }
            if (isNetworkConnected(this.context)) {
                if (UsDataManager.getInstance().refresh(true, false, this)) {
                    // The view is created on first use with this handler passed in, then reused on
                    // later starts.
                    if (this.initialLoading == null) {
                        this.initialLoading = new ViewInitialLoading(this.context, this);
                    }
                    showView(this.initialLoading);
                    this.initialLoading.startAnimation();
                } else {
                    // A refused refresh while online only toasts; unlike the offline branch it
                    // does not tear down or post the closed message.
                    Toast.makeText(this.context, StringResources.getInstance().getString(280), 0).show();
                }
            } else {
                Toast.makeText(this.context, StringResources.getInstance().getString(337), 0).show();
                releaseLoading();
            }
        } else if (message.what == MessageIds.initialLoadingFailed) {
            if (MainBrowserController.getInstance() != null) {
                MainBrowserController.getInstance().showMenuDialog();
            }
            Toast.makeText(this.context, StringResources.getInstance().getString(280), 0).show();
            releaseLoading();
        }
    }
}
