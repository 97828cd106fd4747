package com.uc.setting;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringResources;

/**
 * 设置项组
 */
public class SettingGroup extends SettingItem {

	/** 组中子项集合 */
	private List items = new ArrayList(6);

	/** setting page groupId of the group item */
	private int groupId;
	
	/**
	 * 组对象
	 * 
	 * @param groupTitleId 标题字符串ID, 同时作为组ID
	 * @param subtitle 设置项副标题
	 */
	public SettingGroup(int groupTitleId, String subtitle) {
		// The title string id also becomes the group id, which BackPageListener compares.
		this(StringResources.getInstance().getString(groupTitleId), subtitle, groupTitleId);
	}

	/**
	 * 组对象
	 * 
	 * @param title 名称
	 */
	public SettingGroup(String title) {
		// Groups built from a plain title get group id -1.
		this(title, null, -1);
	}
	
	/**
	 * 配置项组
	 * 
	 * @param title 设置项标题 
	 * @param subtitle 设置项副标题
	 * @param groupActionId actionId of settting page group item
	 */
	private SettingGroup(String title, String subtitle, int groupActionId) {
		super(title, subtitle);
		// 初始化变量
		this.groupId = groupActionId;
	}
	
	public final int getGroupId() {
		return groupId;
	}
	
	/**
	 * 根据索引获取设置项
	 * 
	 * @param index
	 * @return
	 */
	public final SettingItem getItem(int index) {
		// Throws for an index outside 0..getItemCount()-1, and for any index after release().
		return (SettingItem) items.get(index);
	}
	
	/**
	 * 添加配置项
	 * 
	 * @param item 设置项
	 */
	public final void addItem(SettingItem item) {
		items.add(item);
	}
	
	/**
	 * 当点击此组按钮时，调用本方法
	 * 
	 * @param parent 所在列表
	 */
	@Override
	public final void select(SettingListView parent) {
		parent.onGroupClick(this);
	}
	
	/**
	 * 获取此组包含的设置项个数。
	 * 
	 * @return 个数
	 */
	public final int getItemCount() {
		return items.size();
	}
   
    /**
	 * 释放资源
	 * 
	 */
	public final void release() {
		// 释放子项
		if (items != null) {
			// Recurses into nested groups only. Afterwards items is null, so getItem, addItem and
			// getItemCount throw; a second release does nothing.
			for (Object obj : items) {
				if (obj instanceof SettingGroup) {
					SettingGroup group = (SettingGroup) obj;
					group.release();
				}
			}
			items.clear();
			items = null;
		}
	}
}
