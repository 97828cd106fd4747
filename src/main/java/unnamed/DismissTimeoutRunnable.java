/*
 * Auto-dismiss timer posted by PopupManager.showNext; it clears any pending copies of itself, then
 * dismisses the current popup.
 */
package unnamed;

final class DismissTimeoutRunnable implements Runnable {

    private PopupManager owner;

    DismissTimeoutRunnable(PopupManager popupManager) { owner = popupManager; }

    public final void run() {
        owner.handler2.removeCallbacks(this);
        owner.dismissCurrent();
    }
}
