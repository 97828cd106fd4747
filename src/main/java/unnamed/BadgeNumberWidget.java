/*
 * Draws an icon centred in its cell and paints a number over it. The text Paint is created on the
 * first draw, which sets its colour from color. The text size is reapplied from textSize2 on every
 * draw. Offsets and colour come from the setters, and setTextColor2 also updates a Paint that
 * already exists. setCount only stores the value and reports whether it changed, so redrawing is
 * left to the caller.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.uc.widget.BarItem;

public final class BadgeNumberWidget extends BarItem {

	private int count = 1;

	private int textSize2;
	private int textOffsetX;
	private int textOffsetY;
	private int color = 0xffffffff;

	private Paint textPaint;

	public BadgeNumberWidget() {
		super(10049);
	}

	@Override
	public void draw(Canvas canvas, int width, int height) {
		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setTypeface(Typeface.DEFAULT);
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(this.textSize2);            //默认字体大小
			textPaint.setColor(color);            //默认字体颜色 
		}

		// 决定是disabled还是enabled
		if (this.enabled) {
			textPaint.setAlpha(this.normalAlpha);
		} else {
			textPaint.setAlpha(this.disabledAlpha);
		}

		// Text starts at the icon's left edge plus textOffsetX. With two or more digits the font
		// is one size smaller, and x moves left by a quarter of the width of "10".
		int x = (width - iconWidth) / 2;
		if (count < 10) {
			// 显示1~9
			textPaint.setTextSize(this.textSize2);            //默认字体大小
			x += textOffsetX;
		} else {
			// 两位及以上的数字用小一号字体
			textPaint.setTextSize((this.textSize2) - 1);
			float w = textPaint.measureText("10");
			x += (int) (textOffsetX - w / 4);
		}

		int y;
		// The baseline adds the inherited textSize, not textSize2, to the chosen top.
		if (text == null || text.length() == 0 || this.alignMode == 2) {
			// 如果没有设置label, 或对齐模式设置为居中, 则居中
			y = (height - iconHeight) / 2 + this.textOffsetY + this.textSize;
		} else {
			// 居于Label竖直中间
			y = topOffset + this.textOffsetY + this.textSize;
		}

		// 画图标
		int cx = (width - iconWidth) / 2;
		int cy = (height - iconHeight) / 2;
		canvas.translate(cx, cy);
		if (icon != null) {
			icon.draw(canvas);
		}
		// Undoing the icon translation lets the text translation be measured from the widget
		// origin.
		canvas.translate(-cx, -cy);

		// 画文字
		canvas.translate(x, y);
		canvas.drawText("" + count, 0, 0, textPaint);
	}

	/**
	 * Returns true only when the value changes, so 3 followed by 3 returns false. It does not
	 * invalidate.
	 */
	public boolean setCount(int count) {
		if (this.count != count) {
			this.count = count;
			return true;
		}
		return false;
	}

	public void setTextSize2(int size) {
		this.textSize2 = size;
	}

	public void setTextOffsetX(int x) {
		this.textOffsetX = x;
	}

	public void setTextOffsetY(int y) {
		this.textOffsetY = y;
	}

	public void setTextColor2(int color) {
		this.color = color;
		if (textPaint != null) {
			this.textPaint.setColor(color);
		}
	}
}
