/*
 * Declares one wide contract that window hosts, tab and history lists, home-page widgets, download
 * item lists, barcode readers, connections and many listeners all share. Every method is a default
 * that throws UnsupportedOperationException, so an implementer compiles with no method bodies at
 * all, and a call outside its role fails only at run time. Control reaches real code only through
 * an implementer's override. The interface holds no state and sets no call order of its own; any
 * order comes from the paired methods that a role overrides together.
 */
package unnamed;

import android.graphics.Bitmap;
import com.uc.browser.PageEntry;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.uc.browser.WindowUCWeb;
import com.uc.browser.homepage.view.FolderPanel;
import com.uc.browser.homepage.view.HomeWidget;
import com.uc.browser.homepage.view.ScrollTriggerView;
import com.uc.setting.SettingGroup;
import com.uc.setting.SettingItem;
import com.uc.view.drag.DragView;
import com.uc.widget.TouchWidget;
import com.uc.widget.UCCustomProgressBar;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Browser view contract. The streams returned by openInput and openOutput satisfy StreamSource.
 * One interface stands for several roles (view host, HTTP connection, drop target, record
 * enumeration, listeners, ...): each implementer overrides the methods of its own role, and a
 * method of a role it does not take throws UnsupportedOperationException.
 */
public abstract interface BrowserView2 extends StreamSource {

	/**
	 * show, hide and isShowing belong together. An implementer that overrides show but not
	 * isShowing makes every visibility query throw instead of answering false.
	 */
	public default void show() {
		// The exception message is the bare method name, so a stack trace from an unimplemented
		// call names the method the implementer still has to override.
		throw new UnsupportedOperationException("show");
	}

	public default boolean isShowing() {
		throw new UnsupportedOperationException("isShowing");
	}

	/**
	 * Reads back what setProgressValue stores in an implementer. Nothing here bounds the value, so
	 * its range is whatever that implementer accepts.
	 */
	public default int getProgressValue() {
		throw new UnsupportedOperationException("getProgressValue");
	}

	public default void hide() {
		throw new UnsupportedOperationException("hide");
	}

	/**
	 * The default never yields a null bitmap. A caller that treats null as "no capture available"
	 * still gets an exception from an implementer without this role.
	 */
	public default Bitmap captureBitmap() {
		throw new UnsupportedOperationException("captureBitmap");
	}

	public default void destroyView() {
		throw new UnsupportedOperationException("destroyView");
	}

	public default void focusContent() {
		throw new UnsupportedOperationException("focusContent");
	}

	public default void invalidateLayout() {
		throw new UnsupportedOperationException("invalidateLayout");
	}

	public default void reloadPage() {
		throw new UnsupportedOperationException("reloadPage");
	}

	/**
	 * Returns the tab as a UrlItem, the same type that selectTab, moveTab, setTabPinned,
	 * closeTabItem and matchesTab accept, so a tab taken from here can be passed straight back to
	 * them.
	 */
	public default UrlItem getCurrentTab() {
		throw new UnsupportedOperationException("getCurrentTab");
	}

	public default void closeTab() {
		throw new UnsupportedOperationException("closeTab");
	}

	/**
	 * enterFullscreen, exitFullscreen, toggleFullscreen and isFullscreen describe one state.
	 * Overriding toggleFullscreen alone still leaves isFullscreen throwing, so a caller cannot
	 * read which way the toggle went.
	 */
	public default void enterFullscreen() {
		throw new UnsupportedOperationException("enterFullscreen");
	}

	public default void exitFullscreen() {
		throw new UnsupportedOperationException("exitFullscreen");
	}

	public default void showMenu() {
		throw new UnsupportedOperationException("showMenu");
	}

	public default void hideMenu() {
		throw new UnsupportedOperationException("hideMenu");
	}

	/**
	 * The default hands out no layout, so a caller that wants to add child views here must hold an
	 * implementer of the host role.
	 */
	public default LinearLayout getContentLayout() {
		throw new UnsupportedOperationException("getContentLayout");
	}

	public default void closeAllTabs() {
		throw new UnsupportedOperationException("closeAllTabs");
	}

	public default void openNewTab() {
		throw new UnsupportedOperationException("openNewTab");
	}

	public default void showSettings() {
		throw new UnsupportedOperationException("showSettings");
	}

	public default void showDownloads() {
		throw new UnsupportedOperationException("showDownloads");
	}

	/**
	 * lockOrientation and unlockOrientation are a pair. An implementer that overrides only the
	 * lock leaves no way to release it through this interface.
	 */
	public default void lockOrientation() {
		throw new UnsupportedOperationException("lockOrientation");
	}

	public default void unlockOrientation() {
		throw new UnsupportedOperationException("unlockOrientation");
	}

	public default void showBookmarks() {
		throw new UnsupportedOperationException("showBookmarks");
	}

	public default void showHistory() {
		throw new UnsupportedOperationException("showHistory");
	}

	public default boolean isFullscreen() {
		throw new UnsupportedOperationException("isFullscreen");
	}

	/**
	 * suspendTimers pairs with restartTimers, while pauseTimers pairs with resumeTimers. They are
	 * separate defaults, so overriding one pair does not make the other work.
	 */
	public default void suspendTimers() {
		throw new UnsupportedOperationException("suspendTimers");
	}

	/**
	 * Barcode reader role: decodes the image the holder gives, using the hints map; a
	 * ReaderException tells the caller to try the next reader.
	 */
	public default DecodeResult createRequest(StreamHolder holder, Map hints)
			throws ReaderException, NotFoundException {
		// The default throws an unchecked exception, not ReaderException. A loop that catches
		// ReaderException to move on to the next reader does not catch it, and it stops at the
		// first reader without this role.
		throw new UnsupportedOperationException("createRequest");
	}

