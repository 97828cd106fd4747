/*
 * A settings page laid out top to bottom: a title bar, the SettingScreen list in the middle, and a
 * bottom text bar at the bottom. The ids given to the children link the RelativeLayout rules, so
 * the list fills the space between title bar and bottom bar. Title bar and bottom text clicks go
 * to screenPageListener through TitleBarClickListener and BottomTextClickListener, which read this
 * view's package-private fields. destroy releases the inner screen; after that, setGroup and the
 * group-change listener setter skip it.
 */
package com.uc.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.MainBrowserController;
import com.uc.browser.UCTitleBar;
import com.uc.browser.hi.R;

import unnamed.BrowserView2;
import unnamed.MessageIds;
import unnamed.StringResources;

// a view for display the setting page , including title,Settingscreen ,bottom text
public class SettingScreenPageView extends RelativeLayout {

	// title bar
	private UCTitleBar titleBar;

	// host setting page objects
	private SettingScreen settingScreen;

	// 保存当前设置页面记录
	private SettingGroup currentGroup;

	private TextView bottomTextView;

	/**
	 * Package-private so the click listeners can read it; it may be null, and both listeners check
	 * before use.
	 */
	BrowserView2 screenPageListener;

	// value passed to the listener when the bottom text is clicked
	String bottomText;

	public SettingScreenPageView(Context context) {
		super(context);
		init();
	}
	
	public SettingScreenPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 设置信息
	 */
	private void init() {
		// 获取资源管理器实例
		StringResources ss = StringResources.getInstance();

		// 标题
		titleBar = new UCTitleBar(getContext());
		// This id anchors the list's BELOW rule.
		titleBar.setId(R.id.invisible);
		titleBar.setOnClickListener(new TitleBarClickListener(this));
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(titleBar, lp);

		// 设置信息
		settingScreen = new SettingScreen(getContext());
		settingScreen.setId(R.id.gone);
		settingScreen.setFocusable(true);
		lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.BELOW, R.id.invisible);
		// ABOVE points at the id that the bottom text view gets below; RelativeLayout resolves
		// rules during measure, so the order in which children are added does not matter.
		lp.addRule(RelativeLayout.ABOVE, R.id.decode);
		addView(settingScreen, lp);

		// 重置 文字提示
		bottomTextView = new TextView(getContext());
		bottomTextView.setId(R.id.decode);
		bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ss.getDimensionPixelSize(R.dimen.setting_page_view_reset_to_default_text_size));
		bottomTextView.setGravity(Gravity.CENTER);
		bottomTextView.setTextColor(StringResources.getColor(27));
		bottomTextView.setBackgroundDrawable(StringResources.getInstance().getDrawable(10275));
		lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomTextView.setOnClickListener(new BottomTextClickListener(this));
		addView(bottomTextView, lp);
	}

	/** 重置设置界面 */
	public final void refresh() {
		// Only asks the list screen to redraw; no state is reset.
		settingScreen.detachHost();
	}

	/** 配置项组变化时调用 初始化页面上控件的选中状态 */
	public final void setGroup(SettingGroup group) {
		if (settingScreen != null) {
			// The group is recorded only while the screen exists, so getCurrentGroup returns what
			// the screen was given.
			this.currentGroup = group;
			settingScreen.setGroup(group); // 当前组中的所有配置项设为不选中
		}
	}

	/**
	 * The title bar and bottom text stay, but the list is released and no longer drawn or handled.
	 */
	public final void destroy() {
		if (settingScreen != null) {
			settingScreen.closeStreams();
			settingScreen = null;
		}
	}

	public final  SettingGroup getCurrentGroup() {
		return currentGroup;
	}

	public final int getBottomTextViewHeight() {
		return bottomTextView.getHeight();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = false;
		// Back is always consumed and sent to the main controller as a SETTINGS_BACK message; if
		// there is no controller instance it is simply dropped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (MainBrowserController.getInstance() != null) {
				MainBrowserController.getInstance().sendEmptyMessage(
						MessageIds.SETTINGS_BACK);
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 设置底部文字
	 * 
	 * @param text 显示的文字
	 * @param bText 点击时传给监听者的值
	 */
	public void setBottomText(CharSequence text, String bText) {
		bottomTextView.setText(text);
		// bText is stored apart from the shown text; a bottom click passes on bText, and when it
		// is empty the click does nothing.
		bottomText = bText;
	}

	/**
	 * 设置底部文字是否可见
	 * 
	 * @param visibility
	 */
	public void setBottomViewVisible(int visibility) {
		bottomTextView.setVisibility(visibility);
	}

	public void setScreenPageListener(BrowserView2 listener) {
		this.screenPageListener = listener;
	}

	public void setSettingGroupChangeListener(BrowserView2 sPageListener2) {
		if (settingScreen != null) {
			settingScreen.setSettingGroupChangeListener(sPageListener2);
		}
	}
	
	public void setTitle(String title) {
		if (titleBar != null) {
			titleBar.setText(title);
		}
	}
}
