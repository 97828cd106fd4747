/*
 * Scrollable grid of HomeWidgets. Each widget is wrapped in a WidgetContainer and placed in a
 * BoxLayout, which positions, swaps and moves containers. Methods that take an existing widget
 * reach its slot through getParent(), so they expect that parent to be its WidgetContainer. The
 * view also tracks one covered container and one focused container, and passes spacing and width
 * settings on to the BoxLayout.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.uc.browser.hi.R;
import com.uc.bordcast.StreamUtils;

import unnamed.StringResources;
import unnamed.ThemeObserver;
import unnamed.ViewUtils;

public class WidgetView extends ScrollView implements ThemeObserver {
    private BoxLayout layout;
    /**
     * Each setter clears the previous holder before taking a new one, so at most one cover and one
     * focus image show at a time.
     */
    private WidgetContainer coveredContainer = null;
    private WidgetContainer focusedContainer = null;

    public WidgetView(Context context) {
        super(context);
        init();
    }

    public WidgetView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        init();
    }

    /**
     * Shared by both constructors. The BoxLayout gets the frame width and height as its box size
     * and fills the ScrollView.
     */
    private void init() {
        StringResources.getInstance().addObserver(this);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(true);
        StreamUtils.setup(this);
        layout = new BoxLayout(getContext());
        layout.setBoxSize(getResources().getDimensionPixelSize(R.dimen.homepage_widget_frame_width), getResources().getDimensionPixelSize(R.dimen.homepage_widget_frame_height));
        android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(-1, -1);
        addView(layout, layoutparams);
    }

    public final void addWidget(HomeWidget homewidget, int i) {
        // A view can have only one parent, so the widget is detached first; otherwise the
        // WidgetContainer constructor would throw when adding it.
        ViewUtils.removeFromParent(homewidget);
        WidgetContainer widgetcontainer = new WidgetContainer(getContext(), homewidget);
        layout.addViewAt(widgetcontainer, i);
    }

    public final void clearAllCovers() {
        // Every child is cast to WidgetContainer, so the BoxLayout must hold only containers. This
        // loop calls refreshIcon on each widget and does not touch the cover images.
        for (int i = 0; i < layout.getChildCount(); i++) {
            ((WidgetContainer) layout.getChildAt(i)).getWidget().refreshIcon();
        }
    }

    public final void showAllCovers() {
        for (int i = 0; i < layout.getChildCount(); i++) {
            ((WidgetContainer) layout.getChildAt(i)).getWidget().updatePadding();
        }
    }

    public final void showAllFocusFrames() {
        for (int i = 0; i < layout.getChildCount(); i++) {
            ((WidgetContainer) layout.getChildAt(i)).getWidget().refreshAfterChange();
        }
    }

    public final HomeWidget getFirstWidget() {
        // Returns null when the grid is empty.
        return layout.getChildCount() > 0 ? ((WidgetContainer) layout.getChildAt(0)).getWidget() : null;
    }

    public final void removeAllWidgets() {
        layout.removeAllViews();
    }

    public final void activateWidgets() {
        // Locked items are skipped and keep their state, while deactivateWidgets sets 0 on every
        // widget, locked or not.
        for (int i = 0; i < layout.getChildCount(); i++) {
            HomeWidget homewidget = ((WidgetContainer) layout.getChildAt(i)).getWidget();
            if (!homewidget.getItem().isLocked()) {
                homewidget.setState(1);
            }
        }
    }

    public final void deactivateWidgets() {
        for (int i = 0; i < layout.getChildCount(); i++) {
            ((WidgetContainer) layout.getChildAt(i)).getWidget().setState(0);
        }
    }

    public final void clearCoveredWidget() {
        if (coveredContainer != null) {
            coveredContainer.hideCover();
            coveredContainer = null;
        }
    }

    public final HomeWidget getFocusWidget() {
        return focusedContainer != null ? ((HomeWidget) (focusedContainer.widget)) : null;
    }

    public final void clearFocusWidget() {
        if (focusedContainer != null) {
            focusedContainer.hideFocus();
            focusedContainer = null;
        }
    }

    public final void scrollToBottom() {
        // Scrolls only when content lies below the visible area. For example, scrollY 0, height
        // 800 and range 1200 give 800 < 1200, so fullScroll(130, FOCUS_DOWN) jumps to the end.
        if (getScrollY() + getHeight() < computeVerticalScrollRange()) {
            fullScroll(130);
        }
    }

    @Override
    public final void onThemeChanged() {
        StreamUtils.applyStyle(this);
    }

    public final void replaceWidget(HomeWidget homewidget, HomeWidget replacement) {
        // The replacement is appended, then swapped into the old widget's slot so the old widget
        // ends up last, and only then is the old widget removed. The swap needs both containers
        // already in the layout.
        if (layout.indexOfBox((View) homewidget.getParent()) != -1 && replacement != null) {
            appendWidget(replacement);
            swapWidgets(replacement, homewidget);
            removeWidget(homewidget);
        }
    }

    public final void swapWidgets(HomeWidget homewidget, HomeWidget other) {
        layout.swapViews((View) homewidget.getParent(), (View) other.getParent());
    }

    public final void moveWidget(HomeWidget homewidget, HomeWidget target) {
        layout.moveView((View) homewidget.getParent(), (View) target.getParent());
    }

    public final void appendWidget(HomeWidget homewidget) {
        ViewUtils.removeFromParent(homewidget);
        WidgetContainer widgetcontainer = new WidgetContainer(getContext(), homewidget);
        layout.addView(widgetcontainer);
    }

    public final void removeWidget(HomeWidget homewidget) {
        // Removes the whole container, so the widget stays inside it; a later add or append
        // detaches it again.
        WidgetContainer widgetcontainer = (WidgetContainer) homewidget.getParent();
        layout.removeView(widgetcontainer);
    }

    public final boolean containsWidget(HomeWidget homewidget) {
        WidgetContainer widgetcontainer = (WidgetContainer) homewidget.getParent();
        // Returns false for a widget with no parent, or one whose container is not in this grid.
        return widgetcontainer != null && layout.indexOfBox(widgetcontainer) != -1;
    }

    @Override
    protected void initializeScrollbars(TypedArray typedarray) {
        super.initializeScrollbars(typedarray);
        StreamUtils.applyStyle(this);
    }

    public final boolean isFocusedWidget(HomeWidget homewidget) {
        if (homewidget == null) {
            return false;
        }
        // Compares containers by identity. A null widget, or no current focus, gives false.
        return focusedContainer != null && focusedContainer == ((WidgetContainer) homewidget.getParent());
    }

    public void setCoveredWidget(HomeWidget homewidget) {
        // Because the old cover is cleared first, a widget with no parent leaves no cover showing
        // at all.
        clearCoveredWidget();
        android.view.ViewParent viewparent = homewidget.getParent();
        if (viewparent != null) {
            WidgetContainer widgetcontainer = (WidgetContainer) viewparent;
            widgetcontainer.showCover();
            coveredContainer = widgetcontainer;
        }
    }

    public void setFocusWidget(HomeWidget homewidget) {
        // A null widget is ignored and the old focus stays. A widget with no parent clears the old
        // focus and sets none.
        if (homewidget != null) {
            clearFocusWidget();
            android.view.ViewParent viewparent = homewidget.getParent();
            if (viewparent != null) {
                WidgetContainer widgetcontainer = (WidgetContainer) viewparent;
                widgetcontainer.showFocus();
                focusedContainer = widgetcontainer;
            }
        }
    }

    public void setNextFocus() {
        // Same as setNextFocus(false), which keeps focus off the last child.
        setNextFocus(false);
    }

    public void setNextFocus(boolean flag) {
        if (focusedContainer != null) {
            // j is the last index focus may take: the final child when flag is true, otherwise the
            // child before it. At j focus steps back, elsewhere it steps forward, clamped to 0..j.
            // For example, with 5 children and flag false, j is 3: index 1 goes to 2, index 3 goes
            // back to 2, and index 4 is clamped to 3.
            int i = layout.indexOfBox(focusedContainer);
            int j = flag ? layout.getChildCount() - 1 : layout.getChildCount() - 2;
            int k;
            if (i == j) {
                k = i - 1;
                if (k < 0)
                    k = 0;
            } else {
                k = i + 1;
                if (k > j)
                    k = j;
            }
            setFocusWidget(((WidgetContainer) layout.getChildAt(k)).getWidget());
        }
    }

    public void setWidgetHMinSpace(int i) {
        layout.setHMinSpace(i);
    }

    public void setWidgetVSpace(int i) {
        layout.setVSpace(i);
    }

    public void setWidgetWidth(int i) {
        layout.setBoxWidth(i);
    }
}
