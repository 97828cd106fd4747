/*
 * Adds no menu items; building the context menu only decrements the StatCollector counter
 * keyCode22.
 */
package com.uc.browser;

import android.view.ContextMenu;
import android.view.View;

import unnamed.StatCollector;

final class ContextMenuListener2 implements View.OnCreateContextMenuListener {
	
	@Override
	public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo){
		StatCollector.decrementStat(StatCollector.keyCode22);
    }
}
