/*
 * Builds the fixed layout of the browser shell in its constructor and tracks the window shown in
 * it. A control bar sits at the bottom, and a full-size frame holds the window container, an
 * overlay layer and a bottom layer, stacked in that order. A search bar sits at the top, and a
 * thin progress bar is aligned to the search bar's bottom edge. The current WindowUCWeb is found
 * lazily among the container's children and replaced through setCurrentWindow. Key events go to
 * that window first, and captureBitmap draws the widget center, search bar and navigation bar into
 * one screenshot bitmap.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uc.browser.hi.R;
import com.uc.browser.homepage.ViewMainBar;
import com.uc.browser.homepage.view.WidgetCenter;
import com.uc.browser.homepage.view.WidgetView;
import com.uc.platform.DeviceInfo;
import com.uc.widget.SegmentedBar;
import com.uc.widget.UCCustomProgressBar;

import unnamed.MessageIds;
import unnamed.UiUtils;

/**
 * Root layout of the browser shell: holds the control bar, the window container, the search bar and
 * the progress bar, forwards key events to the current window and takes screenshots.
 */
public class BrowserView extends RelativeLayout {
    private Context context;
    
    public final RelativeLayout getOverlayLayout() {
        return overlayLayout;
    }

    public final RelativeLayout getBottomLayer() {
        return bottomLayer;
    }

    public final ControlBarLayout getControlBar() {
        return controlBar;
    }

    public final FrameLayout getWindowContainer() {
        return windowContainer;
    }

    /**
     * May be null; getCurrentWindow fills it from the container, while the other accessors read
     * the field directly and report false or do nothing when it is null.
     */
    WindowUCWeb currentWindow;

    private ControlBarLayout controlBar;

    private FrameLayout windowContainer;

    private RelativeLayout overlayLayout;

    private RelativeLayout bottomLayer;

    private ViewWebSch searchBar;

    private UCCustomProgressBar progressBar;

    public BrowserView(Context context) {
        this(context, null);
    }

    private boolean measured = false;

    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;

        controlBar = new ControlBarLayout(this.context);
        // Resource ids are reused as view ids; the progress bar's ALIGN_BOTTOM rule points at the
        // search bar's id, so these two must stay in step.
        controlBar.setId(R.color.bookmark_tab_text_default_color);
        LayoutParams layoutParam = new LayoutParams(LayoutParams.FILL_PARENT,
                this.context.getResources().getDimensionPixelSize(R.dimen.controlbar_height));
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(controlBar, layoutParam);

        FrameLayout bottomParent = new FrameLayout(this.context);
        bottomParent.setId(R.color.bookmark_list_bg_toolbar_button_text_color);
        LayoutParams layoutParam1 = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        layoutParam1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(bottomParent, layoutParam1);
        // bottomParent is added after the control bar and fills the parent, so without this call
        // it would draw over the bar.
        controlBar.bringToFront();

        bottomParent.setBackgroundColor(0xffffffff);

