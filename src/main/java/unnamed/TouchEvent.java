package unnamed;

import android.graphics.Canvas;

/**
 * One drawing pass of the JUC page into the view's canvas, with the colours the page is drawn
 * with. Each frame is drawn between beginFrame and endFrame, which keep the canvas state as it
 * was.
 */
public final class TouchEvent {
    private final ColorConst colors;
    private final Canvas canvas;
    private int saveCount = -1;

    public TouchEvent(ColorConst colors, Canvas canvas) {
        this.colors = colors;
        this.canvas = canvas;
    }

    public final Canvas getCanvas() {
        return canvas;
    }

    public final void beginFrame() {
        saveCount = canvas.save();
    }

    public final void endFrame() {
        if (saveCount >= 0) {
            canvas.restoreToCount(saveCount);
            saveCount = -1;
        }
    }
}
