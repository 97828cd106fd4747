/*
 * A View that delegates its drawing, sizing and touch handling to a SegmentedBar it owns. Each
 * constructor calls init, which creates the bar, registers this view as a listener with both the
 * bar and StringResources, sets a default item size, and then calls onStop2. onStop2 applies the
 * background and pressed drawables and the text colours to the bar and to every item in it at that
 * moment. Callers add items and set the item listener through this class, and onLayout sizes the
 * bar to the view.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.uc.browser.hi.R;
import com.uc.widget.BarItem;
import com.uc.widget.SegmentedBar;

import java.util.Iterator;
import java.util.Vector;

import unnamed.BrowserView2;
import unnamed.StringResources;

public class BarLayout extends View implements BrowserView2 {
    /**
     * Public, so callers such as ActivityFlash set item size and alignment on the bar directly.
     */
    public SegmentedBar itemBar;
    private boolean initialized = false;

    private void init() {
        itemBar = new SegmentedBar();
        itemBar.setChangeListener(this);

        StringResources rs = StringResources.getInstance();

        rs.addListener(this);
        
        // These are only defaults; ActivityFlash replaces them with the narrower item width.
        int w = rs.getDimensionPixelSize(R.dimen.controlbar_item_width);
        int h = rs.getDimensionPixelSize(R.dimen.controlbar_height);

        itemBar.setItemSize(w, h);

        // Called at the end of init so the bar has its drawables and colours before it is first
        // drawn.
        onStop2();
    }

    public BarLayout(Context context) {
        super(context);
        init();
    }

    public BarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    
    public void setBarBackground(Drawable d) {
        itemBar.setBackgroundDrawable(d);
    }

    @Override
    public void detachHost() {
        invalidate();
    }

    
    public final void addItem(BarItem item) {
        itemBar.addItem(item);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        itemBar.draw2(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
        // The bar always fills the view, so a layout from left 0 to right 480 and top 0 to bottom
        // 60 gives a 480 x 60 bar.
        itemBar.setSize2(right - left, bottom - top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The flag makes the software-layer call happen only on the first measure pass.
        if (!initialized) {
            HardwareAccelHelper.setSoftwareLayerIfAccelerated(this);
            initialized = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onStop2() {
        StringResources rs = StringResources.getInstance();

        // The null check means no drawables or colours are applied when StringResources has no
        // instance.
        if (rs != null) {
            itemBar.setBackgroundDrawable(rs.getDrawable(10279));
            itemBar.setPressedDrawable(rs.getDrawable(10047));

            int textColor = StringResources.getColor(16);
            int disableColor = StringResources.getColor(17);

            // Only items already in the bar are recoloured, so items added later keep their own
            // colours until this runs again.
            Vector itemList = itemBar.getItems();
            if (itemList != null) {
                BarItem item;
                for(Iterator itr = itemList.iterator();itr.hasNext();) {
                    item = (BarItem) itr.next();
                    item.setTextColor(textColor);
                    item.setDisabledColor(disableColor);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent zEvent) {
        // super.onTouchEvent runs first so the View's own handling still happens; the bar's answer
        // wins only when it claims the event.
        boolean ret = super.onTouchEvent(zEvent);

        if (itemBar.handleMotion(zEvent)) {
            return true;
        } else {
            return ret;
        }

    }

    public void setItemSize(int width, int height) {
        itemBar.setItemSize(width, height);
    }

    public void setItemTextVisibility(int zType) {
        itemBar.setItemType(zType);
    }

    public void setOnBarItemClickListener(BrowserView2 zListener) {
        itemBar.setItemListener(zListener);
    }

    public void setItemBGPress(Drawable b) {
        itemBar.setPressedDrawable(b);
    }

    public void setTextVisilibity(int flag) {
        itemBar.setItemType(flag);
    }

}
