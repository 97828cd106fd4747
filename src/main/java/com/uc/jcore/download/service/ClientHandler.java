/*
 * Runs on the client as the reply Handler of a ServiceConnector, handing each message the download
 * service sends back to the connector's listener, or dropping it when no listener is set.
 */
package com.uc.jcore.download.service;

import android.os.Handler;
import android.os.Message;

/**
 * 用来处理服务端发来的消息
 */
final class ClientHandler extends Handler {
    /** 用来处理服务端发来的消息 */
    private ServiceConnector connector;

    /**
     * @param iconnector 服务连接器
     */
    ClientHandler(ServiceConnector iconnector) {
        this.connector = iconnector;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (null != connector.listener) {
            connector.listener.sendMessage(msg);
        }
    }
}
