/*
 * Shows a bookmark form with name, address and folder fields above a two-button control bar; the
 * form is inflated from a layout and its labels are filled from StringResources. Button clicks go
 * to an EditableDialogHandler that is given this dialog, and saveBookmark is an empty hook that
 * subclasses override to store the result. The folder spinner lists a root entry first and then
 * each folder. The back key hides the soft keyboard and notifies the host.
 */
package com.uc.browser.bookmark;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.BarLayout;
import com.uc.browser.TitleBarTextView;
import com.uc.browser.UCEditText;
import com.uc.browser.UCSpinner;
import com.uc.browser.hi.R;
import com.uc.widget.BarItem;

import java.util.ArrayList;

import unnamed.ViewUtils;
import unnamed.BaseView;
import unnamed.StringUtil;
import unnamed.StringResources;
import unnamed.BrowserView2;

public class EditableDialog extends RelativeLayout implements BrowserView2 {

	/**
	 * Created during field initialisation, before the constructor body runs, and attached to the
	 * control bar in initViews.
	 */
	private BrowserView2 clickListener = new EditableDialogHandler(this);

	private BarLayout controlBar;
	private BarItem confirmItem;
	private BarItem cancelItem;

	private View contentView;

	/**
	 * 书签名称编辑框
	 */
	protected UCEditText nameEdit;
	/**
	 * 书签路径编辑框
	 */
	protected UCEditText pathEdit;

	/**
	 * Folder list
	 */
	public UCSpinner folderSpinner;
	/**
	 * 宿主窗口
	 */
	BaseView host;

	public EditableDialog(Context context, BaseView host, String name,
			String url, String[] arrFolder) {
		super(context);
		this.host = host;

		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = (RelativeLayout) inflater.inflate(
				R.layout.bookmark_dialog_newbookmark, null);
		// -1, -1 is MATCH_PARENT for both sides; initViews must come after this because its
		// lookups search the views just added.
		addView(contentView, new LayoutParams(-1, -1));
		initViews(name, url, arrFolder);

	}

	private void initViews(String name, String url, String[] arrFolder) {
		this.controlBar = (BarLayout) findViewById(R.id.controlbar);
		// Existing items are cleared so that the bar holds only the confirm and cancel items added
		// below.
		controlBar.itemBar.clearItems();

		StringResources res = StringResources.getInstance();
		int btnW = res.getDimensionPixelSize(R.dimen.controlbar_item_width_2);
		int btnH = res.getDimensionPixelSize(R.dimen.controlbar_height);
		int btnTextSize = res.getDimensionPixelSize(R.dimen.controlbar_text_size);
		int btnTextPadding = res.getDimensionPixelSize(R.dimen.controlbar_item_paddingTop);

		controlBar.itemBar.setItemSize(btnW, btnH);

		getResources();

		// Each item id is also the string id of its label: 63 for confirm and 43 for cancel.
		confirmItem = new BarItem(63);
		confirmItem.initStyle();
		confirmItem.setTextSize(btnTextSize);
		confirmItem.setText(StringResources.getInstance().getString(63));
		confirmItem.setTopOffset(btnTextPadding);
		confirmItem.setEnabled(true);
		controlBar.addItem(confirmItem);
		cancelItem = new BarItem(43);
		cancelItem.initStyle();
		cancelItem.setTextSize(btnTextSize);
		cancelItem.setText(StringResources.getInstance().getString(43));
		cancelItem.setTopOffset(btnTextPadding);
		cancelItem.setEnabled(true);
		controlBar.addItem(cancelItem);
		controlBar.itemBar.updateVisibleItems();

		StringResources.getInstance();
		int color = StringResources.getColor(54);
		TitleBarTextView title = (TitleBarTextView) contentView
				.findViewById(R.id.Browser_TitleBar);
		TextView tNameTitle = (TextView) contentView
				.findViewById(R.id.bookmarkname);
		TextView tUrlTitle = (TextView) contentView
				.findViewById(R.id.bookmarkaddress);
		TextView tFolderTitle = (TextView) contentView.findViewById(R.id.t_msg);
		title.setText(StringResources.getInstance().getString(0));
		tNameTitle.setText(StringResources.getInstance().getString(32));
		tUrlTitle.setText(StringResources.getInstance().getString(29));
		tFolderTitle.setText(StringResources.getInstance().getString(30));
		tNameTitle.setTextColor(color);
		tUrlTitle.setTextColor(color);
		tFolderTitle.setTextColor(color);

		nameEdit = (UCEditText) findViewById(R.id.bookmark_dlg_filename);
		nameEdit.lastSelection = 64;
		pathEdit = (UCEditText) findViewById(R.id.bookmark_dlg_filepath);
		pathEdit.lastSelection = 512;
		// An empty or null name or url leaves the field with its layout default.
		if (StringUtil.isNotEmpty(name)) {
			nameEdit.setText(name);
		}
		if (StringUtil.isNotEmpty(url)) {
			pathEdit.setText(url);
		}

		folderSpinner = (UCSpinner) findViewById(R.id.bookmark_dlg_folder);
		controlBar.setOnBarItemClickListener(clickListener);
		ArrayList<String> folders = new ArrayList<String>();
		folders.add(StringResources.getInstance().getString(177).toString());
		// Each folder label is the root label plus "/" and the folder name, so spinner index i + 1
		// matches arrFolder[i]; a null array leaves only the root entry.
		for (int i = 0, iEnd = arrFolder != null ? arrFolder.length : 0; i < iEnd; i++) {
			folders.add(StringResources.getInstance().getString(177)
					+ "/" + arrFolder[i]);
		}
		folderSpinner.setDatas(folders);
		// Colours are applied last, once contentView and controlBar are both set.
		onStop2();
	}

	/**
	 * Returns 0 until the bar has been laid out.
	 */
	public final int getBarHeight() {
		return controlBar.getHeight();
	}

	@Override
	public final void onStop2() {
		StringResources.getInstance();
		contentView.setBackgroundColor(StringResources.getColor(40));
		contentView.invalidate();
		controlBar.onStop2();
		controlBar.invalidate();

	}

	/**
	 * Does nothing here; EditBookmarkView overrides it to pass the data to its host.
	 */
	protected void saveBookmark(String title, String url, int id) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back hides the soft keyboard using the decor view's window token and tells the host the
		// current ViewUtils.sLayoutMode. Every key, back or not, is consumed by returning true,
		// and onKeyUp likewise consumes every key release.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ActivityBrowser.getInstance()
					.getWindow().getDecorView().getWindowToken(), 0);
			host.onLayoutModeChanged(ViewUtils.sLayoutMode);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		return true;
	}

}
