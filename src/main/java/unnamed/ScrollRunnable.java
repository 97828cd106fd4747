/*
 * One animation frame: advances the manager's scroller, places the popup at previousOffset plus
 * the current scroll y, and reposts itself until the scroll finishes.
 */
package unnamed;

final class ScrollRunnable implements Runnable {

    private PopupManager owner;

    ScrollRunnable(PopupManager popupManager) { owner = popupManager; }

    public final void run() {
        owner.scroller.computeScrollOffset();
        int i = owner.scroller.getCurrY();
        owner.popup.update(0, i + owner.previousOffset, -1, -1, true);

        if(!owner.scroller.isFinished())
            owner.handler2.post(this);
    }
}
