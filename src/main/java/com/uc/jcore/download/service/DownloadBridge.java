/*
 * Turns client-side download requests into Messages for the background service, and turns the
 * service's replies into calls on a DownloadTaskManager. Each public request method builds a
 * Message with a fixed what code and, where needed, a Bundle keyed by task seq. It then hands the
 * Message to sendToService, where the ServiceConnector either sends it now or queues it until the
 * service is bound. Replies arrive through sendMessage, which the connector's reply handler
 * invokes. Code 101 completes the handshake and releases queued requests, and the other codes
 * decode DownloadTask data and forward it to the manager.
 */
package com.uc.jcore.download.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.util.Vector;

import unnamed.SettingsManager;
import unnamed.BrowserView2;
import unnamed.DownloadTask;

/**
 * 下载桥对象，用于消息转发，传递信息
 */
public final class DownloadBridge implements BrowserView2 {
    /** 用于显示数据 */
    private DownloadTaskManager manager;
    /** Android上下文 */
    private Context context;
    /** 用于与服务端交互 */
    private ServiceConnector connector;

    /**
     * Creating the ServiceConnector here starts and binds the service at once, so requests made
     * right after construction are queued rather than sent into nothing. The connector keeps this
     * bridge as the listener for replies.
     */
    public DownloadBridge(Context context, DownloadTaskManager manager) {
        this.manager = manager;
        this.context = context;
        connector = new ServiceConnector(this.context, this);
    }

    /**
     * 封装任务组序列，只用于此处使用
     *
     * @param tasks 任务组
     * @return 任务组序号数据
     */
    private static Bundle buildSeqBundle(Vector tasks) {
        // Collects only the seq of each task, in vector order. For tasks with seq 3 and 8 the
        // bundle holds {3, 8} under key_task_seq_list, and an empty vector yields an empty array.
        // Every element must be a DownloadTask, or the cast throws ClassCastException.
        Bundle bd = new Bundle();
        int size = tasks.size();
        short[] seqs = new short[size];
        for (int i = 0; i < size; i++) {
            DownloadTask task = (DownloadTask) tasks.get(i);
            seqs[i] = task.getSeq();
        }
        bd.putShortArray("key_task_seq_list", seqs);
        return bd;
    }

    /**
     * 发送或者缓存消息
     *
     * @param msg 被发送或缓存的消息
     */
    private void sendToService(Message msg) {
        // All outgoing requests pass through here, so ServiceConnector.sendOrQueue alone decides
        // between sending, queuing and rebinding.
        if (null != connector) {
            connector.sendOrQueue(msg);
        }
    }

    /**
     * 暂停所有任务
     */
    public final void cancelAllTasks() {
        // Carries no Bundle or arguments, so the service acts on the code alone; resumeAllTasks
        // below does the same with code 208.
        Message msg = Message.obtain(null, 207);
        sendToService(msg);
    }

    /**
     * 恢复所有任务，重新开启下载
     */
    public final void resumeAllTasks() {
        Message msg = Message.obtain(null, 208);
        sendToService(msg);
    }

    /**
     * 结束任务服务
     */
    public final void stopService() {
        if (null != connector) {
            /** 释放连接，在释放连接的过程中，也会调用stopService，以结束服务 */
            connector.unbindFromService();
        }
    }

    /**
     * 设置下载任务组的是否暂停的属性
     *
     * @param tasks 任务组，是DownloadTask的Vector
     * @param enableOrDisable true表示不暂停，false表示暂停
     */
    public final void setTasksState(Vector tasks, boolean enableOrDisable) {
        // A null vector sends nothing, but an empty vector still sends code 210 with an empty seq
        // array.
        if (null == tasks) {
            return;
        }
        Message msg = Message.obtain(null, 210);
        msg.setData(buildSeqBundle(tasks));
        // The boolean travels in arg1 as 102 for true and 103 for false, the same encoding that
        // setTaskAutoResume and setAllAutoResume use.
        msg.arg1 = enableOrDisable ? 102 : 103;
        sendToService(msg);
    }

    /**
     * 重命名下载任务
     *
     * @param task 下载任务
     * @param name 文件名称，一般是用户自定义文件名称
     */
    public final void renameTask(DownloadTask task, String name) {
        // Only the task is checked; name is stored as given, null included.
        if (null == task) {
            return;
        }

        Message msg = Message.obtain(null, 214);
        Bundle bd = new Bundle();
        bd.putShort("key_task_seq", task.getSeq());
        bd.putString("key_download_file_name", name);
        msg.setData(bd);
        sendToService(msg);
    }

