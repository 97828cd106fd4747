/*
 * One row of the settings list, drawn on a canvas: a title, an optional subtitle that can wrap
 * onto several lines, a bottom divider and an optional arrow. setSize2 makes the row taller for
 * each extra wrapped subtitle line. draw2 wraps the subtitle again to place the text, so both must
 * wrap at the same width. Taps arrive through click, which calls select only while the item is
 * enabled. select and the value setters hand this row's key to the listener given at construction.
 */
package com.uc.setting;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.uc.browser.hi.R;
import com.uc.widget.TouchWidget;

import unnamed.BrowserView2;
import unnamed.StringUtil;
import unnamed.StringResources;

/**
 * The inherited redrawOnTouch flag is used as the enabled flag: disableItem and enableItem toggle
 * it, click checks it, and a false value switches the text to the disabled colours.
 */
public class SettingItem extends TouchWidget {

	// 文字大小
	private int titleTextSize = StringResources.getInstance().getDimensionPixelSize(R.dimen.bookmark_webname_font);
	private int subtitleTextSize = StringResources.getInstance().getDimensionPixelSize(R.dimen.bookmark_weburl_font);
	
	// 颜色
	private int titleColor = StringResources.getInstance().getColor(24);
	private int subtitleColor = StringResources.getInstance().getColor(25);
	private int titleDisabledColor = StringResources.getInstance().getColor(76);
	private int subtitleDisabledColor = StringResources.getInstance().getColor(77);
	private int titlePressedColor = StringResources.getInstance().getColor(24);
	private int subtitlePressedColor = StringResources.getInstance().getColor(25);

	/**
	 * Right margin of the arrow; the subtitle's wrap width subtracts twice this value as well as
	 * the arrow's width.
	 */
	public int arrowMarginRight = StringResources.getInstance().getDimensionPixelSize(R.dimen.setting_headgroup_item_arrow_margin_right);
	private int textMarginLeft = StringResources.getInstance().getDimensionPixelSize(R.dimen.setting_headgroup_item_text_margin_left);
	
	private Drawable bottomDrawable;
	private int bottomDrawableHeight;

	/** 标题 */
	private String title;

	/** 副标题 */
	private String subtitle;

	/** 箭头图标 */
	protected Drawable arrowDrawable;
	
	/** 值 */
	private Object value;

	/** 唯一标识 */
	private String key; 
	
	/**
	 * Gets applyUrlSetting on select and putData or putDataAt on value changes; while it is null
	 * those calls only update this item.
	 */
	private BrowserView2 listener;
	
	public SettingItem() {
        this(
                StringResources.getInstance().getString(394),
                StringResources.getInstance().getString(-1));
    }
	
	/**
	 * 设置项构造器
	 * 
	 * @param title 设置项标题 
	 * @param subtitle 设置项副标题
	 */
	public SettingItem(String title, String subtitle) { 
		// 初始化变量
		this.title = title;
		this.subtitle = subtitle;
		
		setPressable(false); // 非选中状态 
		
		// 设置项底部分割线
		setBottomDrawable(new ColorDrawable(StringResources.getInstance().getColor(23)),
				1); 
	}

	/** 带键值和监听者的设置项 */
	public SettingItem(String titlesetting, String subtitlesetting, String conststring, Object settingdata, BrowserView2 g) {
		// Chains to the two-string constructor first, so the divider and the pressable state are
		// set before key, value and listener.
		this(titlesetting, subtitlesetting);
		this.key = conststring;
		this.value = settingdata;
		this.listener = g;
	}

	/**
	 * 辅助方法，根据指定画笔获取文字高度
	 * 
	 * @param p 画笔
	 * 
	 * @return 文字高度
	 */
	private static float getTextHeight(Paint p) {
		// Full line height from the font metrics; ascent is negative, so this is the span from top
		// to bottom.
		return p.descent() - p.ascent();
	}

	/** 获取 title 要使用的字体颜色 */
	private int getTextColor() {
		int color;
		// State 2 counts as pressed; every other state uses the normal title colour.
		switch (getState()) {
			case 2: // 按下状态
				color = titlePressedColor;
				break;
			default:
				color = titleColor;
		}
		
		// A disabled item overrides the state choice, so a disabled row never shows the pressed
		// colour.
		if (redrawOnTouch == false) {
			color = titleDisabledColor;
		}

		return color;
	}

