/*
 * Receives the framework's bind callbacks for ServiceConnector and updates its state and
 * messengers. On connect it starts the handshake by sending code 100 with the reply Messenger; on
 * disconnect it marks the connector unbound, so the next send rebinds.
 */
package com.uc.jcore.download.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

/**
 * 接收服务端的回调
 */
final class ServiceConnectionCallback implements ServiceConnection {
    /** 用来接收服务的连接、断开连接处理 */
    private ServiceConnector connector;

    ServiceConnectionCallback(ServiceConnector iconnector) {
        this.connector = iconnector;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        /** 绑定成功 */
        connector.state = 1;
        /** 获取服务的消息管理器 */
        connector.serviceMessenger = new Messenger(service);
        /** 获取本地的消息接收管理器 */
        connector.replyMessenger = new Messenger(connector.replyHandler);

        /** 告诉后台服务，客户端已经准备好了，可以连接了 */
        Message msg = Message.obtain(null, 100);
        // State is already 1 (STATE_BINDED), so sendOrQueue sends this message at once.
        msg.replyTo = connector.replyMessenger;
        connector.sendOrQueue(msg);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        connector.serviceMessenger = null;
        connector.replyMessenger = null;
        connector.state = 2;
    }

}
