/*
 * A floating single-line or multi-line text editor placed over page content. show sizes, styles
 * and focuses it and raises the soft keyboard; hide, dismiss and several keys in onKeyDown take it
 * away again. When a target has been set, hide and dismiss(true) copy the text into it through
 * setTitleText, so setTarget must be called first. Edits made while the editor is visible are
 * posted through MainBrowserController as DRIFT_TEXT_CHANGED. show stores textColor and
 * singleLine2, and the focus, selection and key handlers read them later.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.uc.browser.hi.R;

import unnamed.BorderedDrawable;
import unnamed.BrowserView2;
import unnamed.MessageIds;
import unnamed.PageData;
import unnamed.StringResources;

public class DriftEditTextForRelativeLayout extends UCEditText implements TextWatcher
{
    private BrowserView2 target;
    private int textColor;
    private boolean singleLine2;
    private InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService("input_method");

    public DriftEditTextForRelativeLayout(Context context)
    {
        super(context);
        // Starts as GONE (8) until show is called.
        setVisibility(8);
    }

    public final void show(int x, int y, int width, int height, boolean singleLine, float textSize, 
            String text, int paddingV, int paddingH, boolean password, int maxLength, int textColor)
    {
        // Filters are cleared before setText so that a limit left from a previous show cannot cut
        // the new text.
        setFilters(new InputFilter[0]);
        lastSelection = -1;
        setText(text);
        android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) getLayoutParams();
        // The box is inset by one pixel on each side: x 10 and width 100 give a left margin of 11
        // and a width of 98. The parent must supply FrameLayout.LayoutParams, or the cast throws.
        layoutParams.setMargins(x + 1, y, 0, 0);
        layoutParams.height = height;
        layoutParams.width = width - 2;
        setTextSize(0, textSize);
        if(maxLength > 0)
        {
            // The length filter is installed after setText, so only later edits are limited and
            // the initial text stays whole.
            setFilters(new InputFilter[] {
                    new android.text.InputFilter.LengthFilter(maxLength)
                });
            lastSelection = maxLength;
        }
        setSingleLine(singleLine);
        singleLine2 = singleLine;
        setVisibility(0);
        // 1 is the plain text class. Multi-line mode adds the multi-line flag (131073), and a
        // password ORs in the password variation 0x80.
        int inputType = 1;
        if(singleLine)
        {
            setHorizontallyScrolling(true);
            setUCSingleLine(true);
        } else
        {
            inputType = 131073;
            setUCSingleLine(false);
        }
        setPadding(paddingH, paddingV, paddingH, paddingV);
        if(password)
        {
            inputType |= 0x80;
            setTransformationMethod(new PasswordTransformationMethod());
        } else
        {
            setTransformationMethod(null);
        }
        setInputType(inputType);
        if(singleLine)
        {
            // Single-line mode centres the text vertically at the left with a Done action.
            // Multi-line mode aligns it top-left and adds the no-enter-action flag, so Enter is
            // not turned into the Done action.
            setGravity(19);
            setImeOptions(6);
        } else
        {
            setGravity(51);
            setImeOptions(0x40000006);
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        bringToFront();
        inputMethodManager.toggleSoftInput(0, 2);
        StringResources stringRes = StringResources.getInstance();
        setBackgroundDrawable(new BorderedDrawable(0.0F, StringResources.getColor(158), StringResources
                .getColor(167), StringResources.getColor(168), stringRes.getDimensionPixelSize(R.dimen.webwidget_frame_shadow_bold), 0.0F));
        setTextColor(textColor);
        this.textColor = textColor;
        // All the text is selected so the first keystroke replaces it, and onSelectionChanged then
        // shows it in the selection colour while the editor is focused.
        setSelectAllOnFocus(true);
        setHighlightColor(StringResources.getColor(169));
        setSelection(0, getText().length());
    }

    /**
     * Restyles the editor with resource colour 0 as the highlight and a theme background. It takes
     * horizontal padding from PageData.textPadding while keeping the current vertical padding, and
     * sends long clicks to the ActivityBrowser instance.
     */
    @Override
    protected final void setupAppearance()
    {
        StringResources stringRes = StringResources.getInstance();
        setHighlightColor(StringResources.getColor(0));
        setBackgroundDrawable(stringRes.getDrawable(10267));
        setPadding(PageData.textPadding, getPaddingTop(), PageData.textPadding, getPaddingBottom());
        setOnLongClickListener(ActivityBrowser.getInstance());
    }
    
    /**
     * Hides the editor without touching the keyboard, but still pushes the text to the target.
     */
    public final void hide()
    {
        setVisibility(8);
        if(target != null)
        {
            target.setTitleText(getText());
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        
    }

    /**
     * With hideKeyboard false the view is only hidden; neither the keyboard nor the target is
     * touched.
     */
    public final void dismiss(boolean hideKeyboard)
    {
        setVisibility(8);
        if(true == hideKeyboard)
        {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            if(target != null)
            {
                target.setTitleText(getText());
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus restores the normal colour, because the full-selection colour is applied
        // only while focused.
        if(!focused)
        {
            setTextColor(textColor);
        } 
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = super.onKeyDown(keyCode, event);
        int keyCode2 = event.getKeyCode();
        // Back, call, menu, center, search and volume keys always close the editor;
        // enter and up/down close it in single-line mode or when the editor did not handle them
        if(keyCode2 == 4 || keyCode2 == 5 || keyCode2 == 82 || keyCode2 == 23 || keyCode2 == 84 || keyCode2 == 24 || keyCode2 == 25)
        {
            dismiss(true);
        } else
        if(keyCode2 == 66 ? singleLine2 : (keyCode2 == 19 || keyCode2 == 20) && (singleLine2 || !result))
        {
            dismiss(true);
        }
        return result;
    }

    /**
     * The second clause matches the same full selection made backwards: for the text "abc", both
     * (0,3) and (3,0) count, while empty text never does.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd)
    {
        // Whole text selected: show it in the selection text color
        if(selStart == 0 && selEnd == getEditableText().length() && selEnd != 0 || selStart != 0 && selStart == getEditableText().length() && selEnd == 0)
        {
            if(isFocused())
            {
                StringResources.getInstance();
                setTextColor(StringResources.getColor(170));
            }
        } else
        {
            setTextColor(textColor);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Only edits made while visible are posted. When show runs on a hidden editor, its setText
        // happens before setVisibility, so the refill is not reported.
        if(MainBrowserController.getInstance() != null && getVisibility() == 0)
        {
            MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.DRIFT_TEXT_CHANGED, getText());
        }
    }

    public void setTarget(BrowserView2 target) {
        this.target = target;
    }

}
