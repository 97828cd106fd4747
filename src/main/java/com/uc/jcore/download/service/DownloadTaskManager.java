/*
 * Keeps the client-side copy of the download task list and sits between the UI view and
 * DownloadBridge. When the attached view asks to change tasks, those calls become bridge requests
 * to the service. When service replies reach this manager through the bridge, they update the list
 * by seq and are then passed on to the view set by attachView. insertTask keeps the list in
 * descending seq order, and setTasks replaces it wholesale. getTabList and getHistoryList split
 * the list by task state.
 */
package com.uc.jcore.download.service;

import android.content.Context;
import android.widget.Toast;

import java.util.Iterator;
import java.util.Vector;

import unnamed.BrowserView2;
import unnamed.DownloadTask;
import unnamed.StringResources;

/**
 * 下载任务管理器，这个主要用来更新UI的元素等
 */
public final class DownloadTaskManager implements BrowserView2 {
    /** 下载任务列表 */
    private Vector tasks = new Vector();
    /** 监听器 */
    private BrowserView2 listener;
    /** 当前上下文 */
    private Context context;
    /** 用于发送信息到后台下载服务 */
    private DownloadBridge sender;
    /** 下载完成的任务列表 */
    private Vector finishedTasks;
    /** 未完成的任务列表 */
    private Vector activeTasks;

    /**
     * @param context 上下文
     */
    public DownloadTaskManager(Context context) {
        // The bridge created here binds to the download service immediately and routes every reply
        // back to this manager.
        this.context = context;
        sender = new DownloadBridge(this.context, this);
    }

    /**
     * 向任务列表里插入一个任务
     *
     * @param task 将要添加的任务，null的话直接返回
     */
    private void insertTask(DownloadTask task) {
        // Merges one task by seq and keeps descending seq order when the list already has it. With
        // seqs [9, 5, 2], a task with seq 7 goes in at index 1, giving [9, 7, 5, 2]. A task with
        // seq 5 replaces the old entry in place, and one with seq 1 is appended. The first match
        // decides.
        if (null == task) {
            return;
        }

        int size = tasks.size();
        if (size > 0) {
            DownloadTask oldTask;
            for (int i = 0; i < size; i++) {
                oldTask = (DownloadTask) tasks.get(i);
                if (task.getSeq() == oldTask.getSeq()) {
                    /** 如果找到相同序号的任务了，替换当前的任务 */
                    tasks.set(i, task);
                    return;
                } else if (task.getSeq() > oldTask.getSeq()) {
                    tasks.insertElementAt(task, i);
                    return;
                }
            }
            tasks.add(task);
        } else {
            tasks.add(task);
        }
    }

    /**
     * 从任务列表里删除一个任务
     *
     * @param task 将要删除的任务
     */
    private void removeTask(DownloadTask task) {
        if (null == task) {
            return;
        }

        // Only the first entry with a matching seq is removed; an unknown seq leaves the list
        // unchanged.
        int index = -1;
        if (null != task) {
            int size = tasks.size();
            DownloadTask oldTask = null;
            for (int i = 0; i < size; i++) {
                oldTask = (DownloadTask) tasks.get(i);
                if (task.getSeq() == oldTask.getSeq()) {
                    index = i;
                    break;
                }
            }
        }

        if ((index >= 0) && (index < tasks.size())) {
            tasks.remove(index);
        }
    }

    @Override
    public final DownloadTask findItem(short itemId) {
        // Linear search by seq that returns the stored object, or null when no task matches or the
        // list is null.
        DownloadTask ct;
        if (null != tasks) {
            for (Iterator it = tasks.iterator(); it.hasNext(); ) {
                ct = (DownloadTask) it.next();
                if (itemId == ct.getSeq()) {
                    return ct;
                }
            }
        }
        return null;
    }

    @Override
    public final void attachView(BrowserView2 browserview) {
        // Until this is called, every listener branch here is skipped, so the list is still
        // updated but no view is told.
        this.listener = browserview;
    }

