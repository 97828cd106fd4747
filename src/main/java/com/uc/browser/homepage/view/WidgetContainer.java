/*
 * Wraps one HomeWidget in a RelativeLayout with two overlay images, which WidgetView turns on and
 * off to mark the covered widget and the focused widget. Both images get their drawables from
 * StringResources and reload them on each theme change.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.uc.browser.hi.R;

import unnamed.StringResources;
import unnamed.ThemeObserver;

/**
 * Container for a HomeWidget in the widget view.
 * Holds a cover image and a focus image, added before the widget itself.
 */
public class WidgetContainer extends RelativeLayout implements ThemeObserver {
    /**
     * Package-private, so WidgetView reads it directly when it reports the focused widget.
     */
    HomeWidget widget = null;
    private ImageView coverImage = null;
    private ImageView focusImage = null;

    public WidgetContainer(Context context, HomeWidget homewidget) {
        super(context);
        // Registering as a ThemeObserver lets StringResources call onThemeChanged later, which
        // reloads the two drawables.
        StringResources.getInstance().addObserver(this);
        int coverWidth = getResources().getDimensionPixelSize(R.dimen.homepage_widget_focus_width);
        int coverHeight = getResources().getDimensionPixelSize(R.dimen.homepage_widget_focus_width);
        int focusWidth = getResources().getDimensionPixelSize(R.dimen.homepage_widget_focus_width);
        int focusHeight = getResources().getDimensionPixelSize(R.dimen.homepage_widget_focus_width);
        android.widget.RelativeLayout.LayoutParams coverLayoutParams = new android.widget.RelativeLayout.LayoutParams(coverWidth, coverHeight);
        // Rule 14 is CENTER_HORIZONTAL. The image starts INVISIBLE (4), not GONE, so it stays laid
        // out and showing it later needs no relayout.
        coverLayoutParams.addRule(14);
        coverImage = new ImageView(context);
        addView(coverImage, coverLayoutParams);
        coverImage.setVisibility(4);
        android.widget.RelativeLayout.LayoutParams focusLayoutParams = new android.widget.RelativeLayout.LayoutParams(focusWidth, focusHeight);
        focusLayoutParams.addRule(14);
        focusImage = new ImageView(context);
        addView(focusImage, focusLayoutParams);
        focusImage.setVisibility(4);
        widget = homewidget;
        // The widget is added last with MATCH_PARENT (-1) on both axes, so it fills the container
        // and is drawn above both images.
        android.widget.RelativeLayout.LayoutParams widgetLayoutParams = new android.widget.RelativeLayout.LayoutParams(-1, -1);
        addView(widget, widgetLayoutParams);
        // This call must come after both images exist, since onThemeChanged uses them without a
        // null check.
        onThemeChanged();
    }

    public final HomeWidget getWidget() {
        return widget;
    }

    public final void showCover() {
        coverImage.setVisibility(0);
    }

    public final void hideCover() {
        coverImage.setVisibility(4);
    }

    public final void showFocus() {
        focusImage.setVisibility(0);
    }

    public final void hideFocus() {
        focusImage.setVisibility(4);
    }

    @Override
    public final void onThemeChanged() {
        coverImage.setBackgroundDrawable(StringResources.getInstance().getDrawable(0x2797));
        focusImage.setBackgroundDrawable(StringResources.getInstance().getDrawable(0x27a8));
    }
}
