/*
 * Displays one download row: a file icon, the file name, a size text, a status or speed text, and
 * a progress bar coloured by task state. setTask stores the task, fills in the icon and name,
 * computes a percentage and passes it to bindTask. Later bindTask calls refresh only the size,
 * status and progress, and they apply only when the task has the same seq as the stored one. The
 * layered progress drawable is built once per view, and status remembers the last state so the
 * fill colour changes only when the state does.
 */
package com.uc.download.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.hi.R;

import unnamed.DownloadTask;
import unnamed.FileOpener;
import unnamed.StringResources;
import unnamed.StringUtil;

public class DownloadItemView extends RelativeLayout {
	
	private ImageView iconImage;
	private TextView nameText;
	private ProgressBar progressBar;
	private TextView progressText;
	private TextView speedText;
	
	/**
	 * Assigned only by setTask; until then every bindTask call returns early without doing
	 * anything.
	 */
	private DownloadTask task;
	private LayerDrawable progressDrawable;
	private GradientDrawable progressFill;
	/**
	 * Starts at -1, which forces a colour set on the first pass; in practice the fill is first
	 * coloured because fillCreated is true then.
	 */
	private byte status = -1;
	
	public DownloadItemView(Context context) {
		super(context);
	}
	
	public DownloadItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final DownloadTask getTask() {
		return task;
	}

	/**
	 * 当task变化时更新
	 */
	public final void bindTask(DownloadTask task, int previousTaskSeq) {
		// An update for a different task, compared by seq, is dropped, so a recycled row never
		// shows another task's progress.
		if (task == null || this.task == null || this.task.getSeq() != task.getSeq()) return;
		
		String text1 = null;
		if (task != null) {
			String totalSizeText = StringUtil.formatSize(task.getFileSize(), StringResources.getInstance().getString(204));
			// State 2 shows only the total size; every other state shows "current/total".
			text1 = task.getState() == 2 ? totalSizeText : StringUtil.formatSize(task.getCurrentSizeLocal()) + "/" + totalSizeText;
		}
		progressText.setText(text1);
		
		// State 2 hides both the bar and the speed text, so only the size text remains.
		if (task.getState() == 2) {
			progressBar.setVisibility(View.GONE);
			speedText.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			String text2 = null;
			if (task != null) {
				// States not listed here leave text2 null, which TextView displays as empty text.
				switch (task.getState()) {
					case 0:
						text2 = StringUtil.formatSize((long)task.getSpeed()) + "/s";
						break;
					case 2:
						text2 = StringUtil.formatSize(task.getFileSize());
						break;
					case -1:
						text2 = StringResources.getInstance().getString(228);
						break;
					case 3:
						text2 = StringResources.getInstance().getString(201);
						break;
					case 100:
					case 101:
						text2 = StringResources.getInstance().getString(200);
						break;
					case 1:
						text2 = StringResources.getInstance().getString(220);
						break;
				}
			}
			speedText.setVisibility(View.VISIBLE);
			speedText.setText(text2);
			
			byte state = task.getState();
			if (state == 1) {
				speedText.setTextColor(StringResources.getInstance().getColor(110));
			} else if (state == 3) {
				speedText.setTextColor(StringResources.getInstance().getColor(111));
			} else {
				speedText.setTextColor(StringResources.getInstance().getColor(113));
			}
			
			// The check is captured before the drawable is built so the block below colours a
			// newly created fill even if the state matches status.
			boolean fillCreated = progressDrawable == null;
			if (progressDrawable == null) {
				GradientDrawable backgroundDrawable = new GradientDrawable();
				backgroundDrawable.setColor(StringResources.getInstance().getColor(109));
				backgroundDrawable.setCornerRadius(5.0F);
				
				progressFill = new GradientDrawable();
				progressFill.setCornerRadius(5.0F);
				ClipDrawable clipDrawable1 = new ClipDrawable(progressFill, Gravity.LEFT, ClipDrawable.HORIZONTAL);
				
				GradientDrawable backgroundDrawable1 = new GradientDrawable();
				backgroundDrawable1.setCornerRadius(5.0F);
				backgroundDrawable1.setColor(StringResources.getInstance().getColor(109));
				ClipDrawable clipDrawable2 = new ClipDrawable(backgroundDrawable1, Gravity.LEFT, ClipDrawable.HORIZONTAL);
				
				// The ids tell ProgressBar which layers to clip: background stays whole, the
				// progress layer reveals progressFill in proportion to the progress value, and the
				// secondary layer uses the background colour.
				Drawable[] drawables = new Drawable[]{backgroundDrawable, clipDrawable1, clipDrawable2};
				progressDrawable = new LayerDrawable(drawables);
				progressDrawable.setId(0, android.R.id.background);
				progressDrawable.setId(1, android.R.id.progress);
				progressDrawable.setId(2, android.R.id.secondaryProgress);
				
				progressBar.setProgressDrawable(progressDrawable);
			}
			
			// status holds the last state, so the fill colour is set when the fill is built
			// and reset only when the state changes.
			if (fillCreated || status != state) {
				if (state == 1) {
					progressFill.setColor(StringResources.getInstance().getColor(110));
				} else if (state == 3) {
					progressFill.setColor(StringResources.getInstance().getColor(111));
				} else {
					progressFill.setColor(StringResources.getInstance().getColor(112));
				}
				
				status = state;
			}
			
			// From setTask this is a 0–100 percentage; the other bindTask path passes whatever
			// value its caller provides.
			progressBar.setProgress(previousTaskSeq);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		iconImage = (ImageView) this.findViewById(R.id.download_item_icon_image);
		nameText = (TextView) this.findViewById(R.id.download_item_name_text);
		progressBar = (ProgressBar) this.findViewById(R.id.download_item_progress_bar);
		progressText = (TextView) this.findViewById(R.id.download_item_progress_text);
		progressText.setTextColor(StringResources.getInstance().getColor(113));
		speedText = (TextView) this.findViewById(R.id.download_item_speed_text);
	}
	
	public void setTask(DownloadTask task) {
		this.task = task;
		if (this.task != null) {
			iconImage.setImageDrawable(StringResources.getInstance().getDrawable(FileOpener.getIconType(this.task.getFileName())));
			nameText.setText(this.task.getFileName());
			long currentSize = task.getCurrentSizeLocal();
			long totalSize = task.getFileSize();
			// The product is computed in long before the cast, so large files do not overflow int:
			// 512 of 2048 bytes gives 51200 / 2048 = 25. A total of 0 or less gives 0 instead of
			// dividing by zero.
			bindTask(task, totalSize > 0 ? (int) (currentSize * 100L / totalSize) : 0);
		}
	}
}