	/**
	 * The position is a short, so non-negative positions end at 32767. getPosition and
	 * getSelectedTabIndex also return shorts.
	 */
	public default DownloadTask findItem(short position) {
		throw new UnsupportedOperationException("findItem");
	}

	/**
	 * Both bounds are bytes, so each lies in -128 through 127. A caller holding ints must cast,
	 * and (byte) 200 becomes -56.
	 */
	public default void setRange(byte min, byte max) {
		throw new UnsupportedOperationException("setRange");
	}

	/**
	 * Width comes before height. The compiler cannot tell two ints apart, so swapped arguments go
	 * unnoticed.
	 */
	public default void setSize(int width, int height) {
		throw new UnsupportedOperationException("setSize");
	}

	public default void setIcon(Bitmap bitmap) {
		throw new UnsupportedOperationException("setIcon");
	}

	public default void fillContextMenu(ContextMenu menu) {
		throw new UnsupportedOperationException("fillContextMenu");
	}

	public default void playAnimation(Animation animation) {
		throw new UnsupportedOperationException("playAnimation");
	}

	/**
	 * attachWebView, attachWebViewAt and loadInWebView all take a WindowUCWeb, and attachWebViewAt
	 * adds an x, y position. A host that supports placement must override both attach forms, or a
	 * call to the other one still throws.
	 */
	public default void attachWebView(WindowUCWeb webview) {
		throw new UnsupportedOperationException("attachWebView");
	}

	public default void attachWebViewAt(WindowUCWeb webview, int x, int y) {
		throw new UnsupportedOperationException("attachWebViewAt");
	}

	public default void loadInWebView(WindowUCWeb webview, String url) {
		throw new UnsupportedOperationException("loadInWebView");
	}

	/**
	 * openFolder, showWidget, replaceWidget, setWidgetVisible and the later add, remove, move,
	 * swap, expand, collapse and hide widget calls all act on FolderPanel and HomeWidget objects.
	 * In replaceWidget the old widget comes first and the new one second.
	 */
	public default void openFolder(FolderPanel folder, String title) {
		throw new UnsupportedOperationException("openFolder");
	}

	public default void showWidget(HomeWidget widget) {
		throw new UnsupportedOperationException("showWidget");
	}

	public default void replaceWidget(HomeWidget oldWidget, HomeWidget newWidget) {
		throw new UnsupportedOperationException("replaceWidget");
	}

	public default void setWidgetVisible(HomeWidget widget, boolean visible) {
		throw new UnsupportedOperationException("setWidgetVisible");
	}

	public default void bindScrollTrigger(ScrollTriggerView trigger) {
		throw new UnsupportedOperationException("bindScrollTrigger");
	}

	public default void applySetting(SettingGroup group) {
		throw new UnsupportedOperationException("applySetting");
	}

	/**
	 * startDrag pairs with endDrag, and both carry the dragged DragView and an untyped payload. An
	 * implementer that takes drags should override both, or the closing step throws after the drag
	 * began.
	 */
	public default void startDrag(DragView view, Object data) {
		throw new UnsupportedOperationException("startDrag");
	}

	public default void setProgressBar(UCCustomProgressBar bar) {
		throw new UnsupportedOperationException("setProgressBar");
	}

	public default void attachTouchWidget(TouchWidget widget) {
		throw new UnsupportedOperationException("attachTouchWidget");
	}

	public default void setListener(PopupItem listener) {
		throw new UnsupportedOperationException("setListener");
	}

	/**
	 * selectTab takes the UrlItem itself. setTabIndex and switchTab are separate defaults that
	 * take an int index, so overriding one form does not serve callers of the other.
	 */
	public default void selectTab(UrlItem tab) {
		throw new UnsupportedOperationException("selectTab");
	}

	/**
	 * The parameter named toPosition comes before fromPosition. Both are ints, so a caller that
	 * passes the source first swaps them without any compile error.
	 */
	public default void moveTab(UrlItem tab, int toPosition, int fromPosition) {
		throw new UnsupportedOperationException("moveTab");
	}

	public default void setTabPinned(UrlItem tab, boolean pinned) {
		throw new UnsupportedOperationException("setTabPinned");
	}

	/**
	 * Takes another BrowserView2, so views can nest. The attached object is only known to have
	 * this interface's defaults, and any call on it outside its role throws.
	 */
	public default void attachView(BrowserView2 view) {
		throw new UnsupportedOperationException("attachView");
	}

	public default void openFile(File file) {
		throw new UnsupportedOperationException("openFile");
	}

	public default void setMessage(CharSequence message) {
		throw new UnsupportedOperationException("setMessage");
	}

	public default void setPayload(Object payload) {
		throw new UnsupportedOperationException("setPayload");
	}

	public default void openUrl(String url) {
		throw new UnsupportedOperationException("openUrl");
	}

	public default void applyUrlSetting(String url, SettingItem item) {
		throw new UnsupportedOperationException("applyUrlSetting");
	}

	/**
	 * putData and putDataAt differ only by the index argument. The same split runs through addLink
	 * and addLinkAt, addItem and addItemAt, and setHeader and setHeaderAt, so a role that supports
	 * positional insert needs both overrides.
	 */
	public default void putData(String key, Object value) {
		throw new UnsupportedOperationException("putData");
	}

	public default void putDataAt(String key, Object value, int index) {
		throw new UnsupportedOperationException("putDataAt");
	}

	public default void setPair(String first, String second) {
		throw new UnsupportedOperationException("setPair");
	}

	/**
	 * The type comes last in both link calls, so in addLinkAt the index sits between url and type.
	 */
	public default void addLink(String name, String url, int type) {
		throw new UnsupportedOperationException("addLink");
	}

	public default void addLinkAt(String name, String url, int index, int type) {
		throw new UnsupportedOperationException("addLinkAt");
	}

