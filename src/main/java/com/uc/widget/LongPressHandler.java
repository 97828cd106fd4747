/*
 * Delivers the delayed long-press message that TouchWidget.handleTouch posts on touch-down; it
 * fires onLongPress only if the finger has not moved, and a true result sets longPressFired.
 */
package com.uc.widget;

import android.os.Handler;
import android.os.Message;

final class LongPressHandler extends Handler {
    private TouchWidget owner;

    LongPressHandler(TouchWidget owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 4097 && !this.owner.moved && this.owner.onLongPress(this.owner.downX, this.owner.downY)) {
            this.owner.longPressFired = true;
        }
    }
}
