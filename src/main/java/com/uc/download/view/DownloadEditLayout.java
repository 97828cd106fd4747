/*
 * Builds the edit-mode download screen: a title bar showing checked/total counts, a list driven by
 * DownloadEditAdapter, a bottom bar with delete, redownload and more buttons, a pop-up more panel,
 * and a short-lived tip. setTaskMode picks the list and setDownloadWrapper loads it at once, so
 * the mode must be set first. Check changes come back through setSelectedTask, which refreshes the
 * count text and the button states based on how many tasks are checked. While moreShown is true,
 * dispatchTouchEvent swallows touches outside the panel and closes it when the finger lifts.
 */
package com.uc.download.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.MainBrowserController;
import com.uc.browser.UCTitleBar;
import com.uc.browser.hi.R;

import java.util.List;
import java.util.Vector;

import unnamed.BrowserView2;
import unnamed.UiUtils;
import unnamed.DownloadEditAdapter;
import unnamed.DownloadTask;
import unnamed.ForwardingTaskService;
import unnamed.StringResources;
import unnamed.ViewUtils;

public class DownloadEditLayout extends RelativeLayout {
	
	private UCTitleBar titleBar;
	private ListView listView;
	DownloadEditAdapter adapter;
	private RelativeLayout bottomLayout;
	private ImageView deleteImage;
	private ImageView redownloadImage;
	private ImageView moreImage;
	View moreLayout;
	private Button detailButton;
	private Button renameButton;
	private ImageView dividerImage;
	Context context;
	Handler handler;
	private ForwardingTaskService downloadWrapper;
	/**
	 * Stays -1 until setTaskMode is called, and in that case loadTasks falls through to
	 * getBookmarkList.
	 */
	private int taskMode = -1;
	BrowserView2 listener;
	TextView tipView;
	
	/**
	 * Tracks whether the more panel counts as open: showMorePanel sets it true, while
	 * hideMorePanel and onFinishInflate set it false.
	 */
	boolean moreShown = false;
	
	public DownloadEditLayout(Context context) {
		super(context);
		init(context);
	}

