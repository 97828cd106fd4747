/*
 * Manages the client end of the link to RemoteDownloadService: binding, the outgoing message queue
 * and the reply path. State moves from unbound to binding in bindToService, to bound in
 * onServiceConnected, and back to unbound on disconnect or a failed send. sendOrQueue sends
 * directly while bound; otherwise it queues the message and starts a bind when unbound. Once the
 * service answers the handshake, the listener calls flushPending, which resends the queue.
 */
package com.uc.jcore.download.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.StringUtil;
import unnamed.BrowserView2;

/**
 * 服务连接器，在本进程端，用于连接后台服务
 */
final class ServiceConnector {
    /** 用来标识已经连接 */
    private static final int STATE_BINDED = 0x0001;
    /** 用来标识未进行连接 */
    private static final int STATE_UNBIND = 0x0002;
    /** 用来标识正在连接 */
    private static final int STATE_BINDING = 0x0003;

    /** 用来标识连接的当前状态 */
    int state = STATE_UNBIND;
    /** 用来发送消息到服务端 */
    Messenger serviceMessenger;
    /** 用来回应消息到服务端 */
    Messenger replyMessenger;
    /** 等待发送的消息队列 */
    private List pendingMessages = new ArrayList();
    /** Android上下文 */
    private Context context;
    /** 用来接收服务发回来的消息 */
    BrowserView2 listener;
    /** 用来接收服务启动的广播 */
    private BroadcastReceiver startReceiver = new ServiceStartReceiver(this);
    /** 用来处理服务端发来的消息 */
    Handler replyHandler = new ClientHandler(this);
    /** 用来接收服务的连接、断开连接处理 */
    private ServiceConnection connection = new ServiceConnectionCallback(this);

    /**
     * @param cxt 上下文
     * @param listener 消息接收器
     */
    public ServiceConnector(Context cxt, BrowserView2 listener) {
        this.context = cxt;
        this.listener = listener;

        /** 绑定到远端服务 */
        bindToService();
        /** 用来处理服务启动的广播 */
        // The broadcast comes from this app's own service process, so the receiver need not be
        // exported; from API 26 on the flag is passed, as newer Android versions require it.
        IntentFilter startFilter = new IntentFilter("action_start_download_service");
        if (Build.VERSION.SDK_INT >= 26) {
            context.registerReceiver(startReceiver, startFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(startReceiver, startFilter);
        }
    }

    /**
     * 在服务连接成功的情况下才发送消息或者加入等待列表中
     *
     * @param msg 所要发送到消息
     */
    public final void sendOrQueue(Message msg) {
        /** 判断服务是否已经连接 */
        if (state == STATE_BINDED) {
            // When state is bound but a messenger is missing, the message is neither sent nor
            // queued.
            if (null == serviceMessenger || null == replyMessenger) {
                return;
            }
            try {
                serviceMessenger.send(msg);
                return;
            } catch (RemoteException e) {
                // A failed send marks the connection unbound, so the message falls through to the
                // queue and a new bind starts below.
                state = STATE_UNBIND;
            }
        }
        /** 判断是否已经有相同的消息，有就不再送入到等待队列中 */
        if (!pendingMessages.contains(msg)) {
            pendingMessages.add(msg);
        }

        // While binding, messages only queue; flushPending sends them once the handshake
        // completes.
        if (state == STATE_UNBIND) {
            bindToService();
        }
    }

    /**
     * 是否已经连接
     *
     * @return true代表服务已经连接，false代表服务没有连接
     */
    public final boolean isConnected() {
        return state == STATE_BINDED;
    }

    /**
     * 向远端服务端注册、连接、初始化
     */
    public final void bindToService() {
        // Binds only from the unbound state, so repeated calls while binding or bound do nothing.
        // With flags 0, bindService does not create the service itself, so startService runs
        // first.
        if (null != context && state == STATE_UNBIND) {
            try {
                Intent intent = new Intent(context, RemoteDownloadService.class);
                /** 触发创建远端服务 */
                context.startService(intent);
                /**
                 * 连接到远端服务，当调用这个的时候，会触发服务端的[RemoteDownloadService
                 * . onBind]函数调用
                 */
                context.bindService(intent, this.connection, 0);
                /** 正在连接 */
                state = STATE_BINDING;
            } catch (Exception e) {
                /** 注册失败 */
                state = STATE_UNBIND;
            }
        }
    }

    /**
     * 从远端服务端释放注册、释放连接
     */
    public final void unbindFromService() {
        // A second call reaches unregisterReceiver with a receiver that is no longer registered,
        // which Android rejects with IllegalArgumentException.
        if (null != context) {
            /** 不再接收服务启动的广播 */
            context.unregisterReceiver(startReceiver);
            /** 释放通信连接，并释放进程引用 */
            context.unbindService(this.connection);
            /** 直接结束这个服务 */
            Intent intent = new Intent(context, RemoteDownloadService.class);
            context.stopService(intent);
        }
    }

    /**
     * 当连接成功的情况下，处理所有等待的消息
     */
    public final void flushPending() {
        if (null == pendingMessages || pendingMessages.isEmpty()) {
            return;
        }
        /** 重新构造一个列表，以免在发送期间，消息的等待队列被处理 */
        List oldList = StringUtil.copyList(pendingMessages);
        // pendingMessages is cleared before resending, so a message whose send fails is queued
        // once by sendOrQueue instead of sitting beside its old entry.
        pendingMessages.clear();
        Message msg;
        for (Iterator it = oldList.iterator(); it.hasNext(); ) {
            msg = (Message) it.next();
            sendOrQueue(msg);
        }
        oldList.clear();
    }
}
