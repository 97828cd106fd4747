/*
 * Relays between a download task manager and a client view by exchanging Android Message objects,
 * and it sits as a BrowserView2 between the two. The constructor takes the shared manager from
 * DownloadManager.getInstance and registers this bridge with attachView, so manager callbacks
 * arrive in the override methods. Those methods pack task data into bundles with
 * DownloadTask.toBundle or toBundleList and post them to the client under a fixed what code.
 * Client requests come back through sendMessage, which switches on what, turns task sequence
 * numbers from the bundle into manager tasks with findItem, and calls the matching manager method.
 * Most outbound methods first check the listener for null.
 */
package com.uc.jcore.download.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.util.Vector;

import unnamed.BrowserView2;
import unnamed.DownloadManager;
import unnamed.DownloadTask;

public final class DownloadMessageBridge implements BrowserView2 {
	/**
	 * Manager this bridge is attached to; sendMessage forwards requests to it and parseTaskList
	 * looks tasks up through it.
	 */
	private BrowserView2 taskManager;
	/**
	 * Client view that receives the posted Messages; when it is null, the methods that check it
	 * drop their message.
	 */
	private BrowserView2 listener;

	/**
	 * Takes the shared manager for the context and registers with it as its view before storing
	 * the client.
	 */
	public DownloadMessageBridge(Context context, BrowserView2 clientView) {
		this.taskManager = DownloadManager.getInstance(context);
		this.taskManager.attachView(this);
		this.listener = clientView;
	}

	/**
	 * Turns the "key_task_seq_list" short array into a Vector of manager tasks, skipping sequence
	 * numbers that findItem cannot resolve: [3, 9] where only 3 exists gives a one-task Vector. A
	 * null bundle returns null, and a missing or empty array returns an empty Vector.
	 */
	private Vector parseTaskList(Bundle bundle) {
		Vector listEntries;
		if (bundle == null) {
			listEntries = null;
		} else {
			listEntries = new Vector();
			short[] shortList = bundle.getShortArray("key_task_seq_list");
			if (shortList != null && shortList.length > 0) {
				for (int i = 0; i < shortList.length; ++i) {
					DownloadTask task = this.taskManager.findItem(shortList[i]);
					if (task != null) {
						listEntries.add(task);
					}
				}
			}
		}
		return listEntries;
	}

	@Override
	public final void setEntries(Vector entries) {
		// Posts the whole list under code 316 as a single bundle.
		Message message = Message.obtain(null, 316);
		message.setData(DownloadTask.toBundleList(entries));
		listener.postMessage(message);
	}

	@Override
	public final void addItemAt(DownloadTask task, int index) {
		if (this.listener != null) {
			// The index travels in arg1, and arg2 is fixed at -1.
			Message message = Message.obtain(null, 305, index, -1);
			message.setData(DownloadTask.toBundle(task));
			this.listener.postMessage(message);
		}
	}

	/**
	 * Only forwards to the manager's dismissPopup; nothing is posted to the client.
	 */
	public final void stopAll() {
		this.taskManager.dismissPopup();
	}

	@Override
	public final void scrollToBottom() {
		if (this.listener != null) {
			Message message = Message.obtain(null, 307);
			listener.postMessage(message);
		}
	}

	@Override
	public final void collapse() {
		if (this.listener != null) {
			Message message = Message.obtain(null, 311);
			listener.postMessage(message);
		}
	}

	@Override
	public final void expand() {
		// Sends the manager's current getBookmarkList rather than data passed in by the caller.
		Message message = Message.obtain(null, 315);
		message.setData(DownloadTask.toBundleList(this.taskManager.getBookmarkList()));
		this.listener.postMessage(message);
	}

	@Override
	public final void pinAll() {
		if (this.listener != null) {
			Message message = Message.obtain(null, 313);
			listener.postMessage(message);
		}
	}

	@Override
	public final void unpinAll() {
		// Calls the client's showPopup directly instead of posting a Message.
		this.listener.showPopup();
	}

	@Override
	public final void setHistoryItems(Vector entries) {
		if (this.listener != null) {
			Message message = Message.obtain(null, 310);
			message.setData(DownloadTask.toBundleList(entries));
			listener.postMessage(message);
		}
	}