	public DownloadEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		// Both constructors call init, so the adapter exists before onFinishInflate attaches it to
		// the list view.
		adapter = new DownloadEditAdapter(this.context);
		setBackgroundColor(StringResources.getInstance().getColor(21));
	}
	
	// Shows a short tip above the bottom bar and hides it again after two seconds
	static void showTip(DownloadEditLayout layout, int textId) {
		// The tip view is built once and reused by later tips until removeTip clears the field.
		if (layout.tipView == null) {
			layout.tipView = new TextView(layout.context);
			layout.tipView.setBackgroundDrawable(StringResources.getInstance().getDrawable(10087));
			layout.tipView.setTextColor(StringResources.getInstance().getColor(108));
			layout.tipView.setTextSize(10.667F);
		}
		// The string id is also used as the view id, so onLayout can tell which bottom button the
		// tip belongs to (122 delete, 447 redownload, 212 more).
		layout.tipView.setId(textId);
		layout.tipView.setText(StringResources.getInstance().getString(textId));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = UiUtils.dpToPx(layout.context, 10.0F);
		// addView rejects a child that already has a parent, so the reused tip is detached first
		// and can be shown again while an earlier tip is still up.
		ViewUtils.removeFromParent(layout.tipView);
		Animation animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(150L);
		layout.tipView.setAnimation(animation);
		layout.addView(layout.tipView, params);
		if (layout.tipView != null) {
			if (layout.handler == null) {
				layout.handler = new Handler();
			}
			// Dropping any pending hide first makes each new tip restart the full 2000 ms, so an
			// earlier post cannot hide it early.
			layout.handler.removeCallbacks(layout.hideTipRunnable);
			layout.handler.postDelayed(layout.hideTipRunnable, 2000L);
		}
	}
	
	/**
	 * The checked count decides the bar state. With 0 checked, delete and redownload are disabled
	 * at alpha 102 (about 40% of 255), more is hidden and the panel is closed. With 1 checked, all
	 * three buttons are active. With 2 or more, delete and redownload are enabled but more is
	 * hidden and the panel is closed. A null list counts as 0.
	 */
	final void updateBottomButtons() {
		List checkedTasks = adapter.getCheckedTasks();
		int checkedCount = checkedTasks == null ? 0 : checkedTasks.size();

		if (checkedCount > 0) {
			// The isEnabled checks skip setEnabled and setAlpha calls when the button is already
			// in the wanted state.
			if (!deleteImage.isEnabled()) {
				deleteImage.setEnabled(true);
				deleteImage.setAlpha(255);
			}
			
			if (!redownloadImage.isEnabled()) {
				redownloadImage.setEnabled(true);
				redownloadImage.setAlpha(255);
			}
			
			if (checkedCount == 1) {
				if (moreImage.getVisibility() != VISIBLE) {
					moreImage.setVisibility(VISIBLE);
				}
				
				// Rename and its divider appear only when the single checked task is in state 2,
				// the same state in which DownloadItemView hides the progress bar and shows only
				// the total size.
				if (((DownloadTask) checkedTasks.get(0)).getState() == 2) {
					renameButton.setVisibility(VISIBLE);
					dividerImage.setVisibility(VISIBLE);
				} else {
					renameButton.setVisibility(View.GONE);
					dividerImage.setVisibility(View.GONE);
				}
			} else {
				if (moreImage.getVisibility() == VISIBLE) {
					// INVISIBLE rather than GONE keeps the button's space, so the other bottom
					// buttons do not shift.
					moreImage.setVisibility(View.INVISIBLE);
				}
				
				if (moreShown) {
					hideMorePanel();
				}
			}
		} else {
			if (deleteImage.isEnabled()) {
				deleteImage.setEnabled(false);
				deleteImage.setAlpha(102);
			}
			
			if (redownloadImage.isEnabled()) {
				redownloadImage.setEnabled(false);
				redownloadImage.setAlpha(102);
			}
			
			if (moreImage.getVisibility() == VISIBLE) {
				moreImage.setVisibility(View.INVISIBLE);
			}
			
			if (moreShown) {
				hideMorePanel();
			}
		}
	}
	
	final void updateCountText() {
		// titleBar is only assigned in onFinishInflate; with 3 of 10 rows checked the title reads
		// "3/10".
		if (this.titleBar != null) {
			int checkedCount = adapter.getCheckedCount();
			int totalCount = adapter.getCount();
			titleBar.setText(checkedCount + "/" + totalCount);
		}
	}
	
	static void showMorePanel(DownloadEditLayout layout) {
		// The flag is set before the animation starts, so dispatchTouchEvent begins intercepting
		// outside touches at once.
		layout.moreShown = true;
		// The panel must be VISIBLE before startAnimation, otherwise the fade-in would run on a
		// view that is not drawn.
		layout.moreLayout.setVisibility(VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(MainBrowserController.getInstance().getContext(), R.anim.fade_in_menubox);
		animation.setDuration(150L);
		layout.moreLayout.startAnimation(animation);
		layout.moreLayout.invalidate();
	}
	
	static void removeTip(DownloadEditLayout layout) {
		if (layout.tipView != null) {
			// Clearing the field makes the next showTip build a fresh TextView.
			layout.removeView(layout.tipView);
			layout.tipView = null;
		}
	}
	
	public final void selectTask(DownloadTask task) {
		if (task != null) {
			// A null task is ignored; the list view is passed so the adapter can act on that
			// task's row.
			adapter.updateTask(listView, task);
		}
	}
	
	public final void selectTaskAt(DownloadTask task, int index) {
		if (task != null) {
			// index is passed through with the list view so the adapter can target that position;
			// a null task is ignored.
			adapter.updateProgress(this.listView, task, index);
		}
	}
	
	public final boolean isMoreShown() {
		return moreShown;
	}
	
	public final void hideMorePanel() {
		// moreShown drops to false straight away, so touches stop being intercepted while the
		// fade-out is still running. This method itself does not change the panel's visibility;
		// the attached HideAnimationListener receives the animation's end.
		moreShown = false;
		Animation animation = AnimationUtils.loadAnimation(MainBrowserController.getInstance().getContext(), R.anim.fade_out_menubox);
		animation.setDuration(150L);
		animation.setAnimationListener(new HideAnimationListener(this));
		moreLayout.startAnimation(animation);
		moreLayout.invalidate();
	}
	
	/**
	 * This field initializer runs before any constructor body finishes, so the runnable exists by
	 * the time showTip first posts it.
	 */
	Runnable hideTipRunnable = new EditLayoutRunnable(this);
	
	public final void loadTasks() {
		if (downloadWrapper != null) {
			Vector tasks;
			// Mode 2 reads getTabList, mode 3 reads getHistoryList, and any other value, including
			// the default -1, reads getBookmarkList.
			if (taskMode == 2) {
				tasks = downloadWrapper.getTabList();
			} else if (taskMode == 3) {
				tasks = downloadWrapper.getHistoryList();
			} else {
				tasks = downloadWrapper.getBookmarkList();
			}
			
			// On a null or empty list the adapter keeps its old rows, the buttons are not
			// refreshed, and the listener, if any, is told to showHistory instead.
			if (tasks == null || tasks.isEmpty()) {
				if (listener != null)
					listener.showHistory();
			} else {
				adapter.setTasks(tasks);
				updateBottomButtons();
			}
		}
	}
	
	public final int getBottomHeight() {
		// This returns 0 until the bottom bar has gone through its first layout pass.
		return bottomLayout.getHeight();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled;

		// Every action outside the open panel is consumed, so down and move events never reach the
		// list. The panel closes only on ACTION_UP, so one tap outside closes it without also
		// clicking a row. Touches inside the panel are dispatched normally.
		if (moreShown && (!ViewUtils.isTouchInside(this.moreLayout, this, event))) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				hideMorePanel();
			}
			handled = true;
		} else {
			handled = super.dispatchTouchEvent(event);
		}
		
		return handled;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		titleBar = (UCTitleBar) this.findViewById(R.id.download_edit_layout_titlebar);
		// The child fields read by other methods are only assigned here, so the layout must have
		// finished inflating before those methods run.
		titleBar.setOnClickListener(new EditLayoutClickListener(this));
		
		listView = (ListView) this.findViewById(R.id.download_edit_layout_listview);
		listView.setAdapter(this.adapter);
		listView.setDivider(new ColorDrawable(StringResources.getInstance().getColor(23)));
		listView.setDividerHeight(1);
		listView.setBackgroundColor(StringResources.getInstance().getColor(21));
		listView.setOnItemClickListener(new EditItemClickListener(this));
		
		//底部工具条
		bottomLayout = (RelativeLayout) this.findViewById(R.id.download_edit_layout_bottom_layout);
		bottomLayout.setBackgroundDrawable(StringResources.getInstance().getDrawable(10209));
		// Setting a click listener makes the bar clickable, so taps on its empty areas stop at the
		// bar instead of reaching views underneath it.
		bottomLayout.setOnClickListener(new NoopClickListener());
		
		deleteImage = (ImageView) bottomLayout.findViewById(R.id.download_edit_layout_bottom_delete_image);
		deleteImage.setBackgroundDrawable(StringResources.getInstance().getDrawable(10257));
		deleteImage.setImageDrawable(StringResources.getInstance().getDrawable(10079));
		deleteImage.setOnClickListener(new SelectedListClickListener(this));
		deleteImage.setOnLongClickListener(new EditLongClickListener(this));
		
		redownloadImage = (ImageView) bottomLayout.findViewById(R.id.download_edit_layout_bottom_redownload_image);
		redownloadImage.setBackgroundDrawable(StringResources.getInstance().getDrawable(10257));
		redownloadImage.setImageDrawable(StringResources.getInstance().getDrawable(10193));
		redownloadImage.setOnClickListener(new SelectedListAltClickListener(this));
		redownloadImage.setOnLongClickListener(new DownloadEditLongClickListener(this));
		
		moreImage = (ImageView) bottomLayout.findViewById(R.id.download_edit_layout_bottom_more_image);
		moreImage.setBackgroundDrawable(StringResources.getInstance().getDrawable(10257));
		moreImage.setImageDrawable(StringResources.getInstance().getDrawable(10082));
		moreImage.setOnClickListener(new DownloadEditClickListener(this));
		moreImage.setOnLongClickListener(new DownloadEditAltLongClickListener(this));
		
		//附加菜单
		moreLayout = this.findViewById(R.id.download_edit_more_layout);
		moreLayout.setBackgroundDrawable(StringResources.getInstance().getDrawable(10080));
		moreLayout.setVisibility(View.INVISIBLE);
		// The flag is reset to match the INVISIBLE panel, keeping dispatchTouchEvent from
		// intercepting before the panel is ever opened.
		moreShown = false;
		
		detailButton = (Button) moreLayout.findViewById(R.id.download_edit_more_detail_button);
		detailButton.setText(StringResources.getInstance().getString(474));
		detailButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10258));
		detailButton.setOnClickListener(new SingleTaskClickListener(this));
		
		renameButton = (Button) moreLayout.findViewById(R.id.download_edit_more_rename_button);
		renameButton.setText(StringResources.getInstance().getString(475));
		renameButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10258));
		renameButton.setOnClickListener(new SingleTaskAltClickListener(this));
		
		dividerImage = (ImageView) moreLayout.findViewById(R.id.download_edit_more_divider_image);
		dividerImage.setBackgroundDrawable(new ColorDrawable(StringResources.getInstance().getColor(23)));
		
		// This sets the initial enabled state of the buttons from whatever the adapter holds at
		// inflation time.
		updateBottomButtons();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// super.onLayout first places the tip by its RelativeLayout params; the code below then
		// overrides that position.
		super.onLayout(changed, l, t, r, b);
		
		// Places the tip right above the bottom bar, next to the button it belongs to
		if (tipView != null && this.indexOfChild(tipView) >= 0) {
			// The names do not match their roles: right holds the tip's left x, left its top y,
			// top its bottom y, and bottom its right x, in the order layout expects. For example,
			// with a 10 px margin, deleteImage at x 40, a bottom bar top of 700 and a 30×80 tip,
			// the tip is laid out at (50, 670, 130, 700).
			LayoutParams params = (LayoutParams) tipView.getLayoutParams();
			int right = params.leftMargin;
			int left = bottomLayout.getTop() - tipView.getMeasuredHeight();
			int top = bottomLayout.getTop();
			int bottom = right;
			if (tipView.getId() == 122) {
				right += deleteImage.getLeft();
				bottom = right + tipView.getMeasuredWidth();
			} else if (tipView.getId() == 447) {
				right += redownloadImage.getLeft();
				bottom = right + tipView.getMeasuredWidth();
			} else if (tipView.getId() == 212) {
				right += moreImage.getLeft();
				bottom = right + tipView.getMeasuredWidth();
			}
			tipView.layout(right, left, bottom, top);
		}
	}
	
	public void setDownloadEditLayoutListener(BrowserView2 listener) {
		this.listener = listener;
	}
	
	public void setDownloadWrapper(ForwardingTaskService downloadWrapper) {
		this.downloadWrapper = downloadWrapper;
		// Loading starts here, so setTaskMode has to be called before this; a null wrapper leaves
		// the list as it is.
		if (this.downloadWrapper != null) {
			loadTasks();
		}
	}
	
	public void setSelectedTask(DownloadTask task) {
		// The task's row is checked first, then the title count and the button states are
		// refreshed so they reflect the new check.
		adapter.setChecked(adapter.indexOfTask(task), true);
		updateCountText();
		updateBottomButtons();
	}
	
	public void setSelectionFromTop(int taskIndex, int fromTop) {
		listView.setSelectionFromTop(taskIndex, fromTop);
	}
	
	public void setTaskMode(int mode) {
		taskMode = mode;
	}
}
