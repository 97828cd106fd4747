/*
 * Runs the owner's tick about every 500 ms on the owner's handler; removing pending posts first
 * keeps only one scheduled.
 */
package unnamed;

final class PeriodicCacheTask implements Runnable {
    private TextCallback owner = null;

    PeriodicCacheTask(TextCallback textCallback) {
        this.owner = textCallback;
    }

    public final void run() {
        this.owner.handler.removeCallbacks(this);
        this.owner.tick();
        this.owner.handler.postDelayed(this, 500);
    }
}
