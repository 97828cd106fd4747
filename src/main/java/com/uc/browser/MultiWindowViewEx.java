/*
 * A popup panel that lists the open browser windows and offers a button to open a new one.
 * showWindowList builds a WindowItemWidget for each entry of a fresh LanguageManager model, puts
 * them in a new MultiWindowListLayout and fades the frame in. The list reports back through
 * setDensity, which switches window, and setPadding2, which closes one. onClick opens a window
 * while fewer than 10 exist. onStop2 runs at construction, is registered with StringResources, and
 * rebuilds the button colours and the background SliderDrawable, whose pointer position comes from
 * triangleX.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.uc.browser.hi.R;

import java.util.Vector;

import unnamed.BaseWindowHandler;
import unnamed.BrowserView2;
import unnamed.LanguageManager;
import unnamed.MessageDispatcher;
import unnamed.MessageIds;
import unnamed.NaviManager;
import unnamed.SliderDrawable;
import unnamed.StatCollector;
import unnamed.StringResources;
import unnamed.StringUtil;
import unnamed.WindowItemWidget;

public class MultiWindowViewEx extends RelativeLayout implements
        View.OnClickListener, BrowserView2 {

    /**
     * Set to the current time on every show and every hide.
     */
    public static long lastShowTime = 0;
    private Button newWindowButton;
    private LanguageManager windowModel;
    private RelativeLayout contentLayout;
    private MultiWindowListLayout listLayout;
    private SAnimLinearLayout animFrame;
    /**
     * -1 means no anchor, which gives the default pointer fraction of 0.75.
     */
    private int triangleX = -1;
    private SliderDrawable backgroundDrawable = null;
    /**
     * Field initialisers run after super(context), so getContext is already valid here.
     */
    private Animation fadeInAnimation = AnimationUtils.loadAnimation(this
            .getContext(), R.anim.fade_in_menubox);
    private Animation fadeOutAnimation = AnimationUtils.loadAnimation(this
            .getContext(), R.anim.fade_out_menubox);

    public MultiWindowViewEx(Context context, int triangleX) {
        super(context);
        // backgroundDrawable is still null at this point, so updateTriangle does nothing until
        // initViews runs onStop2.
        this.setTriangleX(triangleX);
        this.initViews(context);
    }

    public MultiWindowViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public MultiWindowViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews(context);
    }

    private void updateNewWindowButton() {
        int windowCount = MainBrowserController.getInstance().getWindowNavigator()
                .size();
        // Only ever enables the button, once the window count is below 10; nothing in this class
        // disables it.
        if (!this.newWindowButton.isEnabled() && windowCount < 10) {
            this.newWindowButton.setEnabled(true);
            this.updateButtonColors();
        }
    }

    private void updateTriangle() {
        if (this.backgroundDrawable != null) {
            // triangleX 270 on a view 360 px wide gives 0.75. Before layout the width is 0 and the
            // default stays; onLayout calls this method again.
            float fraction = 0.75f;
            if (this.triangleX != -1) {
                int width = this.getWidth();
                if (width != 0) {
                    fraction = ((float) this.triangleX) / ((float) width);
                }
            }
            this.backgroundDrawable.setFraction(fraction);
            this.invalidate();
        }
    }

    private void updateButtonColors() {
        if (this.newWindowButton != null) {
            Drawable background = StringResources.getInstance().getDrawable(10243);
            this.newWindowButton.setBackgroundDrawable(background);
            int statePressed = android.R.attr.state_pressed;
            int stateEnabled = android.R.attr.state_enabled;
            int stateWindowFocused = android.R.attr.state_window_focused;
            // ColorStateList takes the first matching state set. Pressed, enabled and
            // window-focused together get colour 13, and the empty set matches every other state
            // with colour 12.
            int[][] states = new int[][] {
                 new int[] {
                     statePressed,
                     stateEnabled,
                     stateWindowFocused
                 }, new int[0]
            };
            int[] intColor = new int[] {
                    StringResources.getInstance().getColor(13),
                    StringResources.getInstance().getColor(12)
            };
            this.newWindowButton.setTextColor(new ColorStateList(states, intColor));
        }
    } 

    private void initViews(Context context) {
        // Inflated with attach set to true, so the ids below are found among this view's own
        // children. onStop2 needs R.id.frame and must therefore come after the inflate.
        LayoutInflater.from(context).inflate(R.layout.multiwindow_manager_ex,
                this, true);
        this.contentLayout = (RelativeLayout) findViewById(R.id.content);
        this.newWindowButton = (Button) findViewById(R.id.new_window_button);
        this.newWindowButton.setOnClickListener(this);
        this.newWindowButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                R.dimen.multiwindow_new_window_button_textsize));
        this.newWindowButton.setText(StringResources.getInstance().getString(73));
        this.onStop2();
        StringResources.getInstance().addListener(this);
    }

    public final void showWindowList(Context context) {
        MultiWindowViewEx.lastShowTime = System.currentTimeMillis();
        if (this.animFrame == null) {
            this.animFrame = (SAnimLinearLayout) this.findViewById(R.id.frame);
        }
        this.animFrame.frameLog = null;
        this.updateNewWindowButton();
        // Each show builds a new model and a new list layout; removeAllViews keeps only the newest
        // list attached.
        this.windowModel = new LanguageManager();
        this.listLayout = new MultiWindowListLayout(context);
        int count = this.windowModel.getCount();
        Vector vector = new Vector();
        int index;
        for (index = 0; index < count; ++index) {
            TextPair entry = (TextPair) this.windowModel
                    .getItem(index);
            String title = entry.first;
            String url = entry.second;
            WindowItemWidget item = new WindowItemWidget();
            // Empty titles fall back to a fixed name.
            item.setTitle((StringUtil.isEmpty(title)) ? "UC Browser" : title);
            // Internal pages and the navigation page show no URL
            if (url != null && (!url.startsWith("ext:")) && (!url.startsWith(NaviManager.getNaviPageUrl()))) {
                item.setUrl(url);
            }

            // The item's window id is its index in the model.
            item.setWindowId(index);
            vector.add(item);
        }
        this.contentLayout.removeAllViews();
       
        this.listLayout.listView.setChildren(vector);
        // The model's current index is handed to the list's setDensity, and this view becomes the
        // list's item listener once the list is attached.
        this.listLayout.listView.setDensity(windowModel.getCurrentIndex());
        this.contentLayout.addView(this.listLayout,
                new RelativeLayout.LayoutParams(-1, -2));
        this.listLayout.listView.setItemListener2(this);
        this.animFrame.startAnimation(this.fadeInAnimation);
    }

    public final void hideWithAnimation(
            Animation.AnimationListener animationListener) {
        MultiWindowViewEx.lastShowTime = System.currentTimeMillis();
        if (this.animFrame == null) {
            this.animFrame = (SAnimLinearLayout) this.findViewById(R.id.frame);
        }

        this.animFrame.frameLog = null;
        // The listener passed in now replaces any listener from an earlier hide.
        this.fadeOutAnimation.setAnimationListener(animationListener);
        this.animFrame.startAnimation(this.fadeOutAnimation);
    }

    public final void clearWindows() {
        // Only showWindowList or setWindowModel sets windowModel, so one of them must run before
        // this.
        this.windowModel.release();
    }

    @Override
    public final void onStop2() {
        StringResources sr = StringResources.getInstance();
        this.backgroundDrawable = new SliderDrawable(new Drawable[] {
                sr.getDrawable(10228), sr.getDrawable(10229), sr.getDrawable(10230)
        });
        // Also rebinds animFrame, so the new background lands on the inflated frame.
        this.animFrame = (SAnimLinearLayout) this.findViewById(R.id.frame);
        this.animFrame.setBackgroundDrawable(this.backgroundDrawable);
        this.updateTriangle();
        this.updateButtonColors();
    }

    @Override
    public final void setDensity(int density) {
        MainBrowserController.getInstance();
        // Switches to the window given by density, then closes the list.
        MainBrowserController.sendMessageWithArg(
                MessageIds.SWITCH_WINDOW, density, Integer.valueOf(0));
        MainBrowserController.getInstance().dismissWindowList();
    }

    @Override
    public final void setPadding2(int windowId) {
        if (MainBrowserController.getInstance() != null) {
            // After the window closes, the button is re-enabled if the count is now below 10.
            MainBrowserController.getInstance().closeWindow(windowId);
        }
        this.updateNewWindowButton();
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the controller or its window navigator is missing.
        if (MainBrowserController.getInstance() == null
                || MainBrowserController.getInstance().getWindowNavigator() == null) {
        } else {
            if (MainBrowserController.getInstance().getWindowNavigator()
                    .size() < 10) {
                LanguageManager model = this.windowModel;
                MessageDispatcher dispatcher = BaseWindowHandler.handler;
                // Posts OPEN_NEW_WINDOW for the start page; at 10 windows a short toast (duration
                // 0) is shown instead. Either way the list is dismissed and a stat event is
                // recorded.
                MessageDispatcher.postNow(
                        MessageIds.OPEN_NEW_WINDOW,
                        0, 0, "ext:startpage");
            } else {
                Toast.makeText(this.getContext(),
                        StringResources.getInstance().getString(0x24C), 0).show();
            }
            MainBrowserController.getInstance().dismissWindowList();
            StatCollector.recordDefault("ms21");
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-applied after layout, once the width needed for the fraction is known.
        this.updateTriangle();
    }

    public void setWindowModel(LanguageManager model) {
        this.windowModel = model;
    }

    public void setTriangleX(int triangleX) {
        this.triangleX = triangleX;
        this.updateTriangle();
    }

}
