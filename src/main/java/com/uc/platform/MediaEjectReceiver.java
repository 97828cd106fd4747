/*
 * Singleton broadcast receiver that relays media eject and mount intents to the registered
 * BrowserView2 listeners. An eject calls beginUpdate and a mount calls endUpdate on each listener,
 * in registration order. addListener ignores null and duplicates, and removeListener deletes the
 * single matching entry.
 */
package com.uc.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.Vector;

import unnamed.BrowserView2;

public class MediaEjectReceiver extends BroadcastReceiver {
	private static MediaEjectReceiver instance = new MediaEjectReceiver();
	private Vector listeners = new Vector();

	private MediaEjectReceiver() {
	}

	public static MediaEjectReceiver getInstance() {
		return instance;
	}

	public final void addListener(BrowserView2 listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}

	}

	public final void removeListener(BrowserView2 listener) {
		if (listener != null) {
			int indexToRemove = listeners.indexOf(listener);
			if (indexToRemove >= 0) {
				listeners.remove(indexToRemove);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.MEDIA_EJECT")) {
			// The loop body is empty; the listener call sits in the for update clause and runs
			// once per element.
			for (Iterator iterator = this.listeners.iterator(); iterator
					.hasNext(); ((BrowserView2) iterator
						.next()).beginUpdate()) {
			}
		} else if (intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")) {
			for (Iterator iterator = this.listeners.iterator(); iterator
					.hasNext(); ((BrowserView2) iterator
						.next()).endUpdate()) {
			}
		}

	}
}