        windowContainer = new FrameLayout(this.context);
        windowContainer.setId(R.color.my_bookmark_folder_title);
        // Children added to the frame later draw on top, so the overlay covers the window
        // container and the bottom layer covers both.
        bottomParent.addView(windowContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

        overlayLayout = new RelativeLayout(this.context);
        overlayLayout.setId(R.color.bookmark_item_divider);
        bottomParent.addView(overlayLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

        bottomLayer = new RelativeLayout(this.context);
        bottomLayer.setId(R.color.bookmark_listbg_pressed_begin);
        bottomParent.addView(bottomLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

        // The white background set above is removed here, so the frame draws nothing of its own.
        bottomParent.setWillNotDraw(true);
        bottomParent.setBackgroundDrawable(null);

        searchBar = new ViewWebSch(this.context);
        searchBar.setId(R.color.my_bookmark_website_name);
        LayoutParams layoutParam2 = new LayoutParams(LayoutParams.FILL_PARENT,
                this.context.getResources().getDimensionPixelSize(R.dimen.add_sch_height));
        layoutParam2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        searchBar.setOnTouchListener(new BrowserViewTouchListener(this));
        searchBar.setHideShowListener(new ShutdownListener());
        addView(searchBar, layoutParam2);

        progressBar = new UCCustomProgressBar(this.context);
        progressBar.setId(R.color.my_bookmark_website_url);
        LayoutParams layoutParam3 = new LayoutParams(LayoutParams.FILL_PARENT,
                UiUtils.dpToPx(this.context, 2.55f));
        layoutParam3.addRule(RelativeLayout.ALIGN_BOTTOM, R.color.my_bookmark_website_name);
        addView(progressBar, layoutParam3);

        // The progress bar starts hidden and is only shown once something makes it visible.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Capture a container
     */
    private static Bitmap drawScreenshot(Activity activity, ViewWebSch search,
             WidgetCenter widgetCenter, SegmentedBar bar) {
        // Returns null when any input is missing or the widget center has no widget view.
        if (activity == null || search == null || widgetCenter == null ||
                 bar == null) {
            return null;
        }

        WidgetView webList = widgetCenter.getWidgetView();
        if (webList == null) {
            return null;
        }

        Bitmap canvasBmp = null;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        int topOffset = DeviceInfo.getInstance().getStatusBarHeight();
        // The bitmap is the screen height minus the status bar, so an 800 px screen with a 25 px
        // status bar gives a 775 px bitmap.
        height -= topOffset;

        try {
            canvasBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(canvasBmp);

            int save = canvas.save();
            // Scroll the list to the top first, otherwise the capture may come out empty.
            if (webList.getScrollY() > 0) {
                // Scrolling back to the top before drawing keeps the capture from coming out
                // empty.
                webList.scrollTo(0, 0);
            }
            widgetCenter.draw(canvas);
            
            canvas.restoreToCount(save);

            save = canvas.save();
            // The search bar's title, position and background are changed before it is drawn and
            // are not restored afterwards.
            search.setWebsiteTitle("Example Navigator");
            search.setContentPosition(0, 0);
            search.setEnableBackground(false);
            search.draw(canvas);
            canvas.restoreToCount(save);

            int barHeight = bar.getBarHeight();

            save = canvas.save();
            // The bar is drawn at the bottom edge: with height 775 and bar height 50 it starts at
            // y = 725.
            canvas.translate(0, (float) (height - barHeight));
            bar.draw2(canvas);
            canvas.restoreToCount(save);
        } catch (Throwable t) {
        }
        return canvasBmp;
    }

    public final WindowUCWeb getCurrentWindow() {
        if (currentWindow == null) {
            
            // The search runs only while the field is null, and if several children are
            // WindowUCWeb the last one wins.
            for (int i = 0; null != windowContainer && (i < windowContainer.getChildCount()); i++) {
                if (windowContainer.getChildAt(i) instanceof WindowUCWeb) {
                    currentWindow = (WindowUCWeb) windowContainer.getChildAt(i);
                }
            }
        }
        return currentWindow;
    }

    public final boolean isCurrentWindowActive() {
        return (currentWindow == null) ? false : currentWindow.isFocusedWidget();
    }

    public final boolean isCurrentWindowLoading() {
        return (currentWindow == null) ? false : currentWindow.isWidgetActive();
    }

    public final void pauseCurrentWindow() {
        if (currentWindow != null) {
            currentWindow.resetWidgetState();
        }
    }

    public final Bitmap captureBitmap() {
        Bitmap b = null;
        try {
            // The main bar state is reset before the screenshot is drawn, and any failure leaves
            // the result null.
            ViewMainBar.resetAll();
            b = drawScreenshot(ActivityBrowser.getInstance(), searchBar, WidgetCenter
                    .getInstance(context),
                    MainBrowserController.getInstance().getNavigationBar());
        } catch (Throwable t) {
        }
        return b;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentWindow != null && currentWindow.onKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((currentWindow != null && currentWindow.onKeyUp(keyCode, event))) {
            return true;
        } else {
            // When the current window does not handle it, a released search key hides the
            // keyboard, tells the controller and is consumed.
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.
                    ACTION_UP) {
                // Hide keyboard
                InputMethodManager imm = (InputMethodManager) MainBrowserController.getInstance()
                        .getHostActivity().getSystemService(ActivityBrowser.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(MainBrowserController.getInstance()
                        .getHostActivity().getWindow().
                        getDecorView().getWindowToken(), 0);
                // Notify the controller of the search key
                MainBrowserController.getInstance();
                MainBrowserController.sendEmptyMessage(MessageIds.SEARCH_KEY_PRESSED);
                return true;
            }

            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As in BarLayout, the software-layer setup runs only on the first measure pass.
        if (!measured) {
            HardwareAccelHelper.setSoftwareLayerIfAccelerated(this);
            measured = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Switch window
     */
    public void setCurrentWindow(WindowUCWeb window) {
        // A null window or the window already shown is ignored.
        if (window != null && (window != getCurrentWindow())) {
            if (getCurrentWindow() != null) {
                windowContainer.removeView(getCurrentWindow());
            }
            // getCurrentWindow still returns the old window here because the field is replaced
            // only afterwards, so the old window is cleared and reloaded after being removed from
            // the container.
            if (getCurrentWindow() != null) {
                getCurrentWindow().clearJucWindowMode();
                getCurrentWindow().reload2();
            }
            currentWindow = window;
            // The new window is added with the controller's full-screen parameters and then
            // activated.
            windowContainer.addView(getCurrentWindow(),
                    MainBrowserController.fullScreenParams);
            getCurrentWindow().attachActiveView();
            currentWindow.setJucWindowMode();
        }
    }

    public final ViewWebSch getSearchBar() {
        return searchBar;
    }

    public final UCCustomProgressBar getProgressBar() {
        return progressBar;
    }

}