	/**
	 * Handles client requests: each case reads what it needs from message.getData() or arg1, and a
	 * what code with no case is ignored.
	 */
	@Override
	public final void sendMessage(Message message) {
		// flag stays true unless arg1 differs from 102, so cases 206, 209, 210 and 215 pass true
		// exactly when arg1 is 102.
		boolean flag = true;
		short shortValue;
		int intValue;
		switch (message.what) {
			case 201:
				Vector bookmarkList = this.taskManager.getBookmarkList();
				// Replies with code 300 only when both the list and the listener exist; otherwise
				// the request gets no answer.
				if (bookmarkList != null && this.listener != null) {
					Message newMessage = Message.obtain(null, 300);
					newMessage.setData(DownloadTask.toBundleList(bookmarkList));
					listener.postMessage(newMessage);
				}
				break;
			case 202:
				DownloadTask task = DownloadTask.fromBundle(message.getData());
				// The task is rebuilt from the bundle; the client cannot number it, so it takes the
				// next sequence number from the manager's getPosition() before endEditing receives it.
				task.setSeq(this.taskManager.getPosition());
				this.taskManager.endEditing(task);
				break;
			case 203:
				Bundle bundle = message.getData();
				shortValue = bundle.getShort("key_task_seq");
				DownloadTask task_1 = this.taskManager.findItem(shortValue);
				// The force-pause flag from the bundle is passed to setItemEnabled as its second
				// argument.
				boolean forcePause = bundle.getBoolean("key_task_force_pause");
				this.taskManager.setItemEnabled(task_1, forcePause);
				break;
			case 204:
				bundle = message.getData();
				shortValue = bundle.getShort("key_task_seq");
				task = this.taskManager.findItem(shortValue);
				this.taskManager.expandItem(task);
				break;
			case 205:
				bundle = message.getData();
				shortValue = bundle.getShort("key_task_seq");
				task = this.taskManager.findItem(shortValue);
				this.taskManager.collapseItem(task);
				break;
			case 206:
				bundle = message.getData();
				shortValue = bundle.getShort("key_task_seq");
				task = this.taskManager.findItem(shortValue);
				if (message.arg1 != 102) {
					flag = false;
				}
				this.taskManager.setItemChecked(task, flag);
				break;
			case 207:
				this.taskManager.lockOrientation();
				break;
			case 208:
				this.taskManager.unlockOrientation();
				break;
			case 209:
				if (message.arg1 != 102) {
					flag = false;
				}
				this.taskManager.setBusy(flag);
				break;
			case 210:
				Vector tasks = this.parseTaskList(message.getData());
				if (message.arg1 != 102) {
					flag = false;
				}
				this.taskManager.setEntriesEnabled(tasks, flag);
				break;
			case 211:
				bundle = message.getData();
				// The count from "key_download_setting_count" goes unchanged to setColumns.
				intValue = bundle.getInt("key_download_setting_count");
				this.taskManager.setColumns(intValue);
				break;
			case 214:
				bundle = message.getData();
				shortValue = bundle.getShort("key_task_seq");
				task = this.taskManager.findItem(shortValue);
				String stringValue = bundle.getString("key_download_file_name");
				this.taskManager.renameItem(task, stringValue);
				break;
			case 215:
				if (message.arg1 != 102) {
					flag = false;
				}
				this.taskManager.setBusy(flag);
				break;
			case 317:
				// Code 317 carries its value in arg1 and does not read the bundle.
				intValue = message.arg1;
				this.taskManager.setSelection2(intValue);
				break;
			case 213:
				// Resolves the task list the same way as case 210 and passes it to setGroups; as
				// the last case it needs no break.
				this.taskManager.setGroups(this.parseTaskList(message.getData()));
		}
	}

	@Override
	public final void markItem(DownloadTask task) {
		if (this.listener != null) {
			Message message = Message.obtain(null, 308);
			message.setData(DownloadTask.toBundle(task));
			this.listener.postMessage(message);
		}
	}

	@Override
	public final void unmarkItem(DownloadTask task) {
		if (this.listener != null) {
			Message message = Message.obtain(null, 301);
			message.setData(DownloadTask.toBundle(task));
			this.listener.postMessage(message);
		}
	}

	@Override
	public final void deselectItem(DownloadTask task) {
		if (this.listener != null) {
			Message message = Message.obtain(null, 302);
			message.setData(DownloadTask.toBundle(task));
			this.listener.postMessage(message);
		}
	}

	@Override
	public final void dropItem(DownloadTask task) {
		if (this.listener != null) {
			Message message = Message.obtain(null, 303);
			message.setData(DownloadTask.toBundle(task));
			this.listener.postMessage(message);
		}
	}

	@Override
	public final void hoverItem(DownloadTask task) {
		if (this.listener != null) {
			Message message = Message.obtain(null, 304);
			message.setData(DownloadTask.toBundle(task));
			this.listener.postMessage(message);
		}
	}

	@Override
	public final void pressItem(DownloadTask task) {
		if (this.listener != null) {
			Message message = Message.obtain(null, 306);
			message.setData(DownloadTask.toBundle(task));
			this.listener.postMessage(message);
		}
	}

	@Override
	public final void releaseItem(DownloadTask task) {
		if (this.listener != null) {
			Message message = Message.obtain(null, 319);
			message.setData(DownloadTask.toBundle(task));
			this.listener.postMessage(message);
		}
	}

	@Override
	public final void longPressItem(DownloadTask task) {
		if (this.listener != null) {
			Message message = Message.obtain(null, 318);
			message.setData(DownloadTask.toBundle(task));
			this.listener.postMessage(message);
		}
	}

	@Override
	public final void doubleTapItem(DownloadTask task) {
		if (this.listener != null) {
			Message message = Message.obtain(null, 309);
			message.setData(DownloadTask.toBundle(task));
			this.listener.postMessage(message);
		}
	}

	@Override
	public final void startEditing(DownloadTask task) {
		if (this.listener != null) {
			Message message = Message.obtain(null, 314);
			message.setData(DownloadTask.toBundle(task));
			this.listener.postMessage(message);
		}
	}
}
