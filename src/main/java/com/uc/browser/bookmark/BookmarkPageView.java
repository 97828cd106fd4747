/*
 * Bookmark and history screen: a BookmarkTabContainer holds the tabs, and a control bar can be
 * attached later through setControlBar. Item actions from the tabs arrive through the BrowserView2
 * methods. moveTab stores the chosen item in currentBookmark and opens a popup menu, and selectTab
 * builds a path and opens it through the callback. The chosen popup ids come back to
 * handleMenuItem, which acts on currentBookmark either directly or through dialogs built in
 * scrollToPage. Those dialogs' listeners call the static createFolder and renameFolder. Navigation
 * requests go to callBack and are skipped while it is null. Dismissing the popup refreshes the
 * tabs through refreshAll(false).
 */
package com.uc.browser.bookmark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.ActivityChooseFile;
import com.uc.browser.HardwareAccelHelper;
import com.uc.browser.MainBrowserController;
import com.uc.browser.Workspace;
import com.uc.browser.hi.R;
import com.uc.browser.homepage.ViewMainBarMainPage;
import com.uc.bordcast.StreamUtils;
import com.uc.platform.StorageManager;

import unnamed.UserHistoryManager;
import unnamed.UrlItem;
import unnamed.StatCollector;
import unnamed.BaseWindowHandler;
import unnamed.MessageIds;
import unnamed.MessageDispatcher;
import unnamed.BrowserSessionManager;
import unnamed.MenuTable;
import unnamed.PopupMenuAdapter;
import unnamed.PopupMenuDialog;
import unnamed.StringResources;
import unnamed.CustomDialog2;

/**
 *  bookmark main page
 */
