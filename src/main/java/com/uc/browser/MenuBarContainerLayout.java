/*
 * A LinearLayout that caps its measured height at the screen height minus the control bar, add_sch
 * and bottom bar heights. The cap is computed lazily and cached separately for portrait and
 * landscape.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.uc.browser.hi.R;
import com.uc.platform.DeviceInfo;

import unnamed.StringResources;

public class MenuBarContainerLayout extends LinearLayout {
    
    /**
     * This cap is used until an orientation of 1 (portrait) or 2 (landscape) is seen; any other
     * value keeps the last cap.
     */
    private int maxHeight = 320;
    private int portraitMaxHeight = 0;
    private int landscapeMaxHeight = 0;

    public MenuBarContainerLayout(Context context) {
        super(context);
    }

    public MenuBarContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * For example, a screen of 800, control bar 80, add_sch 40 and bottom bar 50 give 630.
     */
    private static int computeMaxHeight() {
        StringResources stringRes = StringResources.getInstance();
        int height = DeviceInfo.getInstance().getScreenSize().height;
        int controlBarHeight = stringRes.getDimensionPixelSize(R.dimen.controlbar_height);
        int bottomBarHeight = DeviceInfo.getInstance().getBottomBarHeight();
        return height - controlBarHeight - stringRes.getDimensionPixelSize(R.dimen.add_sch_height) - bottomBarHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newConfig = getContext().getResources().getConfiguration().orientation;
        if (newConfig == 1) {
            // The cap is computed once per orientation, on the first measure. Zero marks it as not
            // computed, so a cap of 0 would be recomputed on every pass.
            if (portraitMaxHeight == 0) {
                portraitMaxHeight = MenuBarContainerLayout.computeMaxHeight();
            }

            maxHeight = portraitMaxHeight;
        } else if (newConfig == 2) {
            if (landscapeMaxHeight == 0) {
                landscapeMaxHeight = MenuBarContainerLayout.computeMaxHeight();
            }

            maxHeight = landscapeMaxHeight;
        }

        // The children are measured again with an AT_MOST spec (Integer.MIN_VALUE) of the cap.
        // This view then takes the width spec's size and exactly the cap as its height.
        if (getMeasuredHeight() > maxHeight) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, Integer.MIN_VALUE));
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), maxHeight);
        }
    }

}
