/*
 * Builds a UCAlertDialog step by step. The setters write the title view, content view and button
 * bar straight into the dialog's fields, and the two add-button methods collect UCButton instances
 * in an array. build() then adds them to dialogLayout in a fixed order: title, divider line,
 * content, then button bar. Title, message and button calls therefore have to come before build().
 * show2() builds only on its first use and after that just shows the same dialog again.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.uc.browser.hi.R;

import unnamed.StringResources;

/**
 * 对话框生成器：用户设置UC对话框的样式
 */
public final class AlertDialogBuilder {
	/**
	 * Cap on stored buttons. A button added beyond this count is still created but never stored,
	 * so it is never shown.
	 */
	private static int maxButtons = 5; // 最多按钮数目
	private Context context;

	/** 对话框 */
	UCAlertDialog dialog;
	/** 按钮个数 */
	private int buttonCount = 0; 
	/**
	 * Holds the stored buttons in the order they were added; the first buttonCount slots are
	 * filled.
	 */
	private Button[] buttons = null;
	/** 点击按钮后对话框消失 */
	private boolean autoDismiss;
	/** 能否后退取消对话框 */
	private boolean cancelable;
	/** 对话框建立标志 */
	private boolean built;
	/** 标题字号 */
	private int titleSize;
	/** 内容字号 */
	private int messageSize;

	/**
	 * 创建对话框
	 */
	public AlertDialogBuilder(Context context) {
		this(context, (byte) 0);
	}
	
	private AlertDialogBuilder(Context context, byte unused) {
		autoDismiss = true;
		cancelable = true;
		built = false;
		titleSize = 21;
		messageSize = 18;
		this.context = context;
		// The dialog exists from the start, so each setter can write into its fields before
		// build() runs.
		dialog = new UCAlertDialog(context);
		buttons = new Button[maxButtons];
		context.getResources().getDimension(R.dimen.dialog_content_max_height);
	}

