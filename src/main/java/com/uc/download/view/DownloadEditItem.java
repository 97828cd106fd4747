/*
 * A download-list row for edit mode that pairs a checkbox with a DownloadItemView. After inflation
 * it finds both children, puts a drawable on the checkbox's right side and attaches a check-change
 * listener built on this row. Task calls are forwarded to the item view. onFinishInflate must run
 * before bindTask, setTask, isChecked, setChecked or setCheckBoxClickListener, since each of them
 * uses a child field that only onFinishInflate assigns.
 */
package com.uc.download.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.hi.R;

import unnamed.BrowserView2;
import unnamed.DownloadTask;

public class DownloadEditItem extends LinearLayout {

	private CheckBox checkBox;
	private DownloadItemView itemView;
	BrowserView2 listener;
	private Context context;
	
	public DownloadEditItem(Context context) {
		super(context);
		this.context = context;
	}
	
	public DownloadEditItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * previousTaskSeq is passed through unchanged; DownloadItemView uses it as the progress bar
	 * value, and its own setTask supplies a 0–100 percentage here.
	 */
	public final void bindTask(DownloadTask task, int previousTaskSeq) {
		itemView.bindTask(task, previousTaskSeq);
	}
	
	public final boolean isChecked() {
		return checkBox.isChecked();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		checkBox = (CheckBox) this.findViewById(R.id.download_edit_item_checkbox);
		// The listener is built with this row so it can reach the row when the check state
		// changes.
		checkBox.setOnCheckedChangeListener(new EditItemCheckListener(this));
		Drawable drawable = StreamUtils.getCheckBoxDrawable(context);
		// setCompoundDrawables draws a drawable using its current bounds, so without this
		// setBounds call the drawable keeps empty bounds and nothing would be drawn.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		checkBox.setCompoundDrawables(null, null, drawable, null);
		
		itemView = (DownloadItemView) this.findViewById(R.id.download_edit_item_right_layout);
	};
	
	public void setCheckBoxClickListener(OnClickListener listener) {
		checkBox.setOnClickListener(listener);
	}
	
	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}
	
	public void setEditItemListener(BrowserView2 listener) {
		this.listener = listener;
	}
	
	public void setTask(DownloadTask task) {
		itemView.setTask(task);
	}
}