	/**
	 * setItems takes a raw List and setEntries a raw Vector. Element types are not checked at
	 * compile time, so a wrong element shows up only when the implementer casts it.
	 */
	public default void setItems(List items) {
		throw new UnsupportedOperationException("setItems");
	}

	public default void setEntries(Vector entries) {
		throw new UnsupportedOperationException("setEntries");
	}

	/**
	 * Takes one flag for a whole Vector, whereas setItemEnabled takes a flag for each
	 * DownloadTask.
	 */
	public default void setEntriesEnabled(Vector entries, boolean enabled) {
		throw new UnsupportedOperationException("setEntriesEnabled");
	}

	/**
	 * The DownloadTask list calls (add, rename, check, mark, select, focus, expand, collapse,
	 * press and the rest) take the task object itself. findItem is the one lookup by position.
	 */
	public default void addItem(DownloadTask task) {
		throw new UnsupportedOperationException("addItem");
	}

	public default void addItemAt(DownloadTask task, int position) {
		throw new UnsupportedOperationException("addItemAt");
	}

	public default void renameItem(DownloadTask task, String name) {
		throw new UnsupportedOperationException("renameItem");
	}

	public default void setItemChecked(DownloadTask task, boolean checked) {
		throw new UnsupportedOperationException("setItemChecked");
	}

	/**
	 * Barcode scanning: a point where a reader saw part of a barcode, for the viewfinder.
	 */
	public default void setCallback(ResultPoint point) {
		throw new UnsupportedOperationException("setCallback");
	}

	public default void setBusy(boolean busy) {
		throw new UnsupportedOperationException("setBusy");
	}

	public default void setData(byte[] data) {
		throw new UnsupportedOperationException("setData");
	}

	/**
	 * In Android's key handling, a true result means the key was consumed. This default throws
	 * rather than returning false, so a dispatcher cannot use it to pass keys through.
	 */
	public default boolean handleKey(int keyCode, KeyEvent event) {
		throw new UnsupportedOperationException("handleKey");
	}

	public default boolean handleMenuItem(MenuItem item) {
		throw new UnsupportedOperationException("handleMenuItem");
	}

	/**
	 * handleWebViewTouch and handleTouch take a WindowUCWeb and a MotionEvent, while handleMotion
	 * takes only the event. Each is its own default, so overriding one does not route events
	 * arriving through the others.
	 */
	public default boolean handleWebViewTouch(WindowUCWeb webview, MotionEvent event) {
		throw new UnsupportedOperationException("handleWebViewTouch");
	}

	public default boolean canSwapTabs(UrlItem first, UrlItem second) {
		throw new UnsupportedOperationException("canSwapTabs");
	}

	/**
	 * importFile and saveFile take a File plus a byte selector and report success as a boolean.
	 * The default throws instead of returning false, so a caller that checks for false cannot
	 * detect a missing role that way.
	 */
	public default boolean importFile(File file, byte type) {
		throw new UnsupportedOperationException("importFile");
	}

	public default boolean matchesTab(String url, UrlItem tab) {
		throw new UnsupportedOperationException("matchesTab");
	}

	/**
	 * readBody, writeBody, flushBody, escapeText, close and closeStreams declare IOException, but
	 * the default throws an unchecked exception, which a catch of IOException does not stop.
	 */
	public default void readBody() throws IOException {
		throw new UnsupportedOperationException("readBody");
	}

	public default void writeBody() throws IOException {
		throw new UnsupportedOperationException("writeBody");
	}

	public default boolean hasChanges() {
		throw new UnsupportedOperationException("hasChanges");
	}

	public default boolean isReady() {
		throw new UnsupportedOperationException("isReady");
	}

	public default void flushBody() throws IOException {
		throw new UnsupportedOperationException("flushBody");
	}

	/**
	 * getPageScrollX and getPageScrollY form one pair. getScrollOffsetY, getScrollX2 and
	 * getScrollY2 are separate defaults and do not stand in for them.
	 */
	public default int getPageScrollX() {
		throw new UnsupportedOperationException("getPageScrollX");
	}

	public default int getPageScrollY() {
		throw new UnsupportedOperationException("getPageScrollY");
	}

	public default void unpinAll() {
		throw new UnsupportedOperationException("unpinAll");
	}

	/**
	 * Returns a long; the unit and starting point are set by the implementer, not here.
	 */
	public default long getTimestamp() {
		throw new UnsupportedOperationException("getTimestamp");
	}

	public default String getSource() {
		throw new UnsupportedOperationException("getSource");
	}

	public default int getItemCount() {
		throw new UnsupportedOperationException("getItemCount");
	}

	public default String getSubtitle() {
		throw new UnsupportedOperationException("getSubtitle");
	}

	public default int getSelectedIndex() {
		throw new UnsupportedOperationException("getSelectedIndex");
	}

	/**
	 * A short result widens to int with its sign kept, so a caller storing it in an int sees the
	 * same value. An index past 32767 cannot be returned.
	 */
	public default short getPosition() {
		throw new UnsupportedOperationException("getPosition");
	}

	/**
	 * saveTabState pairs with restoreTabState, and saveState, restoreState and saveInstanceState
	 * are distinct defaults. State saved through one pair is not reachable through another unless
	 * an implementer links them.
	 */
	public default void saveTabState() {
		throw new UnsupportedOperationException("saveTabState");
	}

	public default void onTouchWidgetEvent(TouchWidget widget, int event) {
		throw new UnsupportedOperationException("onTouchWidgetEvent");
	}

	public default boolean handleMotion(MotionEvent event) {
		throw new UnsupportedOperationException("handleMotion");
	}

	public default void restartTimers() {
		throw new UnsupportedOperationException("restartTimers");
	}

