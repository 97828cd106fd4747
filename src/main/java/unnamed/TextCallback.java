package unnamed;

import android.os.Handler;

/**
 * Carries text typed for a page's input field to the page while it is typed: every 500 ms
 * (PeriodicCacheTask) the text changed since the last tick is written into the page, and a result
 * handed over with deliver reaches the sink on the handler's thread after the text is written
 * (CacheSyncHandler, message 100).
 */
public class TextCallback {
	/* Receives the result once the text is in the page */
	public interface Sink {
		void onResult(CallbackResult result);
	}

	public final Handler handler;
	public Sink sink;
	private final PageNavigator target;
	private final PeriodicCacheTask ticker;
	private final StringBuffer text = new StringBuffer();
	private boolean changed = false;

	/* Must be made on a thread with a Looper, normally the UI thread */
	public TextCallback(PageNavigator target, Sink sink) {
		this.target = target;
		this.sink = sink;
		this.handler = new CacheSyncHandler(this);
		this.ticker = new PeriodicCacheTask(this);
	}

	public final void start() {
		this.handler.post(this.ticker);
	}

	public final void stop() {
		this.handler.removeCallbacks(this.ticker);
	}

	public final synchronized void setText(String value) {
		this.text.setLength(0);
		if (value != null) {
			this.text.append(value);
		}
		this.changed = true;
	}

	/* Called every 500 ms: writes the text when it changed */
	public void tick() {
		flush();
	}

	/* Writes pending text into the current page's input */
	public synchronized void flush() {
		if (this.changed && this.target != null && this.target.getCurrentPage() != null) {
			this.target.setInputText(this.text.toString());
			this.target.markDirty(30);
			this.changed = false;
		}
	}

	/* Hands the result to the sink after the text is written */
	public final void deliver(CallbackResult result) {
		this.handler.obtainMessage(100, result).sendToTarget();
	}
}
