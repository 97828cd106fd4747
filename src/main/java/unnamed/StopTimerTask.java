/*
 * Clears its owner's timer first, so start can schedule again, then calls showBookmarks on the
 * stored listener.
 */
package unnamed;

import java.util.TimerTask;

final class StopTimerTask extends TimerTask {
	private ListenerTimer owner;

	StopTimerTask(ListenerTimer owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.stop();
		if (this.owner.listener != null) {
			this.owner.listener.showBookmarks();
		}
	}
}
