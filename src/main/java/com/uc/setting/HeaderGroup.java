/*
 * A settings group that cannot be clicked, drawn as a section header: a title line, then a thin
 * divider, over a background colour. The constructor reads sizes and colours from StringResources
 * once. getHeight and draw2 both use the same title height, bottom margin, divider height and top
 * padding, so the reported height matches what is drawn. An empty or null title gives zero height
 * and draws nothing.
 */
package com.uc.setting;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.uc.browser.hi.R;

import unnamed.StringResources;

/**
 * 带标题栏的配置项组
 */
public final class HeaderGroup extends SettingGroup {

	/** 标题文本 */
	private String title;
	
	/** 标题底部外边距 */
	private int titleMarginBottom;
	
	/** 分割线高度 */
	private int dividerHeight;

	/** 分割线颜色 */
	private int dividerColer;
	
	/** 分割线 */
	private Drawable divider;
	
	/** 标题画笔 */
	private TextPaint titlePaint;

	/** 标题高度 */
	private int titleHeight;

	/**
	 * 构造器
	 * 
	 * @param text 标题文字
	 */
	public HeaderGroup(String text) {
    	super(null);
    	// 初始化变量
    	this.title = text;
    	StringResources s = StringResources.getInstance();
    	this.paddingTop = s.getDimensionPixelSize(R.dimen.setting_headgroup_padding_top); // 顶部边距
    	this.paddingBottom = 0; // 底部边距
    	this.titleMarginBottom = s.getDimensionPixelSize(R.dimen.setting_headgroup_title_margin_bottom); // 标题底边距
    	// The divider is a fixed 3 pixels tall, independent of the resource dimensions.
    	this.dividerHeight = 3;// 分割线高度
    	this.dividerColer = StringResources.getColor(23); // 分割线颜色
    	this.divider = new ColorDrawable(dividerColer); // 分割线图
    	this.titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG); // 标题画笔
    	this.titlePaint.setTextSize(s.getDimensionPixelSize(R.dimen.setting_headgroup_title_text_size));
    	Paint p = this.titlePaint;
    	// Title height is the paint's descent minus ascent, rounded to whole pixels; both layout
    	// and drawing reuse it.
    	this.titleHeight = p != null ? Math.round(p.descent() - p.ascent()) : 0;
    	this.titlePaint.setColor(StringResources.getColor(22));//图标灰色文字标题栏颜色
    	
    	setBackgroundDrawable(new ColorDrawable(StringResources.getColor(21)));
    	// With the item disabled, click never calls select, so tapping a header does nothing.
    	disableItem();
    	arrowDrawable = null; // 不绘制箭头
    }
    
    @Override
    public final void draw2(Canvas canvas) {
    	if (!TextUtils.isEmpty(title)) {
	    	// 保存原始状态
	    	int flag = canvas.save();
	    	
	    	// 绘制背景
	    	drawBackground(canvas);

			canvas.translate(paddingLeft, paddingTop);
						
			// 绘制标题
	    	Paint.FontMetrics titleFont = titlePaint.getFontMetrics();
	    	// Centres the baseline inside titleHeight; ascent is negative, so titleHeight 20,
	    	// ascent -16 and descent 4 give y = (20 + 16 - 4) / 2 = 16.
	    	int y = (int) ((titleHeight - titleFont.ascent - titleFont.descent) / 2.0F);
	    	canvas.drawText(title, 0, y, titlePaint);

	    	// Moves past the title and its bottom margin so the divider starts at the new origin.
	    	canvas.translate(0, titleHeight + titleMarginBottom);
	    	
	    	// 绘制分割线
	    	Rect r = new Rect(0, 0, getWidth() - paddingLeft - paddingRight, dividerHeight);
	    	divider.setBounds(r);
	    	// Clipping to the divider rectangle keeps the drawable within it; restoreToCount below
	    	// undoes this clip and both translations.
	    	canvas.clipRect(r);
	    	divider.draw(canvas);
	    	
	    	// 恢复原始状态
	    	canvas.restoreToCount(flag);
    	}
	}

	@Override
	public final int getHeight() {
		// Recomputed on each call; for example titleHeight 20, margin 8, divider 3 and paddingTop
		// 10 give 41, since paddingBottom is 0.
		this.height = 0;
		if (!TextUtils.isEmpty(title)) {
			this.height = titleHeight + titleMarginBottom + dividerHeight
					+ paddingTop + paddingBottom;
		}
		return height;
	}
}
