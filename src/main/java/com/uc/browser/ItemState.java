package com.uc.browser;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ItemState {
    // the View associated with this item
    public View view;

    // the type of this item
    public byte kind;
    
    // bit flags; bit 2 marks the item as checked
    public byte flags;

	public Drawable icon;
    public Drawable pressedBackground;
    public Drawable normalBackground;

    // the shown text
    public String title;

    // the progress of this item
    public int progress;



    // Returns {@code true} if selected.
    public final boolean isChecked() {
    	// Tests the mask value 2 in flags.
    	return unnamed.StringUtil.hasFlag(flags, 2);
    }

    // unselected.
    public final void uncheck() {
        // Clears only the mask 2 and keeps the other bits, so flags 6 becomes 4.
        byte result = flags;
        result &= ~2;
        flags = result;
    }
}
