/*
 * Shows one settings group as a scrolling list and keeps the groups above it for back navigation.
 * showGroup fills the ScrollListView with the group's items, putting each HeaderGroup's children
 * right after it, and clears their pressed state. Taps come in through setProgressValue, which
 * clicks the row and records usage statistics by key. A tapped group is passed to the group-change
 * listener rather than opened here. Back pops groupStack when it has entries; otherwise the back
 * listener is asked to go back.
 */
package com.uc.setting;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.uc.browser.hi.R;
import com.uc.widget.ListController;
import com.uc.widget.ScrollListView;

import java.util.Stack;

import unnamed.BrowserView2;
import unnamed.SettingsManager;
import unnamed.StatCollector;
import unnamed.StringResources;

/**
 * 设置项列表组件
 */
public final class SettingListView extends ListController implements BrowserView2 {

	/** 当前显示的组 */
	private SettingGroup currentGroup;
	
	/** 返回监听者 */
	private BrowserView2 backListener;
	
	/** 配置项组变化监听者 */
	private BrowserView2 groupChangeListener;
	
	/** 滚动列表组件 */
	private ScrollListView adapter;
	
	/** 通过保存历史组来获得返回，返回上一级列表 */
	private Stack groupStack;
	
	/**
	 * 设置项列表组件，此页显示父级配置项组下所有配置项
	 * 
	 * @param l 承载宿主
	 */
	public SettingListView(BrowserView2 l) {
		super(l);
		
		StringResources s = StringResources.getInstance();
		
		// 创建滚动列表组件
		adapter = new ScrollListView();
		adapter.setItemListener(this);
		adapter.setItemSpacing(s.getDimensionPixelSize(R.dimen.bookmark_item_height));
		// 滚动条获取焦点时的背景
		adapter.setStateDrawables(new Drawable[] { null,
				s.getDrawable(10232),
				s.getDrawable(10232) });
		//setting设置项列表正常背景色
		StringResources.getColor(78);
		int color = StringResources.getColor(79); // 获取背景颜色
		adapter.setBackgroundDrawable(new ColorDrawable(color));
		adapter.setKeepFocus();

		// 根据屏幕尺寸计算内容边距
		int paddingTop = s.getDimensionPixelSize(R.dimen.setting_listview_padding_top);
		int paddingLeftRight = s.getDimensionPixelSize(R.dimen.setting_listview_padding_left_right);
		adapter.setPadding(paddingLeftRight, paddingTop, paddingLeftRight, 0);

		// 设置内容
		setContent(adapter);
		
		// 组管理栈
		groupStack = new Stack();
	}

	/**
	 * 通知groupChangeListener
	 * @param newGroup
	 */
	private void dispatchGroupChange(SettingGroup newGroup) {
        // Does nothing until setGroupChangeListener has supplied a listener.
        if(groupChangeListener != null) {
        	groupChangeListener.applySetting(newGroup);
        }
    }
	
	@Override
	public final boolean onKeyEvent(KeyEvent event) {

		// Only the key-down of Back is handled here; key-up and every other key go to the base
		// class.
		boolean exBackStatus = (event.getAction() == KeyEvent.ACTION_DOWN && event
				.getKeyCode() == KeyEvent.KEYCODE_BACK); // 按下Back按钮

		// 如果点击Back按钮， 设置返回上一级状态
		if (exBackStatus) {
			boolean isBackProcessed = false;
			// A stored parent group is shown again and announced, and the event is consumed.
			if (!groupStack.isEmpty()) {
				SettingGroup temptGroup = this.currentGroup;
				currentGroup = (SettingGroup) groupStack.pop();
				showGroup(currentGroup);
				dispatchGroupChange(currentGroup);
				isBackProcessed = true;
			} else {
				// With no parent group left, the back listener is told to go back, but
				// isBackProcessed stays false, so the base class still gets the event.
				if (backListener != null) {
					// 若存在backListener，通知返回上一级列表
					backListener.goBack();
				}
			}
			if (isBackProcessed) {
				return true;
			}
		}
		// 调用默认处理结果
		return super.onKeyEvent(event);
	}


	/**
	 * BrowserView方法, 界面销毁时释放当前组
	 * 
	 */
	@Override
	public final void closeStreams() {
		// 释放子项
		if (currentGroup != null) {
			// release empties and drops the item lists of this group and of the groups nested in
			// it, so the group cannot be shown again afterwards.
			currentGroup.release();
		}
	}

	/**
	 * BrowserView方法, 点击后，调用此方法更改相应属性值
	 * 
	 * @param newIndex 点击子项索引
	 */
	@Override
	public final void setProgressValue(int newIndex) {

		// newIndex is a position in the flattened adapter list, where each header child is a row
		// of its own.
		SettingItem child = (SettingItem) adapter
				.getChild(newIndex);
		// Without a child there is no click and no statistic.
		if (child == null) {
			return;
		}

		int currentStackSize = (groupStack != null) ? groupStack.size() : -1;
		// click clears the pressed state and runs select only for enabled items; the statistics
		// below are recorded in either case.
		child.click(this);

		if (child != null) {
			String key = child.getKey();
			if (key != null) {
				// The first four checks compare references, so the key must be the very same
				// String object; the S15 check compares contents with equals.
				if (SettingsManager.KEY_STAT_S01 == key) {
					StatCollector.recordDefault("s_01");
					StatCollector.recordSecondary("s07");
				} else if (SettingsManager.KEY_STAT_S03 == key) {
					StatCollector.recordDefault("s_03");
					StatCollector.recordSecondary("s11");
				}  else if (SettingsManager.KEY_STAT_S28 == key) {
					StatCollector.recordDefault("s_28");
				} else if ("pref_key_default_browser" == key) {
					StatCollector.recordDefault("s_29");
				} else if (SettingsManager.KEY_STAT_S15.equals(key)) {
					StatCollector.recordSecondary("s15");
				}
			}
		}
		
	}

	/**
	 * 当点击设置项组按钮，执行本方法
	 * 
	 * @param group 被点击的按钮
	 */
	public final void onGroupClick(SettingGroup group) {
		// Nothing is shown here; the listener decides what the group opens.
		dispatchGroupChange(group);
	}

	/**
	 * 设置返回监听者
	 * 
	 * @param l 返回监听者
	 */
	public final void setBackListener(BrowserView2 l) {
		this.backListener = l;
	}
	
	/**
	 * 调用此方法时，初始化当前组
	 * @param sg
	 */
	public final void showGroup(SettingGroup sg) {

		// Replaces everything in the adapter; the group must still have its item list, which
		// release drops.
		this.currentGroup = sg;
		this.adapter.clear(); // 先删除
		
		// 添加子项
		for (int i = 0; i < sg.getItemCount(); i++) {
			SettingItem item = (SettingItem) sg.getItem(i);
			item.setState((byte) 0);
			adapter.addChild(item);
			
			// 如果为带标题栏配置项组
			if (item instanceof HeaderGroup) {
				HeaderGroup hg = (HeaderGroup)item;
				
				// 添加配置项子项至adapter
				for (int j = 0; j < hg.getItemCount(); j++) {
					SettingItem child = (SettingItem)hg.getItem(j);
					child.setState((byte) 0);
					adapter.addChild(child);
				}
			}
		}
		
		this.detachHost(); // 请求重新绘制
	}

	
	/** 
	 * 本方法添加监听者，父承载对象
	 * @param listener
	 */
	public final void setGroupChangeListener(BrowserView2 listener) {
		this.groupChangeListener = listener;
	}
}