public class BookmarkPageView extends Workspace implements
		DialogInterface.OnDismissListener, unnamed.BrowserView2 {
		
	/**
	 * currently selected bookmark.
	 */
    UrlItem currentBookmark;

    /**
     * bookmark and history tabs.
     */
    BookmarkTabContainer tabContainer;
    
    /**
     * position passed with the last item action.
     */
    int position = 0;
    
    /**
     * callback bookmark to outside.
     */
    private unnamed.BrowserView2 callBack;

    /**
     * items of the popup menu.
     */
    private PopupMenuAdapter contextMenu;
    /**
     * Bound to this view; scrollToPage sends it message 1, delayed 300 ms, after showing the
     * rename or new-folder dialog.
     */
    private Handler handler = new BookmarkPageHandler(this);

    /**
     * Flips on the first onMeasure, so the software-layer switch runs once per instance.
     */
    private boolean initialized2 = false;
	/**
	 * tab ctrl bar, with optional buttons.
	 */
	private ViewMainBarMainPage controlBar;
	
	/**
	 * popup menu, created once and reused.
	 */
    private PopupMenuDialog popupMenu;

	/**
	 * bookmarks.
	 */
	BookmarkUtil bookmarkManager;

	/**
	 * Both constructors run init, so the tab container and bookmark manager exist before any other
	 * method of this view is used.
	 */
	public BookmarkPageView(Context context) {
		super(context);
		init();
	}

	public BookmarkPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * dialog for menu "add a folder"
	 */
	private Dialog createNewFolderDialog(Context context, String text) {
		// Builds the dialog without showing it. FolderCreateListener reads editText when
		// confirmed, and text pre-fills the field so createFolder can reopen the dialog with the
		// rejected name.
		LayoutInflater inflater = LayoutInflater.from(context);
		CustomDialog2 alert = new CustomDialog2(context);
		View addFolderView = inflater.inflate(
				R.layout.bookmark_dialog_newfolder, null);
		StreamUtils.applyBackground(addFolderView, 10052);
		TextView folderText = (TextView) addFolderView
				.findViewById(R.id.bookmark_dlg_name);
		folderText.setText(StringResources.getInstance().getString(439));

		folderText.setTextColor(StringResources.getInstance().getColor(63));

		EditText editText = (EditText) addFolderView
				.findViewById(R.id.bookmark_dlg_foldername);
		if (text != null) {
			editText.setText(text);
		}

		alert.setTitle(StringResources.getInstance().getString(167));
		alert.setIcon(StringResources.getInstance().getDrawable(10064));
		alert.setCustomView(addFolderView);
		alert.setPositiveButton(StringResources.getInstance().getString(16), new FolderCreateListener(this, editText));
		alert.setNegativeButton(StringResources.getInstance().getString(15),
				new CancelListener());
		return alert;
	}

	/**
	 * Adds a folder with the name entered in the new folder dialog; an empty
	 * name shows the dialog again.
	 */
	static void createFolder(BookmarkPageView view, String folderName) {
		// Validation runs on the new folder item's own title. A null title, or one that is blank
		// after trimming (for example "   " becomes ""), shows a toast and reopens the dialog with
		// the trimmed value.
		UrlItem folder = new UrlItem();
		folder.setUrlTitle(folderName);
		folder.setDir(true);
		boolean invalid;
		if (folder.getUrlTitle() == null) {
			Toast.makeText(view.getContext(), StringResources.getInstance().getString(179),
					Toast.LENGTH_SHORT).show();
			invalid = true;
		} else {
			folder.setUrlTitle(folder.getUrlTitle().trim());
			if (folder.getUrlTitle().length() == 0) {
				Toast.makeText(view.getContext(), StringResources.getInstance().getString(179),
						Toast.LENGTH_SHORT).show();
				invalid = true;
			} else {
				invalid = false;
			}
		}
		if (invalid) {
			view.createNewFolderDialog(view.getContext(), folder.getUrlTitle()).show();
		} else {
			BookmarkUtil manager = view.bookmarkManager;
			// The value returned by addBlankEntry picks the toast: 0, 1 and 2 each have their own
			// string, and any other value shows nothing.
			int result = BrowserSessionManager.getInstance().addBlankEntry(folder);
			if (result == 0) {
				Toast.makeText(view.getContext(), StringResources.getInstance().getString(311),
						Toast.LENGTH_SHORT).show();
			} else if (1 == result) {
				Toast.makeText(view.getContext(), StringResources.getInstance().getString(179),
						Toast.LENGTH_SHORT).show();
			} else if (2 == result) {
				Toast.makeText(view.getContext(), StringResources.getInstance().getString(178),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * shows the popup menu for a bookmark item, the toolbar or the page.
	 */
	private void showMenu(UrlItem bookmark, int position, Point location) {
		// The adapter and the dialog are created on first use and then reused; clearing the
		// adapter drops the items left from the previous menu.
		if (contextMenu == null)
			contextMenu = new PopupMenuAdapter(getContext());
		contextMenu.clear();
		if (popupMenu == null) {
			popupMenu = new PopupMenuDialog(getContext());
			popupMenu.initView();
		}
		// A given point anchors the popup there; with no point, the browser activity supplies the
		// anchor.
		if (location != null) {
			popupMenu.setAnchorProvider(new PointProvider(location));
		} else {
			popupMenu.setAnchorProvider(ActivityBrowser.getInstance());
		}
		popupMenu.setAdapter(contextMenu);
		contextMenu.setDialog(popupMenu);
		popupMenu.setItemListener(this);
		contextMenu.resetWidth();
		contextMenu.updateWidth();
		// The popup is shown first, and the item set is inflated into the adapter after show() has
		// been called.
		popupMenu.show();
		popupMenu.setOnDismissListener(this);
		// position picks the item set: 1 is the item edit menu, 2 the toolbar menu, and 4097 the
		// page menu requested by setProgressValue(2). Any other value leaves the adapter empty.
		if (position == 1) {
			getContext();
			StreamUtils.inflateMenu(MenuTable.editMenuItems, contextMenu);
			// For a folder, only 131078 (rename, scrollToPage(0)) and 131079 (scrollToPage(4))
			// stay visible. For a link, 131073 and 131074, which both pass the address to the
			// callback, show only while the window navigator has room. With a null bookmark, the
			// inflated items keep their default visibility.
			if (bookmark != null) {
				if (bookmark.isDir()) {
					contextMenu.findItem(131078).setVisible(true);
					contextMenu.findItem(131079).setVisible(true);
					contextMenu.findItem(131076).setVisible(false);
					contextMenu.findItem(131073).setVisible(false);
					contextMenu.findItem(131074).setVisible(false);
					contextMenu.findItem(131075).setVisible(false);
					contextMenu.findItem(131077).setVisible(false);
					contextMenu.findItem(131081).setVisible(false);
				} else {
					contextMenu.findItem(131076).setVisible(true);
					contextMenu.findItem(131078).setVisible(false);
					contextMenu.findItem(131079).setVisible(false);
					if (MainBrowserController.getInstance() != null && 
							MainBrowserController.getInstance().getWindowNavigator().hasRoom()) {
						contextMenu.findItem(131073).setVisible(true);
						contextMenu.findItem(131074).setVisible(true);
					} else {
						contextMenu.findItem(131073).setVisible(false);
						contextMenu.findItem(131074).setVisible(false);
					}
					contextMenu.findItem(131075).setVisible(true);
					contextMenu.findItem(131077).setVisible(true);
				}
			}
		} else if (position == 2) {
			getContext();
			StreamUtils.inflateMenu(MenuTable.toolbarItems, contextMenu);
			// 196609 passes the address to the callback like 131073, so it is hidden when no
			// window room is left.
			if (MainBrowserController.getInstance() != null && 
					MainBrowserController.getInstance().getWindowNavigator().hasRoom()) {
				contextMenu.findItem(196609).setVisible(true);
			} else {
				contextMenu.findItem(196609).setVisible(false);
			}
			contextMenu.findItem(196610).setVisible(true);
		} else if (position == 4097) {
			getContext();
			StreamUtils.inflateMenu(MenuTable.pageMenuItems, contextMenu);
			// Export (65538) and the clear confirmation (65541) are hidden only when both the root
			// entry list and the unparented entry list are null.
			BrowserSessionManager.getInstance().getBookmarks();
			if (BrowserSessionManager.getInstance().listRootEntries() == null) {
				BrowserSessionManager.getInstance().getBookmarks();
				if (BrowserSessionManager.getInstance().listEntries((UrlItem) null) == null) {
					contextMenu.findItem(65541).setVisible(false);
					contextMenu.findItem(65538).setVisible(false);
				}
			}
		}
	}

	private void init() {
		// Order matters here: onStop2 reads and recolours this.tabContainer, so the container must
		// be created and added first. The listeners are registered before the final loadDimensions
		// call.
		tabContainer = new BookmarkTabContainer(getContext());
		addView(tabContainer);
		bookmarkManager = BrowserSessionManager.getInstance()
				.getBookmarks();
		StringResources resources = StringResources.getInstance();
		tabContainer.setOnTabChangedListener(this);
		onStop2();
		resources.addListener(this);
		tabContainer.setBookmarkListener(this);
		tabContainer.loadDimensions();
	}

	/**
	 * Needs both currentBookmark and callBack; page attribute 1 prefixes "wap:", so "a.b" is sent
	 * as "wap:a.b".
	 */
	private void shareUrl() {
		if (currentBookmark == null) {
			return;
		}
		UrlItem bookmark = currentBookmark;
		if (callBack == null) {
			return;
		}
		if (1 == bookmark
				.getPageAttribute()) {
			callBack.setUserAgent("wap:" + currentBookmark.getUrlAddress());
		} else {
			callBack.setUserAgent(currentBookmark.getUrlAddress());
		}
	}

	/**
	 * Passes the current item's address, title and page attribute, so currentBookmark must already
	 * be set by moveTab.
	 */
	private void addToHomepage() {
		if (MainBrowserController.getInstance() == null) {
			return;
		}
		MainBrowserController.getInstance().shareBookmark(currentBookmark.getUrlAddress(),currentBookmark.getUrlTitle(),currentBookmark.getPageAttribute());
	}

	/**
	 * rename folder
	 */
	private Dialog createRenameFolderDialog(Context context, String text) {
		// Uses the same layout as the new-folder dialog, with its own title and no icon, and
		// confirms through FolderRenameListener.
		LayoutInflater inflater = LayoutInflater.from(context);
		CustomDialog2 alert = new CustomDialog2(context);
		View addFolderView = inflater.inflate(
				R.layout.bookmark_dialog_newfolder, null);
		StreamUtils.applyBackground(addFolderView, 10052);
		TextView folderText = (TextView) addFolderView
				.findViewById(R.id.bookmark_dlg_name);
		folderText.setText(StringResources.getInstance().getString(439));
		folderText.setTextColor(StringResources.getInstance().getColor(63));

		EditText editText = (EditText) addFolderView
				.findViewById(R.id.bookmark_dlg_foldername);
		if (text != null) {
			editText.setText(text);
		}

		alert.setTitle(StringResources.getInstance().getString(172));
		alert.setCustomView(addFolderView);
		alert.setPositiveButton(StringResources.getInstance().getString(16), new FolderRenameListener(this, editText));
		alert.setNegativeButton(StringResources.getInstance().getString(15),
				new CancelListener());
		return alert;
	}

	/**
	 * Renames the current folder to the name entered in the rename dialog; an
	 * empty name shows the dialog again.
	 */
	static void renameFolder(BookmarkPageView view, String folderName) {
		// Unlike createFolder, this validates the passed string. A null or blank name reopens the
		// dialog with the trimmed value. A valid name is written into currentBookmark before
		// markEntry runs, so the in-memory item keeps the new title even when markEntry returns 1
		// or 2.
		Context context = view.getContext();
		boolean invalid;
		if (folderName == null) {
			Toast.makeText(context, StringResources.getInstance().getString(179),
					Toast.LENGTH_SHORT).show();
			invalid = true;
		} else {
			folderName = folderName.trim();
			if (folderName.length() == 0) {
				Toast.makeText(context, StringResources.getInstance().getString(179),
						Toast.LENGTH_SHORT).show();
				invalid = true;
			} else {
				invalid = false;
			}
		}
		if (invalid) {
			view.createRenameFolderDialog(context, folderName).show();
		} else {
			view.currentBookmark.setUrlTitle(folderName);
			BookmarkUtil manager = view.bookmarkManager;
			UrlItem folder = view.currentBookmark;
			// markEntry's result selects the toast in the same way as in createFolder: 0, 1 and 2
			// each have a string, and other values are silent.
			int result = BrowserSessionManager.getInstance().markEntry(folder);
			if (result == 0) {
				Toast.makeText(context, StringResources.getInstance().getString(314),
						Toast.LENGTH_SHORT).show();
			} else if (1 == result) {
				Toast.makeText(context, StringResources.getInstance().getString(179),
						Toast.LENGTH_SHORT).show();
			} else if (2 == result) {
				Toast.makeText(context, StringResources.getInstance().getString(178),
						Toast.LENGTH_SHORT).show();
			}
			// The tabs reload after every result, failures included.
			view.tabContainer.loadDimensions();
		}
	}

	/**
	 * shows the export dialog for the given folder and file name.
	 */
	final void showExportDialog(String filePath, String exportName) {
		// A null folder or name shows nothing. BookmarkNameConfirmListener receives the editable
		// name field together with filePath.
		if (filePath == null || exportName == null) {
			return;
		}
		Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		CustomDialog2 builder = new CustomDialog2(
				context);
		View view = inflater.inflate(R.layout.bookmark_dialog_export, null);
		StreamUtils.applyBackground(view, 10052);
		EditText editText = (EditText) view
				.findViewById(R.id.bookmark_dlg_exportname);
		editText.setText(exportName);
		TextView folderText = (TextView) view
				.findViewById(R.id.file_name);
		folderText.setText(StringResources.getInstance().getString(243));

		folderText.setTextColor(StringResources.getInstance().getColor(63));

		builder.setTitle(StringResources.getInstance().getString(229));
		builder.setIcon(StringResources.getInstance().getDrawable(10064));
		builder.setCustomView(view);
		builder.setPositiveButton(StringResources.getInstance().getString(16),
				new BookmarkNameConfirmListener(this, editText, filePath));
		builder.setNegativeButton(StringResources.getInstance().getString(15),
				new CancelListener());
		builder.show();
	}

	/**
	 * shows the dialog for the given action.
	 */
	private void scrollToPage(int jobNumber) {
		// jobNumber selects the dialog: 0 renames a folder, 1 and 4 confirm deletion through
		// DeleteBookmarkListener (1 is reached from link menus, 4 from folder menus), 2 creates a
		// folder, and 3 confirms clearing through ClearBookmarksListener. Cases 0, 1 and 4 read
		// currentBookmark's title, so it must be set.
		Dialog dialog = null;
		switch (jobNumber) {
		case 0:
			dialog = createRenameFolderDialog(getContext(),
					currentBookmark.getUrlTitle());
			break;
		case 1:
			CustomDialog2 delete = new CustomDialog2(
					getContext());
			delete.setMessage(StringResources.getInstance().getString(130)
					+ " "
					+ currentBookmark.getUrlTitle() + " ?");
			delete.setPositiveButton(StringResources.getInstance().getString(16),
					new DeleteBookmarkListener(this));
			delete.setNegativeButton(StringResources.getInstance().getString(15),
					new CancelListener());
			dialog = delete;
			break;
		case 2:
			dialog = createNewFolderDialog(getContext(), null);
			break;
		case 3:
			CustomDialog2 clear = new CustomDialog2(
					getContext());
			clear.setMessage(StringResources.getInstance().getString(128));
			clear.setPositiveButton(StringResources.getInstance().getString(16),
					new ClearBookmarksListener(this));
			clear.setNegativeButton(StringResources.getInstance().getString(15),
					new CancelListener());
			dialog = clear;
			break;
		case 4:
			CustomDialog2 dlg = new CustomDialog2(
					getContext());
			dlg.setTitle(StringResources.getInstance().getString(162));
			dlg.setIcon(StringResources.getInstance().getDrawable(10064));
			dlg.setMessage(StringResources.getInstance().getString(132)
					+ " "
					+ currentBookmark.getUrlTitle() + " ?");
			dlg.setPositiveButton(StringResources.getInstance().getString(16),
					new DeleteBookmarkListener(this));
			dlg.setNegativeButton(StringResources.getInstance().getString(15),
					new CancelListener());
			dialog = dlg;
			break;
		default:
			break;
		}
		dialog.show();
		// Only the two dialogs with a name field (0 and 2) also queue message 1 on handler, 300 ms
		// after being shown.
		switch (jobNumber) {
		case 0:
		case 2:
			handler.sendEmptyMessageDelayed(1, 300);
			break;
		default:
			break;
		}
	}

	@Override
	public final void showToolbar() {
	}

	@Override
	public final void selectTab(UrlItem bookmark) {
	    if (MainBrowserController.getInstance() == null) {
	        return;
	    }
	    String path = bookmark.getUrlAddress();
	    if (6 == bookmark.getType()) {
	        /*if  reader mode feature is disabled*/
	        if (!MainBrowserController.getInstance().isReadingMode()) {
	            Context context = getContext();
	            Toast toast = Toast.makeText(context
	                    , StringResources.getInstance().getString(443)
	                    , Toast.LENGTH_SHORT);
	            toast.show();
	        }
	        path = "ext:read_mode:"
	                + bookmark.getUrlAddress();
	        BrowserSessionManager instance = BrowserSessionManager.getInstance();
        	if (instance != null) {
        		BrowserSessionManager.getInstance().enableFeature();
	        }
	    }

	    if (1 == bookmark.getPageAttribute()) {
	        path = "wap:" + path;
	    }
	    if (callBack != null) {
	           callBack.showInfo(path);
	    }
	}

	@Override
	public final void moveTab(final UrlItem bookmark , int menuposition , int f_pos) {
	    this.currentBookmark = bookmark;
	    this.position = f_pos;
	    if (!bookmark.isDir() || menuposition != 2 ) {
	        showMenu(bookmark, menuposition, null);
		}
	}

	@Override
	public final void setTabPinned(UrlItem urlItem, boolean isAdd) {
	    if (isAdd) {
	        String name = urlItem.getUrlTitle();
	        String path = urlItem.getUrlAddress();
	        int pageAttribute = urlItem.getPageAttribute();
	        Context context = getContext();
	        if (name == null) {
	            Toast.makeText(context, StringResources.getInstance().getString(33), Toast.LENGTH_SHORT).show();
	            return ;
	        }
	        name = name.trim();
	        if (name.length() == 0) {
	            Toast.makeText(context, StringResources.getInstance().getString(33), Toast.LENGTH_SHORT).show();
	            return;
	        }
	        if (path == null) {
	            Toast.makeText(context, StringResources.getInstance().getString(34), Toast.LENGTH_SHORT).show();
	            return ;
	        }
	        path = path.trim();
	        if (path.length() == 0) {
	            Toast.makeText(context, StringResources.getInstance().getString(34),
	                    Toast.LENGTH_SHORT).show();
	            return;
	        }
	        UrlItem b = new UrlItem();
	        b.setUrlTitle(name);
	        b.setUrlAddress(path);
	        b.setPageAttribute(pageAttribute);
	        BrowserSessionManager.getInstance().getBookmarks();
	        int state = BookmarkUtil.compareNodes(null, b);
	        if (state == 0) {
	            Toast.makeText(context, StringResources.getInstance().getString(312),
	                    Toast.LENGTH_SHORT).show();
	        } else if (1 == state) {
	            Toast.makeText(context, StringResources.getInstance().getString(33),
	                    Toast.LENGTH_SHORT).show();
	        } else if (2 == state) {
	            Toast.makeText(context, StringResources.getInstance().getString(34),
	                    Toast.LENGTH_SHORT).show();
	        } else if (3 == state) {
	            context = getContext();
	            CustomDialog2 dialog = new CustomDialog2(
	                    context);
	            dialog.setMessage(StringResources.getInstance().getString(64));
	            dialog.setPositiveButton(StringResources.getInstance().getString(16), new BookmarkClipboardListener(b, context));
	            dialog.setNegativeButton(StringResources.getInstance().getString(15),
	                    new CancelListener());
	            dialog.setOnDismissListener(new DismissRefreshListener(this));
	            dialog.show();
	        }
	    } else {
	        BrowserSessionManager.getInstance().getBookmarks();
	        BookmarkUtil.isContained(null, urlItem);
	        Toast.makeText(getContext(), StringResources.getInstance().getString(121),
	                Toast.LENGTH_SHORT).show();
	    }
	}

	@Override
	public final boolean handleMenuItem(MenuItem item) {
		switch (item.getItemId()) {
		case 65537: {
			// Opens the file chooser at the storage manager's favourite folder with request code
			// 7; the result goes to the activity's onActivityResult, not to this view.
			Intent intent = new Intent(getContext(),
					ActivityChooseFile.class);
			intent.putExtra("file_choose_state", 1);
			StorageManager sm = StorageManager.peekInstance();
			intent.putExtra("file_default_folder", sm.getFavoriteDir());
			intent.putExtra("title_res_id", StringResources.getInstance().getString(23));
			// getContext() must be an Activity here, or the cast fails.
			Activity activity = (Activity) getContext();
			activity.startActivityForResult(intent, 7);
			StatCollector.recordSecondary("bh15");
			break;
		}
		case 65538:
			showExportDialog(StorageManager
					.peekInstance().getFavoriteDir(),
					StringResources.getInstance().getString(508));
			StatCollector.recordSecondary("bh16");
			break;
		case 65539: {
			MessageDispatcher dispatcher = BaseWindowHandler.handler;
			MessageDispatcher.postDelayed(MessageIds.ADD_BOOKMARK);
			StatCollector.recordSecondary("bh14");
			break;
		}
		case 65540:
			scrollToPage(2);
			StatCollector.recordSecondary("bh13");
			break;
		case 65541:
			scrollToPage(3);
			break;
		case 131073:
			shareUrl();
			StatCollector.recordSecondary("bh03");
			break;
		case 131074:
			if ((currentBookmark != null) && (callBack != null)) {
				if (1 == currentBookmark
						.getPageAttribute()) {
					callBack.showWarning("wap:"
							+ currentBookmark.getUrlAddress());
				} else {
					callBack.showWarning(currentBookmark.getUrlAddress());
				}
			}
			StatCollector.recordSecondary("bh04");
			break;
		case 131075: {
			MessageDispatcher dispatcher = BaseWindowHandler.handler;
			// Sends the parent id, the id, and the title and address pair for editing, so it needs
			// currentBookmark.
			MessageDispatcher.postNow(MessageIds.EDIT_BOOKMARK, currentBookmark.getUrlPid()
					, currentBookmark.getUrlId(),
					new String[]{currentBookmark.getUrlTitle(),
								currentBookmark.getUrlAddress()});
			StatCollector.recordSecondary("bh06");
			break;
		}
		case 131076:
			StatCollector.recordSecondary("bh07");
			addToHomepage();
			break;
		case 131077:
			scrollToPage(1);
			break;
		case 131078:
			scrollToPage(0);
			StatCollector.recordSecondary("bh06");
			break;
		case 131079:
			scrollToPage(4);
			break;
		case 131081:
			MainBrowserController.getInstance()
					.showBookmarkSenderDialog(getContext(),
							currentBookmark.getUrlAddress(),
							currentBookmark.getUrlTitle());
			StatCollector.recordSecondary("bh08");
			break;
		case 196609:
			shareUrl();
			StatCollector.recordSecondary("bh09");
			break;
		case 196610:
			StatCollector.recordSecondary("bh11");
			addToHomepage();
			break;
		case 196611:
			// Removes the current address from history, then reloads the history even when there
			// was no current item.
			if (currentBookmark != null) {
				UserHistoryManager.getInstance().removeHistoryByUrl(currentBookmark.getUrlAddress());
			}
			tabContainer.loadHistory();
			StatCollector.recordSecondary("bh10");
			break;
		default:
			break;
		}
		return true;
	}

	public final void refreshTabContent() {
		if (tabContainer != null) {
			tabContainer.loadDimensions();
		}
	}

	public final void refreshBookmarks() {
		if (tabContainer != null) {
			tabContainer.loadHistory();
		}
	}

	/**
	 * controlBar is only set by setControlBar, so that must be called before this.
	 */
	public final int getBarHeight() {
		return controlBar.getHeight();
	}

	@Override
	public final void setProgressValue(int n) {
	    switch (n) {
	    case 0: {
	        MessageDispatcher dispatcher = BaseWindowHandler.handler;
	        MessageDispatcher.postDelayed(MessageIds.ADD_BOOKMARK);
	        break;
	    }
	    case 1:
	        scrollToPage(2);
	        break;
	    case 2: {
	        ViewMainBarMainPage bar = controlBar;
	        Point point = null;
	        // Anchors the page menu at the button's position plus the offset the bar writes into
	        // off, shifted 15 px right. For example, an item at (40,0) with an offset of (0,700)
	        // gives (55,700). Without a bar, (-1,-1) is passed.
	        if (bar != null) {
	            point = bar.getItemPosition(n);
	            Point off = new Point();
	            bar.setPosition(off);
	            point.offset(off.x + 15, off.y);
	        } else {
	            point = new Point(-1, -1);
	        }
	        showMenu(null, 4097, point);
	        break;
	    }
	    case 3: {
	        CustomDialog2 clear = new CustomDialog2(
	                getContext());
	        clear.setMessage(StringResources.getInstance().getString(129));
	        clear.setPositiveButton(StringResources.getInstance().getString(16),
	                new ClearHistoryListener(this));
	        clear.setNegativeButton(StringResources.getInstance().getString(15),
	                new CancelListener());
	        clear.show();
	        break;
	    }
	    case 4:
	    case 5:
	        if (callBack != null) {
	            callBack.closeTab();
	        }
	        break;
	    case 6: {
	        BrowserSessionManager.getInstance().getBookmarks();
	        String cmdline = BrowserSessionManager.getInstance()
	                .getCommandString();
	        MainBrowserController.getInstance().sendMessageObject(MessageIds.RUN_COMMAND, cmdline);
	        break;
	    }
	    default:
	        break;
	    }
	}

	@Override
	public final void onStop2() {
	    StringResources.getInstance();
	    BookmarkTabContainer tabContainer = this.tabContainer;
	    StringResources.getInstance();
	    tabContainer.setTabBGColor(StringResources.getColor(28));
	    this.tabContainer.setSelectedIndex(this.tabContainer.getSelectedIndex());
	}

	/**
	 * Reloads both kinds of tab content; the popup's dismissal calls it with false, which keeps
	 * the selected tab.
	 */
	public final void refreshAll(boolean r) {
		if (tabContainer != null) {
			tabContainer.loadDimensions();
			tabContainer.loadHistory();
			// Only r also jumps to the first tab and refreshes the lists; the control bar's
			// history item is updated in both cases.
			if (r) {
				tabContainer.setSelectedIndex(0);
				tabContainer.refreshLists();
			}
		}
		if (controlBar != null) {
			controlBar.updateHistoryItem();
		}
	}
	
	/**
	 * response DPAD/ARROW keyboard events etc.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event goes to the tab container instead of the default ViewGroup dispatch, and
		// its return value decides consumption.
		if(tabContainer != null) {
			return tabContainer.dispatchKeyEvent(event);
		}
		return false;
	}


    @Override
    public final void setTabIndex(int index) {
        if (controlBar != null && tabContainer != null) {
            int id = tabContainer.getTabId(index);
            if (id == 1) {
            	controlBar.setBookmarkBarState(1);
            } else if (id == 2) {
                controlBar.setBookmarkBarState(2);
            }
        }
    }

    /**
     * Set as the popup menu's dismiss listener in showMenu.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        refreshAll(false);
    }

    /**
     * key presses go to the callback; consumed when there is none.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a callback, the result is whatever handleBack returns for keyCode; the event object
        // itself is not passed on.
        return callBack == null || callBack.handleBack(keyCode);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!initialized2) {
            HardwareAccelHelper.setSoftwareLayerIfAccelerated(this);
            initialized2 = true;
        }
        if (controlBar != null) {
            // The bar gets exactly controlBarHeight; the tab container gets at most the remaining
            // height, e.g. 800 minus a bar height of 96 leaves 704.
            int hspc = MeasureSpec.makeMeasureSpec(controlBarHeight , MeasureSpec.EXACTLY);
            controlBar.measure(widthMeasureSpec, hspc);
        }
        if (tabContainer != null) {
            int _height = MeasureSpec.getSize(heightMeasureSpec);
            _height = _height - controlBarHeight;
            int mode = MeasureSpec.AT_MOST;
            int spec = MeasureSpec.makeMeasureSpec(_height , mode );
            tabContainer.measure(widthMeasureSpec, spec);
        }
        // The view takes its own size from the specs alone, independent of what its children
        // measured.
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The history item is updated whenever focus changes, gained or lost.
        if (controlBar != null) {
            controlBar.updateHistoryItem();
        }
    }

    /**
     * While this is null, opening, sharing, opening in the background and closing requests are
     * dropped.
     */
    public void setCallBack(unnamed.BrowserView2 callBack2) {
        this.callBack = callBack2;
    }

	
	/**
	 * Also registers this view as the bar's click listener, so the argument must not be null.
	 */
	public void setControlBar(ViewMainBarMainPage mainBarMainPage) {
		this.controlBar = mainBarMainPage;
		controlBar.setBookmarkBarItemClickListener(this);
	}
}