    @Override
    public final void setEntries(Vector tasks) {
        // The same vector, null included, is passed on to the listener after merging.
        if (null != tasks) {
            /** 分别根据序号插入不同的任务 */
            DownloadTask task;
            for (Iterator it = tasks.iterator(); it.hasNext(); ) {
                task = (DownloadTask) it.next();
                insertTask(task);
            }
        }

        if (null != listener) {
            listener.setEntries(tasks);
        }
    }

    @Override
    public final void setEntriesEnabled(Vector tasks, boolean enabled) {
        // Only forwards to the service; the local list changes when the service reports back.
        if (null != tasks) {
            sender.setTasksState(tasks, enabled);
        }
    }

    @Override
    public final void addItemAt(DownloadTask task, int index) {
        insertTask(task);
        if (null != listener) {
            listener.addItemAt(task, index);
        }
    }

    @Override
    public final void renameItem(DownloadTask task, String value) {
        if (null != task) {
            sender.renameTask(task, value);
        }
    }

    @Override
    public final void setItemEnabled(DownloadTask task, boolean pause) {
        // pause goes to pauseTask as its force-pause flag; a null task is ignored there.
        sender.pauseTask(task, pause);
    }

    public final void clearTasks() {
        // Empties the list in place, so a vector obtained earlier from getBookmarkList is emptied
        // too.
        tasks.clear();
        if (null != listener) {
            listener.collapse();
        }
    }

    @Override
    public final void scrollToBottom() {
        if (null != listener) {
            listener.scrollToBottom();
        }
    }

    @Override
    public final void pinAll() {
        /** 弹出提示 */
        Toast t = Toast.makeText(context, StringResources.getInstance().getString(549), Toast.LENGTH_LONG);
        // Only a toast is shown; no task state is touched.
        t.show();
    }

    @Override
    public final void lockOrientation() {
        /** 通知后台暂停所有任务 */
        sender.cancelAllTasks();
    }

    @Override
    public final void unlockOrientation() {
        /** 通知后台开启所有任务 */
        sender.resumeAllTasks();
    }

    @Override
    public final Vector getTabList() {
        if (null == tasks) {
            return null;
        }

        // The same Vector is cleared and refilled on each call, so a result kept from an earlier
        // call changes later. Tasks whose state is not 2 go here and tasks with state 2 go to
        // getHistoryList, so each task appears in exactly one of the two lists.
        if (null == activeTasks) {
            activeTasks = new Vector();
        }
        activeTasks.clear();

        DownloadTask task;
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            task = (DownloadTask) tasks.get(i);
            /** 不是已完成 */
            if (task.getState() != 2) {
                activeTasks.add(task);
            }
        }

