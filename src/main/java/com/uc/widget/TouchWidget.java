/*
 * Base for widgets that are drawn onto a shared canvas instead of being Views. handleTouch turns
 * numeric touch codes (0 down, 1 up, 2 move) into press, tap, drag and long-press decisions. It
 * keeps downX, downY, moved, pressing and longPressFired, which LongPressHandler also reads.
 * Subclasses override isTapAt, hitTest, canStartPress and onLongPress to decide what is consumed.
 * invalidate walks up the parent chain, and only the root's change listener is told to redraw.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import unnamed.BrowserView2;

public class TouchWidget {
    /**
     * Distance in pixels on either axis beyond which a press counts as a move; it is static, so
     * every widget shares it.
     */
    protected static int moveThreshold = 15;
    protected Drawable backgroundDrawable = null;
    protected BrowserView2 changeListener = null;
    protected int downX = -1;
    protected int downY = -1;
    protected boolean longPressFired = false;
    /**
     * Handler's no-argument constructor binds to the calling thread's Looper, so widgets must be
     * created on a thread that has one.
     */
    private LongPressHandler longPressHandler = new LongPressHandler(this);
    protected Paint paint = new Paint(1);
    protected int paddingBottom = 0;
    protected int paddingLeft = 0;
    protected int paddingRight = 0;
    protected int paddingTop = 0;
    private boolean pressing = false;
    protected boolean redrawOnTouch = true;
    protected TouchWidget parent = null;
    private BrowserView2 itemListener = null;
    private int touchId = -1;
    protected boolean touchEnabled = true;
    protected boolean pressable = false;
    private byte state = 0;
    protected int width = 0;
    protected int height = 0;
    protected boolean moved = false;

    public static final void setMoveThreshold(int threshold) {
        moveThreshold = threshold;
    }

    public void draw2(Canvas canvas) {
        drawBackground(canvas);
    }

    public void setBackgroundDrawable(Drawable background) {
        this.backgroundDrawable = background;
    }

    public boolean dispatchTouch(byte what, int x, int y) {
        return handleTouch(what, x, y);
    }

    public boolean onKeyEvent(KeyEvent event) {
        return handleKeyEvent(event);
    }

    public final void setState(byte s) {
        if (this.state != s) {
            this.state = s;
            invalidate();
        }
    }

    public void setSize2(int w, int h) {
        this.width = w;
        this.height = h;
        onLayoutChanged();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    public final void setParent(TouchWidget widget) {
        this.parent = widget;
    }

    public void setChangeListener(BrowserView2 listener) {
        this.changeListener = listener;
    }

    public final void drawAndInvalidate(Canvas canvas) {
        // Dirtiness is read before drawing, so a widget dirty at the start asks for one more frame
        // afterwards.
        boolean isDirty = isDirty2();
        draw2(canvas);
        if (isDirty) {
            invalidate();
        }
    }

    public void setItemListener(BrowserView2 listener) {
        this.itemListener = listener;
    }

    public final boolean handleTouch(byte what, int x, int y) {
        boolean canStartPress;
        switch (what) {
            case 0:
                this.moved = false;
                this.longPressFired = false;
                this.pressing = true;
                this.downX = x;
                this.downY = y;
                // Schedules the long-press check 500 ms after touch-down.
                this.longPressHandler.sendMessageDelayed(this.longPressHandler.obtainMessage(4097), 500);
                break;
            case 1:
                this.longPressHandler.removeMessages(4097);
                this.downX = -1;
                this.downY = -1;
                boolean wasPressing = this.pressing;
                this.pressing = false;
                // The release is consumed if a long press fired, or if an unmoved press lands
                // where isTapAt accepts; otherwise canStartPress decides.
                if (!this.longPressFired && (this.moved || !wasPressing || !isTapAt(x, y))) {
                    break;
                }
                return true;
            case 2:
                if (this.longPressFired) {
                    return true;
                }
                // Example: down at (100,100), move to (110,118): dy is 18, above 15, so the long
                // press is cancelled and moved is set.
                boolean xMoved = Math.abs(x - this.downX) > moveThreshold;
                boolean yMoved = Math.abs(y - this.downY) > moveThreshold;
                if (!xMoved && !yMoved) {
                    if (this.pressable) {
                        return true;
                    }
                    break;
                }
                this.longPressHandler.removeMessages(4097);
                this.moved = true;
                break;
        }
        // By default this is true only for a down on a pressable widget that passes hitTest. Any
        // other case cancels the pending long press, so only such widgets can long-press.
        canStartPress = canStartPress(what, x, y);
        if (!canStartPress) {
            this.longPressHandler.removeMessages(4097);
            this.pressing = false;
        }
        return canStartPress;
    }

    protected boolean isTapAt(int x, int y) {
        return false;
    }

    public boolean handleKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            // Acts only on the key-up of the centre or enter key (codes 23, 66), while state is 1
            // and the widget is pressable; the tap is tested at (0,0).
            case 23:
            case 66:
                if (this.state != 1 || !this.pressable || event.getAction() != 1) {
                    return false;
                }
                return isTapAt(0, 0);
            default:
                return false;
        }
    }

    public void drawBackground(Canvas canvas) {
        if (this.backgroundDrawable != null) {
            this.backgroundDrawable.setBounds(0, 0, this.width, this.height);
            this.backgroundDrawable.draw(canvas);
        }
    }

    public boolean canStartPress(byte what, int x, int y) {
        // hitTest returns pressable by default, so subclasses narrow hits by overriding it.
        return this.pressable && what == 0 && hitTest(x, y);
    }

    protected boolean hitTest(int x, int y) {
        return this.pressable;
    }

    public final void setPressable(boolean press) {
        this.pressable = press;
    }

    public int getHeight() {
        return this.height;
    }

    public final void setTouchId(int id) {
        this.touchId = id;
    }

    protected int getItemIndexAt(int x, int y) {
        return -1;
    }

    protected boolean onLongPress(int x, int y) {
        return false;
    }

    public boolean onItemClick(int index) {
        if (this.itemListener == null) {
            return false;
        }
        // Passes the index itself to the listener.
        this.itemListener.setProgressValue(index);
        return true;
    }

    public final void notifyChanged2() {
        if (this.changeListener != null) {
            this.changeListener.detachHost();
        }
    }

    public final int getTouchId() {
        return this.touchId;
    }

    protected void onLayoutChanged() {
    }

    protected boolean isDirty2() {
        return false;
    }

    // Forwards the redraw request to the root widget.
    public final void invalidate() {
        // Stops at the first widget with no parent; parent links that form a loop would never end.
        TouchWidget root;
        for (root = this; root.parent != null; root = root.parent) {
        }
        root.notifyChanged2();
    }

    public final int getWidth() {
        return this.width;
    }

    public final byte getState() {
        return this.state;
    }
}