	/**
	 * 添加按钮
	 * @param text 按钮中的text
	 * @param which 按钮ID,"确认"对话框默认为-1，形式为负值
	 * @param listener 响应点击事件监听者
	 * @return this
	 */
	private AlertDialogBuilder addButton(String text, final int which,
			final DialogInterface.OnClickListener listener) {
		
		// The bar is created with the first button. With no buttons it stays null and build() adds
		// no bar.
		if (dialog.buttonBar == null) {
			dialog.buttonBar = new LinearLayout(context);
			dialog.buttonBar.setOrientation(LinearLayout.HORIZONTAL);
			dialog.buttonBar.setGravity(Gravity.CENTER);
		}

		UCButton button = new UCButton(context);
		button.setPadding(0, 0, 0, 0);
		button.setText(text);
		// The caller's listener gets the dialog and the button's which code first; only after that
		// is the dialog dismissed when isAutoDismiss() is true.
		button.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				if (listener != null) {
					listener.onClick(dialog, which);
				}
				if (isAutoDismiss()) {
					dialog.dismiss();
				}
			}
		});

		// A sixth or later button is dropped here and buttonCount stays at 5.
		if (buttonCount < maxButtons) {
			buttonCount++;
			buttons[buttonCount - 1] = button;
		}
		return this;
	}

	/** 设置对话框内容视图 */
	public final AlertDialogBuilder setCustomView(View view) {
		// Replaces any earlier content view, and setMessage also comes through here, so the last
		// of setMessage and setCustomView is the one used.
		dialog.contentView = view;
		return this;
	}
	
	/** 设置标题 */
	public final AlertDialogBuilder setTitle(String text) {
		// The same TextView is reused, so calling setTitle again only replaces the text.
		if (dialog.titleView == null) {
			dialog.titleView = new TextView(context);
		}
		dialog.titleView.setText(text);
		dialog.titleView.setTextColor(StringResources.getInstance().getColor(114));
		return this;
	}

	/** 点击确定按钮对话框消失，ID为负(-1) */
	public final AlertDialogBuilder addPositiveButton(String text,
			DialogInterface.OnClickListener listener) {
		return addButton(text, DialogInterface.BUTTON_POSITIVE, listener);
	}

	/**
	 *  设置对话框不能通过后退键取消
	 */
	public final void setNotCancelable() {
		cancelable = false;
	}

	/** 
	 * 建立窗口
	 * @return dialog 一般不保存
	 */
	public final UCAlertDialog build() {
		// #1 确定button的个数
		int count = buttonCount;
		// These sizes come from dimension resources and become each button's base width and
		// height.
		int buttonHeight = (int) dialog.getContext().getResources().getDimension(R.dimen.dialog_button_height);
		int buttonWidth = (int) dialog.getContext().getResources().getDimension(R.dimen.dialog_button_width);
		int buttonMargin = StringResources.getInstance().getDimensionPixelSize(R.dimen.dialog_button_margin);
		
		// #2 根据按钮数微调外边距
		switch (count) {
		// Fewer buttons keep wider gaps. For example, with a margin m, 0 to 2 buttons keep m, 3
		// buttons use m/3, and 4 or 5 buttons use 0.
		default:
			buttonMargin = 0;
			break;
		case 0:
		case 1:
		case 2:
			break;
		case 3:
			buttonMargin /= 3;
			break;
		}
		// #3 将按钮加入按钮栏
		for (int i = 0; i < count; i++) {
			Button button = buttons[i];
			if (button != null) {
				// 定义按钮大小
				android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						buttonWidth, buttonHeight, 1.0F);
				// 确定边界
				lp.rightMargin = buttonMargin;
				// Each button first gets the margin on both sides; the first then loses its left
				// margin and the last its right. With 3 buttons: button 0 gets (0, m/3), button 1
				// gets (m/3, m/3) and button 2 gets (m/3, 0). With a single button, i == 0 matches
				// first, so its right margin stays m.
				lp.leftMargin = buttonMargin;
				if (i == 0) // 第一个按钮
					lp.leftMargin = 0;
				else if (i == count - 1) // 最后一个按钮
					lp.rightMargin = 0;
				// 添加按钮
				dialog.buttonBar.addView(button, lp);
			}
		}
		// #4 判断能否退回取消对话框
		dialog.setCancelable(cancelable);		
		// #5 按钮栏的上外边距
		int paddingBottom = StringResources.getInstance().getDimensionPixelSize(R.dimen.dialog_layout_margin);

		// #6 把标题<y轴>、标题下面的"分割线"和对话框内容<中心>添加到指定的布局
		if (dialog.titleView != null) {
			// 设置标题样式并添加到dialogLayout中
			dialog.titleView.setTextSize(titleSize);
			// Draws the divider drawable to the left of the title text, 3 px from it.
			dialog.titleView.setCompoundDrawablePadding(3);
			dialog.titleView
					.setCompoundDrawablesWithIntrinsicBounds(
							UCAlertDialog.dividerDrawable, null, null, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			dialog.dialogLayout.addView(dialog.titleView, lp);
			
			//创建分割线图片并将背景设置为分割线图片
			View backgroundImage = new ImageView(context);
			backgroundImage.setBackgroundDrawable(UCAlertDialog.backgroundDrawable);
			android.widget.LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
			lp2.setMargins(0, 5, 0, 0);
			//将分割线添加到dialogLayout中
			dialog.dialogLayout.addView(backgroundImage, lp2);
		}
		if (dialog.contentView != null) {
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			View view = dialog.contentView;
			dialog.dialogLayout.addView(dialog.contentView, layout);
		}

		if (dialog.buttonBar != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The gap between the content and the buttons comes from dialog_layout_margin.
			lp.setMargins(0, paddingBottom, 0, 0); // 按钮位置处于底部
			lp.gravity = Gravity.CENTER;
			//将buttonBar添加到dialogLayout中
			dialog.dialogLayout.addView(dialog.buttonBar, lp);
			//使buttonBar获取焦点
			dialog.buttonBar.requestFocus();
		}
		
		// Lets show2() skip build() on later calls, so the views are not added to dialogLayout a
		// second time.
		built = true;
		
		return dialog;
	}

	/** 设置对话框内容 */
	public final AlertDialogBuilder setMessage(String text) {
		// The message is placed in a ScrollView so long text scrolls inside the dialog; it uses
		// the same text colour as the title.
		ScrollView sv = new ScrollView(context);
		
		TextView content = new TextView(context);
		content.setTextColor(StringResources.getInstance().getColor(114));
		content.setTextSize(messageSize);
		content.setText(text);
		// 滚动条添加到内容的布局中，内容作为滚动条的子View之后滚动条才能发挥作用
		sv.addView(content);
		//滚动条覆盖在内容外侧
		sv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		setCustomView(sv);
		return this;
	}

	/** 点击"取消/否"对话框消失，ID为负(-2) */
	public final AlertDialogBuilder addNegativeButton(String text,
			DialogInterface.OnClickListener listener) {
		return addButton(text, DialogInterface.BUTTON_NEGATIVE, listener);
	}

	/**
	 * Builds on first use; after that it shows the dialog that was already built.
	 */
	public final void show2() {
		if (built) {
			dialog.show();
		} else {
			build().show();
		}
	}
	
	public final boolean isAutoDismiss() {
		return autoDismiss;
	}
}
