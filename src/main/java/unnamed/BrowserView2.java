package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.uc.browser.WindowUCWeb;
import com.uc.browser.homepage.view.FolderPanel;
import com.uc.browser.homepage.view.HomeWidget;
import com.uc.browser.homepage.view.ScrollTriggerView;
import com.uc.setting.SettingGroup;
import com.uc.setting.SettingItem;
import com.uc.view.drag.DragView;
import com.uc.widget.TouchWidget;
import com.uc.widget.UCCustomProgressBar;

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
 */
public abstract interface BrowserView2 extends StreamSource {

	public abstract void show();

	public abstract boolean isShowing();

	public abstract int getProgressValue();

	public abstract void hide();

	public abstract Bitmap captureBitmap();

	public abstract void destroyView();

	public abstract void focusContent();

	public abstract void invalidateLayout();

	public abstract void reloadPage();

	public abstract UrlItem getCurrentTab();

	public abstract void closeTab();

	public abstract void enterFullscreen();

	public abstract void exitFullscreen();

	public abstract void showMenu();

	public abstract void hideMenu();

	public abstract LinearLayout getContentLayout();

	public abstract void closeAllTabs();

	public abstract void openNewTab();

	public abstract void showSettings();

	public abstract void showDownloads();

	public abstract void lockOrientation();

	public abstract void unlockOrientation();

	public abstract void showBookmarks();

	public abstract void showHistory();

	public abstract boolean isFullscreen();

	public abstract void suspendTimers();

	/**
	 * May fail with ProtocolException, NetworkException or ParseException instead of returning a
	 * request.
	 */
	public abstract Request createRequest(StreamHolder holder, Map headers) throws ProtocolException, NetworkException, ParseException;

	public abstract DownloadTask findItem(short position);

	public abstract void setRange(byte min, byte max);

	public abstract void setSize(int width, int height);

	public abstract void setIcon(Bitmap bitmap);

	public abstract void fillContextMenu(ContextMenu menu);

	public abstract void playAnimation(Animation animation);

	public abstract void attachWebView(WindowUCWeb webview);

	public abstract void attachWebViewAt(WindowUCWeb webview, int x, int y);

	public abstract void loadInWebView(WindowUCWeb webview, String url);

	public abstract void openFolder(FolderPanel folder, String title);

	public abstract void showWidget(HomeWidget widget);

	public abstract void replaceWidget(HomeWidget oldWidget, HomeWidget newWidget);

	public abstract void setWidgetVisible(HomeWidget widget, boolean visible);

	public abstract void bindScrollTrigger(ScrollTriggerView trigger);

	public abstract void applySetting(SettingGroup group);

	public abstract void startDrag(DragView view, Object data);

	public abstract void setProgressBar(UCCustomProgressBar bar);

	public abstract void attachTouchWidget(TouchWidget widget);

	public abstract void setListener(PopupItem listener);

	public abstract void selectTab(UrlItem tab);

	/**
	 * The target position comes before the source position.
	 */
	public abstract void moveTab(UrlItem tab, int toPosition, int fromPosition);

	public abstract void setTabPinned(UrlItem tab, boolean pinned);

	/**
	 * Takes another BrowserView2, so views can be attached to one another.
	 */
	public abstract void attachView(BrowserView2 view);

	public abstract void openFile(File file);

	public abstract void setMessage(CharSequence message);

	public abstract void setPayload(Object payload);

	public abstract void openUrl(String url);

	public abstract void applyUrlSetting(String url, SettingItem item);

	public abstract void putData(String key, Object value);

	public abstract void putDataAt(String key, Object value, int index);

	public abstract void setPair(String first, String second);

	public abstract void addLink(String name, String url, int type);

	public abstract void addLinkAt(String name, String url, int index, int type);

	public abstract void setItems(List items);

	public abstract void setEntries(Vector entries);

	public abstract void setEntriesEnabled(Vector entries, boolean enabled);

	public abstract void addItem(DownloadTask task);

	public abstract void addItemAt(DownloadTask task, int position);

	public abstract void renameItem(DownloadTask task, String name);

	public abstract void setItemChecked(DownloadTask task, boolean checked);

	public abstract void setCallback(Callback callback);

	public abstract void setBusy(boolean busy);

	public abstract void setData(byte[] data);

	public abstract boolean handleKey(int keyCode, KeyEvent event);

	public abstract boolean handleMenuItem(MenuItem item);

	public abstract boolean handleWebViewTouch(WindowUCWeb webview, MotionEvent event);

	public abstract boolean canSwapTabs(UrlItem first, UrlItem second);

	public abstract boolean importFile(File file, byte type);

	public abstract boolean matchesTab(String url, UrlItem tab);

	public abstract void readBody() throws IOException;

	public abstract void writeBody() throws IOException;

	public abstract boolean hasChanges();

	public abstract boolean isReady();

	public abstract void flushBody() throws IOException;

	public abstract int getPageScrollX();

	public abstract int getPageScrollY();

	public abstract void unpinAll();

	public abstract long getTimestamp();

	public abstract String getSource();

	public abstract int getItemCount();

	public abstract String getSubtitle();

	public abstract int getSelectedIndex();

	public abstract short getPosition();

	public abstract void saveTabState();

	public abstract void onTouchWidgetEvent(TouchWidget widget, int event);

	public abstract boolean handleMotion(MotionEvent event);

	public abstract void restartTimers();

	public abstract void pauseView();

	public abstract void dismissPopup();

	public abstract void showPopup();

	public abstract void focusAddressBar();

	public abstract void onAttach();

	public abstract void stopView();

	public abstract void refreshLayout();

	public abstract void onDetach();

