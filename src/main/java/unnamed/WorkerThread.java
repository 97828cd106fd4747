/*
 * Thread that runs one job chosen at construction from the item's type and the phase number. With
 * no item, phase 1 loads HomepageDataCache and phase 19 loads BrowserSettingsHolder. With a
 * BrowserController item, phase 1 calls BrowserController.flushPendingState. With a Cancelable
 * item, it polls until the item reports done. Any other combination ends without doing anything.
 */
package unnamed;

import com.uc.browser.homepage.HomepageDataCache;

public final class WorkerThread extends Thread {
    private Object item = null;
    private int phase = 0;

    public WorkerThread(int paramInt, Object paramObject) {
        this.phase = paramInt;
        this.item = paramObject;

    }

    @Override
    public final void run() {
        if (this.item == null) {
            switch (this.phase) {
                case 1:
                    HomepageDataCache.getInstance().load();
                    break;
                case 19:
                    BrowserSettingsHolder.getInstance().load();
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 2:
                case 3:
                case 4:
                default:
                    break;
            }
        } else if ((this.item instanceof BrowserController)) {
            Object item = this.item;
            switch (this.phase) {
                case 1:
                    // flushPendingState is static, so the item only selects this branch.
                    BrowserController.flushPendingState();
                    break;
            }
        } else if ((this.item instanceof Cancelable)) {
            Cancelable localCancelable = (Cancelable) this.item;
            // poll with a growing delay, capped at one second
            long l = 100L;
            while (true) {
                StringUtil.sleep(l);
                if (localCancelable.checkDone())
                    break;
                // Delays run 100, 300, 500, 700 and 900 ms, then 1000 ms per check. There is no
                // timeout, so the thread runs until checkDone returns true.
                l = Math.min(1000L, l + 200L);
            }
        }
    }
}
