/*
 * Puts a DownloadTaskManager behind the BrowserView2 interface. The constructor builds the manager
 * from the given context and attaches the given view. Every other method passes its arguments
 * straight to that manager and returns its result unchanged, so no state is kept here apart from
 * the manager itself.
 */
package unnamed;

import android.content.Context;

import com.uc.jcore.download.service.DownloadTaskManager;

import java.util.Vector;

public final class ForwardingTaskService implements BrowserView2 {

	/**
	 * The view is attached at once, so calls work right after construction; attachView can switch
	 * the manager to another view later.
	 */
	public ForwardingTaskService(Context context, BrowserView2 view) {
		mWrapped = new DownloadTaskManager(context);
		mWrapped.attachView(view);
	}

	@Override
	public final void attachView(BrowserView2 view) {
		mWrapped.attachView(view);
	}

	@Override
	public final void lockOrientation() {
		mWrapped.lockOrientation();
	}

	@Override
	public final void unlockOrientation() {
		mWrapped.unlockOrientation();
	}

	@Override
	public final void renameItem(DownloadTask task, String newName) {
		mWrapped.renameItem(task, newName);
	}

	@Override
	public final void setItemEnabled(DownloadTask task, boolean enabled) {
		mWrapped.setItemEnabled(task, enabled);
	}

	@Override
	public final void setEntriesEnabled(Vector entries, boolean enabled) {
		mWrapped.setEntriesEnabled(entries, enabled);
	}

	@Override
	public final void setColumns(int col) {
		mWrapped.setColumns(col);
	}


	@Override
	public final void dismissPopup() {
		mWrapped.dismissPopup();
	}


	@Override
	public final DownloadTask findItem(short downloadId) {
		return mWrapped.findItem(downloadId);
	}

	@Override
	public final Vector getHistoryList() {
		return (Vector) mWrapped.getHistoryList();
	}

	@Override
	public final short getPosition() {
		return mWrapped.getPosition();
	}

	@Override
	public final Vector getTabList() {
		return mWrapped.getTabList();
	}

	@Override
	public final void endEditing(DownloadTask task) {
		mWrapped.endEditing(task);
	}

	@Override
	public final void collapseItem(DownloadTask task) {
		mWrapped.collapseItem(task);
	}

	@Override
	public final void setItemChecked(DownloadTask task, boolean isCheck) {
		mWrapped.setItemChecked(task, isCheck);
	}

	@Override
	public final void expandItem(DownloadTask task) {
		mWrapped.expandItem(task);
	}

	@Override
	public final void setSelection2(int selectionIndex) {
		mWrapped.setSelection2(selectionIndex);
	}

	@Override
	public final void setBusy(boolean busy) {
		mWrapped.setBusy(busy);
	}

	@Override
	public final Vector getBookmarkList() {
		return mWrapped.getBookmarkList();
	}

	@Override
	public final void setGroups(Vector groups) {
		mWrapped.setGroups(groups);
	}

	/**
	 * Package-private, so code in this package can reach the manager directly without going
	 * through these delegating methods.
	 */
	BrowserView2 mWrapped;
}
