/*
 * Delivers the posted selection result to the callback of the ZoomReflectionTask that created it,
 * through setFlag.
 */
package com.uc.browser;

final class ZoomResultTask implements Runnable {
    private ZoomReflectionTask parent;
    private boolean success;

    ZoomResultTask(ZoomReflectionTask parent, boolean success) {
        this.parent = parent;
        this.success = success;
    }

    @Override
    public final void run() {
    	this.parent.callback.setFlag(this.success);
    }
}
