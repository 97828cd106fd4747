/*
 * Runs a one-shot 750 ms delay: start stores the view and schedules a StopTimerTask, which clears
 * the timer and then calls showBookmarks on it. Calls made while a timer exists, or with a null
 * view, do nothing.
 */
package unnamed;

import java.util.Timer;

public final class ListenerTimer {
	private static ListenerTimer instance;
	private static int delayMs = 750;
	private Timer timer = null;
	BrowserView2 listener;

	private ListenerTimer() {
	}

	public static ListenerTimer getInstance() {
		if (instance == null) {
			instance = new ListenerTimer();
		}
		return instance;
	}

	public final void start(BrowserView2 bm2) {
		if ((this.timer == null) && (bm2 != null)) {
			this.listener = bm2;
			this.timer = new Timer();
			if (this.timer != null) {
				this.timer.schedule(new StopTimerTask(this), delayMs);
			}
		}
	}

	public final void stop() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}
}