	/**
	 * pauseView, stopView, onAttach, onDetach and detachHost take no arguments, and nothing here
	 * fixes their order. An implementer must cope with whatever sequence its host issues.
	 */
	public default void pauseView() {
		throw new UnsupportedOperationException("pauseView");
	}

	public default void dismissPopup() {
		throw new UnsupportedOperationException("dismissPopup");
	}

	public default void showPopup() {
		throw new UnsupportedOperationException("showPopup");
	}

	public default void focusAddressBar() {
		throw new UnsupportedOperationException("focusAddressBar");
	}

	public default void onAttach() {
		throw new UnsupportedOperationException("onAttach");
	}

	public default void stopView() {
		throw new UnsupportedOperationException("stopView");
	}

	public default void refreshLayout() {
		throw new UnsupportedOperationException("refreshLayout");
	}

	public default void onDetach() {
		throw new UnsupportedOperationException("onDetach");
	}

	public default void detachHost() {
		throw new UnsupportedOperationException("detachHost");
	}

	/**
	 * getHistoryList returns a raw List, while getTabList and getBookmarkList return raw Vectors.
	 * Callers cast each element themselves.
	 */
	public default List getHistoryList() {
		throw new UnsupportedOperationException("getHistoryList");
	}

	public default Vector getTabList() {
		throw new UnsupportedOperationException("getTabList");
	}

	public default Vector getBookmarkList() {
		throw new UnsupportedOperationException("getBookmarkList");
	}

	public default short getSelectedTabIndex() {
		throw new UnsupportedOperationException("getSelectedTabIndex");
	}

	/**
	 * beginUpdate pairs with endUpdate. If only beginUpdate is overridden, the closing call throws
	 * after the update has started, leaving the implementer in whatever state beginUpdate set up.
	 */
	public default void beginUpdate() {
		throw new UnsupportedOperationException("beginUpdate");
	}

	public default void endUpdate() {
		throw new UnsupportedOperationException("endUpdate");
	}

	public default void clearHistoryList() {
		throw new UnsupportedOperationException("clearHistoryList");
	}

	public default void showOverlay() {
		throw new UnsupportedOperationException("showOverlay");
	}

	public default void stopEditing() {
		throw new UnsupportedOperationException("stopEditing");
	}

	public default void collapse() {
		throw new UnsupportedOperationException("collapse");
	}

	/**
	 * isBusy reads back setBusy. Both must be overridden together for the flag to round-trip; the
	 * same holds for setDirty and isDirty, setMode and getMode, and setColumns and getColumns.
	 */
	public default boolean isBusy() {
		throw new UnsupportedOperationException("isBusy");
	}

	public default void expand() {
		throw new UnsupportedOperationException("expand");
	}

	public default void pinAll() {
		throw new UnsupportedOperationException("pinAll");
	}

	/**
	 * Redeclares StreamSource's openInput as a default, so implementers outside the stream role
	 * need no body. Only an override returns a stream.
	 */
	@Override
	public default InputStream openInput() {
		throw new UnsupportedOperationException("openInput");
	}

	/**
	 * An implementer that serves both directions overrides openInput and openOutput separately.
	 * Overriding one leaves the other throwing.
	 */
	@Override
	public default OutputStream openOutput() {
		throw new UnsupportedOperationException("openOutput");
	}

	/**
	 * The length is a long, so sizes above Integer.MAX_VALUE fit. How an unknown length is
	 * reported is left to the implementer.
	 */
	public default long getContentLength() {
		throw new UnsupportedOperationException("getContentLength");
	}

	public default void setProgressValue(int value) {
		throw new UnsupportedOperationException("setProgressValue");
	}

	public default void stopAnimation(Animation animation) {
		throw new UnsupportedOperationException("stopAnimation");
	}

	public default void removeWidget(HomeWidget widget) {
		throw new UnsupportedOperationException("removeWidget");
	}

	public default void moveWidget(HomeWidget from, HomeWidget to) {
		throw new UnsupportedOperationException("moveWidget");
	}

	public default void endDrag(DragView view, Object data) {
		throw new UnsupportedOperationException("endDrag");
	}

	public default void closeTabItem(UrlItem tab) {
		throw new UnsupportedOperationException("closeTabItem");
	}

	public default void setStatusText(CharSequence text) {
		throw new UnsupportedOperationException("setStatusText");
	}

	public default void showInfo(String text) {
		throw new UnsupportedOperationException("showInfo");
	}

	public default void setHeader(String name, String value) {
		throw new UnsupportedOperationException("setHeader");
	}

	public default void setHeaderAt(String name, String value, int index) {
		throw new UnsupportedOperationException("setHeaderAt");
	}

	public default void setHistory(List history) {
		throw new UnsupportedOperationException("setHistory");
	}

	public default void setGroups(Vector groups) {
		throw new UnsupportedOperationException("setGroups");
	}

	public default void markItem(DownloadTask task) {
		throw new UnsupportedOperationException("markItem");
	}

	public default void setItemEnabled(DownloadTask task, boolean enabled) {
		throw new UnsupportedOperationException("setItemEnabled");
	}

	public default void setFlag(boolean flag) {
		throw new UnsupportedOperationException("setFlag");
	}

	public default void restoreTabState() {
		throw new UnsupportedOperationException("restoreTabState");
	}

	/**
	 * The arguments follow android.graphics.Rect's left, top, right, bottom order, not x, y,
	 * width, height.
	 */
	public default void setBoundsRect(int left, int top, int right, int bottom) {
		throw new UnsupportedOperationException("setBoundsRect");
	}

	public default void toggleFullscreen() {
		throw new UnsupportedOperationException("toggleFullscreen");
	}

	/**
	 * postMessage and sendMessage both take an android.os.Message but are separate defaults, so an
	 * implementer that handles messages overrides whichever one its callers use.
	 */
	public default void postMessage(Message msg) {
		throw new UnsupportedOperationException("postMessage");
	}

