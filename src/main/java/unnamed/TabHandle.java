/*
 * Gives callers a handle on one tab. Its only state is the tab id. Most methods either pass that
 * id to a BrowserSessionManager singleton method, or look up the tab's PageNavigator in the
 * manager's pageTable and work on that navigator's current PageData. Where a method checks for a
 * missing table, navigator or page, it returns a default such as null, false, 0 or -1, or does
 * nothing. Touches travel from handleTouch to the navigator's down, up and move handlers.
 * Selection and link-set state are read from BrowserSettingsHolder.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public final class TabHandle {
	/* Id of the tab this handle refers to */
	private int tabId = 0;

	/* Constructor */
	public TabHandle(int id) {
		this.tabId = id;
	}

	/* Retrieve current state */
	public final short getState() {
		return BrowserSessionManager.getInstance().getPageVersion(tabId);
	}

	/* Check visibility */
	public final boolean isVisible() {
		return BrowserSessionManager.getInstance().isPageReady(tabId);
	}

	/* Check if loading */
	public final boolean isLoading() {
		return BrowserSessionManager.getInstance().isPageLoading(tabId);
	}

	/* Reload current view */
	public final void reload() {
		BrowserSessionManager.getInstance().reloadPage(tabId);
	}

	/* Page progress percent */
	public final int getProgress() {
		return BrowserSessionManager.getInstance().getPageProgress(tabId);
	}

	/* Vertical scroll offset */
	public final int getScrollY() {
		return BrowserSessionManager.getInstance().getPageScrollY(tabId);
	}

	/* Horizontal scroll offset */
	public final int getScrollX() {
		return BrowserSessionManager.getInstance().getPageScrollX(tabId);
	}

	/* Go back in history */
	public final void goBack() {
		BrowserSessionManager.getInstance().goBack(tabId);
	}

	/* Check if the current page is the help page or the traffic statistics page */
	public final boolean isHelpPage() {
		BrowserSessionManager sessionManager = BrowserSessionManager.getInstance();
		if (sessionManager.pageTable != null) {
			// Sessions are keyed by the decimal string of the id, so tab 7 is found under "7";
			// every lookup in this class uses that key form.
			PageNavigator session = (PageNavigator) sessionManager.pageTable.get(Integer.toString(tabId));
			if (session != null) {
				PageData tab = session.getCurrentPage();
				// Matches by prefix, so a url that merely begins with either name also counts;
				// isHelpOrLp instead needs the page key to equal ext:lp:lp_help exactly.
				if (tab != null && tab.url != null
						&& (tab.url.startsWith("ext:lp:lp_help") || tab.url.startsWith("ext:trafficstatpage"))) {
					return true;
				}
			}
		}
		return false;
	}

	public final boolean isSecure() {
	    return BrowserSessionManager.getInstance().isPageSecure(tabId);
	}

	/* Check forward navigation possibility */
	public final boolean canGoForward() {
		return BrowserSessionManager.getInstance().canGoForward(tabId);
	}

	/* History item id list */
	public final ArrayList getItemIds() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();

		// Returns null when the tab has no navigator; otherwise it returns a list, which may be
		// empty.
		PageNavigator deck = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));
		if (deck == null) {
			return null;
		}
		ArrayList order = new ArrayList();
		// Goes through the history in stored order, skipping null slots and the ext:waiting
		// placeholder. Each id is the page object's hashCode, the same value getCurrentId reports
		// for the current page, so the two can be matched.
		for (int i = 0; i < deck.pages.size(); i++) {
			PageData page = (PageData) deck.pages.elementAt(i);
			if (page == null || "ext:waiting".equals(page.getPageKey())) {
				continue;
			}
			order.add(Integer.valueOf(page.hashCode()));
		}
		return order;
	}

	/* Current page identifier */
	public final int getCurrentId() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();
		PageNavigator pdB = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

		if (pdB != null) {
			PageData page = pdB.getCurrentPage();

			if (page != null)
				return page.hashCode();
		}
		// 0 stands for no navigator or no current page.
		return 0;
	}

	/* Assigned id */
	public final int getTabId() {
		return tabId;
	}

	/* Load newItems list */
	public final void loadItems(int j, Vector newItems, boolean enFlag) {
		// The manager takes the tab id as its third argument, after the index and the list.
		BrowserSessionManager.getInstance().applyChoiceResult(j, newItems, tabId, enFlag);
	}

	/* Set data */
	public final void setData(Object data) {
		BrowserSessionManager.getInstance().setTabData(data, tabId);
	}
	
	/* Update buffer chars */
	public final void setText(String str) {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();
		PageNavigator pdB = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

		if (pdB != null)
			pdB.getCurrentPage().setInputChars(str.toCharArray());
	}

	/* Open url */
	public final void openUrl(String url, int target, boolean pinned) {
		// Any Throwable from handleCommand is caught and ignored, so the caller gets no sign of
		// whether the url was opened.
		try {
			BrowserSessionManager.getInstance().handleCommand(url, tabId, target, pinned);
		} catch (Throwable thr) {
		}
	}

	/* Set header */
	public final void setHeader(String name, String value) {
		BrowserSessionManager.getInstance().setPageInput(name, value, tabId);
	}
	
	public final void dispatch(TouchEvent event, int x, int y) {
		BrowserSessionManager.getInstance().drawPage(event, tabId, x, y);
	}
	
	public final void storeBytes(byte[] bytes) {
		BrowserSessionManager.getInstance();
		// savePhoto is static and takes no tab id, so the bytes are not bound to this tab.
		BrowserSessionManager.savePhoto(bytes);
	}
	
	public final boolean checkFlag(int data) {
		return BrowserSessionManager.getInstance().applyKeyAction(data, tabId);
	}

	/* Dispatch touch event for this tab */
	public final boolean handleTouch(MotionEvent event) {
		try {
			BrowserSessionManager bM = BrowserSessionManager.getInstance();
			// getAction is compared whole against the four constants, so an action such as
			// ACTION_POINTER_DOWN matches no case. The coordinates are truncated to int.
			int code = event.getAction();
			int newx = (int) event.getX();
			int newy = (int) event.getY();

			if (bM.pageTable == null) {
				return false;
			}

			PageNavigator session = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

			if (session == null) {
				return false;
			}

			switch (code) {
			case MotionEvent.ACTION_DOWN:
				session.onTouchDown(newx, newy);
				break;
			case MotionEvent.ACTION_UP:
				session.onTouchUp(newx, newy);
				break;
			case MotionEvent.ACTION_MOVE:
				session.onTouchMove(newx, newy);
				break;
			case MotionEvent.ACTION_CANCEL:
				// Cancel resets through the static PageNavigator.init rather than through this session.
				PageNavigator.init();
			}
		} catch (Throwable throwable) {
			// false only when the table or session is missing or a step throws; every other
			// action, including those the switch ignores, returns true.
			return false;
		}
		return true;
	}

	/* Save current to storage path */
	public final boolean saveTo(File file, byte mode) {
		return BrowserSessionManager.getInstance().saveScreenshot(tabId, file, mode);
	}

	/* Switch page backwards and notify the callback */
	public final void abort() {
		// The lookup, the page switch and the onEnabled(true) callback all run inside a catch of
		// Throwable, so an absent pageTable or a failing switch is dropped silently; activate
		// below has no such catch.
		try {
			BrowserSessionManager bM = BrowserSessionManager.getInstance();

			PageNavigator session = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

			if (session != null) {
				session.switchPage((byte) -1);
				if (session.callback != null)
					session.callback.onEnabled(true);
			}
		} catch (Throwable thr) {
		}
	}

	/* Set given option */
	public final void setOption(int value) {
		BrowserSessionManager.getInstance().setPageMode(value, tabId);
	}

	/* Switch page forwards and notify the callback */
	public final void activate() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();
		PageNavigator session = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));
		if (session != null) {
			session.switchPage((byte) 1);
			if (session.callback != null)
				session.callback.onEnabled(true);
		}
	}

	/* Check given option */
	public final boolean hasOption(int argh) {
		return BrowserSessionManager.getInstance().updatePageState(argh, tabId);
	}

	/* Set layer of the current page */
	public final void setLayer(int newLayer) {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();
		PageNavigator session = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

		if (session != null) {
			PageData t = session.getCurrentPage();
			if (t != null)
				t.layer = newLayer;
		}
	}

	public final boolean isReady() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();

		PageNavigator session = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

		// false when the tab has no session; otherwise the session's isSwipeable answer.
		return (session == null) ? false : session.isSwipeable();
	}

	/* Auto scrolls to left/right */
	public final void autoScroll(int loc) {
		try {
			BrowserSessionManager bM = BrowserSessionManager.getInstance();
			Hashtable table = bM.pageTable;

			if (table == null)
				return;
			PageNavigator pdB = (PageNavigator) table.get(Integer.toString(tabId));

			if (pdB == null) {
				return;
			}
			PageData page = pdB.getCurrentPage();

			// Skips the scroll while the page has a pending command (pendingCommand is not -1) or
			// is still loading.
			if (page == null || -1 != page.pendingCommand || page.isLoadingPage())
				return;
			// The screen midpoint picks the key action. With screenWidth 480 the midpoint is 240,
			// so loc 100 sends action 2, loc 400 sends action 5, and loc 240 sends nothing.
			if (loc < BrowserController.screenWidth / 2)
				pdB.onKeyAction(2, new int[] { 0 });
			else if (loc > BrowserController.screenWidth / 2)
				pdB.onKeyAction(5, new int[] { 0 });
		} catch (Throwable thr) {
		}
	}

	/* Always true */
	public final boolean isAlive() {
		BrowserSessionManager.getInstance();
		return true;
	}

	/* Page title */
	public final String getTitle() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();
		String T = null;

		if (bM.pageTable == null) {
			return T;
		}

		PageNavigator pDeck = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

		if (pDeck == null) {
			return null;
		}

		PageData tab = pDeck.getCurrentPage();

		// A session with no current page gives string resource 20 as the title, while a missing
		// table or session gives null.
		if (tab != null) {
			T = tab.getTitle();
		} else {
			T = StringResources.getInstance().getString(20);
		}
		return T;
	}

	/* Scroll to top or bottom */
	public final void scrollTo(int pos) {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();

		try {
			if (bM.pageTable != null) {
				PageNavigator pdB = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

				if (pdB != null) {
					PageData current = pdB.getCurrentPage();

					if (current != null) {
						// Any pos other than 0 scrolls to the bottom at contentHeight - height +
						// paddingBottom, e.g. 3000 - 800 + 20 = 2220. getMaxScrollY uses
						// clientHeight and no padding instead.
						if (pos == 0)
							current.scrollTo(0, 0);
						else
							current.scrollTo(0, current.contentHeight - current.height + current.paddingBottom);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/* Current page key */
	public final String getUrl() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();

		if (bM.pageTable == null)
			return null;
		PageNavigator session = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

		if (session != null) {
			PageData pC = session.getCurrentPage();
			if (pC != null)
				return pC.getPageKey();
		}
		return null;
	}

	/* Checks scroll availability */
	public final boolean tryScroll(int off) {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();

		if (bM.pageTable != null) {
			PageNavigator pdB = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

			if (pdB != null) {
				PageData pC = pdB.getCurrentPage();

				if (pC != null)
					return pC.canScroll(0, off);
			}
		}
		return false;
	}

	/* Shortcut Icon */
	public final Bitmap getIcon() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();
		Bitmap B = null;

		if (bM.pageTable != null) {
			PageNavigator pdB = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));
			if (pdB != null) {
				PageData pC = pdB.getCurrentPage();
				if (pC != null)
					B = pC.favicon != null ? pC.favicon.bitmap : null;
			}
		}
		return B;
	}

	public final void setWidth(int value) {
		BrowserSessionManager.getInstance().setPageUrlHint(value, tabId);
	}

	/* Kind identifier */
	public final byte getType() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();

		if (bM.pageTable != null) {
			PageNavigator pdB = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

			if (pdB != null) {
				PageData pC = pdB.getCurrentPage();

				if (pC != null)
					return pC.kind;
			}
		}
		return 0;
	}

	public final void setVolume(int value) {
		BrowserSessionManager.getInstance().setPageFlag(tabId, value);
	}

	/* Current flag value */
	public final byte getFlag() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();

		PageNavigator deck = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));
		// -1 means no navigator or no current page, kept apart from 0 (not flagged) and 1
		// (flagged).
		if (deck == null)
			return -1;
		PageData page = deck.getCurrentPage();
		if (page == null) {
			return -1;
		}
		return page.isFlagged() ? (byte) 1 : (byte) 0;
	}

	/* Dispatch tab action */
	public final void dispatchAction(int action) {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();

		PageNavigator session = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

		if (session != null) {
			PageData tC = session.getCurrentPage();

			if (tC != null) {
				int[] point = null;
				Object[] newEvents = null;
				// Chooses the input for the settings holder. Action 1 takes the centre of the page
				// box, e.g. left 0 and width 480 give x 240. Other actions take any pending
				// events, which are then cleared from the page, and fall back to the last touch
				// point. When point is set newEvents stays null, and in the pending branch point
				// stays null.
				if (action == 1) {
					point = new int[] { tC.left + tC.width / 2,
							tC.top + tC.height / 2 };
				} else if (tC.hasPendingEvents()) {
					newEvents = tC.takePendingEvents();
					tC.clearPendingEvents();
				} else {
					point = new int[] { tC.touchX, tC.touchY };
				}
				// Because of the short circuit, consumeTouch runs only while the holder is not
				// enabled, and the listener's onReset runs only when consumeTouch returns true.
				if (!BrowserSettingsHolder.getInstance().isEnabled() && BrowserSettingsHolder
						.getInstance().consumeTouch(tC, newEvents, point)) {
					BaseCallback cb = tC.listener;

					if (cb != null)
						cb.onReset();
				}
			}
		}
	}

	public final void refresh() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();
		if (bM.pageTable != null) {
			PageNavigator pdB = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));
			if (pdB != null) {
				// Releases the navigator; the method that asks the navigator to refresh is
				// onTouchHandled.
				pdB.release();
			}
		}
	}

	public final boolean isLoadingFlag() {
		return BrowserSessionManager.getInstance().isPageCurrent(tabId);
	}

	/* Check flag 16 of the current page */
	public final boolean hasFlagSet() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();
		if (bM.pageTable != null) {
			PageNavigator pdB = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));
			if (pdB != null) {
				PageData pC = pdB.getCurrentPage();
				if (pC != null && pC.hasFlag(16)) {
					return true;
				}
			}
		}
		return false;
	}

	public final void close() {
		BrowserSessionManager.getInstance().removePageById(tabId);
	}

	public final void pause() {
		BrowserSessionManager.getInstance().stopPage(tabId);
	}

	/* Checks closed state */
	public final boolean isClosed() {
		return BrowserSessionManager.getInstance().isPageEmpty(tabId);
	}

	/* Url of the current page */
	public final String getTargetUrl() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();

		PageNavigator pdB = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

		if (pdB == null) {
			return null;
		}
		PageData pC = pdB.getCurrentPage();

		if (pC == null)
			return null;
		return pC.getUrl();
	}

	public final boolean isNavigable() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();

		PageNavigator pdB = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

		if (pdB == null) {
			return false;
		}
		PageData pC = pdB.getCurrentPage();

		if (pC == null)
			return false;
		// true for a page that is neither empty nor an error page, and also for an empty or error
		// page whose url StringUtil.isLocalUrl accepts.
		return (!pC.isEmptyPage() && !pC.isErrorPage()) || StringUtil.isLocalUrl(pC.getUrl());
	}

	public final boolean isSpecialUrl() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();

		PageNavigator pdB = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

		if (pdB == null) {
			return false;
		}
		String id = pdB.getCurrentPage().getUrl();

		if (id == null || !UrlParser.isSpecial(id)) {
			return false;
		} else {
			return true;
		}
	}

	public final boolean isNormalPage() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();
		boolean result = false;

		if (bM.pageTable != null) {
			PageNavigator pdB = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

			if (pdB != null) {
				PageData current = pdB.getCurrentPage();

				// The traffic statistics page is never normal; any other page is normal only while
				// verticalDrag, horizontalDrag and movedFar are all false on its navigator.
				if (current != null
						&& !"ext:trafficstatpage".equals(current.getPageKey()))
					result = !pdB.verticalDrag && !pdB.horizontalDrag
							&& !pdB.movedFar;
			}
		}
		return result;
	}

	/* Flag 15 set or help page */
	public final boolean isHelpOrLp() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();

		if (bM.pageTable != null) {
			PageNavigator pdB = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

			if (pdB != null) {
				PageData current = pdB.getCurrentPage();
				if (current != null && (current.hasFlag(15) || "ext:lp:lp_help".equals(current.getPageKey()))) {
					return true;
				}
			}
		}
		return false;
	}

	public final String getOriginalUrl() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();

		PageNavigator pdB = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

		if (pdB == null) {
			return null;
		}
		return pdB.getCurrentPage().getOriginalUrl();
	}

	/* Referrer value */
	public final String getReferrer() {
		return BrowserSessionManager.getInstance().getPageLink(tabId);
	}

	/* Release resources */
	public final void release() {
		BrowserSessionManager.getInstance().releaseImages(tabId);
	}

	/* Get assigned position */
	public final int getIndex() {
		return BrowserSessionManager.getInstance().getPageIndex(tabId);
	}

	/* Restore paused instance */
	public final void resume() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();

		if (bM.pageTable != null) {
			PageNavigator pdB = (PageNavigator) bM.pageTable.get(Integer.toString(tabId));

			if (pdB != null) {
				// pageDrag is cleared after resumePage, and only when the tab has a navigator.
				BrowserSessionManager.resumePage(pdB);
				pdB.pageDrag = false;
			}
		}
	}

	/**
	 * Lookup shared by the methods below: null when pageTable is missing or holds no entry for
	 * this tab.
	 */
	private PageNavigator navigator() {
		BrowserSessionManager bM = BrowserSessionManager.getInstance();
		return bM.pageTable == null ? null : (PageNavigator) bM.pageTable.get(Integer.toString(tabId));
	}

	private PageData currentPage() {
		PageNavigator navigator = navigator();
		// null when any link is missing; each caller then falls back to its own default.
		return navigator == null ? null : navigator.getCurrentPage();
	}

	/* What the context menu offers at the focus (see BrowserSessionManager.getLoadStatus) */
	public final int getMenuState() {
		return BrowserSessionManager.getInstance().getLoadStatus(tabId);
	}

	/* Index of the focused element of the current page, -1 when nothing is focused */
	public final int getTouchTarget() {
		PageData page = currentPage();
		return page == null ? -1 : page.focusIndex;
	}

	/* Ends link-set mode once the touch that used it is over */
	public final void onTouchFinished() {
		// Finishes link-set mode only when it is on, so calling this after an ordinary touch has
		// no effect.
		if (BrowserSettingsHolder.getInstance().isLinkSetMode()) {
			BrowserSettingsHolder.getInstance().finishLinkSet();
		}
	}

	/* A touch went to the view: the page is redrawn */
	public final void onTouchHandled() {
		PageNavigator navigator = navigator();
		if (navigator != null) {
			navigator.refresh();
		}
	}

	public final boolean hasImages() {
		PageData page = currentPage();
		// true as soon as the current page's image list has one entry.
		return page != null && page.images.size() > 0;
	}

	public final boolean hasVideo() {
		PageData page = currentPage();
		return page != null && page.plugins != null && page.plugins.size() > 0;
	}

	public final boolean hasAudio() {
		// Gives the same answer as hasVideo: any plugin on the current page counts for both.
		return hasVideo();
	}

	public final void startDownload() {
		BrowserSessionManager.getInstance().handleDownloadRequest(tabId);
	}

	/* Load state of the current page (0 none .. 5 complete) */
	public final byte getLoadState() {
		PageData page = currentPage();
		// A missing page also reports 0; the page's loadState is narrowed to a byte.
		return page == null ? (byte) 0 : (byte) page.loadState;
	}

	public final void setUrlTitle(String url, String title) {
		PageData page = currentPage();
		if (page != null) {
			// A null url leaves the page's url as it is, but the title is set in every case, null
			// included.
			if (url != null) {
				page.setUrl(url);
			}
			page.setTitle(title);
		}
	}

	public final boolean isLongPressed() {
		return BrowserSettingsHolder.getInstance().isLinkSetMode();
	}

	public final boolean isSelectionMode() {
		return BrowserSettingsHolder.getInstance().isSelecting();
	}

	public final String getSelectedText() {
		return BrowserSettingsHolder.getInstance().getSelectedText();
	}

	public final void setCurrentWindow() {
		BrowserSessionManager.getInstance().selectPage(tabId);
	}

	/* A picture of the visible part of the current page, or null */
	public final Bitmap getSnapshot() {
		PageData page = currentPage();
		BitmapDecoder snapshot = page == null ? null : page.getSnapshot();
		return snapshot == null ? null : snapshot.bitmap;
	}

	/* Drops every page but the current one */
	public final void clearHistory() {
		PageNavigator navigator = navigator();
		// Needs a page list and a current index of 0 or more. The pages after the current one go
		// first. With currentIndex 3, the first call starts at 4 with -1 as its last bound, and
		// the second passes 0 and 3. With currentIndex 0, only the first call runs. Both calls
		// pass -1, 8 and true as their other arguments.
		if (navigator != null && navigator.pages != null && navigator.currentIndex >= 0) {
			navigator.applyToPages(-1, 8, navigator.currentIndex + 1, -1, true);
			if (navigator.currentIndex > 0) {
				navigator.applyToPages(-1, 8, 0, navigator.currentIndex, true);
			}
		}
	}

	/* The search words of the current page: the q, keyword or word parameter of its url */
	public final String getKeyword() {
		PageData page = currentPage();
		String url = page == null ? null : page.getUrl();
		// Returns null when there is no page, no url or no '?'. Parameters are split on '&', and
		// the first whose name is q, keyword or word wins: for a query x=1&q=a%20b, the value
		// a%20b is returned as "a b". A part starting with '=' or lacking '=' is skipped. A value
		// that URLDecoder rejects, such as one with a bad % escape, is returned undecoded.
		if (url == null || url.indexOf('?') < 0) {
			return null;
		}
		String[] params = url.substring(url.indexOf('?') + 1).split("&");
		for (int i = 0; i < params.length; i++) {
			int eq = params[i].indexOf('=');
			if (eq > 0) {
				String name = params[i].substring(0, eq);
				if ("q".equals(name) || "keyword".equals(name) || "word".equals(name)) {
					try {
						return java.net.URLDecoder.decode(params[i].substring(eq + 1), "UTF-8");
					} catch (Exception e) {
						return params[i].substring(eq + 1);
					}
				}
			}
		}
		return null;
	}

	/* Space kept free above the page content */
	public final void setMargin(int margin) {
		PageData page = currentPage();
		if (page != null) {
			page.topMargin = margin;
		}
	}

	/* Starts text selection on the current page, at the middle of its view; the finger then draws it */
	public final void startSelection(int mode) {
		PageData page = currentPage();
		if (page != null) {
			// The start point is the centre of the visible area in page coordinates: scroll 0,1200
			// with a 480 by 800 view gives 240,1600.
			BrowserSettingsHolder.getInstance().startSelection(page.scrollX + page.viewWidth / 2,
					page.scrollY + page.viewHeight / 2);
		}
	}

	public final int getContentOffsetX() {
		PageData page = currentPage();
		return page == null ? 0 : page.offsetX;
	}

	/* Url of the link at the focus, or null */
	public final String getLinkUrl() {
		PageData page = currentPage();
		return page == null ? null : page.getLinkUrl();
	}

	/* Address of the image at the focus, or null when the focus is no image */
	public final String getImageUrl() {
		PageData page = currentPage();
		// A missing page or a null type record gives null. Otherwise the first byte of the record
		// must be an image type, and the link selected on the page is then returned as the
		// address.
		byte[] rec = page == null ? null : (byte[]) page.getTypeInfo();
		return rec != null && PageData.isImageType(rec[0]) ? page.getSelectedLink() : null;
	}

	/* How far the current page can scroll down: content height less view height, 0 if it fits */
	public final int getMaxScrollY() {
		PageData page = currentPage();
		// e.g. contentHeight 3000 and clientHeight 800 give 2200, while 500 and 800 give 0 through
		// Math.max.
		return page == null ? 0 : Math.max(0, page.contentHeight - page.clientHeight);
	}
}
