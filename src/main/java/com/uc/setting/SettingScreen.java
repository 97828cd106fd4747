/*
 * An Android view that hosts a SettingListView and passes drawing, key and touch events to it,
 * answering false to events once the list is released. init creates the list and closeStreams sets
 * it to null; after that, drawing, events and the setters skip it. A selection stored by
 * setSelectData is replayed as taps on the next layout change.
 */
package com.uc.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import unnamed.BrowserView2;

/**
 * 设置界面
 */
public class SettingScreen extends View implements BrowserView2 {

	/** 设置列表页面 */
	private SettingListView listView;
	
	private int selectedItem = -1;

	/** 选中项的子选项 */
	private int selectedSubItem = -1;

	public SettingScreen(Context context) {
		this(context, null);
		init();
	}
	
	public SettingScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/** 初始化变量 */
	private void init() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		listView = new SettingListView(this);
	}
	
	/**
	 * BrowserView方法, 界面销毁时释放列表
	 */
	@Override
	public final void closeStreams() {
		listView.closeStreams();
		// After this the screen draws nothing and handles no events; it is not rebuilt.
		listView = null;
	}
	
	/** 配置项组变化时调用 初始化页面上控件的选中状态 */
	public final void setGroup(SettingGroup group) {
		if (listView != null) {
			listView.showGroup(group); // 当前组中的所有配置项设为不选中
		}
	}

	/**
	 * BrowserView方法, 请求刷新
	 */
	@Override
	public final void detachHost() {
		//执行invalidate后，就会调用onDraw函数。
		invalidate();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Replaces the normal key dispatch, so key events go only to the list.
		return listView == null ? false : listView.onKeyEvent(event);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// 检查列表组件
		if (listView != null) {
			listView.draw(canvas);
		}

	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 设置布局参数
		if (listView != null && changed) {
			listView.layout(left, top, right, bottom);
			// 如果有选中设置项，置为选中状态
			if (selectedItem != -1 && selectedItem != 7) {
				listView.setProgressValue(selectedItem);
				if (selectedSubItem != -1) {
					listView.setProgressValue(selectedSubItem);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return listView == null ? false : listView.onTouchEvent(event);
	}

	/**
	 * 设置监听
	 * 
	 * @param listener
	 */
	public void setBackListener(BrowserView2 listener) {
		if (listView != null) {
			listView.setBackListener(listener);
		}
	}

	/**
	 * 设置选中项数据
	 * 
	 * @param selectItem1
	 * @param selectItem2
	 */
	public void setSelectData(int selectItem1, int selectItem2) {
		// Nothing happens now; the values take effect on the next changed layout.
		this.selectedItem = selectItem1;
		this.selectedSubItem = selectItem2;
	}

	public void setSettingGroupChangeListener(BrowserView2 sPageListener2) {
		if (listView != null) {
			listView.setGroupChangeListener(sPageListener2);
		}
	}
	
}