	public default void expandWidget(HomeWidget widget) {
		throw new UnsupportedOperationException("expandWidget");
	}

	public default void swapWidgets(HomeWidget first, HomeWidget second) {
		throw new UnsupportedOperationException("swapWidgets");
	}

	public default void showWarning(String text) {
		throw new UnsupportedOperationException("showWarning");
	}

	public default void setUrlTitle(String url, String title) {
		throw new UnsupportedOperationException("setUrlTitle");
	}

	public default void setHistoryItems(Vector items) {
		throw new UnsupportedOperationException("setHistoryItems");
	}

	public default void startEditing(DownloadTask task) {
		throw new UnsupportedOperationException("startEditing");
	}

	public default void setHighlighted(boolean highlighted) {
		throw new UnsupportedOperationException("setHighlighted");
	}

	public default void scrollToTop() {
		throw new UnsupportedOperationException("scrollToTop");
	}

	public default void sendMessage(Message msg) {
		throw new UnsupportedOperationException("sendMessage");
	}

	public default void collapseWidget(HomeWidget widget) {
		throw new UnsupportedOperationException("collapseWidget");
	}

	public default void showError(String text) {
		throw new UnsupportedOperationException("showError");
	}

	public default void removeItem(DownloadTask task) {
		throw new UnsupportedOperationException("removeItem");
	}

	public default void addWidget(HomeWidget widget) {
		throw new UnsupportedOperationException("addWidget");
	}

	public default void showToast(String text) {
		throw new UnsupportedOperationException("showToast");
	}

	public default void endEditing(DownloadTask task) {
		throw new UnsupportedOperationException("endEditing");
	}

	public default void hideWidget(HomeWidget widget) {
		throw new UnsupportedOperationException("hideWidget");
	}

	public default void setEncoding(String encoding) {
		throw new UnsupportedOperationException("setEncoding");
	}

	public default void selectItem(DownloadTask task) {
		throw new UnsupportedOperationException("selectItem");
	}

	public default void setTabIndex(int index) {
		throw new UnsupportedOperationException("setTabIndex");
	}

	public default void setMimeType(String mimeType) {
		throw new UnsupportedOperationException("setMimeType");
	}

	public default void collapseItem(DownloadTask task) {
		throw new UnsupportedOperationException("collapseItem");
	}

	/**
	 * getHitRect, getLeft, getLocationOnScreen, getTop, clearFocus and postInvalidate match
	 * android.view.View's public methods in name and signature. In a View subclass that implements
	 * this interface, Java gives the inherited View methods precedence over these defaults, so
	 * they do not throw there.
	 */
	public default void getHitRect(Rect rect) {
		throw new UnsupportedOperationException("getHitRect");
	}

	public default int getLeft() {
		throw new UnsupportedOperationException("getLeft");
	}

	/**
	 * Fills the caller's int array instead of returning a value, so the array must exist before
	 * the call.
	 */
	public default void getLocationOnScreen(int[] coords) {
		throw new UnsupportedOperationException("getLocationOnScreen");
	}

	public default CharSequence getTitle() {
		throw new UnsupportedOperationException("getTitle");
	}

	public default int getTop() {
		throw new UnsupportedOperationException("getTop");
	}

	public default String getUrl() {
		throw new UnsupportedOperationException("getUrl");
	}

	/**
	 * goBack and goForward return nothing, so the caller learns nothing about whether history
	 * allowed the move. getHistoryIndex reads the position separately.
	 */
	public default void goBack() {
		throw new UnsupportedOperationException("goBack");
	}

	public default void goForward() {
		throw new UnsupportedOperationException("goForward");
	}

	public default void scrollToBottom() {
		throw new UnsupportedOperationException("scrollToBottom");
	}

	public default void setReferrer(String referrer) {
		throw new UnsupportedOperationException("setReferrer");
	}

	public default void expandItem(DownloadTask task) {
		throw new UnsupportedOperationException("expandItem");
	}

	public default void releaseMemory() {
		throw new UnsupportedOperationException("releaseMemory");
	}

	/**
	 * The only setter here that returns a boolean; what the result means is up to the implementer.
	 */
	public default boolean setLevel(int level) {
		throw new UnsupportedOperationException("setLevel");
	}

	public default void openLink(String link) {
		throw new UnsupportedOperationException("openLink");
	}

	public default void focusItem(DownloadTask task) {
		throw new UnsupportedOperationException("focusItem");
	}

	public default void setMargin(int margin) {
		throw new UnsupportedOperationException("setMargin");
	}

	/**
	 * Window list: a window was closed; setDensity: a window was selected; setMode: the list's
	 * content height changed.
	 */
	public default void setPadding2(int windowId) {
		throw new UnsupportedOperationException("setPadding2");
	}

	public default void setDensity(int density) {
		throw new UnsupportedOperationException("setDensity");
	}

	public default void setPageTag(String tag) {
		throw new UnsupportedOperationException("setPageTag");
	}

	public default void releaseItem(DownloadTask task) {
		throw new UnsupportedOperationException("releaseItem");
	}

	public default void clearSelection() {
		throw new UnsupportedOperationException("clearSelection");
	}

	public default void setScale(int scale) {
		throw new UnsupportedOperationException("setScale");
	}

	public default void setSelectionIndex(int index) {
		throw new UnsupportedOperationException("setSelectionIndex");
	}

	public default void setUserAgent(String userAgent) {
		throw new UnsupportedOperationException("setUserAgent");
	}

	public default void doubleTapItem(DownloadTask task) {
		throw new UnsupportedOperationException("doubleTapItem");
	}

	public default void selectAllItems() {
		throw new UnsupportedOperationException("selectAllItems");
	}

	public default void setItemPadding(int padding) {
		throw new UnsupportedOperationException("setItemPadding");
	}