        return activeTasks;
    }

    @Override
    public final Vector getHistoryList() {
        if (null == tasks) {
            return null;
        }

        // Reuses its own cached Vector in the same way as getTabList.
        if (null == finishedTasks) {
            finishedTasks = new Vector();
        }
        finishedTasks.clear();
        DownloadTask task;
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            task = (DownloadTask) tasks.get(i);
            /** 已经完成 */
            if (task.getState() == 2) {
                finishedTasks.add(task);
            }
        }

        return finishedTasks;
    }

    @Override
    public final Vector getBookmarkList() {
        // Returns the live list itself, so callers see later inserts and removals.
        return tasks;
    }

    @Override
    public final short getPosition() {
        return 0;
    }

    @Override
    public final void dismissPopup() {
        // Unbinds from and stops the download service through the bridge.
        sender.stopService();
    }

    @Override
    public final void setHistoryItems(Vector aHistoryItems) {
        // Removes each listed task by seq, then passes the same list to the listener. A null list
        // changes nothing and reaches no listener.
        if (null != aHistoryItems) {
            DownloadTask task;
            for (Iterator ita = aHistoryItems.iterator(); ita.hasNext(); ) {
                task = (DownloadTask) ita.next();
                removeTask(task);
            }
            if (null != listener) {
                listener.setHistoryItems(aHistoryItems);
            }
        }
    }

    @Override
    public final void setItemChecked(DownloadTask task, boolean checked) {
        if ((null != task)) {
            sender.setTaskAutoResume(task, checked);
        }
    }

    @Override
    public final void setBusy(boolean busy) {
        sender.setAllAutoResume(busy);
    }

    @Override
    public final void setGroups(Vector tasks) {
        if (null != tasks) {
            sender.deleteTasks(tasks);
        }
    }

    public final void setTasks(Vector tasks) {
        // Takes the service's vector as the list itself, without copying or sorting. insertTask's
        // ordering therefore holds only if the service sent the tasks in descending seq order.
        this.tasks = tasks;
        if (null != listener) {
            listener.scrollToBottom();
        }
    }

    /**
     * Merges tasks like setEntries does, but tells the listener to expand instead of passing the
     * tasks on.
     */
    public final void addTasks(Vector newTasks) {
        /** 分别根据序号插入不同的任务 */
        if (null != newTasks) {
            DownloadTask task;
            for (Iterator it = newTasks.iterator(); it.hasNext(); ) {
                task = (DownloadTask) it.next();
                insertTask(task);
            }
        }

        if (null != listener) {
            listener.expand();
        }
    }

    @Override
    public final void markItem(DownloadTask task) {
        // This callback and unmarkItem, deselectItem, dropItem, hoverItem, pressItem, releaseItem,
        // longPressItem and startEditing all merge the task by seq first. Each then forwards the
        // task to the listener through the method of the same name.
        insertTask(task);
        if (null != listener) {
            listener.markItem(task);
        }
    }

    @Override
    public final void unmarkItem(DownloadTask task) {
        insertTask(task);
        if (null != listener) {
            listener.unmarkItem(task);
        }
    }

    @Override
    public final void setSelection2(int itemIndex) {
        // The value is sent to the service as a count in arg1 of code 317.
        sender.notifyDownloadCount(itemIndex);
    }

    @Override
    public final void deselectItem(DownloadTask task) {
        insertTask(task);
        if (null != listener) {
            listener.deselectItem(task);
        }
    }

    @Override
    public final void dropItem(DownloadTask task) {
        insertTask(task);
        if (null != listener) {
            listener.dropItem(task);
        }
    }

    @Override
    public final void hoverItem(DownloadTask task) {
        insertTask(task);
        if (null != listener) {
            listener.hoverItem(task);
        }
    }

    @Override
    public final void pressItem(DownloadTask task) {
        insertTask(task);
        if (null != listener) {
            listener.pressItem(task);
        }
    }

    @Override
    public final void releaseItem(DownloadTask task) {
        insertTask(task);
        if (null != listener) {
            listener.releaseItem(task);
        }
    }

    @Override
    public final void setColumns(int columns) {
        // columns reaches the service only if it is bound at the time, since notifySettingCount
        // otherwise skips the send.
        sender.notifySettingCount(columns);
    }

    @Override
    public final void longPressItem(DownloadTask task) {
        insertTask(task);
        if (null != listener) {
            listener.longPressItem(task);
        }
    }

    @Override
    public final void doubleTapItem(DownloadTask task) {
        // Unlike the other single-task callbacks, this removes the task by seq before forwarding
        // it.
        removeTask(task);
        if (null != listener) {
            listener.doubleTapItem(task);
        }
    }

    @Override
    public final void startEditing(DownloadTask task) {
        insertTask(task);
        if (null != listener) {
            listener.startEditing(task);
        }
    }

    @Override
    public final void endEditing(DownloadTask task) {
        if ((null != task)) {
            // Asks the service to add the task; the local list is not touched here.
            sender.addTask(task);
        }
    }

    @Override
    public final void expandItem(DownloadTask task) {
        // A null task is ignored by DownloadBridge.resumeTask, and collapseItem relies on
        // addFinishedTask the same way.
        sender.resumeTask(task);
    }

    @Override
    public final void collapseItem(DownloadTask task) {
        sender.addFinishedTask(task);
    }
}