	public abstract void detachHost();

	public abstract Vector getHistoryList();

	public abstract Vector getTabList();

	public abstract Vector getBookmarkList();

	public abstract short getSelectedTabIndex();

	public abstract void beginUpdate();

	public abstract void endUpdate();

	public abstract void clearHistoryList();

	public abstract void showOverlay();

	public abstract void stopEditing();

	public abstract void collapse();

	public abstract boolean isBusy();

	public abstract void expand();

	public abstract void pinAll();

	@Override
	public abstract InputStream openInput();

	@Override
	public abstract OutputStream openOutput();

	public abstract long getContentLength();

	public abstract void setProgressValue(int value);

	public abstract void stopAnimation(Animation animation);

	public abstract void removeWidget(HomeWidget widget);

	public abstract void moveWidget(HomeWidget from, HomeWidget to);

	public abstract void endDrag(DragView view, Object data);

	public abstract void closeTabItem(UrlItem tab);

	public abstract void setStatusText(CharSequence text);

	public abstract void showInfo(String text);

	public abstract void setHeader(String name, String value);

	public abstract void setHeaderAt(String name, String value, int index);

	public abstract void setHistory(List history);

	public abstract void setGroups(Vector groups);

	public abstract void markItem(DownloadTask task);

	public abstract void setItemEnabled(DownloadTask task, boolean enabled);

	public abstract void setFlag(boolean flag);

	public abstract void restoreTabState();

	/**
	 * Bounds are given as edges, not as width and height.
	 */
	public abstract void setBoundsRect(int left, int top, int right, int bottom);

	public abstract void toggleFullscreen();

	public abstract void postMessage(Message msg);

	public abstract void expandWidget(HomeWidget widget);

	public abstract void swapWidgets(HomeWidget first, HomeWidget second);

	public abstract void showWarning(String text);

	public abstract void setUrlTitle(String url, String title);

	public abstract void setHistoryItems(Vector items);

	public abstract void startEditing(DownloadTask task);

	public abstract void setHighlighted(boolean highlighted);

	public abstract void scrollToTop();

	public abstract void sendMessage(Message msg);

	public abstract void collapseWidget(HomeWidget widget);

	public abstract void showError(String text);

	public abstract void removeItem(DownloadTask task);

	public abstract void addWidget(HomeWidget widget);

	public abstract void showToast(String text);

	public abstract void endEditing(DownloadTask task);

	public abstract void hideWidget(HomeWidget widget);

	public abstract void setEncoding(String encoding);

	public abstract void selectItem(DownloadTask task);

	public abstract void setTabIndex(int index);

	public abstract void setMimeType(String mimeType);

	public abstract void collapseItem(DownloadTask task);

	public abstract void getHitRect(Rect rect);

	public abstract int getLeft();

	public abstract void getLocationOnScreen(int[] coords);

	public abstract String getTitle();

	public abstract int getTop();

	public abstract String getUrl();

	public abstract void goBack();

	public abstract void goForward();

	public abstract void scrollToBottom();

	public abstract void setReferrer(String referrer);

	public abstract void expandItem(DownloadTask task);

	public abstract void releaseMemory();

	public abstract void setLevel(int level);

	public abstract void openLink(String link);

	public abstract void focusItem(DownloadTask task);

	public abstract void setMargin(int margin);

	public abstract void setDensity(int density);

	public abstract void setPageTag(String tag);

	public abstract void releaseItem(DownloadTask task);

	public abstract void clearSelection();

	public abstract void setScale(int scale);

	public abstract void setSelectionIndex(int index);

	public abstract void setUserAgent(String userAgent);

	public abstract void doubleTapItem(DownloadTask task);

	public abstract void selectAllItems();

	public abstract void setItemPadding(int padding);

	public abstract void setOpacity(int opacity);

	public abstract void setSearchText(String text);

	public abstract void longPressItem(DownloadTask task);

	public abstract void saveInstanceState();

	public abstract void scrollToItem(int index);

	public abstract int getMode();

	public abstract void setMode(int mode);

	public abstract void setStatusMessage(String message);

	public abstract void pressItem(DownloadTask task);

	public abstract int getColumns();

	public abstract void setColumns(int columns);

	public abstract String getTextAt(int index);

	public abstract PageEntry findPageEntry(String url);

	public abstract void hoverItem(DownloadTask task);

	public abstract ArrayList getPendingItems();

	public abstract void switchTab(int index);

	public abstract String getLabelAt(int index);

	public abstract void searchFor(String keyword);

	public abstract void dropItem(DownloadTask task);

	public abstract void reset();

	public abstract String resolveUrl(String url);

	public abstract void blurItem(DownloadTask task);

	public abstract void invalidateMenu();

	public abstract void postInvalidate();

	public abstract String getSummary();

	public abstract String getTitleFor(String url);

	public abstract void unmarkItem(DownloadTask task);

	public abstract void onFinish();

	public abstract void openItem(DownloadTask task);

	public abstract boolean isEmpty();

	public abstract Point getTouchPoint();

	public abstract void requestFocusNodeHref(Message focusNodeHrefMessage);

	public abstract void hideOverlay();

	public abstract void refreshItem(DownloadTask task);

	public abstract void setCancelBackOrForwardFlag(boolean paramBoolean);

	public abstract void setContextMenuPopuped(boolean b);

	public abstract void setInputBoxValue(String formattedUrl);

	public abstract void stopLoading();

	public abstract void setDirty();

	public abstract void notifyChanged();

	public abstract byte getKind();

	public abstract String getFooter();

	public abstract String getSummaryClickUrlInfo();

	public abstract boolean isOverlayShown();

	public abstract void showHomePage();
}