	public default void setOpacity(int opacity) {
		throw new UnsupportedOperationException("setOpacity");
	}

	public default void setSearchText(String text) {
		throw new UnsupportedOperationException("setSearchText");
	}

	public default void longPressItem(DownloadTask task) {
		throw new UnsupportedOperationException("longPressItem");
	}

	public default void saveInstanceState() {
		throw new UnsupportedOperationException("saveInstanceState");
	}

	/**
	 * scrollToItem takes an index, while scrollToTop and scrollToBottom take none. Each is a
	 * separate override.
	 */
	public default void scrollToItem(int index) {
		throw new UnsupportedOperationException("scrollToItem");
	}

	public default int getMode() {
		throw new UnsupportedOperationException("getMode");
	}

	public default void setMode(int mode) {
		throw new UnsupportedOperationException("setMode");
	}

	public default void setStatusMessage(String message) {
		throw new UnsupportedOperationException("setStatusMessage");
	}

	public default void pressItem(DownloadTask task) {
		throw new UnsupportedOperationException("pressItem");
	}

	public default int getColumns() {
		throw new UnsupportedOperationException("getColumns");
	}

	public default void setColumns(int columns) {
		throw new UnsupportedOperationException("setColumns");
	}

	public default String getTextAt(int index) {
		throw new UnsupportedOperationException("getTextAt");
	}

	public default PageEntry findPageEntry(String url) {
		throw new UnsupportedOperationException("findPageEntry");
	}

	public default void hoverItem(DownloadTask task) {
		throw new UnsupportedOperationException("hoverItem");
	}

	public default ArrayList getPendingItems() {
		throw new UnsupportedOperationException("getPendingItems");
	}

	public default void switchTab(int index) {
		throw new UnsupportedOperationException("switchTab");
	}

	public default String getLabelAt(int index) {
		throw new UnsupportedOperationException("getLabelAt");
	}

	public default void searchFor(String keyword) {
		throw new UnsupportedOperationException("searchFor");
	}

	public default void dropItem(DownloadTask task) {
		throw new UnsupportedOperationException("dropItem");
	}

	public default void reset() {
		throw new UnsupportedOperationException("reset");
	}


	public default void blurItem(DownloadTask task) {
		throw new UnsupportedOperationException("blurItem");
	}

	public default void invalidateMenu() {
		throw new UnsupportedOperationException("invalidateMenu");
	}

	public default void postInvalidate() {
		throw new UnsupportedOperationException("postInvalidate");
	}

	public default String getSummary() {
		throw new UnsupportedOperationException("getSummary");
	}

	public default String getTitleFor(String url) {
		throw new UnsupportedOperationException("getTitleFor");
	}

	public default void unmarkItem(DownloadTask task) {
		throw new UnsupportedOperationException("unmarkItem");
	}

	public default void onFinish() {
		throw new UnsupportedOperationException("onFinish");
	}

	public default void openItem(DownloadTask task) {
		throw new UnsupportedOperationException("openItem");
	}

	public default boolean isEmpty() {
		throw new UnsupportedOperationException("isEmpty");
	}

	public default Point getTouchPoint() {
		throw new UnsupportedOperationException("getTouchPoint");
	}

	public default void requestFocusNodeHref(Message focusNodeHrefMessage) {
		throw new UnsupportedOperationException("requestFocusNodeHref");
	}

	public default void hideOverlay() {
		throw new UnsupportedOperationException("hideOverlay");
	}

	public default void refreshItem(DownloadTask task) {
		throw new UnsupportedOperationException("refreshItem");
	}

	public default void setCancelBackOrForwardFlag(boolean paramBoolean) {
		throw new UnsupportedOperationException("setCancelBackOrForwardFlag");
	}

	public default void setContextMenuPopuped(boolean b) {
		throw new UnsupportedOperationException("setContextMenuPopuped");
	}

	public default void setInputBoxValue(String formattedUrl) {
		throw new UnsupportedOperationException("setInputBoxValue");
	}

	public default void stopLoading() {
		throw new UnsupportedOperationException("stopLoading");
	}

	public default void setDirty() {
		throw new UnsupportedOperationException("setDirty");
	}

	public default void notifyChanged() {
		throw new UnsupportedOperationException("notifyChanged");
	}

	/**
	 * getKind and getLoadState return bytes, so their values lie in -128 through 127.
	 */
	public default byte getKind() {
		throw new UnsupportedOperationException("getKind");
	}

	public default String getFooter() {
		throw new UnsupportedOperationException("getFooter");
	}

	public default String getSummaryClickUrlInfo() {
		throw new UnsupportedOperationException("getSummaryClickUrlInfo");
	}

	public default boolean isOverlayShown() {
		throw new UnsupportedOperationException("isOverlayShown");
	}

	public default void showHomePage() {
		throw new UnsupportedOperationException("showHomePage");
	}

	// Skin changed (StringResources listeners).

	public default void onStop2() {
		throw new UnsupportedOperationException("onStop2");
	}

	// Web core of a window (WebViewJUC, WebViewZoom) as WindowUCWeb drives it.

	public default boolean isContentShown() {
		throw new UnsupportedOperationException("isContentShown");
	}

	public default int getContentOffset() {
		throw new UnsupportedOperationException("getContentOffset");
	}

	public default void refreshContent() {
		throw new UnsupportedOperationException("refreshContent");
	}

	public default boolean saveFile(File file, byte mode) {
		throw new UnsupportedOperationException("saveFile");
	}

	/**
	 * The four ints arrive in the order what, state, value, percent. Swapping any two still
	 * compiles, so callers must keep this order.
	 */
	public default void postProgressUpdate(int what, int state, int value, int percent) {
		throw new UnsupportedOperationException("postProgressUpdate");
	}

