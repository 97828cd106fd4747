/*
 * Bar item with a fixed id that switches between two icons: state 0 applies the normal icon, state
 * 1 the active one, and any other state leaves the icon unchanged. Both icons take the size of
 * whichever is applied first.
 */
package com.uc.widget;

import android.graphics.drawable.Drawable;

public final class ToggleBarItem extends BarItem {
    private Drawable activeIcon;
    private Drawable normalIcon;
    private byte state;

    public ToggleBarItem() {
        super(10039);
    }

    public final void setStateIcons(Drawable normal, Drawable active) {
        this.activeIcon = active;
        this.normalIcon = normal;
    }

    public final void applyState() {
        if (this.state == 0) {
            setIcon(this.normalIcon);
        } else if (this.state == 1) {
            setIcon(this.activeIcon);
        }
    }

    public final void setState(int s) {
        this.state = (byte) s;
        applyState();
    }
}
