/*
 * An image button that manages its own pressed look and starts a LongClickThread on every
 * touch-down. The thread is told to stop through its running flag on release, or when the finger
 * drags well outside the button. The pressed state is set directly on the image and background
 * drawables, not through the view's pressed flag.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class LongClickableButton extends ImageView
{
   
    /**
     * Holds android.R.attr.state_pressed.
     */
    private static final int STATE_PRESSED[] = new int[] {
        0x10100a7
    };
    private static final int EMPTY_STATE_SET[] = new int[0];
    private LongClickThread pressRepeater;
    public int anchorX;
    public int anchorY;

    public LongClickableButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        anchorX = -1;
        anchorY = -1;
    }

    /**
     * Applies the pressed or the empty state set to whichever of the image and background
     * drawables exist, redraws, and returns its argument.
     */
    private boolean updatePressedState(boolean pressed)
    {
        if(pressed)
        {
            Drawable drawable = getDrawable();
            if(drawable != null)
            {
                drawable.setState(STATE_PRESSED);
            }
            Drawable drawable2 = getBackground();
            if(drawable2 != null)
            {
                drawable2.setState(STATE_PRESSED);
            }
        } else
        {
            Drawable drawable3 = getDrawable();
            if(drawable3 != null)
            {
                drawable3.setState(EMPTY_STATE_SET);
            }
            Drawable drawable4 = getBackground();
            if(drawable4 != null)
            {
                drawable4.setState(EMPTY_STATE_SET);
            }
        }
        invalidate();
        return pressed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch(event.getAction())
        {
        case 0: 
            updatePressedState(true);
            // A thread left over from an earlier press is told to stop before a new one replaces
            // it.
            if(pressRepeater != null)
            {
                pressRepeater.running = false;
            }
            pressRepeater = new LongClickThread(this);
            pressRepeater.start();
            break;
        case 1: 
            updatePressedState(false);
            if(pressRepeater != null)
            {
                pressRepeater.running = false;
            }
            break;
        case 2: 
            // On a button 100 px wide, x = 115 still counts as inside, while x = 125 cancels the
            // press.
            float x = event.getX();
            float y = event.getY();
            // Moving more than 20 px outside the button cancels the press
            if(x < -20F || x > (float)(getWidth() + 20) || y < -20F || y > (float)(getHeight() + 20))
            {
                updatePressedState(false);
                if(pressRepeater != null)
                {
                    pressRepeater.running = false;
                }
            }
            break;
        }
        // Every event is reported as handled, so this view keeps receiving the whole gesture.
        return true;
    }

}