	public default void invalidateActive() {
		throw new UnsupportedOperationException("invalidateActive");
	}

	public default void setPaused(int value) {
		throw new UnsupportedOperationException("setPaused");
	}

	public default void startSelection(int mode) {
		throw new UnsupportedOperationException("startSelection");
	}

	public default String getKeyword() {
		throw new UnsupportedOperationException("getKeyword");
	}

	public default void hideSelectionMenu() {
		throw new UnsupportedOperationException("hideSelectionMenu");
	}

	public default void deinit() {
		throw new UnsupportedOperationException("deinit");
	}

	public default boolean isDirty() {
		throw new UnsupportedOperationException("isDirty");
	}

	public default void hideFreeMenu() {
		throw new UnsupportedOperationException("hideFreeMenu");
	}

	public default byte getLoadState() {
		throw new UnsupportedOperationException("getLoadState");
	}

	public default String getOriginalUrl() {
		throw new UnsupportedOperationException("getOriginalUrl");
	}

	public default String getSelectedText() {
		throw new UnsupportedOperationException("getSelectedText");
	}

	public default boolean isSelectionMode() {
		throw new UnsupportedOperationException("isSelectionMode");
	}

	public default void reload2() {
		throw new UnsupportedOperationException("reload2");
	}

	public default boolean isCoreReady() {
		throw new UnsupportedOperationException("isCoreReady");
	}

	public default int getScrollOffsetY() {
		throw new UnsupportedOperationException("getScrollOffsetY");
	}

	public default Bitmap getSnapshot() {
		throw new UnsupportedOperationException("getSnapshot");
	}

	public default void clearHistory() {
		throw new UnsupportedOperationException("clearHistory");
	}

	public default void onTrimMemory() {
		throw new UnsupportedOperationException("onTrimMemory");
	}

	public default int getHistoryIndex() {
		throw new UnsupportedOperationException("getHistoryIndex");
	}

	public default int getViewType() {
		throw new UnsupportedOperationException("getViewType");
	}

	public default void showPresetChoiceDialog() {
		throw new UnsupportedOperationException("showPresetChoiceDialog");
	}

	public default void setTouchState() {
		throw new UnsupportedOperationException("setTouchState");
	}

	public default void clearViewHistory() {
		throw new UnsupportedOperationException("clearViewHistory");
	}

	/**
	 * isShowing2 and getProgress2 are defaults apart from isShowing and getProgressValue. An
	 * implementer that overrides one name does not answer calls to the other.
	 */
	public default boolean isShowing2() {
		throw new UnsupportedOperationException("isShowing2");
	}

	public default int getProgress2() {
		throw new UnsupportedOperationException("getProgress2");
	}

	public default ArrayList getHistoryUrlHashes() {
		throw new UnsupportedOperationException("getHistoryUrlHashes");
	}

	public default boolean isContentDirty() {
		throw new UnsupportedOperationException("isContentDirty");
	}


	// Window callbacks (WindowUCWeb's callback: MainBrowserController).

	public default boolean handleTouch(WindowUCWeb window, MotionEvent event) {
		throw new UnsupportedOperationException("handleTouch");
	}



	public default void onTitleChanged(WindowUCWeb window, String title) {
		throw new UnsupportedOperationException("onTitleChanged");
	}

	public default boolean isEditingInput() {
		throw new UnsupportedOperationException("isEditingInput");
	}

	public default void updateWindowListArrow() {
		throw new UnsupportedOperationException("updateWindowListArrow");
	}

	public default void handleLowMemory() {
		throw new UnsupportedOperationException("handleLowMemory");
	}

	// HTTP or file connection (HttpConnection, FileStorage).

	public default void setRequestMethod(String method) {
		throw new UnsupportedOperationException("setRequestMethod");
	}

	public default void setTag(String method) {
		throw new UnsupportedOperationException("setTag");
	}

	public default void setRequestProperty(String name, String value) {
		throw new UnsupportedOperationException("setRequestProperty");
	}

	public default String getRequestHeader(String name) {
		throw new UnsupportedOperationException("getRequestHeader");
	}

	public default int getResponseCode() {
		throw new UnsupportedOperationException("getResponseCode");
	}

	public default int getCount2() {
		throw new UnsupportedOperationException("getCount2");
	}

	public default int getStatus() {
		throw new UnsupportedOperationException("getStatus");
	}

	public default int getErrorCode() {
		throw new UnsupportedOperationException("getErrorCode");
	}

	public default String getHeaderField(String name) {
		throw new UnsupportedOperationException("getHeaderField");
	}

	public default String escapeText(String name) throws IOException {
		throw new UnsupportedOperationException("escapeText");
	}

	public default String getResponseHeader(String name) {
		throw new UnsupportedOperationException("getResponseHeader");
	}

	/**
	 * getHeaderFieldKey takes a numeric index, letting a caller walk headers by position.
	 * getHeaderField, getResponseHeader and getRequestHeader look headers up by name.
	 */
	public default String getHeaderFieldKey(int index) {
		throw new UnsupportedOperationException("getHeaderFieldKey");
	}

	public default int getIndex() {
		throw new UnsupportedOperationException("getIndex");
	}

	public default String getURL() {
		throw new UnsupportedOperationException("getURL");
	}

	/**
	 * getInputStream and openOutputStream are separate from openInput and openOutput. A connection
	 * that overrides only this pair still throws from the StreamSource pair.
	 */
	public default InputStream getInputStream() {
		throw new UnsupportedOperationException("getInputStream");
	}

	public default OutputStream openOutputStream() {
		throw new UnsupportedOperationException("openOutputStream");
	}

	/**
	 * Returns a DataInputStream, which reads big-endian primitives on top of the underlying
	 * stream.
	 */
	public default DataInputStream openDataInputStream() throws IOException {
		throw new UnsupportedOperationException("openDataInputStream");
	}

