/*
 * Displays a vertically scrolling list of rows, each child sized to the inner width and
 * itemSpacing height, each drawn over a state background and under a clip. Scrolling is one shared
 * value, scrollOffset. Touch drags change it directly through setDensity, and fling animates it
 * through a TranslateAnimation polled each frame in isDirty2. Touch input passes through
 * dispatchTouch, which resets the tracking state, and canStartPress, which chooses among a
 * vertical drag, a horizontal move it declines, and a velocity fling on release. Key events, after
 * the parent handles them, scroll the one-based focused row into view and select or activate it. A
 * scrollbar thumb shows while the content moves and fades out afterwards.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import java.util.Iterator;
import java.util.Vector;

import unnamed.StripeClearDrawable;

public class ScrollListView extends WidgetContainer {
	/**
	 * Height in pixels given to every child row; it is also the stripe height of a
	 * StripeClearDrawable background.
	 */
	private int itemSpacing;
	/**
	 * 子项状态背景: 0 普通, 1 焦点, 2 选中.
	 */
	protected Drawable[] stateDrawables;
	/**
	 * Vertical offset of the content top within the padded area: 0 at the top, negative once
	 * scrolled down, and held between the inner height minus the content height and 0 during
	 * drags.
	 */
	protected int scrollOffset;
	
	// 记录上次处理的下压坐标. 初始化为-1, 以此判断下压坐标是否失效.
	private int downY2;
	// 记录上次处理下压坐标的时间. 初始化为-1, 以此判断下压坐标是否失效.
	private long downTime;
	// 垂直速度
	private float velocity;
	/**
	 * Running scroll animation; only its Y translation is read, in isDirty2, and it is dropped
	 * once it ends or hits an edge.
	 */
	private Animation scrollAnimation;
	/**
	 * Drawn instead of the rows when the list has no children.
	 */
	protected TouchWidget placeholder;
	/**
	 * Zero-based index of the row shown pressed (state 2), or -1 for none, unlike focusIndex,
	 * which is one-based with 0 meaning no focus.
	 */
	protected int selectedIndex;
	// 滚动条是否隐藏的布尔标志位
	private boolean scrollbarFaded;
	private Drawable scrollbarThumb;
	private int scrollbarWidth;
	// 滚动条锁定标志位. 如果锁定, 滚动条将保持常亮, 取消淡出效果.
	// 0: 允许淡出
	// 1: 锁定,常亮
	private int fadeLocked;
	// 激活子项后是否清除选中项和焦点
	private boolean autoClear;
	/**
	 * Alpha fade of the scrollbar, polled in isDirty2 to set scrollbarAlpha.
	 */
	private AnimationSet fadeAnimation;
	
	/**
	 * 滚动条亮度. (0 - 255)
	 */
	private int scrollbarAlpha;
	
	/**
	 * Cache written by each setVisible2(false) call and read by isDirty2 and drawScrollbar.
	 */
	private int contentHeight;
	
	public ScrollListView() {
		this.itemSpacing = 46;
		this.stateDrawables = null;
		this.downY2 = -1;
		this.downTime = -1;

		this.scrollOffset = 0;
		this.velocity = 0;
		
		this.scrollAnimation = null;
		this.pressable = true;
		this.selectedIndex = -1;
		
		this.scrollbarFaded = true;
		this.scrollbarWidth = 5;
		this.fadeLocked = 0;
		this.autoClear = true;
		this.fadeAnimation = null;
		this.scrollbarAlpha = 255;
	}
	
	public final void setStateDrawables(Drawable[] sds) {
		this.stateDrawables = sds;
	}

	/**
	 * Resizes existing rows to the new height while keeping their widths; later rows get it from
	 * addChild or insertChild.
	 */
	public final void setItemSpacing(int ps) {
		this.itemSpacing = ps;
		
        if (children != null) {
            int iMax = children.size();
            for (int i = 0; i < iMax; i++) {
                TouchWidget w = (TouchWidget) children.get(i);
                w.setSize2(w.getWidth(), this.itemSpacing);
            }
        }
	}

	@Override
	public void addChild(TouchWidget w) {
		super.addChild(w);
		// Each new row takes the width minus horizontal padding and the itemSpacing height, so
		// rows need no separate measuring.
		w.setSize2(this.getWidth() - this.paddingLeft
				- this.paddingRight, this.itemSpacing);
	}

	@Override
	public final void insertChild(TouchWidget w, int position) {
		super.insertChild(w, position);
		w.setSize2(this.getWidth() - this.paddingLeft
				- this.paddingRight, this.itemSpacing);
	}

	@Override
	public void setChildren(Vector children) {
		super.setChildren(children);
		
		if (children != null) {
			int iMax = children.size();
			for (int i = 0; i < iMax; i++) {
				TouchWidget w = (TouchWidget) children.get(i);
				w.setSize2(this.getWidth() - this.paddingLeft
						- this.paddingRight, this.itemSpacing);
			}

			// After the rows are sized, focus and selection indices that point past the new list
			// are reset.
			if (this.focusIndex >= children.size())
				this.focusIndex = 0;
			if (this.selectedIndex >= children.size() - 1)
				this.selectedIndex = -1;
		}
		
		// A shorter list can leave scrollOffset beyond the new bottom, so it is snapped back with
		// an animation.
		snapToBounds();
	}

	@Override
	public void clear() {
		super.clear();
		
		// With the content gone, the offset returns to the top at once instead of animating.
		this.scrollOffset = 0;
		this.invalidate();
	}

	/**
	 * Animated scroll by distance pixels (positive moves the content down), timed by the
	 * no-velocity rule in fling.
	 */
	protected final void scrollBy(int distance) {
		fling(0, distance, false);
	}

	/**
	 * Recounts child heights, so this also refreshes the cache read while drawing.
	 */
	public final int getContentHeight() {
		return setVisible2(false);
	}
	
	/**
	 * 计算内容整体高度.
	 * @param providedByCache 为true时直接返回缓存的高度, 否则重新统计并缓存
	 * @return 内容整体高度
	 */
	private int setVisible2(boolean providedByCache) {
		int height = 0;
		
		if (providedByCache) {
			height = this.contentHeight;
		} else {
			// The uncached path iterates the children, so it needs a non-null child list.
			Iterator iterator = children.iterator();
			while (iterator.hasNext()) {
				TouchWidget w = (TouchWidget) iterator.next();
				height += w.getHeight();
			}
			
			height += (children.size() > 1 ? children.size() : 0) * 0;

			this.contentHeight = height;
		}
		
		return height;
	}

	@Override
	public final void setSize2(int w, int h) {
		super.setSize2(w, h);
		
		// Rows take the width minus horizontal padding, while the placeholder takes the full view
		// size.
		w = w - paddingLeft - paddingRight;
		if (children != null) {
			final int size = children.size();
			for (int i = 0; i < size; i++) {
				TouchWidget widget = (TouchWidget) children.get(i);
				widget.setSize2(w, this.itemSpacing);
			}
		}

		if (this.placeholder != null)
			this.placeholder.setSize2(this.width, this.height);

		// A new height can leave the content scrolled past its bottom, so the offset is snapped
		// back.
		snapToBounds();
	}
	
	@Override
	public final void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		
		if (children != null) {
			final int w = getWidth();
			// Uses the new padding values directly; rows are resized only when both the inner
			// width and itemSpacing are positive.
			int width = w - left - right;
			if (width > 0 && itemSpacing > 0)
				for (int i = 0, size = children.size(); i < size; i++)
					((TouchWidget) children.get(i)).setSize2(width, itemSpacing);
		}
	}

	/**
	 * 查找坐标所在的子项.
	 * @param position 非空时写入命中子项的左上角坐标
	 * @return 子项索引, 未命中返回-1
	 */
	@Override
	protected final int findChildAt(int x, int y, int[] position) {
		if (x <= this.width - this.paddingRight && x >= this.paddingLeft
				&& children != null && children.size() != 0) {
			// Walks the rows from the content top, each starting where the previous one ended. For
			// example, scrollOffset -30, paddingTop 10 and 46-pixel rows give tops -20, 26 and 72,
			// so y 30 hits index 1 with relY 4. A row matches only strictly inside its height and
			// when redrawOnTouch is set.
			int top = this.scrollOffset + this.paddingTop;
			final int size = children.size();
			for (int i = 0; i < size; i++) {
				TouchWidget widget = (TouchWidget) children.get(i);
				int relY = y - top;
				if (relY > 0 && relY < widget.getHeight() && widget.redrawOnTouch) {
					if (position != null) {
						position[0] = this.paddingLeft;
						position[1] = top;
					}
					return i;
				}
				top += widget.getHeight();
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Polled per frame: advances the scroll and fade animations to the current time and returns
	 * whether either still has frames to run.
	 */
	@Override
	protected boolean isDirty2() {
		boolean dirty = false;
		
		// 使用缓存的内容高度
		final int contentHeight = setVisible2(true);

		if (this.scrollAnimation != null) {

			Transformation translationMatrix = new Transformation();

			float[] values = new float[9];

			// getTransformation returns false once the animation has finished, so the position
			// read below is then the last one applied.
			if (this.scrollAnimation.getTransformation(System.currentTimeMillis(), translationMatrix)) {
				dirty = true;
			}

			translationMatrix.getMatrix().getValues(values);

			// Index 5 of the 3x3 matrix values is the Y translation, that is, the animated offset;
			// diff is negative while the content moves up.
			int diff = (int) values[5] - this.scrollOffset;
			this.scrollOffset = (int) values[5];

			// Scrolling past the top stops at 0 and ends the animation.
			if (this.scrollOffset > 0) {
				this.scrollOffset = 0;
				dirty = false;
			}
			// Going past the bottom while still moving up pins the offset and ends the animation;
			// this check uses the cached content height.
			if (this.height < contentHeight) {
				if (this.scrollOffset < this.height - contentHeight - this.paddingBottom
						&& diff < 0) {
					this.scrollOffset = this.height - contentHeight
							- this.paddingTop - this.paddingBottom;
					dirty = false;
				}
			}

			// When the scroll stops for any reason, the scrollbar starts its animated fade.
			if (!dirty)
				fadeScrollbar(true);
		}

		if (!dirty)
			this.scrollAnimation = null;

		// 处理滚动条的渐变
		boolean fading = false;
		if (this.fadeAnimation != null) {
			Transformation translationMatrix = new Transformation();
			
			fading = this.fadeAnimation.getTransformation(System.currentTimeMillis(), translationMatrix);
			// Alpha runs from 1 to 0, so scrollbarAlpha drops from 255 to 0 over the fade.
			this.scrollbarAlpha = (int) (translationMatrix.getAlpha() * 255);
			// Once the fade ends, the thumb is marked hidden and drawScrollbar stops drawing it.
			if (!fading) {
				this.fadeAnimation = null;
				this.scrollbarFaded = true;
			}
		}
		
		return fading || dirty;
	}

	@Override
	protected void drawChildren(Canvas canvas) {
		// Everything below, including the scrollbar, is drawn relative to the padded area.
		canvas.translate(this.paddingLeft, this.paddingTop);
		// children.size() is read here, so the child list must be non-null when drawing.
		if (children.size() > 0) {
			int dy = this.scrollOffset;
			final int size = children.size();
			int i = 0;
			
			for (; i < size; i++) {
				TouchWidget widget = (TouchWidget) children.get(i);
				// Rows wholly above the top (dy + height <= 0) are skipped but still advance dy,
				// and the loop stops at the first row starting below the view, so only visible
				// rows are drawn.
				if (dy > this.height) {
					break;
				} else if (dy + widget.getHeight() <= 0) {
					dy += widget.getHeight();
					continue;
				}
				
				// Each row is drawn in its own translated frame, background first so the item
				// paints over it.
				canvas.save();
				canvas.translate(0, dy);
				drawStateDrawable(canvas, i);
				drawItem(canvas, widget, i);
				
				children.get(i);
				canvas.restore();
				dy += widget.getHeight();
			}
			
			// Drawn after the rows so the thumb sits on top of them.
			drawScrollbar(canvas);
			
		} else if (this.placeholder != null) {
			canvas.save();
			this.placeholder.drawAndInvalidate(canvas);
			canvas.restore();
		}
	}
	
	/**
	 * Draws the state drawable for the item at the index
	 * @param canvas the canvas
	 * @param index the index of the item
	 */
	protected final void drawStateDrawable(Canvas canvas, int index) {
		// Selection wins over focus. With selectedIndex 3 and focusIndex 5, row 3 gets drawable 2,
		// row 4 gets 1 (focus is one-based) and the rest get 0. A non-null array must hold at
		// least three entries.
		int stateImageIndex = (index == selectedIndex) ? 2 : ((index == focusIndex - 1) ? 1 : 0);
		if (stateDrawables != null && stateDrawables[stateImageIndex] != null) {
			stateDrawables[stateImageIndex].setBounds(0, 0, getWidth()
					- paddingLeft - paddingRight, ((TouchWidget) children.get(index)).getHeight());
			stateDrawables[stateImageIndex].draw(canvas);
		}
	}
	
	protected void drawItem(Canvas canvas, TouchWidget item, int index) {
		canvas.save();
		// Clipping to the row height keeps a row from painting over its neighbours.
		canvas.clipRect(0, 0, getWidth(), item.getHeight());
		((TouchWidget) children.get(index)).drawAndInvalidate(canvas);
		canvas.restore();
	}

	@Override
	public final void drawBackground(Canvas canvas) {
		// The stripes move with the rows, so each stripe stays under one row.
		if (this.backgroundDrawable instanceof StripeClearDrawable) {
			StripeClearDrawable stripe = (StripeClearDrawable) this.backgroundDrawable;
			int d = this.itemSpacing;
			
			// Stripes repeat every two rows. Java's remainder keeps the sign of the dividend, so a
			// positive result is shifted back one period, leaving dy in (-2d, 0]. For example, d
			// 46, offset 0 and paddingTop 10 give 10, which becomes -82.
			int dy = (this.scrollOffset + this.paddingTop) % (d << 1);
			
			if (dy > 0)
				dy -= (d << 1);
			
			stripe.setStripeHeight(d);
			canvas.save();
			canvas.translate(0, dy);
			stripe.setBounds(0, dy, this.getWidth(), this.getHeight());
			stripe.draw(canvas);
			canvas.restore();
		} else {
			super.drawBackground(canvas);
		}
		
	}

	/**
	 * Starts an animated scroll from the current offset. With withV, v is a velocity in pixels per
	 * millisecond: v 0.5 travels 600 * 0.25 = 150 pixels down over 600 ms. Otherwise d is the
	 * distance and the duration is sqrt(|2d * 1200|), about 490 ms for d 100.
	 */
	protected final void fling(float v, int d, boolean withV) {
		float from = this.scrollOffset;
		float v2 = Math.abs(v);
		float v3 = v * v;
		float to;
		long duration;

		if (withV) {
			int i = (v > 0) ? 1 : -1;
			to = this.scrollOffset + i * 600 * v3;
			duration = (long) (1200 * v2);
		} else {
			to = this.scrollOffset + d;
			duration = (long) Math.sqrt(Math.abs((d << 1) * 1200));
		}

		this.scrollAnimation = new TranslateAnimation(0, 0, from, to);
		
		// 2.4 divided by the non-negative |v| is positive or infinite, so the interpolator always
		// runs in its plain ease-out mode here.
		OverscrollInterpolator interpolator = new OverscrollInterpolator(2.4f / v2);
		
		this.scrollAnimation.setInterpolator(interpolator);
		// initialize must be called before getTransformation; the sizes do not matter because the
		// translation values are absolute pixels.
		this.scrollAnimation.initialize(0, 0, 0, 0);
		this.scrollAnimation.setDuration(duration);
		// start defers the start time to the first getTransformation call, which happens in
		// isDirty2.
		this.scrollAnimation.start();
		this.invalidate();
	}

	/**
	 * 确保指定项目可见.
	 * @param index 项目索引
	 */
	protected final void ensureItemVisible(int index, boolean smooth) {
		if (this.children == null || index < 0 || index >= children.size())
			return;

		// 计算指定项目相对容器的位置
		int y = this.scrollOffset + this.paddingTop;
		for (int i = 0; i < index; i++) {
			TouchWidget tmp = (TouchWidget) this.children.get(i);
			y += tmp.getHeight();
		}

		TouchWidget tmp = (TouchWidget) this.children.get(index);
		int h = tmp.getHeight();

		// 是否需要滚动容器
		int offset = 0;
		// Skipped before layout, while height is 0. A row above the top scrolls down by -y, and a
		// row past the bottom scrolls up; for example, height 400, y 380 and h 46 give offset -26.
		if (this.height > 0) {
			if (y < 0) {
				offset = -y;
			} else if (y + h > this.height) {
				offset = this.height - y - h;
			}
		}

		if (offset != 0) {
			if (smooth) {
				fling(0, offset, false);
			} else {
				this.scrollOffset += offset;
			}

			this.invalidate();
		}
	}

	@Override
	public boolean activateChild(int index) {
		// After the parent activates the row, autoClear removes its pressed look.
		boolean ret = super.activateChild(index);
		if (autoClear) {
			setSelection(-1);
		}

		return ret;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent evt) {
		boolean ret = super.handleKeyEvent(evt);

		// Any touch selection is turned into keyboard focus first; focusIndex is one-based, so row
		// 2 becomes focus 3.
		if (selectedIndex >= 0) {
			// 将焦点移到选中项, 并清除选中状态
			this.focusIndex = selectedIndex + 1;
			setSelection(-1);
		}

		// A focused row is scrolled into view. Pressing centre marks it selected. Releasing
		// centre, if the parent did not consume the key, activates it and, with autoClear, drops
		// focus.
		if (this.focusIndex > 0) {
			this.ensureItemVisible(this.focusIndex - 1, true);
			
			if (evt.getAction() == KeyEvent.ACTION_DOWN
					&& evt.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
				setSelection(this.focusIndex - 1);
			} else if (evt.getAction() == KeyEvent.ACTION_UP
					&& evt.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && !ret) {
				activateChild(this.focusIndex - 1);
				if (this.autoClear)
					this.focusIndex = 0;
			}
		}

		return ret;
	}

	/**
	 * 以动画方式回弹到内容边界内.
	 */
	protected final void snapToBounds() {
		correctOverScroll(true);
	}

	/**
	 * 若容器内容过度滚动, 则将scrollOffset调整到相应的垂直边缘.
	 */
	protected void correctOverScroll(boolean animate) {
		// 内容整体高度
		final int contentHeight = setVisible2(false);
		// 容器高度
		final int height = this.getHeight();

		// The uncached count above refreshes the cache. For example, with view 400, content 600
		// and offset -300, the bottom sits at 300, so snapOffset = 400 - 600 + 300 = 100 and the
		// offset ends at -200.
		if (contentHeight > height && this.scrollOffset + contentHeight < height) {
			final int snapOffset = height - contentHeight - this.scrollOffset;
			if (animate) {
				this.fling(0, snapOffset, false);
			} else {
				this.scrollOffset += snapOffset;
				this.invalidate();
			}
		} else if (contentHeight <= height && this.scrollOffset < 0) {
			// 若内容未溢出, 且scrollOffset有偏差, 则归顺到顶部
			if (animate) {
				this.fling(0, -this.scrollOffset, false);
			} else {
				this.scrollOffset += -this.scrollOffset;
				this.invalidate();
			}
		} else {
			// In bounds already, so any running scroll animation is cancelled.
			this.scrollAnimation = null;
		}
	}
	
	public final void resetScroll() {
		this.scrollOffset = 0;
		this.invalidate();
	}

	/**
	 * 处理拦截阶段的触摸事件, 判断是否开始拖动滚动容器.
	 * @return 是否消费该事件
	 */
	@Override
	public final boolean canStartPress(byte action, int x, int y) {
		// 长按已触发时直接消费
		if (longPressFired)
			return true;

		// downX and downY hold the gesture start, while downY2 and downTime hold the last
		// processed point. Each move therefore scrolls by the step since then, and velocity is
		// that step divided by its elapsed milliseconds.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// 记录按下事件的纵坐标, 并以此为基准跟踪拖拽事件
			downY2 = downY = y;
			downX = x;
			downTime = System.currentTimeMillis();
			setSelection(findChildAt(x, y, null));
			break;

		case MotionEvent.ACTION_MOVE:
			// Any movement shows the scrollbar at full alpha.
			resetFade();
			
			// Once a vertical drag has begun, every move scrolls without a threshold test.
			if (this.modal) {
				// 容器是模态的, 则跟随Touch事件, 滚动容器
				int delta = y - downY2;
				setDensity(delta);

				velocity = ((float) delta / (System.currentTimeMillis() - downTime));

				downY2 = y;

				downTime = System.currentTimeMillis();
				return true;
			}
			
			// 尚无有效的起始坐标, 重新记录
			if (downY2 < 0) {
				// downY2 is -1 after an up or cancel, so the first move restarts tracking from
				// here and is consumed.
				downY = downY2 = y;
				downX = x;
				downTime = System.currentTimeMillis();
				return true;
			}

			int delta = y - downY2;
			// 容器不是模态的, 则检查是否需要滚动(delta超过临界值)
			float changeX = Math.abs(x - downX);
			float changeY = Math.abs(y - downY);
			boolean scroll = changeX > moveThreshold;
			// A zero horizontal change is replaced by a tiny value so the ratio below stays
			// finite.
			if (changeX == 0) changeX = 0.000001f;

			boolean move = changeY > moveThreshold;

			// The move counts as vertical when the travel exceeds moveThreshold and changeY /
			// changeX exceeds 0.7; for example, 20 down and 10 across gives 2. The drag becomes
			// modal only if setDensity actually moved the content, so a list that fits never
			// captures the gesture.
			if (move && changeY / changeX > 0.7) {
				// 以纵向移动为主, 滚动容器
				if (setDensity(delta)) {
					velocity = ((float) delta / (System.currentTimeMillis() - downTime));
					modal = true;
				}

				downY2 = y;

				downTime = System.currentTimeMillis();
				return true;
			} else if (scroll) {
				// A horizontal move past the threshold cancels the pressed row and is left
				// unconsumed.
				setSelection(-1);
				fadeScrollbar(false);
				return false;
			} else {
				fadeScrollbar(false);
				return false;
			}
		case MotionEvent.ACTION_UP:
			// 内容溢出时, 按速度惯性滚动
			if (setVisible2(false) > this.height) {
				// A release faster than 0.1 pixels per millisecond becomes a fling, whose end
				// fades the scrollbar in isDirty2; a slower release fades it now.
				if (Math.abs(velocity) > 0.1) {
					this.fling(velocity, 0, true);
					velocity = 0;
					break;
				} else
					fadeScrollbar(true);
			}

			break;
		}
		return true;
	}

	/**
	 * 根据位移, 设置容器滚动偏移.
	 * @param delta 容器垂直偏移量
	 * @return 是否确实发生偏移
	 */
	private boolean setDensity(int delta) {
		// The lowest allowed offset is the inner height minus the content height. With view 400,
		// no padding and content 600 it is -200, so offset -180 dragged by -50 stops at -200.
		// Content that fits gives a non-negative bound and no movement.
		boolean changed = false;

		// 可滚动到的最小偏移
		final int containerHeight = this.height - setVisible2(false) - this.paddingTop
				- this.paddingBottom;
		
		// 内容超出容器时才可滚动
		if (containerHeight < 0) {
			// 设置垂直偏移
			int old = this.scrollOffset;
			this.scrollOffset += delta;

			if (this.scrollOffset > 0) {
				this.scrollOffset = 0;
			} else if (this.scrollOffset < containerHeight) {
				this.scrollOffset = containerHeight;
			}

			if (old != this.scrollOffset)
				changed = true;
		}

		// 若发生改变, 则刷新
		if (changed) {
			resetFade();
			invalidate();
		}

		return changed;
	}
	
	protected final void drawScrollbar(Canvas canvas) {
		// Uses the cached content height, so the last uncached count must match the current rows.
		int height = this.setVisible2(true);
		if (scrollbarThumb != null && !this.scrollbarFaded
				&& this.height < height) {
			// Thumb position and length scale the view to the content. With view 400, content 800,
			// no padding and offset -200, the top is 200 * 400 / 800 = 100 and the length is 400 *
			// 400 / 800 = 200.
			int vgap = -this.scrollOffset * this.height
					/ (this.paddingTop + height + this.paddingBottom);

			// The canvas is already translated by the padding, so paddingLeft and paddingTop are
			// subtracted to set the thumb against the view's right edge.
			scrollbarThumb.setBounds(this.width - scrollbarWidth - paddingLeft, vgap
					- this.paddingTop, this.width - this.paddingLeft, vgap
					+ this.height * this.height / height - this.paddingTop - this.paddingBottom);
			scrollbarThumb.setAlpha(scrollbarAlpha);
			scrollbarThumb.draw(canvas);
		}
	}
	
	/**
	 * 显示滚动条并取消淡出动画.
	 */
	private void resetFade() {
		// Redraws only if the thumb was hidden; a running fade is dropped, leaving full alpha.
		boolean needReDraw = this.scrollbarFaded;
		this.scrollbarFaded = false;
		this.scrollbarAlpha = 255;
		this.fadeAnimation = null;
		if (needReDraw)
			invalidate();
	}

	/**
	 * 淡出滚动条.
	 * @param anime 是否使用淡出动画
	 */
	private void fadeScrollbar(boolean anime) {
		// Does nothing when the thumb is already hidden, after lockFade, or while a fade is
		// running.
		if (!this.scrollbarFaded && this.fadeLocked != 1
				&& this.fadeAnimation == null) {
			if (anime) {
				this.fadeAnimation = new AnimationSet(true);

				// A 300 ms fade from opaque to clear, advanced by isDirty2, which hides the thumb
				// when it ends.
				AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
				alpha.setDuration(300);

				this.fadeAnimation.addAnimation(alpha);
				this.fadeAnimation.start();
			} else {
				this.fadeAnimation = null;
				this.scrollbarFaded = true;
				invalidate();
			}
		}
	}

	@Override
	public boolean dispatchTouch(byte action, int x, int y) {
		// The parent handles the event first; the tracking state is updated afterwards.
		boolean ret = super.dispatchTouch(action, x, y);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// 记录按下事件的纵坐标, 并以此为基准跟踪拖拽事件
			downY = y;
			downY2 = y;
			downX = x;
			downTime = System.currentTimeMillis();
			setSelection(findChildAt(x, y, null));
			// Touching down stops any running fling where it is.
			this.scrollAnimation = null;
			break;

		case MotionEvent.ACTION_UP:
			// -1 marks the start and last point as stale for canStartPress, and modal ends, so the
			// next gesture must cross the threshold again.
			downX = downY = -1;
			downY2 = -1;
			downTime = -1;
			modal = false;
			// A fired long press keeps its row pressed after release.
			if (!longPressFired) {
				setSelection(-1);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			downX = downY = -1;
			downY2 = -1;
			modal = false;
			setSelection(-1);
			downTime = -1;
			break;
		}

		notifyChanged2();

		return ret;
	}
	
	public final void lockFade() {
		// Nothing in this class sets fadeLocked back to 0, so from here on the thumb stays
		// visible.
		fadeLocked = 1;
		resetFade();
	}
	
	public final void setScrollbarThumb(Drawable thumb) {
		this.scrollbarThumb = thumb;
	}
	
	public final void setScrollbarWidth(int width) {
		this.scrollbarWidth = width;
	}
	
	public final void setPlaceholder(TouchWidget placeholder) {
		this.placeholder = placeholder;
		// placeholder must not be null; it is sized to the whole view.
		this.placeholder.setSize2(width, height);
	}
	
	public final void setSelection(int index) {
		// The old row returns to state 0 and the new one gets state 2. Either step is skipped for
		// -1 or when getChild returns null, but selectedIndex is stored regardless.
		if (selectedIndex != -1 && getChild(selectedIndex) != null)
			getChild(selectedIndex).setState((byte) 0);
		if (index != -1 && getChild(index) != null)
			getChild(index).setState((byte) 2);
		this.selectedIndex = index;
	}
	
}
