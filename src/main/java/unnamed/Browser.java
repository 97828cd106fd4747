package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.WindowManager;

import com.uc.browser.ActivityBrowser;

/**
 * The engine's host: the thread that keeps the engine going (it asks for a repaint whenever the
 * controller has redraw flags pending) and the screen the engine draws for.
 */
public final class Browser extends Thread {
	public static Browser instance;
	public static BrowserController controller;
	public com.uc.browser.WebViewJUC frame;
	private volatile boolean running = true;
	private final Object lock = new Object();

	public Browser() {
		super("Browser");
		setDaemon(true);
		instance = this;
	}

	public final void run() {
		while (this.running) {
			BrowserController c = controller;
			if (c != null && c.uiFlags != 0) {
				c.invalidate();
			}
			synchronized (this.lock) {
				try {
					this.lock.wait(c != null && c.uiFlags != 0 ? 40L : 500L);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}

	/* Makes the loop look at the controller now */
	public final void wake() {
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
	}

	/* Ends the loop */
	public final void quit() {
		this.running = false;
		wake();
		if (instance == this) {
			instance = null;
		}
	}

	public final Display getScreen() {
		Context context = ActivityBrowser.getInstance();
		WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm == null ? null : wm.getDefaultDisplay();
	}

	public final int getWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public final int getHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}
}