	@Override
	public void draw2(Canvas canvas) {
		// The base widget draws first, so the text, divider and arrow below are painted over it.
		super.draw2(canvas);
				
		// Saved so the closing restoreToCount undoes every canvas change made in this method.
		int flag = canvas.save();
		
    	if (!TextUtils.isEmpty(subtitle)) {
    		// 标题 颜色
			this.paint.setTextSize(titleTextSize);
			this.paint.setColor(getTextColor());

			// 辅标题画笔
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setTextSize(subtitleTextSize);
			int subtitleColor = 0;
			switch (getState()) {
				case 2: // 按下状态
					subtitleColor = this.subtitlePressedColor;
					break;
				default:
					subtitleColor = this.subtitleColor;
			}
			if (this.redrawOnTouch == false) {
				// 如果不可选择，则使用不可选择的颜色
				subtitleColor = this.subtitleDisabledColor;
			}
			p.setColor(subtitleColor);
			
			// 获取辅标题高度
			float subtitleHeight = getTextHeight(p);
			
			// 整体文本高度
			float textHeight = subtitleHeight + getTextHeight(paint);
			
			// 箭头宽度
			int arrowWidth = (arrowDrawable != null) ? arrowDrawable.getIntrinsicWidth()
							: 0;
			
			// 副标题文本
			char[][] subtitleLines = StringUtil.wrapText(subtitle, getWidth() - arrowWidth
							- (arrowMarginRight << 1), p);
			
			// 计算文字最终绘制位置
			float titleDrawY,subtitleDrawY;
			// Both branches centre the title-plus-subtitle block in the row, leaving out the
			// divider strip when there is one; height 60, divider 1 and text height 30 give
			// titleDrawY 14.5 (block top) and subtitleDrawY 44.5 (block bottom).
			if (bottomDrawable != null){
				titleDrawY = (getHeight()-bottomDrawableHeight - textHeight) / 2;
				subtitleDrawY = (textHeight + (getHeight()-bottomDrawableHeight)) / 2;
			}else{
				titleDrawY = (getHeight() - textHeight) / 2;
				subtitleDrawY = (textHeight + getHeight()) / 2;
			}
			// A wrapped subtitle draws the title 4 pixels higher; setSize2 adds 4 pixels to the
			// height of multi-line rows.
			if (subtitleLines != null && subtitleLines.length > 1) {
				// 如果分为多行进行显示
				// 绘制标题
				canvas.drawText(this.title,
						textMarginLeft,
						titleDrawY - paint.ascent() - 4, paint);
				// 多行文本，进行绘制
				for (int i = 0; i < subtitleLines.length; i++) {
					canvas.drawText(String.valueOf(subtitleLines[i]),textMarginLeft, 
							subtitleDrawY
							- p.ascent() * i
							- 2, p);
				}
			} else {
				
				// Single-line case: the title's top lands on titleDrawY and the subtitle's descent
				// ends on subtitleDrawY, so the pair fills the centred block exactly.
				canvas.drawText(this.title,
						textMarginLeft, 
								titleDrawY - paint.ascent(), 
								paint);
				// 单行文本直接绘制
				canvas.drawText(this.subtitle, textMarginLeft,
						subtitleDrawY - p.descent(),
								p);
			}
			
			// 绘制底部分割线
			if (bottomDrawable != null){
				// The divider gets its own save, so its translation and clip are undone before the
				// arrow is placed.
				int flag2 = canvas.save();
		    	
				// Moves to the strip of bottomDrawableHeight pixels at the bottom of the row.
				canvas.translate(0, getHeight()-bottomDrawableHeight);
		    	
		    	// 绘制设置项分割线
		    	Rect r = new Rect(0, 0, getWidth() - paddingLeft - paddingRight, bottomDrawableHeight);
		    	bottomDrawable.setBounds(r);
		    	canvas.clipRect(r);
		    	bottomDrawable.draw(canvas);
		    	
		    	// 恢复到原状态 绘制底部线后，去掉剪切
		    	canvas.restoreToCount(flag2);   	
			}
	    		
    	}
		else{
			//仅标题的config item
			//标题 颜色
			this.paint.setTextSize(titleTextSize);
			this.paint.setColor(getTextColor());
			
			// Title-only rows put the baseline at (h - descent - ascent) / 2, where h excludes the
			// divider strip when there is one, so the text's middle sits at h / 2.
			if (bottomDrawable != null){
				// 绘制标题
				canvas.drawText(this.title,
						textMarginLeft,
						(getHeight()-bottomDrawableHeight - paint.descent() - paint.ascent())/2,
						paint);
				
				int flag2 = canvas.save();
		    	
				canvas.translate(0, getHeight()-bottomDrawableHeight);
		    	
		    	// 绘制设置项分割线
		    	Rect r = new Rect(0, 0, getWidth() - paddingLeft - paddingRight, bottomDrawableHeight);
		    	bottomDrawable.setBounds(r);
		    	canvas.clipRect(r);
		    	bottomDrawable.draw(canvas);
		    	
		    	// 恢复到原状态 绘制底部线后，去掉剪切
		    	canvas.restoreToCount(flag2); 
			}
			else{
				// 绘制标题
				canvas.drawText(this.title,
						textMarginLeft,
						(getHeight() - paint.descent() - paint.ascent())/2,
						paint);
			}
		}

		// The arrow keeps its intrinsic size, sits arrowMarginRight from the right edge and is
		// centred on the full row height, divider included.
		if (arrowDrawable != null) {
			
			// 设置绘制范围
			arrowDrawable.setBounds(getWidth()
					- arrowDrawable.getIntrinsicWidth() - arrowMarginRight,
					(getHeight() - arrowDrawable.getIntrinsicHeight()) / 2,
					getWidth() - arrowMarginRight,
					(getHeight() + arrowDrawable.getIntrinsicHeight()) / 2);
			
			// 绘制箭头
			arrowDrawable.draw(canvas);
		}
		
		// 恢复原始状态
		canvas.restoreToCount(flag);
	}