    /**
     * Entry point for replies: ClientHandler calls this for each message from the service. Each
     * what code maps to one DownloadTaskManager call. Codes 300, 310, 315 and 316 carry a task
     * list decoded with fromBundleList, while 307, 311 and 313 carry no data and the rest carry
     * one task decoded with fromBundle. Every branch is skipped when manager is null, and unlisted
     * codes are ignored.
     */
    @Override
    public final void sendMessage(Message msg) {
        Bundle bd = null;
        switch (msg.what) {
            // Code 101 answers the handshake message 100, so the connection is up. 201 is sent
            // before the queue is flushed, so it reaches the service ahead of requests made while
            // binding. notifySettingCount sends nothing until the service is bound, so calling it
            // here delivers the setting that was skipped earlier.
            case 101:
                /** 后台服务通知绑定成功，开始获取任务 */
                Message newmsg = Message.obtain(null, 201);
                sendToService(newmsg);

                /** 刷新设置信息 */
                notifySettingCount(SettingsManager.getSettings().getDownloadTaskCount());
                /** 连接成功，处理所有缓存的消息 */
                connector.flushPending();
                break;
            case 300:
                /** 后台服务返回的整个任务列表 */
                if (null != manager) {
                    bd = msg.getData();
                    Vector list = DownloadTask.fromBundleList(bd);
                    // setTasks makes the decoded vector the manager's whole list, replacing what
                    // was there.
                    manager.setTasks(list);
                }
                break;
            case 301:
                /** 后台服务返回塞到任务队列的任务 */
                if (null != manager) {
                    bd = msg.getData();
                    DownloadTask task = DownloadTask.fromBundle(bd);
                    manager.unmarkItem(task);
                }
                break;
            case 302:
                /** 通知任务开始了 */
                if (null != manager) {
                    bd = msg.getData();
                    DownloadTask task = DownloadTask.fromBundle(bd);
                    manager.deselectItem(task);
                }
                break;
            case 303:
                /** 后台服务通知界面任务状态已更新 */
                if (null != manager) {
                    bd = msg.getData();
                    DownloadTask task = DownloadTask.fromBundle(bd);
                    manager.dropItem(task);
                }
                break;
            case 304:
                /** 通知任务启动失败 */
                if (null != manager) {
                    bd = msg.getData();
                    DownloadTask failedTask = DownloadTask.fromBundle(bd);
                    manager.hoverItem(failedTask);
                }
                break;
            case 305:
                /** 通知任务完成或者失败，结果通过arg1传递过来 */
                if (null != manager) {
                    bd = msg.getData();
                    DownloadTask failedTask = DownloadTask.fromBundle(bd);
                    // arg1 from the service is passed unchanged as the index argument of
                    // addItemAt.
                    manager.addItemAt(failedTask, msg.arg1);
                }
                break;
            case 306:
                /** 通知任务进度更新了 */
                if (null != manager) {
                    bd = msg.getData();
                    DownloadTask cu = DownloadTask.fromBundle(bd);
                    manager.pressItem(cu);
                }
                break;
            case 307:
                /** 后台服务通知所有下载任务启动 */
                if (null != manager) {
                    manager.scrollToBottom();
                }
                break;
            case 308:
                /** 后台服务通知下载任务进入队列 */
                if (null != manager) {
                    bd = msg.getData();
                    DownloadTask queuedTask = DownloadTask.fromBundle(bd);
                    manager.markItem(queuedTask);
                }
                break;
            case 309:
                /** 后台服务通知自动重试 */
                if (null != manager) {
                    bd = msg.getData();
                    DownloadTask rtask = DownloadTask.fromBundle(bd);
                    manager.doubleTapItem(rtask);
                }
                break;
            case 310:
                /** 后台服务通知待执行任务更新了 */
                if (null != manager) {
                    bd = msg.getData();
                    Vector readyTasks = DownloadTask.fromBundleList(bd);
                    // setHistoryItems removes these tasks from the manager's list by seq rather
                    // than adding them.
                    manager.setHistoryItems(readyTasks);
                }
                break;
            case 311:
                /** 后台服务通知所有任务下载完了, */
                if (null != manager) {
                    manager.clearTasks();
                }
                break;
            case 313:
                /** 后台服务通知所有任务暂停了 */
                if (null != manager) {
                    manager.pinAll();
                }
                break;
            case 314:
                /** 后台服务通知下载任务正在获取 */
                if (null != manager) {
                    bd = msg.getData();
                    DownloadTask rtask = DownloadTask.fromBundle(bd);
                    manager.startEditing(rtask);
                }
                break;
            case 315:
                /** 后台服务通知更新了下载进度 */
                if (null != manager) {
                    bd = msg.getData();
                    Vector updateList = DownloadTask.fromBundleList(bd);
                    // addTasks merges each task by seq into the existing list, unlike setTasks for
                    // code 300.
                    manager.addTasks(updateList);
                }
                break;
            case 316:
                /** 删除的下载任务 */
                if (null != manager) {
                    bd = msg.getData();
                    Vector delList = DownloadTask.fromBundleList(bd);
                    // setEntries inserts or replaces each listed task by seq, so these tasks are
                    // merged into the manager's list.
                    manager.setEntries(delList);
                }
                break;
            case 318:
                /** 通知下载文件已经存在 */
                if (null != manager) {
                    bd = msg.getData();
                    DownloadTask failedTask = DownloadTask.fromBundle(bd);
                    manager.longPressItem(failedTask);
                }
                break;
            case 319:
                /** 通知下载已经存在 */
                if (null != manager) {
                    bd = msg.getData();
                    DownloadTask failedTask = DownloadTask.fromBundle(bd);
                    manager.releaseItem(failedTask);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 任务暂停
     *
     * @param task 下载任务
     * @param wantPauseFlag true表示手动暂停，false表示系统暂停
     */
    public final void pauseTask(DownloadTask task, boolean wantPauseFlag) {
        // A null task sends nothing.
        if (null == task) {
            return;
        }
        Message msg = Message.obtain(null, 203);
        Bundle bd = new Bundle();
        bd.putShort("key_task_seq", task.getSeq());
        // The force-pause flag is the caller's boolean; RemoteDownloadService's notification
        // handling sends the same code 203 with this flag set to true.
        bd.putBoolean("key_task_force_pause", wantPauseFlag);
        msg.setData(bd);
        sendToService(msg);
    }

    /**
     * 删除任务
     *
     * @param tasks 下载任务组，是DownloadTask的Vector
     */
    public final void deleteTasks(Vector tasks) {
        if (null == tasks) {
            return;
        }

        /** 告诉服务删除指定的下载任务 */
        Message msg = Message.obtain(null, 213);
        // Uses the same seq-list Bundle as setTasksState, but with no arg1.
        msg.setData(buildSeqBundle(tasks));
        sendToService(msg);
    }

    /**
     * 设置单个下载任务的自动恢复
     *
     * @param task 任务
     * @param autoResume true表示自动恢复，false表示手动启动
     */
    public final void setTaskAutoResume(DownloadTask task, boolean autoResume) {
        if (null == task) {
            return;
        }

        Message msg = Message.obtain(null, 206);
        Bundle bd = new Bundle();
        bd.putShort("key_task_seq", task.getSeq());
        msg.setData(bd);
        // Combines the single task's seq in the Bundle with the 102/103 flag in arg1.
        msg.arg1 = autoResume ? 102 : 103;
        sendToService(msg);
    }

    /**
     * 设置所有下载任务自动开始
     *
     * @param autoResume true表示自动恢复，false表示手动启动
     */
    public final void setAllAutoResume(boolean autoResume) {
        Message msg = Message.obtain(null, 209);
        msg.arg1 = autoResume ? 102 : 103;
        sendToService(msg);
    }

    /**
     * 通知后台设置的同时下载个数
     *
     * @param size 设置的同时下载个数
     */
    public final void notifySettingCount(int size) {
        // While the service is not bound, the send is skipped entirely rather than queued. Case
        // 101 of sendMessage calls this again once binding completes, so the current setting still
        // reaches the service.
        if (null != connector && connector.isConnected()) {
            Bundle bd = new Bundle();
            bd.putInt("key_download_setting_count", size);
            Message msg = Message.obtain(null, 211);
            msg.setData(bd);
            sendToService(msg);
        }
    }

    /**
     * 通知后台下载个数
     *
     * @param count 下载个数
     */
    public final void notifyDownloadCount(int count) {
        // Unlike notifySettingCount, this is queued when the service is not bound. The count
        // travels in arg1, with no Bundle.
        Message msg = Message.obtain(null, 317);
        msg.arg1 = count;
        sendToService(msg);
    }

    /**
     * 添加下载任务，会排队
     *
     * @param task 要进行排队的任务
     */
    public final void addTask(DownloadTask task) {
        if (null == task) {
            return;
        }
        // When toBundle returns null, the request is dropped without sending anything.
        Bundle bd = DownloadTask.toBundle(task);
        if (null == bd) {
            return;
        }

        /** 告诉后台服务添加任务 */
        Message msg = Message.obtain(null, 202);
        msg.setData(bd);
        sendToService(msg);
    }

    /**
     * 恢复一个下载任务
     *
     * @param task 将要恢复的任务
     */
    public final void resumeTask(DownloadTask task) {
        if (null == task) {
            return;
        }

        /** 恢复下载任务 */
        Message msg = Message.obtain(null, 204);
        Bundle bd = new Bundle();
        bd.putShort("key_task_seq", task.getSeq());
        msg.setData(bd);
        sendToService(msg);
    }

    /**
     * 添加完成的任务
     *
     * @param task 将要添加的任务
     */
    public final void addFinishedTask(DownloadTask task) {
        if (null == task) {
            return;
        }

        // Same checks as addTask, but sends code 205 instead of 202.
        Bundle bd = DownloadTask.toBundle(task);
        if (null == bd) {
            return;
        }

        /** 告诉后台服务添加完成的任务 */
        Message msg = Message.obtain(null, 205);
        msg.setData(bd);
        sendToService(msg);
    }
}
