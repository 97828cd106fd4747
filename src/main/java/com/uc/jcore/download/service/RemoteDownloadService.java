/*
 * Runs as the background download Service and talks to clients through Messengers. On creation it
 * takes a partial wake lock, builds a Messenger around a ServiceHandler, creates a
 * DownloadMessageBridge and broadcasts that it has started. Clients bind to get that Messenger,
 * and after the handshake, replies go back through clientMessenger via sendToClient. Start intents
 * from download notifications become the same message codes clients send and are fed to the bridge
 * directly.
 */
package com.uc.jcore.download.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;

import unnamed.StringUtil;
import unnamed.BrowserView2;

public class RemoteDownloadService extends Service implements BrowserView2 {
    /** 保持后台下载运行的唤醒锁 */
    private PowerManager.WakeLock wakeLock = null;
    /** 服务端用于接收消息的Messenger */
    private Messenger serviceMessenger;
    /** 客户端用于接收消息的Messenger */
    Messenger clientMessenger;
    /** 下载消息处理桥 */
    DownloadMessageBridge taskManager;
    /** 消息处理句柄 */
    private Handler incomingHandler = new ServiceHandler(this);

    /**
     * 处理下载提示点击相关的消息
     *
     * @param intent 消息
     */
    private void handleIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        if (StringUtil.isEmpty(action)) {
            return;
        }

        /** 暂停某任务 */
        if ("com.uc.browser.buttonClickDownloadNotification_Pause".equals(action)) {
            // A missing taskid yields -1, and the value is narrowed to short, so a taskid of 70000
            // becomes 4464 (70000 - 65536).
            int seq = intent.getIntExtra("taskid", -1);
            Message msg = Message.obtain(null, 203);
            Bundle bd = new Bundle();
            bd.putShort("key_task_seq", (short) seq);
            bd.putBoolean("key_task_force_pause", true);
            msg.setData(bd);
            // Goes straight to the bridge without passing through the Messenger. It carries the
            // same code 203 and force-pause key that DownloadBridge.pauseTask sends.
            this.taskManager.sendMessage(msg);
        } else if ("com.uc.browser.buttonClickDownloadNotification_Resume".equals(action)) {
            /** 开始某任务 */
            int seq = intent.getIntExtra("taskid", -1);
            Message msg = Message.obtain(null, 204);
            Bundle bd = new Bundle();
            bd.putShort("key_task_seq", (short) seq);
            msg.setData(bd);
            this.taskManager.sendMessage(msg);
        } else if ("com.uc.browser.resumeall".equals(action)) {
            /** 开始所有任务 */
            Message msg = Message.obtain(null, 208);
            this.taskManager.sendMessage(msg);
        }
    }

    @Override
    public final void showPopup() {
        stopSelf();
    }

    @Override
    public final void postMessage(Message msg) {
        if (null != msg) {
            sendToClient(msg);
        }
    }

    /**
     * 发消息到桥对象，只限于后台服务对象使用
     */
    public final void sendToClient(Message msg) {
        // Until a client's handshake message 100 has set clientMessenger, messages are dropped,
        // and a failed send is ignored.
        if (null != clientMessenger) {
            try {
                clientMessenger.send(msg);
            } catch (RemoteException t) {
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // serviceMessenger is set in onCreate, which the framework runs before onBind.
        return serviceMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /** 获取并持有唤醒锁 */
        if (null == wakeLock) {
            PowerManager pMngr = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off; onDestroy releases
            // it.
            wakeLock = pMngr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
        serviceMessenger = new Messenger(incomingHandler);
        taskManager = new DownloadMessageBridge(this, this);
        /** 通知外面，下载服务启动了 */
        Intent sintent = new Intent("action_start_download_service");
        sendBroadcast(sintent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // killProcess ends this process, so releasing the wake lock and stopping the tasks must
        // come before it.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        /** 结束所有的下载任务 */
        taskManager.stopAll();
        /** 把自己杀死 */
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onStart(Intent intent, int startId) {
        /** 处理下载提示点击相关的消息 */
        handleIntent(intent);
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        /** 处理下载提示点击相关的消息 */
        handleIntent(intent);
        // START_STICKY lets the system restart the service after it is killed, possibly with a
        // null intent, which handleIntent ignores. Because this override does not call super,
        // onStart is not reached from here, so each start intent is handled once.
        return START_STICKY;
    }
}