	/**
	 * set the bottom drawable
	 */
	public final void setBottomDrawable(Drawable drawable,int height){
		// Only stores the drawable and its height; in draw2 a null drawable skips the divider and
		// lets the text centre on the full height.
		bottomDrawable = drawable;
		bottomDrawableHeight = height;
	}
	
	/**
	 * 当条目被选中时调用
	 * 
	 */
	public void select(SettingListView parent) {
		// Clears the pressed state first, then hands the item to the listener, which offers its
		// choices (or opens what the row names) under the row's key.
		setState((byte) 0);
		if (listener != null){
			listener.applyUrlSetting(key, this);
		}
	}
	
	/**
	 * 设置值
	 * 
	 * @param value 值
	 */
	public final void setValue(Object value) {
		// Stores the value and, if there is a listener, passes it on under this item's key.
		this.value = value;
		if (listener != null) {
        	listener.putData(key, this.value);
        }
	}

	/**
	 * 设置值
	 * 
	 * @param value 值
	 * @param i
	 */
	public final void setValueAt(Object value, int i) {
		// Like setValue, but passes the index i on to the listener's putDataAt.
		this.value = value;
		if (listener != null) {
			listener.putDataAt(key, this.value, i);
		}
	}

	/**
	 * 设置副标题
	 * 
	 * @param subtitle 副标题
	 */
	public final void setSubtitle(String subtitle) {
		// Changes only the text: no redraw is requested here, and the row height set by setSize2
		// stays until setSize2 runs again.
		this.subtitle = subtitle;
	}
	
    /**
     * Adds height when the subtitle wraps: each extra line adds one subtitle line height, plus a
     * single 4 pixels. For example 3 lines of height 14 on a base of 48 give 48 + 2*14 + 4 = 80.
     * The wrap width here comes from the width argument, while draw2 uses getWidth(), so the two
     * agree only after the size is applied.
     */
    @Override
    public final void setSize2(int width, int height) {

    	// 当副标题存在时，设置其高度
    	if (!TextUtils.isEmpty(this.subtitle)) {
    		
    		// 获得副标题画笔
    		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        	p.setTextSize(subtitleTextSize);
        	
        	// 获得箭头宽度
        	int arrowWidth = (arrowDrawable != null) ? arrowDrawable.getIntrinsicWidth() : 0;
        	
        	// 对副标题进行分行
        	char[][] subtitleLines = StringUtil.wrapText(
        			subtitle,
        			width - arrowWidth - (this.arrowMarginRight << 1), p);
        	
        	// 如果分为多行，则把高度增加
        	if (subtitleLines != null && subtitleLines.length > 1) {
        		// 行高
        		float lineHeight = getTextHeight(p);
        		
        		// 设置总高度
        		height = (int) ((subtitleLines.length - 1) * lineHeight + 4 + height);
        	}
    	}
		super.setSize2(width, height);
	}

	/**
	 * 当点击此按钮时调用
	 * 
	 * @param parent
	 */
	public final void click(SettingListView parent) {

		// Clears the pressed state first, so getTextColor stops picking the pressed colour even
		// when the item is disabled.
		setState((byte) 0);

		// A disabled item ignores the tap here; an enabled one runs select, which SettingGroup
		// overrides to report a group click.
		if (redrawOnTouch) {
			select(parent); // 点击
		}
	}

	/**
	 * 获取标题
	 * 
	 * @return 标题
	 */
    public final String getTitle() {
        return title;
    }

	/**
	 * 获取 key 
	 * 
	 * @return key
	 */
    public final String getKey() {
        return key;
    }

	/**
	 * 不可点击
	 */
	public final void disableItem() {
		// Invalidates only on a real change, so repeated calls cause no extra redraw.
		if (redrawOnTouch == true) {
			redrawOnTouch = false;
			invalidate();
		}
	}

	/**
	 * 使之可点击
	 */
	public final void enableItem() {
		if (redrawOnTouch == false) {
			redrawOnTouch = true;
			invalidate();
		}
	}

	public final boolean isItemEnabled() {
		return redrawOnTouch;
	}

	@Override
	public String toString() {
		// Debug text in the form [title, subtitle]; a null part prints as null.
		return "[" + this.title + ", " + this.subtitle + "]";
	}

}
