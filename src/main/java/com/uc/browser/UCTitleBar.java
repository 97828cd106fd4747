/*
 * Full-width title bar holding a single TextView with a leading icon and the theme's title text.
 * Both constructors build the text view and then call onStop2, which applies the themed bar
 * background, text color and text background. Calling onStop2 again reapplies them. The public
 * setters and setOnClickListener act on the inner text view, and setBackgroundDrawable is
 * redirected there too. The bar's own background is therefore set only through super in onStop2.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.hi.R;

import unnamed.BrowserView2;
import unnamed.StringResources;

public class UCTitleBar extends RelativeLayout implements BrowserView2 {

    private TextView titleView;

    public UCTitleBar(Context context) {
        super(context);
        initViews(context);
        this.onStop2();
    }

    public UCTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        this.onStop2();
    }

    private void initViews(Context context) {
        final StringResources resourceManager = StringResources.getInstance();
        this.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setCompoundDrawablesWithIntrinsicBounds(
                resourceManager.getDrawable(10220), null, null, null);
        // Only right padding is set, keeping the text clear of the right edge by the titlebar
        // padding dimension.
        titleView.setPadding(0, 0, 
                resourceManager.getDimensionPixelSize(R.dimen.setting_titlebar_textview_padding_right),
                0);
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        titleView.setText(resourceManager.getString(3));
        // Size is in raw pixels, matching setTextSize below.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resourceManager.getDimensionPixelSize(R.dimen.setting_title_text_size));
        addView(titleView, layoutParams);
    }

    @Override
    public final void onStop2() {
        StringResources resourceManager = StringResources.getInstance();
        // When the theme instance is null, nothing is changed.
        if (resourceManager != null) {
            super.setBackgroundDrawable(resourceManager.getDrawable(10016));
            if (titleView != null) {
                titleView.setTextColor(StringResources.getColor(20));
                titleView.setBackgroundDrawable(resourceManager.getDrawable(10276));
            }
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // titleView is still null while the RelativeLayout constructor runs, so any background
        // applied at that time is dropped.
        if (titleView != null) {
            titleView.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The layout gets its own NoOpClickListener while l goes to the title view, so l is
        // invoked only for clicks on the text view.
        super.setOnClickListener(new NoOpClickListener());
        titleView.setOnClickListener(l);
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTextSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
