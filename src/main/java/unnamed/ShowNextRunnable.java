/*
 * Delayed step posted by dismissCurrent: clears pending copies of itself and shows the next queued
 * popup.
 */
package unnamed;

final class ShowNextRunnable implements Runnable {
    private PopupManager owner;

    ShowNextRunnable(PopupManager popupManager) { owner = popupManager; }

    public final void run() {
        owner.handler2.removeCallbacks(this);
        owner.showNext();
    }
}
