/*
 * Runs text-selection methods that WebViewZoom holds as reflected Method objects on target. It
 * clears the selection at x, tries to select the word at x, y and scale, posts the result to the
 * zoom view as a ZoomResultTask, then clears again. Any exception skips the post and calls
 * setFlag(true) directly on the thread running this task.
 */
package com.uc.browser;

import unnamed.BrowserView2;

final class ZoomReflectionTask implements Runnable {
	/**
	 * Package-visible because ZoomResultTask reads it to deliver the result.
	 */
	final BrowserView2 callback;
    private WebViewZoom zoom;
    private Object target;
    private int x;
    private int y;
    private int scale;

    ZoomReflectionTask(final WebViewZoom webViewZoom, final Object target, final int x, final int y, final int scale, final BrowserView2 callback) {
        this.zoom = webViewZoom;
        this.target = target;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            this.zoom.clearTextSelectionMethod.invoke(this.target, new Object[]{Integer.valueOf(this.x)});
            // The result is inverted: it is true when selectWordAt returned false.
            boolean textSelectionResult = !((Boolean) this.zoom.selectWordAtMethod.invoke(this.target, new Object[]{Integer.valueOf(this.x), Integer.valueOf(this.y), Integer.valueOf(this.scale)})).booleanValue() ? true : false;
            this.zoom.post(new ZoomResultTask(this, textSelectionResult));
            this.zoom.clearTextSelectionMethod.invoke(this.target, new Object[]{Integer.valueOf(this.x)});
        } catch (Exception e) {
        	this.callback.setFlag(true);
        }
    }
}
