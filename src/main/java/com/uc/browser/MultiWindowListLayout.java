/*
 * A View that hosts a WindowListWidget, which is not a View itself, and handles its sizing,
 * drawing and input. The list sits at the bottom of the view in a strip visibleHeight tall, capped
 * at maxHeight, which onMeasure recomputes from screen and bar sizes. setMode and onLayout size
 * the list, onDraw shifts the canvas down to it, and onTouchEvent shifts touch coordinates back up
 * by the same amount. Key events go straight to the list.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.uc.browser.hi.R;
import com.uc.platform.DeviceInfo;

import unnamed.BrowserView2;
import unnamed.SettingsManager;
import unnamed.StringResources;
import unnamed.WindowListWidget;

public class MultiWindowListLayout extends View implements BrowserView2 {

    /**
     * Left package-visible because MultiWindowViewEx fills and configures the list directly.
     */
    WindowListWidget listView;
    private Drawable scrollbarStart;
    private Drawable scrollbarMiddle;
    private Drawable scrollbarEnd;
    /**
     * Starts at 320 and is replaced on each onMeasure.
     */
    private int maxHeight;
    private int reservedHeight;
    private int itemHeight;
    /**
     * Height of the list strip drawn at the bottom. setMode and onLayout set it; onDraw and
     * onTouchEvent read it.
     */
    private int visibleHeight;

    public MultiWindowListLayout(Context context) {
        super(context);
        this.itemHeight = StringResources.getInstance().getDimensionPixelSize(R.dimen.mutiwindowlist_item_height);
        this.scrollbarStart = StringResources.getInstance().getDrawable(10169);
        this.scrollbarMiddle = StringResources.getInstance().getDrawable(10170);
        this.scrollbarEnd = StringResources.getInstance().getDrawable(10171);
        StringResources.getInstance().getDrawable(10239);
        this.maxHeight = 320;
        this.reservedHeight = 20;
        // initList comes last because it hands itemHeight and the three scrollbar drawables to the
        // list.
        initList();
    }

    public MultiWindowListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.itemHeight = StringResources.getInstance().getDimensionPixelSize(R.dimen.mutiwindowlist_item_height);
        this.scrollbarStart = StringResources.getInstance().getDrawable(10169);
        this.scrollbarMiddle = StringResources.getInstance().getDrawable(10170);
        this.scrollbarEnd = StringResources.getInstance().getDrawable(10171);
        StringResources.getInstance().getDrawable(10239);
        this.maxHeight = 320;
        this.reservedHeight = 20;
        initList();
    }

    private void initList() {
        StringResources stringRes = StringResources.getInstance();
        this.listView = new WindowListWidget();
        this.listView.lockFade();
        this.listView.setItemSpacing(this.itemHeight);
        this.listView.setStateDrawables(new Drawable[] {
                this.scrollbarStart, this.scrollbarMiddle,
                this.scrollbarEnd
        });
        this.listView.setScrollbarThumb(stringRes.getDrawable(10239));
        this.listView.setScrollbarWidth(stringRes
                .getDimensionPixelSize(R.dimen.list_scrollbar_size));
        // Change notifications go through a LayoutInvalidator wrapping this view, and this view is
        // also the list's position listener.
        this.listView.setChangeListener(new LayoutInvalidator(this));
        this.listView.setPositionListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key handling is delegated entirely: the list's answer is returned, and View's own key
        // dispatch never runs.
        return this.listView.onKeyEvent(event);
    }

    @Override
    public final void setMode(int mode) {
        if (this.listView != null) {
            // The requested height is clamped to maxHeight: 500 with a cap of 400 gives 400.
            int newHeight = mode;
            if (mode > this.maxHeight) {
                newHeight = this.maxHeight;
            }
            // Nothing happens when the list already has that height, so repeated calls do not keep
            // requesting layout.
            if (newHeight != this.listView.getHeight()) {
                this.visibleHeight = newHeight;
                this.listView.setSize2(this.listView.getWidth(),
                        newHeight);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // The layout height adds padding: 400 with 5 px at top and bottom gives 410. When
                // no params exist yet, new ones use the current width.
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(getWidth(),
                            getPaddingBottom() + newHeight
                                    + getPaddingTop());
                } else {
                    layoutParams.height = (getPaddingBottom() + newHeight
                            + getPaddingTop());
                }
                this.setLayoutParams(layoutParams);
                requestLayout();
            } 
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The list is anchored to the bottom of the view
        canvas.translate(0.0f, (float) (getHeight() - this.visibleHeight));
        // For example, a view height of 500 and a visibleHeight of 300 shift drawing down by 200,
        // and the clip keeps the list within its 300 px strip.
        canvas.clipRect(0, 0, getWidth(), this.visibleHeight);
        this.listView.drawAndInvalidate(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout resizes the list to this view's width and to its content height capped by
        // maxHeight, replacing whatever height setMode chose.
        int contentHeight = this.listView.getContentHeight();
        if (contentHeight > this.maxHeight) {
            contentHeight = this.maxHeight;
        }
        this.visibleHeight = contentHeight;
        this.listView.setSize2(right - left, contentHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        StringResources stringRes = StringResources.getInstance();
        int screenHeight = DeviceInfo.getInstance().getScreenSize().height;
        int controlBarHeight = stringRes.getDimensionPixelSize(R.dimen.controlbar_height);
        int buttonAreaHeight = stringRes
                .getDimensionPixelSize(R.dimen.multiwindow_new_window_button_area_height);
        int bottomBarHeight = DeviceInfo.getInstance().getBottomBarHeight();
        int addSchHeight = stringRes.getDimensionPixelSize(R.dimen.add_sch_height);
        int fullscreenBarHeight = stringRes.getDimensionPixelSize(R.dimen.controlbar_fullscreen_height);
        // The bottom bar counts only outside full screen. Screen 800, control bar 80, button area
        // 60, bottom bar 40, add_sch 30, reserved 20 and full-screen bar 20 give 550, or 590 in
        // full screen.
        this.maxHeight = (screenHeight - controlBarHeight - buttonAreaHeight - (SettingsManager.getSettings()
                .getFullScreen() ? 0 : bottomBarHeight)) - addSchHeight - this.reservedHeight - fullscreenBarHeight;
        if (this.listView != null) {
            int contentHeight = this.listView.getContentHeight();
            if (contentHeight > this.maxHeight) {
                contentHeight = this.maxHeight;
            }
            // The width from super is kept; the height becomes the capped content height plus
            // padding.
            this.setMeasuredDimension(
                    this.getMeasuredWidth(),
                    contentHeight + this.getPaddingBottom() + this.getPaddingTop());
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        switch (event.getAction()) {
            case 0: {
                 // Touch y is mapped into list coordinates by undoing the onDraw shift. With
                 // height 500 and visibleHeight 300, a touch at 250 reaches the list as 50;
                 // touches above the strip arrive as negative values.
                 handled = this.listView.dispatchTouch((byte) 0,
                         (int) event.getX(), ((int) event.getY())
                                 - this.getHeight() + this.visibleHeight);
                 break;
            }
            case 1: {
                handled = this.listView.dispatchTouch((byte) 1,
                        (int) event.getX(), ((int) event.getY())
                                - this.getHeight() + this.visibleHeight);
                break;
            }
            case 2: {
                handled = this.listView.dispatchTouch((byte) 2,
                        (int) event.getX(), ((int) event.getY())
                                - this.getHeight() + this.visibleHeight);
                break;
            }
            default: {
                // Actions other than down, up and move, such as cancel, are not passed on and are
                // reported as unhandled.
                handled = false;
                break;
            }
        }
        return handled;
    }

}
