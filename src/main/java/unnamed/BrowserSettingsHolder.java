package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.uc.browser.ActivityBrowser;

/**
 * Holds the engine's touch-interaction state: text selection (a start and an end point in page
 * coordinates) and link-set mode (a link picked by a long touch, kept until it is finished), and
 * the device touch capabilities they depend on. While a selection is on, the view treats it as
 * link-set mode too: it keeps the touches for it, and the finger that draws it is held from its
 * touch down until finishLinkSet.
 */
public final class BrowserSettingsHolder {
	/* Last finger position during a selection drag, in view coordinates */
	public static int touchX = 0;
	public static int touchY = 0;

	private static BrowserSettingsHolder instance;

	private boolean loaded = false;
	private boolean multiTouch = false;
	private boolean selecting = false;
	private boolean selectionRequested = false;
	private boolean linkSetMode = false;
	/* A finger draws the selection: from the touch that starts it until finishLinkSet */
	private boolean holding = false;
	private PageData page;
	/* x, y and line height of the two ends, in page coordinates */
	private int[] start;
	private int[] end;
	/* The picked link's box in page coordinates: x, y, width, height */
	private int[] linkBox;
	private String selectedText;

	private BrowserSettingsHolder() {
	}

	public static synchronized BrowserSettingsHolder getInstance() {
		if (instance == null) {
			instance = new BrowserSettingsHolder();
		}
		return instance;
	}

	/* Reads the device capabilities once */
	public final void load() {
		if (this.loaded) {
			return;
		}
		Context context = ActivityBrowser.getInstance();
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			this.multiTouch = pm != null && pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
			this.loaded = true;
		}
	}

	public final void clearCache() {
		this.selectedText = null;
		this.page = null;
	}

	public final boolean isMultiTouch() {
		load();
		return this.multiTouch || this.holding;
	}

	/* ---- selection ---- */

	public final boolean isSelecting() {
		return this.selecting;
	}

	public final boolean isEnabled() {
		return this.selecting;
	}

	public final void requestSelection() {
		this.selectionRequested = true;
	}

	public final boolean isSelectionRequested() {
		return this.selectionRequested;
	}

	public final void clearSelectionRequest() {
		this.selectionRequested = false;
	}

	/* Puts both ends of the selection at (x, y) */
	public final void startSelection(int x, int y) {
		this.selecting = true;
		this.holding = true;
		this.selectedText = null;
		this.start = new int[] { x, y, lineHeight() };
		this.end = new int[] { x, y, lineHeight() };
	}

	/**
	 * Moves the end of the selection to (x, y) when the finger moved vertically since lastY or
	 * horizontally from the end; true when the selection changed.
	 */
	public final boolean moveSelection(int x, int y, int lastY) {
		if (!this.selecting || this.end == null) {
			return false;
		}
		if (this.end[0] == x && this.end[1] == y && y == lastY) {
			return false;
		}
		this.end[0] = x;
		this.end[1] = y;
		this.selectedText = null;
		return true;
	}

	private int lineHeight() {
		return com.uc.platform.FontCache.getLineHeight(FontSpec.defaultSize);
	}

	/* The first end of the selection as {x, y, lineHeight} in page coordinates, or null */
	public final int[] getSelectionStart(PageData pg) {
		if (!this.selecting || this.start == null || (this.page != null && pg != this.page)) {
			return null;
		}
		int[] a = before(this.start, this.end) ? this.start : this.end;
		return new int[] { a[0], a[1], a[2] };
	}

	public final int[] getSelectionEnd(PageData pg) {
		if (!this.selecting || this.end == null || (this.page != null && pg != this.page)) {
			return null;
		}
		int[] b = before(this.start, this.end) ? this.end : this.start;
		return new int[] { b[0], b[1], b[2] };
	}

	private static boolean before(int[] a, int[] b) {
		return a[1] < b[1] || (a[1] == b[1] && a[0] <= b[0]);
	}

	/* The text of the page between the two ends */
	public final String getSelectedText() {
		if (this.selectedText == null && this.selecting && this.start != null) {
			PageData pg = this.page;
			if (pg == null) {
				BrowserController c = BrowserController.getInstance();
				PageNavigator tab = c == null ? null : c.currentTab();
				pg = tab == null ? null : tab.getCurrentPage();
			}
			if (pg != null) {
				int[] a = before(this.start, this.end) ? this.start : this.end;
				int[] b = before(this.start, this.end) ? this.end : this.start;
				this.selectedText = pg.getTextBetween(a[0], a[1], b[0], b[1] + b[2]);
			}
		}
		return this.selectedText;
	}

	public final void clearSelection() {
		this.selecting = false;
		this.holding = false;
		this.start = null;
		this.end = null;
		this.selectedText = null;
		this.page = null;
	}

	/* ---- link-set mode ---- */

	public final boolean isLinkSetMode() {
		return this.linkSetMode || this.selecting;
	}

	public final void finishLinkSet() {
		this.linkSetMode = false;
		this.holding = false;
		this.linkBox = null;
	}

	/* Whether the view point (x, y) lies on the picked link */
	public final boolean containsPoint(float x, float y) {
		if (this.linkBox == null || this.page == null) {
			return false;
		}
		float px = x + this.page.scrollX;
		float py = y + this.page.scrollY - this.page.headerHeight;
		return px >= this.linkBox[0] && px < this.linkBox[0] + this.linkBox[2] && py >= this.linkBox[1]
				&& py < this.linkBox[1] + this.linkBox[3];
	}

	/**
	 * A long touch at point (page coordinates) on page: on a link it enters link-set mode, on
	 * text it starts a selection there. Queued events, when given, carry the point as their first
	 * int[] element. True when the touch was taken.
	 */
	public final boolean consumeTouch(PageData pg, Object[] events, int[] point) {
		if (pg == null) {
			return false;
		}
		int[] p = point;
		if (p == null && events != null) {
			for (int i = 0; i < events.length && p == null; i++) {
				if (events[i] instanceof int[] && ((int[]) events[i]).length >= 2) {
					p = (int[]) events[i];
				}
			}
		}
		if (p == null) {
			return false;
		}
		int[] box = pg.findElementAt(p[0], p[1]);
		if (box == null) {
			return false;
		}
		this.page = pg;
		if (box[4] == 1) {
			this.linkSetMode = true;
			this.linkBox = new int[] { box[0], box[1], box[2], box[3] };
		} else {
			startSelection(box[0], box[1]);
			this.end = new int[] { box[0] + box[2], box[1], box[3] };
			this.start[2] = box[3];
		}
		return true;
	}
}
