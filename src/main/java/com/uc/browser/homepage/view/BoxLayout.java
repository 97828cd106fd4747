/*
 * Arranges children in a grid of equal-sized boxes and keeps its own ordered child list. Because
 * getChildAt and getChildCount read that list, swapViews, moveView and addViewAt change grid
 * positions without re-adding views. onMeasure measures each child at the box width, raises the
 * box height to the tallest child, picks up to six columns and spreads the spare width between
 * them. onLayout then places child i at column i % columnCount and row i / columnCount. A box
 * width must be set through setBoxSize or setBoxWidth first; otherwise default ViewGroup measuring
 * is used and onLayout places nothing.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.uc.browser.hi.R;

import java.util.ArrayList;

public class BoxLayout extends ViewGroup {
    private int boxWidth;
    private int boxHeight;
    private int columnCount = 1;
    private int vSpace = 4;
    private int hSpace = 4;
    private int hMinSpace = 4;
    /**
     * The order of this list decides each child's grid cell. It is kept in step with the parent by
     * the overrides of addView(View), removeView and removeAllViews.
     */
    private ArrayList children = new ArrayList();

    public BoxLayout(Context context) {
        super(context);

        int dp15px = getResources().getDimensionPixelSize(R.dimen.homepage_widget_v_paddings);
        setPadding(0, dp15px, 0, dp15px);
        vSpace = getResources().getDimensionPixelSize(R.dimen.homepage_widget_v_space);
    }

    public final int indexOfBox(View child) {
        return children.indexOf(child);
    }

    /**
     * Appends the view, then moves it onto the cell at index, so adding D at 1 to [A,B,C] gives
     * [A,D,B,C]. An index equal to the size leaves it at the end, and an out-of-range index adds
     * nothing.
     */
    public final void addViewAt(View view, int index) {
        if (index >= 0 && index <= children.size()) {
            addView(view);
            moveView(view, getChildAt(index));
        }
    }

    public final void swapViews(View view1, View view2) {
        if (children.contains(view1) && children.contains(view2)) {
            int index1 = children.indexOf(view1);
            int index2 = children.indexOf(view2);
            children.set(index1, view2);
            children.set(index2, view1);
            requestLayout();
        }
    }

    @Override
    public void addView(View child) {
        children.add(child);
        super.addView(child);
    }

    /**
     * Shifts every entry between the two positions one step toward the source, then drops fromView
     * into toView's old slot. Moving A onto C in [A,B,C,D] gives [B,C,A,D]. Views not in the list
     * are ignored.
     */
    public final void moveView(View fromView, View toView) {
        if (children.contains(fromView) && children.contains(toView)) {
            int fromIndex = children.indexOf(fromView);
            int toIndex = children.indexOf(toView);
            if (fromIndex < toIndex) {
                while (fromIndex < toIndex) {
                    children.set(fromIndex, children.get(1 + fromIndex));
                    fromIndex++;
                }
            } else if (fromIndex > toIndex) {
                while (fromIndex > toIndex) {
                    children.set(fromIndex, children.get(fromIndex - 1));
                    fromIndex--;
                }
            }
            children.set(toIndex, fromView);
            requestLayout();
        }
    }

    @Override
    public View getChildAt(int index) {
        return (View) children.get(index);
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right,
            int bottom) {
        if (boxWidth > 0 && boxHeight > 0 && columnCount > 0) {
            // Half the gap leads the first column. With hSpace 20 and box width 100, column 1
            // starts at 10 + 120 = 130.
            int xPos = hSpace / 2;
            int yPos = getPaddingTop();
            int childCount = children.size();
            for (int i = 0; i < childCount; i++) {
                View view = (View) children.get(i);
                if (view != null) {
                    int col = i % columnCount;
                    int row = i / columnCount;
                    view.layout(xPos + col * (boxWidth + hSpace), yPos + row
                            * (boxHeight + vSpace), boxWidth + (xPos + col
                            * (boxWidth + hSpace)), yPos + row
                            * (boxHeight + vSpace) + boxHeight);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (boxWidth <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            int wSpec = MeasureSpec.makeMeasureSpec(boxWidth, MeasureSpec.EXACTLY);
            int hSpec = MeasureSpec.makeMeasureSpec(boxHeight, MeasureSpec.UNSPECIFIED);
            int childCount = children.size();
            for (int i = 0; i < childCount; i++) {
                View view = (View) children.get(i);
                if (view != null) {
                    view.measure(wSpec, hSpec);
                    // Box height only grows here, to the tallest child seen, and goes back down
                    // only through setBoxSize.
                    boxHeight = Math.max(view.getMeasuredHeight(), boxHeight);
                }
            }

            // For 480 px available, box width 100 and minimum gap 4, 480 / 104 gives 4 columns,
            // and hSpace becomes (480 - 400) / 4 = 20. A single column keeps the previous hSpace.
            // A width below one box plus its gap yields 0 columns, which means height 0 and no
            // layout.
            columnCount = Math.min(6, maxWidth / (boxWidth + hMinSpace));
            if (columnCount > 1) {
                hSpace = (maxWidth - columnCount * boxWidth) / columnCount;
            }

            int measuredHeight = 0;
            if (childCount > 0 && columnCount > 0) {
                // Ceiling division: 5 children in 4 columns give 2 rows, measured as two box
                // heights, one vSpace and the vertical padding.
                int rowCount = 1 + (childCount - 1) / columnCount;
                measuredHeight = rowCount * boxHeight + (rowCount - 1) * vSpace +
                        getPaddingTop() + getPaddingBottom();
            }
            setMeasuredDimension(maxWidth, measuredHeight);
        }
    }

    @Override
    public void removeAllViews() {
        children.clear();
        super.removeAllViews();
    }

    @Override
    public void removeView(View child) {
        children.remove(child);
        super.removeView(child);
    }

    public void setBoxSize(int width, int height) {
        boxWidth = width;
        boxHeight = height;
    }

    public void setBoxWidth(int width) {
        boxWidth = width;
    }

    public void setHMinSpace(int hMinSpace) {
        this.hMinSpace = hMinSpace;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Calls with both horizontal paddings nonzero are dropped entirely, since horizontal
        // offsets come from hSpace instead.
        if (left != 0 && right != 0) {
            return;
        }
        super.setPadding(left, top, right, bottom);
    }

    public void setVSpace(int vSpace) {
        this.vSpace = vSpace;
    }
}