	/**
	 * close, closeConnection, disconnect, closeStreams and release are five separate defaults.
	 * Code that tears a connection down must call only the ones its implementer overrides, since
	 * the rest throw.
	 */
	public default void close() throws IOException {
		throw new UnsupportedOperationException("close");
	}

	public default void closeConnection() {
		throw new UnsupportedOperationException("closeConnection");
	}

	public default void disconnect() {
		throw new UnsupportedOperationException("disconnect");
	}

	public default void closeStreams() throws IOException {
		throw new UnsupportedOperationException("closeStreams");
	}

	public default void release() {
		throw new UnsupportedOperationException("release");
	}

	// Record enumeration (RecordStore): number of records and the id of the next one.

	public default int getScrollX2() {
		throw new UnsupportedOperationException("getScrollX2");
	}

	public default int getScrollY2() {
		throw new UnsupportedOperationException("getScrollY2");
	}

	// Download list and task listeners.

	public default void setSelection2(int index) {
		// setSelection2 takes an int index, while deselectItem and unselectItem take the task
		// itself.
		throw new UnsupportedOperationException("setSelection2");
	}

	public default void deselectItem(DownloadTask task) {
		throw new UnsupportedOperationException("deselectItem");
	}

	public default void unselectItem(DownloadTask task) {
		throw new UnsupportedOperationException("unselectItem");
	}

	public default void refreshTasks() {
		throw new UnsupportedOperationException("refreshTasks");
	}

	public default void reloadTasks() {
		throw new UnsupportedOperationException("reloadTasks");
	}

	public default void restoreState() {
		throw new UnsupportedOperationException("restoreState");
	}

	public default void saveState() {
		throw new UnsupportedOperationException("saveState");
	}

	// Animation, title and toolbar listeners.

	public default void startAnimation(Animation animation) {
		// startAnimation, endAnimation, playAnimation and stopAnimation all take an android
		// Animation. Each pair is independent, so overriding one pair does not cover the other.
		throw new UnsupportedOperationException("startAnimation");
	}

	public default void endAnimation(Animation animation) {
		throw new UnsupportedOperationException("endAnimation");
	}

	/**
	 * setTitle2 takes a String and setTitleText a CharSequence. A String is a CharSequence, so
	 * setTitleText accepts both, but the two remain separate overrides.
	 */
	public default void setTitle2(String title) {
		throw new UnsupportedOperationException("setTitle2");
	}

	public default void setTitleText(CharSequence text) {
		throw new UnsupportedOperationException("setTitleText");
	}

	public default void setIcon2(Bitmap bitmap) {
		throw new UnsupportedOperationException("setIcon2");
	}

	public default void hideToolbar() {
		throw new UnsupportedOperationException("hideToolbar");
	}

	public default void showToolbar() {
		throw new UnsupportedOperationException("showToolbar");
	}

	/**
	 * onPause2 and onDestroy2 are distinct from pauseView and destroyView, so a lifecycle step
	 * sent through one name does not reach an override of the other.
	 */
	public default void onPause2() {
		throw new UnsupportedOperationException("onPause2");
	}

	public default void onDestroy2() {
		throw new UnsupportedOperationException("onDestroy2");
	}

	public default void pauseTimers() {
		throw new UnsupportedOperationException("pauseTimers");
	}

	public default void resumeTimers() {
		throw new UnsupportedOperationException("resumeTimers");
	}

	// Touch widgets, tabs, lists and bookmark entries.

	public default void showDialog(TouchWidget widget) {
		throw new UnsupportedOperationException("showDialog");
	}

	public default void notifyChangedAt(TouchWidget widget, int what) {
		throw new UnsupportedOperationException("notifyChangedAt");
	}

	public default UrlItem getEntry() {
		throw new UnsupportedOperationException("getEntry");
	}

	/**
	 * Delivers the item and its new checked state together, so a listener need not read the state
	 * back.
	 */
	public default void onCheckedChanged(UrlItem item, boolean checked) {
		throw new UnsupportedOperationException("onCheckedChanged");
	}





	public default void loadUrl(String url) {
		throw new UnsupportedOperationException("loadUrl");
	}

	/**
	 * Receives only a key code, with no KeyEvent, unlike handleKey.
	 */
	public default boolean handleBack(int keyCode) {
		throw new UnsupportedOperationException("handleBack");
	}

	public default void closePopup() {
		throw new UnsupportedOperationException("closePopup");
	}

	public default void setFileName(String key) {
		throw new UnsupportedOperationException("setFileName");
	}

	public default void clearFocus() {
		throw new UnsupportedOperationException("clearFocus");
	}

	public default void requestFocus2() {
		throw new UnsupportedOperationException("requestFocus2");
	}

	// Sync, loading and refresh results.

	public default void onSyncFinished() {
		throw new UnsupportedOperationException("onSyncFinished");
	}

	/**
	 * onSyncResult, onLoadingResult and onRefreshResult each pass one int code. onSyncFinished and
	 * onRefreshComplete carry none, so a listener that wants the code overrides the result form.
	 */
	public default void onSyncResult(int resultCode) {
		throw new UnsupportedOperationException("onSyncResult");
	}

	public default void cancelLoading() {
		throw new UnsupportedOperationException("cancelLoading");
	}

	public default void onLoadingResult(int result) {
		throw new UnsupportedOperationException("onLoadingResult");
	}

	public default void onRefreshComplete() {
		throw new UnsupportedOperationException("onRefreshComplete");
	}

	public default void onRefreshResult(int result) {
		throw new UnsupportedOperationException("onRefreshResult");
	}

	public default void onWindowTypeChanged(int windowType) {
		throw new UnsupportedOperationException("onWindowTypeChanged");
	}

	public default void onComplete() {
		throw new UnsupportedOperationException("onComplete");
	}
}
