package com.uc.browser;

import android.view.MotionEvent;
import android.view.View;

final class PanelTouchListener implements View.OnTouchListener {
	
	private AddressSearchDialog panel;
	
	PanelTouchListener(AddressSearchDialog panel) {
		this.panel = panel;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent view1) {
		// Pressed only while a touch goes down inside the view; a move inside keeps the current state
		if(AddressSearchDialog.isTouchInside(view1.getX(), view1.getY(), view)) {
            if(view1.getAction() == 0) {
                panel.iconDrawable.setPressed(true);
                return false;
            } else if(view1.getAction() == 2)
                return false;
		}
        panel.iconDrawable.setPressed(false);
		return false;
	}
	
}
