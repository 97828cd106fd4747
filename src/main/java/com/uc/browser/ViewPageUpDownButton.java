/*
 * Shows a pair of page up and page down buttons placed against the left or right edge of the
 * layout. Each button carries two message ids, one for a press and one for a long press, assigned
 * in initViews. setState only stores the chosen side, and the side is applied when the view is
 * made visible. Button backgrounds come from StringResources, which keeps this view as a listener
 * and reloads them through onStop2.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.uc.browser.hi.R;

import unnamed.BrowserView2;
import unnamed.MessageIds;
import unnamed.StringResources;

public class ViewPageUpDownButton extends RelativeLayout implements BrowserView2 {
	private LongClickableButton upButton;
	private LongClickableButton downButton;
	/**
	 * 1 places the buttons at the left edge and 2 at the right; any other value keeps the view
	 * invisible.
	 */
	int direction;
	private LinearLayout buttonContainer;
	
	public ViewPageUpDownButton(Context context) {
		super(context);
		initViews();
	}
	
	public ViewPageUpDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.page_up_down_button, this, true);
		buttonContainer = (LinearLayout) findViewById(R.id.container);
		upButton = (LongClickableButton) findViewById(R.id.page_up);
		upButton.anchorX = MessageIds.PAGE_UP;
		upButton.anchorY = MessageIds.PAGE_UP_LONG_PRESS;
		downButton = (LongClickableButton) findViewById(R.id.page_down);
		downButton.anchorX = MessageIds.PAGE_DOWN;
		downButton.anchorY = MessageIds.PAGE_DOWN_LONG_PRESS;
		// Right alignment is the default.
		direction = 2;
		
		upButton.setFocusable(false);
		downButton.setFocusable(false);
		
		onStop2();
		StringResources.getInstance().addListener(this);
	}
	
	@Override
	public final void onStop2() {
		upButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10272));
		downButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10271));
	}
	
	/**
	 * Key events are reported as not handled, so they pass on to other handlers.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * 设置工具按钮显示的位置。
	 * 
	 * @param direction 显示的位置，1为左对齐，2为右对齐
	 */
	public void setState(int direction) {
		// Takes effect on the next setVisibility(VISIBLE), not immediately.
		this.direction = direction;
	}
	
	@Override
	public void setVisibility(int visibility) {
		if (visibility == VISIBLE) {
			boolean selected = false;
			int displayPosition = direction;
			LayoutParams tmpLayoutParams = (LayoutParams) buttonContainer.getLayoutParams();
			switch (displayPosition) {
			case 1:
				// The opposite alignment rule is cleared with 0 before the new one is added, so
				// the container is never held to both edges.
				tmpLayoutParams.addRule(ALIGN_PARENT_RIGHT, 0);
				tmpLayoutParams.addRule(ALIGN_PARENT_LEFT);
				buttonContainer.setLayoutParams(tmpLayoutParams);
				selected = true;
				break;
			case 2:
				tmpLayoutParams.addRule(ALIGN_PARENT_LEFT, 0);
				tmpLayoutParams.addRule(ALIGN_PARENT_RIGHT);
				buttonContainer.setLayoutParams(tmpLayoutParams);
				selected = true;
				break;
			default:
				break;
			}
			// An unknown direction, e.g. 3, turns a VISIBLE request into INVISIBLE through a
			// recursive call that skips this branch.
			if (!selected) {
				setVisibility(INVISIBLE);
				return;
			}
		}
		super.setVisibility(visibility);
	}
}
