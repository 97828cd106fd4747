/*
 * Builds the full-screen control bar. It has a row of bar items (home, refresh, toggle, menu,
 * window count, more), a popup tab, a floating stop view and a ViewWebSch address strip. showBar
 * and hideBar switch between the expanded bar and the collapsed default view. They report the bar
 * height to MainBrowserController and slide the address strip in or out with matching animations.
 * Item and view clicks become messages sent through MainBrowserController, each only while an
 * instance exists. onStop2 reloads the skin drawables from StringResources, which also holds this
 * view as a listener, and it runs once during construction.
 */
package com.uc.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.uc.browser.hi.R;
import com.uc.widget.BarItem;
import com.uc.widget.ToggleBarItem;
import com.uc.widget.UCCustomProgressBar;

import unnamed.BadgeNumberWidget;
import unnamed.BrowserView2;
import unnamed.MessageIds;
import unnamed.StringResources;

public class ViewControlBarFullScreen extends RelativeLayout implements View.OnClickListener, BrowserView2 {
	
	private BarLayout barLayout;
	private BarItem refreshItem;
	private ToggleBarItem toggleItem;
	private BarItem homeItem;
	private BarItem menuItem;
	private BadgeNumberWidget windowNumItem;
	private BarItem moreItem;

	private View popupView;
	private View stopView;
	private View mainDefaultView;

	private ViewWebSch webSchView;
	private UCCustomProgressBar progressBar;
	private ActivityBrowser activity;
	
	private boolean stopButtonShown;
	private BrowserView2 addressBarListener;
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	private Animation urlBarFadeInAnimation;
	private Animation urlBarFadeOutAnimation;
	
	public ViewControlBarFullScreen(Context context) {
		super(context);
		new FullScreenHandler(this);
		// The context must be an ActivityBrowser; any other context fails here with a
		// ClassCastException.
		activity = (ActivityBrowser) context;
		LayoutInflater.from(activity).inflate(R.layout.browser_controlbar_fullscreen, this, true);
		
		barLayout = (BarLayout) findViewById(R.id.controlbar_fs_main);

		//首先需要设置大小
		StringResources rm = StringResources.getInstance();
		rm.addListener(this);

		int barItemWidth = rm.getDimensionPixelSize(R.dimen.controlbar_item_width_5);
		int barItemHeight = rm.getDimensionPixelSize(R.dimen.controlbar_height);
		barLayout.setItemSize(barItemWidth, barItemHeight);
		barLayout.setItemTextVisibility(2);
		rm.getDimensionPixelSize(R.dimen.controlbar_button_image_height);
		rm.getDimensionPixelSize(R.dimen.controlbar_button_image_width);
		int textSize = rm.getDimensionPixelSize(R.dimen.controlbar_text_size);

		// Each BarItem id is a number that setProgressValue switches on. The home item starts
		// disabled until setHomeItemIcon enables it.
		homeItem = new BarItem(10038);
		homeItem.setEnabled(false);
		barLayout.addItem(homeItem);

		refreshItem = new BarItem(10048);
		refreshItem.setType(2);
		barLayout.addItem(refreshItem);

		// The toggle item starts disabled; setToggleState or setStopButtonVisible(true) enables
		// it.
		toggleItem = new ToggleBarItem();
		toggleItem.setEnabled(false);
		barLayout.addItem(toggleItem);

		menuItem = new BarItem(10044);
		menuItem.setTextSize(textSize);
		barLayout.addItem(menuItem);

		//显示窗口数的按钮
		windowNumItem = new BadgeNumberWidget();
		windowNumItem.setTextSize(textSize);
		windowNumItem.setText(StringResources.getInstance().getString(114));
		final int textOffsetX = rm.getDimensionPixelSize(R.dimen.controlbar_winnum_margin_left);
		final int textOffsetY = rm.getDimensionPixelSize(R.dimen.controlbar_winnum_margin_top);
		windowNumItem.setTextOffsetX(textOffsetX);
		windowNumItem.setTextOffsetY(textOffsetY);
		//设置窗口数文字的大小
		int textSize2 = rm.getDimensionPixelSize(R.dimen.controlbar_winnum_text_size);
		windowNumItem.setTextSize2(textSize2);

		// Items appear in barLayout in addItem order: home, refresh, toggle, menu, window count,
		// more.
		barLayout.addItem(windowNumItem);

		moreItem = new BarItem(10045);
		moreItem.setTextSize(textSize);
		moreItem.setText(StringResources.getInstance().getString(109));

		barLayout.addItem(moreItem);

		// The visible item set is rebuilt once, after the last addItem, so it sees every item.
		barLayout.itemBar.updateVisibleItems();
		//最后，注册点击事件。
		barLayout.setOnBarItemClickListener(this);
		// Shows a count of 1 until a MainBrowserController with a window navigator exists.
		updateWindowNum();
		
		popupView = findViewById(R.id.controlbar_fs_popup);
		popupView.setOnClickListener(this);
		stopView = findViewById(R.id.controlbar_fs_stop);
		stopView.setOnClickListener(this);
		
		mainDefaultView = findViewById(R.id.controlbar_fs_main_default);
		
		fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.controlbar_fs_fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.controlbar_fs_fade_out);
		
		urlBarFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.controlbar_fs_urlbar_fade_in);
		urlBarFadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.controlbar_fs_urlbar_fade_out);
		
		// onStop2 uses refreshItem, toggleItem, windowNumItem, menuItem, moreItem, popupView and
		// stopView, so it can only run after all of them are assigned above.
		onStop2();
		
		StringResources.getInstance().addListener(this);
		webSchView = (ViewWebSch) findViewById(R.id.inputurl_layout_fullscreen);
		webSchView.setEnableBackground(true);
		
		progressBar = (UCCustomProgressBar)findViewById(R.id.title_progress_fullscreen);
		// 默认隐藏
		webSchView.setVisibility(View.GONE);
		if(addressBarListener != null)
			addressBarListener.endAnimation(null);
		
		showPopup2();
	}

	/**
	 * 显示顶部返回栏
	 */
	public final void showPopup2() {
		if (popupView != null) {
			popupView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A true secondState selects toggle state 1 and false selects state 0; the enabled flag is
	 * applied first.
	 */
	public final void setToggleState(boolean enabled, boolean secondState) {
		toggleItem.setEnabled(enabled);
		if (!secondState) {
			toggleItem.setState(0);
		} else {
			toggleItem.setState(1);
		}
	}

	/**
	 * 刷新窗口的数目。
	 */
	public final void updateWindowNum() {
		// A missing controller or missing navigator shows 1. Otherwise the badge shows the
		// navigator's size, e.g. 3 open windows give 3.
		WindowUCWebList windowNavigator = null;
		if (MainBrowserController.getInstance() != null) {
			windowNavigator = MainBrowserController.getInstance().getWindowNavigator();
		}
		if (windowNavigator == null) {
			windowNumItem.setCount(1);
		} else {
			windowNumItem.setCount(windowNavigator.size());
		}
	}
	
	public final UCCustomProgressBar getProgressBar() {
		return progressBar;
	}
	
	public final ViewWebSch getWebSchView() {
		return webSchView;
	}
	
	/**
	 * 获取自身占有的高度
	 * @return 现在占有的高度，隐藏时为0
	 */
	public final int getBarHeight() {
		// Uses the laid-out height of barLayout, so it returns 0 while the bar is hidden and also
		// before the first layout pass.
		int height = 0;
		//取得bar的高度
		if (barLayout.getVisibility() == VISIBLE) {
			height = barLayout.getHeight();
		}
		return height;
	}
	
	/**
	 * 按钮点击时发送对应的消息。
	 */
	@Override
	public final void setProgressValue(int value) {
		MainBrowserController instance;
		// Cases 10038, 10044, 10048 and 10045 equal the ids given to the home, menu, refresh and
		// more items in the constructor, and each sends one controller message. Values with no
		// case do nothing.
		switch (value) {
		case 10038:
			if (MainBrowserController.getInstance() != null) {
				MainBrowserController.sendEmptyMessage(
						MessageIds.CONTROLBAR_HOME);
			}
			break;
		case 10044:
			if (MainBrowserController.getInstance() != null) {
				MainBrowserController.sendEmptyMessage(
						MessageIds.CONTROLBAR_MENU);
			}
			break;
		// The windows message needs a window navigator as well, while the other message cases only
		// need the controller.
		case 10049:
			instance = MainBrowserController.getInstance();
			if (instance != null && instance.getWindowNavigator() != null) {
				if (MainBrowserController.getInstance() != null) {
					MainBrowserController.sendEmptyMessage(
							MessageIds.CONTROLBAR_WINDOWS);
				}
			}
			break;
		case 10048:
			if (MainBrowserController.getInstance() != null) {
				MainBrowserController.sendEmptyMessage(
						MessageIds.STOP_OR_REFRESH);
			}
			break;
		// Forward navigation is a direct call on the controller instance rather than a queued
		// message.
		case 10039:
			instance = MainBrowserController.getInstance();
			if (instance != null) {
				instance.goForward();
			}
			break;
		case 10045:
			if (MainBrowserController.getInstance() != null) {
				MainBrowserController.sendEmptyMessage(
						MessageIds.CONTROLBAR_MORE);
			}
			break;
		}
	}

	/**
	 * 重新加载各按钮的皮肤资源。
	 */
	@Override
	public final void onStop2() {
		// Drawables are fetched again on each call, so a skin change in StringResources takes
		// effect here. The home icon is not set here but by setHomeItemIcon.
		StringResources rm = StringResources.getInstance();
		barLayout.setBarBackground(rm.getDrawable(10279));
		barLayout.setItemBGPress(rm.getDrawable(10047));
		//刷新按钮
		refreshItem.setIcon(rm.getDrawable(10048));
		toggleItem.setStateIcons(StringResources.getInstance().getDrawable(10039),
				StringResources.getInstance().getDrawable(10046));
		// Reapplies the current toggle state so it uses the icons just set.
		toggleItem.applyState();
		//窗口数显示
		windowNumItem.setIcon(rm.getDrawable(10049));
		windowNumItem.setTextColor2(StringResources.getColor(18));
		menuItem.setIcon(rm.getDrawable(10044));
		moreItem.setIcon(rm.getDrawable(10045));

		popupView.setBackgroundDrawable(rm.getDrawable(10250));
		stopView.setBackgroundDrawable(rm.getDrawable(10251));

		barLayout.invalidate();
	}
	
	/**
	 * 设置stop按钮是显示还是隐藏。
	 * @param visible 显示为true，隐藏为false。
	 */
	public final void setStopButtonVisible(boolean visible) {
		// When the bar is collapsed, the floating stopView appears as well. stopButtonShown
		// remembers the request, so a later hideBar can bring stopView back.
		if (true == visible) {
			toggleItem.setIcon(StringResources.getInstance().getDrawable(10048));
			toggleItem.setEnabled(true);
			if (barLayout.getVisibility() != View.VISIBLE) {
				stopView.setVisibility(View.VISIBLE);
			}
			stopButtonShown = true;
		} else {
			// Hiding needs a controller; without one, stopView and stopButtonShown keep their
			// previous values.
			if (MainBrowserController.getInstance() != null) {
				MainBrowserController.getInstance().isTopControlsHidden();
				// The home icon follows the controller's bottom-hidden state.
				setHomeItemIcon(MainBrowserController.getInstance().isBottomHidden());
				stopView.setVisibility(View.INVISIBLE);
				stopButtonShown = false;
			}
		}
	}
	
	public final void setMenuItemEnabled(boolean enable) {
		if (!enable) {
			menuItem.setEnabled(true);
		} else {
			menuItem.setEnabled(false);
		}
	}
	
	/**
	 * Both branches enable the home item; only the icon drawable differs.
	 */
	public final void setHomeItemIcon(boolean homepageState) {
		if (true == homepageState) {
			homeItem.setIcon(StringResources.getInstance().getDrawable(10037));
			homeItem.setEnabled(true);
		} else {
			homeItem.setIcon(StringResources.getInstance().getDrawable(10038));
			homeItem.setEnabled(true);
		}
		this.invalidate();
	}
	
	/**
	 * 显示bar。
	 * @param animation true使用动画，false不使用动画。
	 */
	public final void showBar(boolean animation) {
		// The full bar height goes to the controller on every call, even when the bar is already
		// visible, because the message is sent before the visibility check.
		if (MainBrowserController.getInstance() != null) {
			MainBrowserController.sendMessageObject(MessageIds.CONTROLBAR_HEIGHT,
					StringResources.getInstance().getDimensionPixelSize(R.dimen.controlbar_height));
		}
		
		//显示bar
		if (barLayout.getVisibility() != VISIBLE) {
			if (animation) {
				barLayout.startAnimation(fadeInAnimation);
			}
			barLayout.setVisibility(VISIBLE);
			mainDefaultView.setVisibility(View.INVISIBLE);
			stopView.setVisibility(View.INVISIBLE);
			webSchView.setVisibility(View.VISIBLE);
			webSchView.scrollToEnd(animation ? urlBarFadeInAnimation : null);
			if (addressBarListener != null)
				addressBarListener.startAnimation(animation ? urlBarFadeInAnimation : null);
			
		}
	}
	
	/**
	 * 隐藏bar。
	 * @param animation true使用动画，false不使用动画
	 */
	public final void hideBar(boolean animation) {
		// Height 0 is reported on every call, whether or not the bar was visible.
		if (MainBrowserController.getInstance() != null) {
			MainBrowserController.sendMessageObject(MessageIds.CONTROLBAR_HEIGHT, 0);
		}
		
		//隐藏bar
		if (barLayout.getVisibility() == VISIBLE) {
			// When animating, the bar fades out while mainDefaultView fades in.
			if (animation) {
				barLayout.startAnimation(fadeOutAnimation);
				mainDefaultView.startAnimation(fadeInAnimation);
			}
			barLayout.setVisibility(GONE);
			
			mainDefaultView.setVisibility(View.VISIBLE);
			// stopView comes back only if stopButtonShown is still set from
			// setStopButtonVisible(true).
			if (stopButtonShown) {
				stopView.setVisibility(View.VISIBLE);
			}
			// scrollToStart moves the strip up by its visible part, e.g. from offset 0 with height
			// 60 to -60, so it ends fully hidden.
			webSchView.scrollToStart(animation ? urlBarFadeOutAnimation : null);
			if (addressBarListener != null)
				addressBarListener.endAnimation(urlBarFadeOutAnimation);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click on either view first reports a control bar click to the controller; the view
		// id then picks the action.
		if (MainBrowserController.getInstance() != null) {
			MainBrowserController.sendMessageWithArg(MessageIds.CONTROLBAR_CLICK, 0, false);
		}
		
		switch (v.getId()) {
		// Tapping the popup tab expands the bar with animation.
		case R.id.controlbar_fs_popup:
			showBar(true);
			break;
		// The stop view sends the same STOP_OR_REFRESH message as the refresh item.
		case R.id.controlbar_fs_stop:
			if (MainBrowserController.getInstance() != null) {
				MainBrowserController.sendEmptyMessage(MessageIds.STOP_OR_REFRESH);
			}
			break;
		}
		
	}
	
	public void setAddressBarListener(BrowserView2 listener) {
		addressBarListener = listener;
	}

	/**
	 * Opened from another app: the top return bar offers the way back to it.
	 */
	public final void setExternalMode(boolean external) {
		// false hides the popup tab with GONE so it takes no layout space; true shows it again.
		if (external) {
			showPopup2();
		} else if (popupView != null) {
			popupView.setVisibility(View.GONE);
		}
	}

	/**
	 * The address input of the full-screen bar is shown with the bar and hidden with it.
	 */
	public final void setAddressInputShown(boolean shown) {
		// Both directions animate, through showBar or hideBar.
		if (shown) {
			showBar(true);
		} else {
			hideBar(true);
		}
	}

	@Override
	public final void collapse() {
		hideBar(true);
	}
}
