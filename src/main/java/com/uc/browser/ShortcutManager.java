/*
 * Single shared controller for the quick-menu panel. show() builds four ItemState entries from the
 * current settings and strings, creates a new ShortcutDialog, gives it drawables and colours,
 * places its window near the top of the screen and starts it. The showing flag stops a second show
 * while the panel is up; it is set in show() and cleared through markHidden(), which the dialog
 * calls when it closes. The dialog reads the entries back through getShortcut and findShortcut.
 */
package com.uc.browser;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.MessageIds;
import unnamed.StringResources;
import unnamed.Settings2;
import unnamed.SettingsManager;
import unnamed.SliderDrawable;

/**
 * 控制快捷菜单的显示和快捷功能绑定
 */
public final class ShortcutManager {
	/**
	 * Created once when the class loads; getInstance returns this same object.
	 */
	private static ShortcutManager instance = new ShortcutManager();
	private ShortcutDialog dialog;
	/**
	 * Holds four ItemState entries in slot order. It stays null until the first show() and is
	 * rebuilt on each show.
	 */
	private List shortcuts;
	/**
	 * Set by show() and cleared by markHidden(); dismiss() does nothing unless it is true.
	 */
	private boolean showing = false;

	private ShortcutManager() {
	}

	/**
	 * 获取索引号的快捷菜单状态
	 */
	public final ItemState getShortcut(int i) {
		// Returns null before the first show(); an index outside 0 to 3 makes the ArrayList throw
		// IndexOutOfBoundsException.
		ItemState item = null;
		if (this.shortcuts != null)
			item = (ItemState) this.shortcuts.get(i);
		return item;
	}

	/**
	 * 获取指定区域快捷菜单的状态
	 * 
	 * @param shortcutView 快捷菜单的 4 个区域之一
	 */
	public final ItemState findShortcut(View shortcutView) {
		if (this.shortcuts != null) {
			Iterator shortcuts = this.shortcuts.iterator();
			for (; shortcuts.hasNext();) {
				ItemState item = (ItemState) shortcuts.next();
				// Matches by object identity against the view given to the entry in
				// showWithAnimation.
				if (item.view == shortcutView)
					return item;
			}
			return null;
		} else {
			return null;
		}
	}

	public final static ShortcutManager getInstance() {
		return instance;
	}

	/**
	 * 显示快捷菜单
	 */
	public final void show(Activity activity) {
		// 快捷菜单未显示，则更新数据
		if (!isShowing()) {
			// Set at the start, so a repeated call while the panel is open returns early.
			showing = true;
			shortcuts = new ArrayList(3);
			// Entries 1 and 2 are kind 1 switches; entries 3 and 4 are kind 0 plain commands.
			ItemState item = new ItemState();
			item.kind = 1;
			item.progress = MessageIds.MSG_SHORTCUT_BROWSER_MODE;
			Settings2 settings = SettingsManager.getSettings();
			// Bit 1 of the flags holds the switch's current state; here it is set when the browser
			// mode setting is 0.
			if (settings.getBrowserMode() == 0)
				item.flags |= 1;
			item.title = StringResources.getInstance().getString(472);
			
			ItemState it = new ItemState();
			it.kind = 1;
			it.progress = MessageIds.MSG_SHORTCUT_NO_TRACE;
			// The no-trace switch starts with bit 1 set when no-trace browsing is on.
			if (settings.getNoTraceBrowsing()) {
				it.flags |= 1;
			}
			it.title = StringResources.getInstance().getString(338);
			
			ItemState it2 = new ItemState();
			it2.kind = 0;
			it2.progress = MessageIds.MSG_SHORTCUT_COMMAND;
			it2.title = StringResources.getInstance().getString(471);
			
			ItemState it3 = new ItemState();
			it3.kind = 0;
			it3.progress = MessageIds.MSG_SHORTCUT_PAGE_COMMAND;
			it3.title = StringResources.getInstance().getString(307);
			
			shortcuts.add(item);
			shortcuts.add(it);
			shortcuts.add(it2);
			shortcuts.add(it3);
			
			// 创建快捷菜单对话框
			dialog = new ShortcutDialog(activity);
			ItemState item1 = getShortcut(0);
			ItemState item2 = getShortcut(1);
			ItemState item3 = getShortcut(2);
			ItemState item4 = getShortcut(3);
			StringResources res = StringResources.getInstance();
			// Only the two switch entries get pressed and normal images; the two command entries
			// get only the icon.
			item1.icon = res.getDrawable(10211);
			item1.pressedBackground = res.getDrawable(10215);
			item1.normalBackground = res.getDrawable(10216);
			item2.icon = res.getDrawable(10211);
			item2.pressedBackground = res.getDrawable(10215);
			item2.normalBackground = res.getDrawable(10216);
			item3.icon = res.getDrawable(10211);
			item4.icon = res.getDrawable(10211);
			
			// 根据主题设置快捷菜单面板样式
			SliderDrawable slider = new SliderDrawable(
					new Drawable[] { res.getDrawable(10212), res.getDrawable(10213), res.getDrawable(10214) });
			// The panel background is a SliderDrawable built from three drawables, with its
			// fraction set to 0.905.
			slider.setFraction(0.905F);
			dialog.textColor = StringResources.getColor(220);
			dialog.setPanelBackground(slider);
			dialog.applyDividerColors();
			
			// 确定快捷菜单面板位置
			ShortcutDialog dialog = this.dialog;
			// The window gets its size, gravity and flags here, before showWithAnimation shows it.
			Window window = dialog.getWindow();
			WindowManager.LayoutParams layoutParams = window
					.getAttributes();
			layoutParams.width = -2;
			layoutParams.height = -2;
			layoutParams.verticalMargin = 0.0F;
			layoutParams.gravity = 53;
			int top = 0;
			// Until isWebReady is true, the top of the activity's visible display frame is added
			// to the y offset.
			if (ActivityBrowser.isWebReady == false) {
				Rect rect = new Rect();
				activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				top = rect.top;
			}
			// The panel's y offset is the status bar height plus that frame top.
			layoutParams.y = top + MainBrowserController.getInstance().getStatusBarHeight();
			window.addFlags(262144);
			
			// Window callbacks go to the dialog, so its dispatchTouchEvent sees touches inside and
			// outside the panel.
			window.setCallback(dialog);
			window.setAttributes(layoutParams);
			this.dialog.showWithAnimation();
		}
	}

	/**
	 * 标记快捷菜单已隐藏
	 */
	public final void markHidden() {
		this.showing = false;
	}

	/**
	 * 隐藏快捷菜单
	 */
	public final void dismiss() {
		// Does nothing when no dialog exists or when it has already been marked hidden.
		if (this.dialog != null && this.showing) {
			this.dialog.dismiss();
			// The reference is dropped; the next show() always creates a new dialog.
			this.dialog = null;
		}
	}

	public final boolean isShowing() {
		return this.showing;
	}
}
