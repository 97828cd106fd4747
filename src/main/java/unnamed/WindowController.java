package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The stack of full-screen views shown in the browser activity (loading screen, browser view,
 * settings, bookmarks, downloads, ...). The top view is the one on screen; the views under it stay
 * attached but hidden, and come back when the views above them are dismissed.
 */
public final class WindowController {
    private final Context context;
    private final ArrayList stack = new ArrayList();
    private FrameLayout root;
    private View loadingView;

    /**
     * context is the activity whose content the views become; host is the activity's own face.
     */
    public WindowController(Context context, BrowserView2 host) {
        this.context = context;
        new LoadingViewHandler(this);
    }

    private void ensureRoot() {
        if (root == null) {
            root = new FrameLayout(context);
        }
        // Someone may have set another content view meanwhile; the stack comes back on top.
        if (root.getParent() == null && context instanceof Activity) {
            ((Activity) context).setContentView(root);
        }
    }

    /**
     * Puts the view on top, with the animation when one is given. Showing a view that is already
     * in the stack goes back to it: the views above it are taken away.
     */
    public final void showView(View view, Animation animation) {
        ensureRoot();
        int index = stack.indexOf(view);
        if (index >= 0) {
            while (stack.size() > index + 1) {
                View above = (View) stack.remove(stack.size() - 1);
                above.clearAnimation();
                root.removeView(above);
            }
            view.clearAnimation();
        } else {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            stack.add(view);
            root.addView(view, new FrameLayout.LayoutParams(-1, -1));
        }
        view.setVisibility(View.VISIBLE);
        view.requestFocus();
        if (animation != null) {
            animation.setAnimationListener(new ShowAnimationListener(this, view));
            view.startAnimation(animation);
        } else {
            hideBelow(view);
        }
    }

    /**
     * Hides the views under the given one, once it covers them.
     */
    final void hideBelow(View view) {
        int index = stack.indexOf(view);
        if (index == stack.size() - 1) {
            for (int i = 0; i < index; i++) {
                ((View) stack.get(i)).setVisibility(View.GONE);
            }
        }
    }

    public final void dismissView(View view, Animation animation) {
        dismissView(view, animation, null);
    }

    /**
     * Takes the view out of the stack; the view under it comes back at once, and the view leaves
     * the screen after the animation. onHidden is told through scrollToTop when it has left.
     */
    public final void dismissView(View view, Animation animation, BrowserView2 onHidden) {
        if (!stack.remove(view)) {
            if (onHidden != null) {
                onHidden.scrollToTop();
            }
            return;
        }
        View top = getCurrentView();
        if (top != null) {
            top.setVisibility(View.VISIBLE);
            top.requestFocus();
        }
        // A hidden view plays no animation, so it would never end.
        if (animation != null && view.getVisibility() == View.VISIBLE) {
            animation.setAnimationListener(new HideAnimationListener(this, view, onHidden));
            view.startAnimation(animation);
        } else {
            detach(view, onHidden);
        }
    }

    final void detach(View view, BrowserView2 onHidden) {
        // A view shown again meanwhile stays.
        if (!stack.contains(view) && root != null) {
            view.clearAnimation();
            root.removeView(view);
        }
        if (onHidden != null) {
            onHidden.scrollToTop();
        }
    }

    /**
     * Plays the animation on the top view and dismisses it.
     */
    public final void startAnimation(Animation animation) {
        View top = getCurrentView();
        if (top != null) {
            dismissView(top, animation, null);
        }
    }

    public final View getCurrentView() {
        return stack.isEmpty() ? null : (View) stack.get(stack.size() - 1);
    }

    /**
     * A view shown over another one (a page over the browser view) gets the key first.
     */
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return stack.size() > 1 && getCurrentView().onKeyDown(keyCode, event);
    }

    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return stack.size() > 1 && getCurrentView().onKeyUp(keyCode, event);
    }

    /**
     * The loading screen goes when HIDE_LOADING arrives.
     */
    public final void showLoadingView(View view) {
        loadingView = view;
        showView(view, null);
    }

    final void hideLoadingView() {
        if (loadingView != null) {
            dismissView(loadingView, null, null);
            loadingView = null;
        }
    }

    static final class ShowAnimationListener implements Animation.AnimationListener {
        private final WindowController owner;
        private final View view;

        ShowAnimationListener(WindowController owner, View view) {
            this.owner = owner;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            owner.hideBelow(view);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    static final class HideAnimationListener implements Animation.AnimationListener {
        private final WindowController owner;
        private final View view;
        private final BrowserView2 onHidden;

        HideAnimationListener(WindowController owner, View view, BrowserView2 onHidden) {
            this.owner = owner;
            this.view = view;
            this.onHidden = onHidden;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Removing a view while its animation ends is deferred to the next turn of the loop.
            view.post(new DetachRunnable(owner, view, onHidden));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    static final class DetachRunnable implements Runnable {
        private final WindowController owner;
        private final View view;
        private final BrowserView2 onHidden;

        DetachRunnable(WindowController owner, View view, BrowserView2 onHidden) {
            this.owner = owner;
            this.view = view;
            this.onHidden = onHidden;
        }

        @Override
        public void run() {
            owner.detach(view, onHidden);
        }
    }

    static final class LoadingViewHandler extends BaseWindowHandler {
        private final WindowController owner;

        LoadingViewHandler(WindowController owner) {
            this.owner = owner;
            registerMessage(MessageIds.HIDE_LOADING);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == MessageIds.HIDE_LOADING) {
                owner.hideLoadingView();
            }
        }
    }
}
