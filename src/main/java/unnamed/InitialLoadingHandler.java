/*
 * Shows a loading view as the activity content on one message and stops it on another, keeping the
 * view in a field between the two. SHOW builds and starts the view only once. HIDE posts
 * LOADING_DONE, stops the animation and drops the view, so a later SHOW builds a fresh one.
 */
package unnamed;

import android.os.Message;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.init.ViewInitialLoading;

public final class InitialLoadingHandler extends BaseWindowHandler {

  private ViewInitialLoading loadingView;

  public InitialLoadingHandler() {
    super.registerMessage(MessageIds.SHOW_INITIAL_LOADING);
    super.registerMessage(MessageIds.HIDE_INITIAL_LOADING);
  }

  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    MessageDispatcher dispatcher;
    if (msg.what == MessageIds.SHOW_INITIAL_LOADING) {
      if (loadingView == null) {
        loadingView = new ViewInitialLoading(context, this);
        loadingView.showMessage();
        loadingView.startAnimation();
      }

      ActivityBrowser.getInstance().setContentView(loadingView);
    } else if (msg.what == MessageIds.HIDE_INITIAL_LOADING && loadingView !=
        null) {
      dispatcher = handler;
      // A HIDE that arrives with no view posts nothing.
      MessageDispatcher.postDelayed(MessageIds.LOADING_DONE);
      loadingView.stopAnimation();
      loadingView = null;
    }

  }

  @Override
  public final boolean consumeKey(int m) {
    return true;
  }
}
