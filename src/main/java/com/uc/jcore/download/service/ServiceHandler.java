/*
 * Receives client messages in the service process. Handshake code 100 stores the client's reply
 * Messenger and answers with 101, and every other code goes to the service's DownloadMessageBridge
 * when it exists.
 */
package com.uc.jcore.download.service;

import android.os.Handler;
import android.os.Message;

/**
 * 用来接收处理业务端发来的消息
 */
final class ServiceHandler extends Handler {
    /** 用来与进程端交互的桥 */
    private RemoteDownloadService service;

    ServiceHandler(RemoteDownloadService iservice) {
        this.service = iservice;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 100) {
            /** 当客户端已经绑定上来了，发送消息就采用事先准备好的通道 */
            service.clientMessenger = msg.replyTo;
            /** 告知客户端，服务端已经准备好了 */
            Message newmsg = Message.obtain(null, 101);
            service.sendToClient(newmsg);
        } else if (null != service.taskManager) {
            /** 分发处理消息 */
            service.taskManager.sendMessage(msg);
        }
    }
}
