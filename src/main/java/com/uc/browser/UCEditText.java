/*
 * Text input field with a themed look, a text color that switches while the whole text is
 * selected, and tracking of the last touch for context menus. Every constructor sets the same
 * defaults and calls setupAppearance. dispatchTouchEvent records each touch in screen coordinates
 * for getTouchPoint. After onCreateContextMenu hands the menu to the hosting ActivityWithUCMenu,
 * it swallows the release of that press. onSelectionChanged and onFocusChanged keep the color in
 * step: color 2 for a full selection, color 1 otherwise or once focus is lost.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.widget.EditText;

import com.uc.browser.hi.R;

import unnamed.BrowserView2;
import unnamed.StringResources;

public class UCEditText extends EditText implements BrowserView2 {

    public int lastSelection;

    private boolean singleLine;
    private boolean contextMenuOpen;

    /**
     * Reused for every touch; getTouchPoint returns this same instance, so callers see it change
     * on the next touch unless they copy it.
     */
    private Point touchScreenPoint;

    public UCEditText(Context context) {
        super(context);
        lastSelection = -1;
        singleLine = true;
        contextMenuOpen = false;
        touchScreenPoint = new Point();
        setupAppearance();
    }

    public UCEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastSelection = -1;
        singleLine = true;
        contextMenuOpen = false;
        touchScreenPoint = new Point();
        setupAppearance();
    }

    public UCEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        lastSelection = -1;
        singleLine = true;
        contextMenuOpen = false;
        touchScreenPoint = new Point();
        setupAppearance();
    }

    /**
     * Uses the selected text color while the whole text is selected.
     * 
     * @param left
     * @param right
     */
    void updateTextColor(int left, int right) {
        // True for a full selection in either direction. Example with "abc": (0,3) or (3,0) picks
        // color 2, while (1,3), (0,0) or empty text picks color 1.
        if ((length() > 0 && left == 0 && right == this.getEditableText()
                .length() && right != 0)
                || (left != 0 && left == this.getEditableText().length()
                        && right == 0)) {
            this.setTextColor(StringResources.getInstance().getColor(2));
        } else {
            this.setTextColor(StringResources.getInstance().getColor(1));
        }
    }

    protected void setupAppearance() {
        StringResources resourceManager = StringResources.getInstance();
        this.setHighlightColor(StringResources.getColor(0));
        this.setSelectAllOnFocus(true);
        this.setBackgroundDrawable(resourceManager.getDrawable(10267));
        // Left and right padding both take the R.dimen.edittext_padding_top dimension; top and
        // bottom keep their current values.
        this.setPadding(resourceManager
                .getDimensionPixelSize(R.dimen.edittext_padding_top), this.getPaddingTop(),
                resourceManager.getDimensionPixelSize(R.dimen.edittext_padding_top), this.getPaddingBottom());
        // 16 is Gravity.CENTER_VERTICAL; the text size unit 0 below is TypedValue.COMPLEX_UNIT_PX,
        // so the dimension is used as raw pixels.
        this.setGravity(16);
        this.setTextSize(0, resourceManager
                .getDimensionPixelSize(R.dimen.input_text_size));
        this.setOnEditorActionListener(new EnterKeyListener(this));
        this.addTextChangedListener(new EmptyTextWatcher(this));
    }

    /**
     * Whether the field is treated as a single line.
     * 
     * @return
     */
    public final boolean isUCSingleLine() {
        // Only stored by setUCSingleLine and read here; it does not change EditText's own line
        // mode.
        return singleLine;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        touchScreenPoint.x = (int) ev.getX() + location[0];
        touchScreenPoint.y = (int) ev.getY() + location[1];
        // A new press clears the menu flag, so only the UP of the press that opened the menu is
        // swallowed; MOVE and other events still reach super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            contextMenuOpen = false;
        } else if (contextMenuOpen && ev.getAction() == MotionEvent.ACTION_UP) {
            // Swallow the release of the press that opened the context menu.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        // Set before delegating so the pending ACTION_UP is consumed even when the context is not
        // an ActivityWithUCMenu; no items are added to menu here.
        contextMenuOpen = true;
        final Context context = this.getContext();
        if (context instanceof ActivityWithUCMenu) {
            ((ActivityWithUCMenu) context).openContextMenu(this);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Losing focus resets to color 1, since a full-selection color set earlier would otherwise
        // stay on the unfocused field.
        if (!focused) {
            this.setTextColor(StringResources.getInstance().getColor(1));
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onSelectionChanged(int left, int right) {
        // super is not called; this override only recolors the text.
        updateTextColor(left, right);
    }

    /**
     * Returns the last touch position in screen coordinates.
     * 
     * @return
     */
    @Override
    public final Point getTouchPoint() {
        return touchScreenPoint;
    }

    public void setUCSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }
}
