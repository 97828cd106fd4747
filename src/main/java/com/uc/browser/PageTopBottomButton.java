/*
 * A draggable floating button that a Handler shows and hides on the looper of the thread that
 * built it. showWithDelay picks a style, reloads that style's drawables through onStop2 and posts
 * a show message. handleMessage then brings the view to the front, makes it visible, keeps its
 * margins inside the container and, for a positive delay, schedules a hide. The position lives in
 * topView's layout params, which the drag listener and clampMargins both change, bounded by the
 * limits from setMarginLimits.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.uc.browser.hi.R;

import unnamed.BrowserView2;
import unnamed.Constants;
import unnamed.StringResources;

public class PageTopBottomButton extends RelativeLayout implements Handler.Callback, BrowserView2 {
    private static final int MSG_SHOW = 0;
    private static final int MSG_HIDE = 1;

    Drawable focusDrawable;
    Drawable normalDrawable;
    ImageView topView;

    private RelativeLayout container;
    boolean keepVisible = false;

    RelativeLayout.LayoutParams buttonParams;

    byte style;

    Handler handler;

    private int minTopMargin = 0;
    private int bottomOffset = 0;

    public PageTopBottomButton(Context context) {
        super(context);
        // With attachToRoot true, inflate returns the root passed in, so container is this view
        // itself and clampMargins measures against its own size.
        container = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.page_top_bottom_button, this,
                true);

        // Loads the style 0 drawables, since style starts at 0.
        onStop2();
        StringResources.getInstance().addListener(this);
        // Handler(Callback) binds to the looper of the thread running this constructor, so show
        // and hide messages are handled on that thread.
        handler = new Handler(this);
        topView = (ImageView) container.findViewById(R.id.page_top);

        // Keeps topView's own params object, so margin changes made through it move the button on
        // its next layout.
        buttonParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();

        topView.setOnTouchListener(new PageButtonDragListener(this));
    }

    public PageTopBottomButton(Context context, int[] ds) {
        this(context);

        // Margins are applied only when both values are positive; for example {20, 0} leaves the
        // inflated margins untouched.
        if (ds[0] > 0 && ds[1] > 0) {
            buttonParams.rightMargin = ds[0];
            buttonParams.topMargin = ds[1];
        }
    }

    // Id of the current style when the given view is the button, otherwise 0
    int getStyleId(ImageView view) {
        int id = 0;
        if (view == topView) {
            // Style 0 maps to the top id and 1 to the bottom id; any other style leaves 0.
            switch (style) {
                case 0:
                    id = Constants.PAGE_TOP_ID;
                    break;
                case 1:
                    id = Constants.PAGE_BOTTOM_ID;
                    break;
                default:
                    break;
            }
        }
        return id;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW:
                // arg1 carries the delay in milliseconds set by showWithDelay.
                int delay = msg.arg1;

                try {
                    bringToFront();
                    topView.setBackgroundDrawable(normalDrawable);
                    // Drops any pending hide so an earlier scheduled hide cannot cut this showing
                    // short; a new delay then starts from now.
                    handler.removeMessages(MSG_HIDE);
                    setVisibility(View.VISIBLE);
                    // Uses measured sizes from the last layout pass, so before the first layout
                    // the bounds are computed from zeros.
                    clampMargins(topView);

                    // 显示过后，要求隐藏
                    if (delay > 0)
                        handler.sendEmptyMessageDelayed(MSG_HIDE, delay);
                } catch (Throwable e) {
                    // showing is best effort
                }

                break;
            case MSG_HIDE:
                // While keepVisible is set, every hide request is ignored, both scheduled ones and
                // those from hide().
                if (!keepVisible)
                    setVisibility(View.GONE);
                break;
        }

        return false;
    }

    public final void hide() {
        // Hides asynchronously on the handler's thread rather than at once.
        handler.sendEmptyMessage(MSG_HIDE);
    }

    public final RelativeLayout.LayoutParams getButtonParams() {
        return buttonParams;
    }

    /**
     * Replaces only the stored reference; the object is not assigned to topView here.
     */
    public void setButtonParams(RelativeLayout.LayoutParams params) {
        buttonParams = params;
    }

    /**
     * topLimit is the smallest allowed top margin; bottomLimit is the space kept free below the
     * button.
     */
    public final void setMarginLimits(int topLimit, int bottomLimit) {
        this.minTopMargin = topLimit;
        this.bottomOffset = bottomLimit;
    }

    @Override
    public final void onStop2() {
        StringResources res = StringResources.getInstance();
        // Styles other than 0 and 1 keep the drawables that were loaded before.
        if (style == 0) {
            normalDrawable = res.getDrawable(10180);
            focusDrawable = res.getDrawable(10181);
        } else if (style == 1) {
            normalDrawable = res.getDrawable(10176);
            focusDrawable = res.getDrawable(10177);
        }
    }

    public void setNeedShowTips(boolean show) {
    }

    /**
     * Example with a 480x800 container, a 60x60 button, minTopMargin 50 and bottomOffset 100:
     * rightMargin is held in 0..420 and topMargin in 50..640, so a topMargin of 700 becomes 640.
     * If the upper bound falls below the lower one, the upper check runs last and wins.
     */
    void clampMargins(View currentView) {
        if (buttonParams.rightMargin < 0)
            buttonParams.rightMargin = 0;
        if (buttonParams.rightMargin > container.getMeasuredWidth() - currentView.getMeasuredWidth())
            buttonParams.rightMargin = container.getMeasuredWidth() - currentView.getMeasuredWidth();

        if (buttonParams.topMargin < minTopMargin)
            buttonParams.topMargin = minTopMargin;
        if (buttonParams.topMargin > container.getMeasuredHeight() - currentView.getMeasuredHeight() - bottomOffset)
            buttonParams.topMargin = container.getMeasuredHeight() - currentView.getMeasuredHeight() - bottomOffset;
    }

    public final void showWithDelay(int style, int delay) {
        // The style is stored before onStop2 so that onStop2 loads the matching drawables.
        this.style = (byte) style;
        onStop2();
        Message msg = handler.obtainMessage();
        msg.what = MSG_SHOW;
        msg.arg1 = delay;
        handler.sendMessage(msg);
    }
}
