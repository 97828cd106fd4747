/*
 * Shows a four-slot quick menu, inflated from a layout, inside a transparent dialog.
 * ShortcutManager first fills its list of ItemState entries. showWithAnimation then ties each slot
 * view to one entry, fills in its title, colour and images through bindShortcut, registers this
 * dialog as the touch listener and plays the show animation. Releasing a finger on a slot updates
 * the entry's flags, closes the panel and sends the entry's progress message to
 * MainBrowserController; tapping outside the panel closes it too. Each close path here goes
 * through dismissWithAnimation, which reports back with markHidden, and the animating flag keeps
 * the show and hide animations from overlapping.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.hi.R;

import unnamed.MessageIds;
import unnamed.StatCollector;
import unnamed.ViewUtils;

public final class ShortcutDialog extends Dialog implements View.OnTouchListener {

	// 快捷菜单标题字体颜色
	public int textColor;
	/**
	 * True while the show or hide animation is running. While it is set, a hide request is ignored
	 * and a release on a slot only redraws it.
	 */
	boolean animating = false;
    private boolean touchedOutside = false;	// 用于判断是否存在非快捷菜单区域中的点击操作
	// 是否被缩小 1-4
    private boolean textShrunk1 = false;
    /**
     * One flag per slot, set once its text has been shrunk, so a slot's text is made smaller only
     * once.
     */
    private boolean textShrunk2 = false;
    private boolean textShrunk3 = false;
    private boolean textShrunk4 = false;
    // 4 个快捷菜单区域是否已调整过高度
    private boolean heightAdjusted1 = false;
    /**
     * One flag per slot, set once its height has been raised, so a slot's height grows only once.
     */
    private boolean heightAdjusted2 = false;
    private boolean heightAdjusted3 = false;
    private boolean heightAdjusted4 = false;
    /**
     * The closed message carries this delay and actionType. dismiss() resets both to 0, and a
     * released slot sets them before dismissTask runs.
     */
    long dismissDelay = 0;
    int actionType = 0;
    /**
     * Sends MSG_SHORTCUT_PANEL_CLOSED with the current actionType and dismissDelay. It runs as the
     * close step both from dismiss() and from a slot release.
     */
    Runnable dismissTask = new Runnable() {
		public final void run() {
			MainBrowserController.getInstance().sendMessageWithLong(
					MessageIds.MSG_SHORTCUT_PANEL_CLOSED, actionType, dismissDelay);
		}
	};
    // 快捷菜单面板
	private ShortcutPannelLayout panel;
    private View shortcutView1;
    private View shortcutView2;
    private View shortcutView3;
    private View shortcutView4;
    // 显示和隐藏动画
	Animation showAnimation;
	Animation hideAnimation;
    private View dividerLine1;
    private View dividerLine2;
    private View dividerLine3;
    private View shortcutText4;
    private View shortcutText3;
    private View shortcutText1;
    private View shortcutText2;
    
	/**
	 * 创建快捷菜单（LayoutInflater 去快捷菜单布局）
	 */
	public ShortcutDialog(Context context) {
		super(context, R.style.Transparent);
		// The panel keeps a reference back to this dialog through setDialog.
		this.panel = (ShortcutPannelLayout) LayoutInflater.from(getContext()).inflate(R.layout.short_panel, null);
		this.panel.setDialog(this);
		
		this.shortcutView1 = this.panel.findViewById(R.id.shortcut1);
		this.shortcutView2 = this.panel.findViewById(R.id.shortcut2);
		this.shortcutView3 = this.panel.findViewById(R.id.shortcut3);
		this.shortcutView4 = this.panel.findViewById(R.id.shortcut4);
		// 获取快捷菜单 4 个区域的 text_view
		this.shortcutText1 = this.shortcutView1.findViewById(R.id.shortcut_text);
		this.shortcutText2 = this.shortcutView2.findViewById(R.id.shortcut_text);
		this.shortcutText3 = this.shortcutView3.findViewById(R.id.shortcut_text);
		this.shortcutText4 = this.shortcutView4.findViewById(R.id.shortcut_text);

		this.showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in_from_leftbottom);
		this.hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_out_from_rightbottom);
		
		super.setContentView(this.panel);
	}

	/**
	 * 调整快捷菜单 textView 以适应快捷菜单区域。
	 * 文字多于一行时缩小字体，缩小后仍多于一行时增加区域高度。
	 */
	private void fitText(View panel) {
        // Works in two passes that each need a new layout in between. The first pass, when the
        // text wraps to 2 or more lines, shrinks the font to 5/6 of its size (for example 24 px to
        // 20 px) and requests layout. A later pass, if the text still wraps, raises the slot
        // height by 20/17 (for example 85 to 100) just once.
        TextView textView = (TextView) panel.findViewById(R.id.shortcut_text);
        if (textView.getLineCount() >= 2 && !isTextShrunk(textView)) {
            // 文字多于一行时缩小字体
            textView.setTextSize(0, textView.getTextSize() * 0.8333333f);
            // 标记面板字体是否被缩小过
            if (textView != null && textView == shortcutText1)
            	 textShrunk1 = true;
            if (textView != null && textView == shortcutText2)
            	 textShrunk2 = true;
            if (textView != null && textView == shortcutText3)
            	 textShrunk3 = true;
            if (textView != null && textView == shortcutText4)
            	 textShrunk4 = true;
            // The line count is only recalculated after this layout, which is why the height step
            // has to wait for a later call.
            panel.requestLayout();
        } else if (isTextShrunk(textView)) {
        	// Finds the height flag for this slot; a view that is none of the four slots counts as
        	// not adjusted.
        	boolean alreadyAdjusted = false;
            if (panel != null && panel == shortcutView1 && heightAdjusted1)
                alreadyAdjusted = true;
            else if (panel != null && panel == shortcutView2 && heightAdjusted2)
                alreadyAdjusted = true;
            else if (panel != null && panel == shortcutView3 && heightAdjusted3)
                alreadyAdjusted = true;
            else if (panel != null && panel == shortcutView4 && heightAdjusted4)
                alreadyAdjusted = true;
            // 字体已缩小但仍多于一行时增加区域高度
            if (!alreadyAdjusted && textView.getLineCount() >= 2) {
                ViewGroup.LayoutParams lp = panel.getLayoutParams();
                // The product is cast to int, so the fraction is dropped; for example 90 becomes
                // 105.
                lp.height = (int) (lp.height * 1.1764706f);
                // 标记面板是否被放大过
                if (panel != null && panel == shortcutView1) {
                    heightAdjusted1 = true;
                }
                if (panel != null && panel == shortcutView2) {
                    heightAdjusted2 = true;
                }
                if (panel != null && panel == shortcutView3) {
                    heightAdjusted3 = true;
                }
                if (panel != null && panel == shortcutView4) {
                    heightAdjusted4 = true;
                }
                panel.requestLayout();
            }
        }
	}
	
	/**
	 * 隐藏快捷菜单，可播放隐藏动画，隐藏时执行 runnable
	 */
	private void dismissWithAnimation(final Runnable runnable, boolean animation) {
		// A hide request that comes in while an animation is running is dropped in both branches,
		// and its runnable does not run.
		if (animation && !this.animating) {
			this.animating = true;
			this.panel.startAnimation(this.hideAnimation);
			this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
				public final void onAnimationStart(Animation animation) {
				}

				public final void onAnimationEnd(Animation animation) {
					// The order is: run the caller's runnable, close the window, tell the manager,
					// then remove the listener, so the next hide starts with no leftover listener.
					ShortcutDialog.this.animating = false;
					if (runnable != null) {
						runnable.run();
					}
					ShortcutDialog.super.dismiss();
					ShortcutManager.getInstance().markHidden();
					ShortcutDialog.this.hideAnimation.setAnimationListener(null);
				}

				public final void onAnimationRepeat(Animation animation) {
				}
			});
			return;
		} else if (!this.animating) {
			if (runnable != null)
				runnable.run();
			super.dismiss();
			ShortcutManager.getInstance().markHidden();
		}
	}
	
	/**
	 * 判断快捷菜单字体是否被缩小过
	 */
	private boolean isTextShrunk(TextView textView) {
		// True only for one of the four slot text views whose flag is set; null or any other view
		// gives false.
		return
			(textView != null && textView == shortcutText1 && textShrunk1) ||
			(textView != null && textView == shortcutText2 && textShrunk2) ||
			(textView != null && textView == shortcutText3 && textShrunk3) ||
			(textView != null && textView == shortcutText4 && textShrunk4);
	}
	
	/**
	 * 为快捷菜单绑定数据，TextView 为快捷菜单标题
	 */
	private void bindShortcut(View shortcutView) {
		// Looks up the entry by the slot view, so showWithAnimation must already have assigned
		// item.view.
		ItemState item = ShortcutManager.getInstance().findShortcut(shortcutView);
		ImageView imageView = null;
		// Only kind 1 entries, which act as switches, get the switch image.
		if (item.kind == 1) {
			imageView = (ImageView) shortcutView
					.findViewById(R.id.shortcut_switch_image);
		}
		TextView textView = (TextView) shortcutView
				.findViewById(R.id.shortcut_text);

		// The slot shows the entry's icon as background only while isChecked() is true.
		shortcutView.setBackgroundDrawable(item.isChecked() ? item.icon : null);
		textView.setText(item.title);
		textView.setTextColor(textColor);
		if (imageView != null) {
			Drawable imageDrawable = null;
			// Picks the switch image from the flags: 0 or 3 shows pressedBackground, 1 or 2 shows
			// normalBackground, and any other value leaves the image as it was.
			switch (item.flags) {
			case 0:
				imageDrawable = item.pressedBackground;
				break;
			case 1:
				imageDrawable = item.normalBackground;
				break;
			case 2:
				imageDrawable = item.normalBackground;
				break;
			case 3:
				imageDrawable = item.pressedBackground;
				break;
			}
			if (imageDrawable != null){
				imageView.setImageDrawable(imageDrawable);
			}
		}
		return;
	}

	/**
	 * Runs fitText on all four slots; because of its two passes, the caller needs to call it again
	 * after a layout to get the height step.
	 */
	public final void fitAllTexts() {
		fitText(this.shortcutView1);
		fitText(this.shortcutView2);
		fitText(this.shortcutView3);
		fitText(this.shortcutView4);
	}
	
	/**
	 * 给快捷菜单设置背景
	 */
	public final void setPanelBackground(Drawable drawable) {
		// The padding is saved first and put back afterwards, because setting a background
		// drawable can replace the view's padding with the drawable's own.
		int paddingLeft = this.panel.getPaddingLeft();
		int paddingRight = this.panel.getPaddingRight();
		int paddingTop = this.panel.getPaddingTop();
		int paddingBottom = this.panel.getPaddingBottom();
		this.panel.setBackgroundDrawable(drawable);
		this.panel.setPadding(paddingLeft, paddingTop, paddingRight,
				paddingBottom);
		return;
	}

	/**
	 * 显示快捷菜单
	 */
	protected final void showWithAnimation() {
		View shortcutView;
		// 绑定 快捷菜单 1
		shortcutView = this.shortcutView1;
		// Ties entry 0 to slot 1, which is what findShortcut matches on. The manager's list must
		// already hold at least four entries, or getShortcut returns null here.
		ShortcutManager.getInstance().getShortcut(0).view = shortcutView;
		bindShortcut(shortcutView);
		// 绑定 快捷菜单 2
		shortcutView = this.shortcutView2;
		ShortcutManager.getInstance().getShortcut(1).view = shortcutView;
		bindShortcut(shortcutView);
		// 绑定 快捷菜单 3
		shortcutView = this.shortcutView3;
		ShortcutManager.getInstance().getShortcut(2).view = shortcutView;
		bindShortcut(this.shortcutView3);
		// 绑定 快捷菜单 4
		shortcutView = this.shortcutView4;
		ShortcutManager.getInstance().getShortcut(3).view = shortcutView;
		bindShortcut(shortcutView);
		// 根据当前网页状态启用或禁用第 4 个快捷菜单
		if (MainBrowserController.getInstance() != null) {
			// At this point shortcutView is slot 4, so only that slot is switched on or off here.
			boolean canEnableButton = true;
			WindowUCWeb webView = MainBrowserController.getInstance()
					.getBrowserView().getCurrentWindow();
			// Slot 4 is disabled and drawn at half alpha while a widget is active, while a page is
			// loading, or while the page is the traffic statistics page.
			if (webView.isWidgetActive() || webView.isActiveLoading()
					|| "ext:trafficstatpage".equals(webView.getUrl())) {
				canEnableButton = false;
			}
			if (canEnableButton) {
				shortcutView.setEnabled(true);
				ViewUtils.setViewAlpha(shortcutView, 1.0f);
			} else {
				shortcutView.setEnabled(false);
				ViewUtils.setViewAlpha(shortcutView, 0.5F);
			}
		}
		// 设置快捷菜单监听，进行菜单跳转处理
		this.shortcutView1.setOnTouchListener(this);
		this.shortcutView3.setOnTouchListener(this);
		this.shortcutView2.setOnTouchListener(this);
		this.shortcutView4.setOnTouchListener(this);
		// 不在动画中时播放显示动画
		if (!this.animating) {
			// The show animation only starts when no other animation is running; during a hide,
			// the window is shown without it.
			super.show();
			this.panel.startAnimation(this.showAnimation);
			this.animating = true;
			this.showAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}
				public void onAnimationEnd(Animation animation) {
					animating = false;
					showAnimation.setAnimationListener(null);
				}
				public void onAnimationRepeat(Animation animation) {
				}
			});
		} else {
			// An animation is running, so the window is shown without starting the show animation.
			super.show();
		}
		return;
	}

	/**
	 * 为快捷菜单的分割线设置背景图片
	 */
	public final void applyDividerColors() {
		// Each divider view is looked up only once and kept in its field; a missing view is
		// skipped.
		if (this.dividerLine1 == null) {
			this.dividerLine1 = findViewById(R.id.shortcut_devider_line1);
		}
		if (this.dividerLine2 == null) {
			this.dividerLine2 = findViewById(R.id.shortcut_devider_line2);
		}
		if (this.dividerLine3 == null) {
			this.dividerLine3 = findViewById(R.id.shortcut_devider_line3);
		}
		
		if (this.dividerLine1 != null) {
			this.dividerLine1.setBackgroundDrawable(StreamUtils.getDrawable(StreamUtils.appContext, 10163));
		}
		
		if (this.dividerLine2 != null) {
			this.dividerLine2.setBackgroundDrawable(StreamUtils.getDrawable(StreamUtils.appContext, 10163));
		}
		
		if (this.dividerLine3 != null) {
			this.dividerLine3.setBackgroundDrawable(StreamUtils.getDrawable(StreamUtils.appContext, 10163));
		}

		return;
	}

	public final void dismiss() {
		// A plain dismiss sends the closed message with action 0 and delay 0, and uses the
		// animated hide.
		this.dismissDelay = 0;
		this.actionType = 0;
		dismissWithAnimation(this.dismissTask, true);
	}

	/**
	 * 去处理触碰事件
	 */
	 public final boolean dispatchTouchEvent(MotionEvent event) {
		boolean done = true;
		// Action 0 is a press. A press outside the panel's bounds sets touchedOutside and is still
		// passed on as normal.
		if (event.getAction() == 0
				&& (event.getX() < 0.0F
						|| panel.getWidth() < event.getX()
						|| event.getY() < 0.0F || this.panel.getHeight() < event
						.getY())) {
			// 记录非快捷菜单区域的按下操作
			this.touchedOutside = true;
			done = super.dispatchTouchEvent(event);
		} else if (event.getAction() == 1 && this.touchedOutside) {
			// The release that follows an outside press closes the panel and is consumed here
			// without being passed on.
			dismiss();
			this.touchedOutside = false;
		} else {
			done = super.dispatchTouchEvent(event);
		}
		return done;
	}

	/**
	 * 创建对话框
	 */
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		return;
	}

	/**
	 * 处理快捷菜单的点击事件
	 */
	public final boolean onTouch(View view, final MotionEvent event) {
		
		boolean doneWork = true;
		
		// A view with no entry falls through and returns false.
		final ItemState item = ShortcutManager.getInstance().findShortcut(view);
		if (item != null) {
			// 按下时触发背景
			switch (event.getAction()) {
			case 0: 
				// A press sets bit 2 of the flags and redraws the slot.
				item.flags |= 2; 
				bindShortcut(view);
				return doneWork;
			case 1: 	// 触发菜单
				// While an animation is running, a release only clears the checked state and
				// redraws; no action fires.
				item.uncheck();
				if (this.animating) {
					bindShortcut(view);
					return doneWork;
				}
				// Switch entries flip bit 1 of their flags on each release.
				if (item.kind == 1) {
					if (unnamed.StringUtil.hasFlag(item.flags, 1)) {
						item.flags &= ~1;
					} else {
						item.flags |= 1;
					}
				}
				// The slot is redrawn before the hide, so the new switch state shows while the
				// panel closes.
				bindShortcut(view);
				/* 触发哪个菜单功能 */
				dismissWithAnimation(new Runnable() {
					// Runs before the window closes. It records a statistic and sets the closed
					// message's arguments from the entry's progress; only browser mode uses action
					// 1 with a 300 ms delay. It then sends the closed message and then the entry's
					// own message.
					public final void run() {
						// 记录统计并设置关闭后的消息参数
						if (MessageIds.MSG_SHORTCUT_BROWSER_MODE == item.progress) {
							StatCollector.recordSecondary("qm01");
							actionType = 1;
							dismissDelay = 300;
						}else if (MessageIds.MSG_SHORTCUT_COMMAND == item.progress) {
							StatCollector.recordSecondary("qm02");
							actionType = 0;
							dismissDelay = 0;
						} else if (MessageIds.MSG_SHORTCUT_NO_TRACE == item.progress) {
							StatCollector.recordSecondary("qm03");
							actionType = 0;
							dismissDelay = 0;
						} else if (MessageIds.MSG_SHORTCUT_PAGE_COMMAND == item.progress) {
							StatCollector.recordSecondary("qm04");
							actionType = 0;
							dismissDelay = 0;
						}
						dismissTask.run();
						MainBrowserController.getInstance().sendEmptyMessage(item.progress);
					}
				}, false);
				return doneWork;
			case 2: 	// 移动时如果超出边界则取消触发状态
				// Action 2 is a move. Leaving the slot's bounds while the entry is checked cancels
				// it and closes the panel; any other move returns false.
				float x = event.getX();
				float y = event.getY();
				int width = view.getWidth();
				int height = view.getHeight();
				if ((x < 0.0F || x > width || y < 0.0F || y > height)
						&& item.isChecked()) {
					item.uncheck();
					bindShortcut(view);
					dismiss();
					return doneWork;
				}
				return !doneWork;
			default:
				break;
			}
		}
		
		return !doneWork;
	}
}
