/*
 * Drives the shared SystemBroadcastReceiver through a small state machine, and starts or stops a
 * StreamUtils helper, in response to dispatcher messages. The byte state moves from 0 to 1 on
 * INIT. It moves to 2 on REGISTER, but only from 1 or 3, and to 3 on UNREGISTER, but only from 2.
 * Foreground changes from EventCenter post REGISTER or UNREGISTER once the network-ready flag is
 * set, so receiver registration follows the app's visibility. UNREGISTER can also arrive
 * synchronously through handleMessageSync.
 */
package com.uc.bordcast;

import android.os.Message;

import com.uc.browser.ActivityBrowser;

import unnamed.BaseWindowHandler;
import unnamed.EventCenter;
import unnamed.MessageDispatcher;
import unnamed.MessageIds;
import unnamed.WindowEvent;

public final class BroadcastStateHandler extends BaseWindowHandler {
	
	private StreamUtils helper;
	
    private SystemBroadcastReceiver systemReceiver;
    /**
     * 0 = receiver not created, 1 = filter built, 2 = registered, 3 = unregistered; only this
     * handler reads or writes it.
     */
    private byte state = 0;
    
    public BroadcastStateHandler() {
        registerMessage(MessageIds.INIT_SYSTEM_RECEIVER);
        registerMessage(MessageIds.REGISTER_SYSTEM_RECEIVER);
        registerMessage(MessageIds.UNREGISTER_SYSTEM_RECEIVER);
        registerMessage(MessageIds.START_STREAM_UTILS);
        registerMessage(MessageIds.STOP_STREAM_UTILS);
        EventCenter.getInstance();
        EventCenter.addListener(this, EventCenter.FOREGROUND_CHANGED);
    }

    /**
     * Acts only in state 2, so an UNREGISTER before any REGISTER, or a repeated one, leaves
     * everything untouched.
     */
    private void stopReceiver() {
        if (state == 2) {
            systemReceiver.unregister();
            state = 3;
        }
    }
    
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == MessageIds.INIT_SYSTEM_RECEIVER) {
            // The receiver and its filter are created only on the first INIT; later INITs reuse
            // them but still reset the state to 1.
            if (state == 0) {
                systemReceiver = SystemBroadcastReceiver.getInstance();
                systemReceiver.initFilter();
            }
            state = 1;
        } else if (msg.what == MessageIds.REGISTER_SYSTEM_RECEIVER) {
            // Accepted only after INIT or a previous unregister; in state 0 or 2 the message is
            // ignored, so the receiver is not registered twice in a row.
            if (state == 1 || state == 3) {
                if (systemReceiver != null) {
                    systemReceiver.register(context);
                }
                state = 2;
            }
        } else if (msg.what == MessageIds.UNREGISTER_SYSTEM_RECEIVER) {
            stopReceiver();
        } else if (msg.what == MessageIds.START_STREAM_UTILS) {
        	// Each START builds a fresh StreamUtils on the handler's context, and STOP acts on the
        	// most recently built one.
        	helper = new StreamUtils(context);
			helper.start();
        } else if (msg.what == MessageIds.STOP_STREAM_UTILS) {
        	helper.stop();
        }
    }

    @Override
    public final void onEvent(WindowEvent wev) {
        super.onEvent(wev);
        // Event data is a Boolean: ActivityBrowser sends true from onResume and false from
        // onPause.
        if (ActivityBrowser.isNetworkReady) {
            if (wev.type == EventCenter.FOREGROUND_CHANGED) {
                if (((Boolean) wev.data).booleanValue()) {
                    MessageDispatcher messageDispatcher = handler;
                    MessageDispatcher.postDelayed(MessageIds.REGISTER_SYSTEM_RECEIVER);
                } else {
                    MessageDispatcher messageDispatcher = handler;
                    MessageDispatcher.postDelayed(MessageIds.UNREGISTER_SYSTEM_RECEIVER);
                }
            }
        }
    }

    @Override
    public final Object handleMessageSync(Message msg) {
        // Synchronous variant, so a caller learns that the receiver is stopped through a Boolean
        // true; other messages go to the base class.
        if (msg.what == MessageIds.UNREGISTER_SYSTEM_RECEIVER) {
            stopReceiver();
            return Boolean.valueOf(true);
        }
        return super.handleMessageSync(msg);
    }
}
