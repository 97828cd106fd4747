/*
 * Routes messages by their what id to BaseView receivers kept in one static list. The post methods
 * queue a Message on one shared static Handler; handleMessage later runs on that Handler's thread
 * and calls the receiver's handleMessage. sendWhat and sendAndWait skip the queue and call
 * handleMessageSync directly. Both paths use findReceiver, so only the first registered receiver
 * listing an id gets the message. An instance must exist before any static call, because the
 * Handler is built in the constructor.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

public final class MessageDispatcher implements Handler.Callback {
    private static Handler handler;
    private static ArrayList receivers = new ArrayList();

    /**
     * Each new instance replaces the shared Handler. The new Handler is bound to the creating
     * thread's Looper, so queued messages run on that thread.
     */
    public MessageDispatcher() {
        handler = new Handler(this);
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * Scans in registration order. For example, if two receivers both list id 5, the one
     * registered earlier takes every id 5 message and the other never sees it.
     */
    private static BaseView findReceiver(Message message) {
        BaseView receiver;

        Iterator it = receivers.iterator();
        while (it.hasNext()) {
            receiver = (BaseView) it.next();
            ArrayList ids = receiver.getMessageIds();
            if (ids != null && ids.contains(Integer.valueOf(message.what))) {
                return receiver;
            }
        }
        receiver = null;
        return receiver;
    }

    /**
     * Runs the receiver's handleMessageSync on the calling thread and returns its result. Returns
     * null when no receiver claims the id. The message is never queued.
     */
    public static Object sendAndWait(int what, Object obj) {
        Message m = handler.obtainMessage();
        m.what = what;
        m.arg1 = 0;
        m.arg2 = 0;
        m.obj = obj;
        return dispatch(m);
    }

    public static void register(BaseView receiver) {
        receivers.add(receiver);
    }

    public static void unregister(BaseView receiver) {
        receivers.remove(receiver);
    }

    public static void unregisterAll() {
        receivers.clear();
    }

    /**
     * Queues a message that carries only this id, with zero delay, so it is handled on a later
     * turn of the Handler's loop rather than during this call.
     */
    public static boolean postDelayed(final int what) {
        return postAfter(what, 0);
    }

    public static boolean postWithArg(final int what, final int arg1) {
        return postWithDelay(what, arg1, 0);
    }

    public static boolean postWithObj(int what, int arg1, int arg2, Object obj) {
        return handler.sendMessageDelayed(handler.obtainMessage(what, arg1, arg2, obj), 0);
    }

    public static boolean postWithDelay(int what, final int arg1, final long delay) {
        Message m = handler.obtainMessage(what, arg1, 0, null);
        return handler.sendMessageDelayed(m, delay);
    }

    public static boolean postAfter(final int what, final long delay) {
        final Message msg = handler.obtainMessage();
        msg.what = what;
        return handler.sendMessageDelayed(msg, delay);
    }

    private static Object dispatch(Message message) {
        assert message != null;
        BaseView receiver = findReceiver(message);
        if (receiver != null) {
            return receiver.handleMessageSync(message);
        }
        return null;
    }

    /**
     * Removes only messages with this id that are still waiting on the current Handler;
     * synchronous sends are never queued, so they are not affected.
     */
    public static void cancelMessages(int msgType) {
        handler.removeMessages(msgType);
    }

    public static boolean postNow(int what, int arg1, int arg2, Object obj) {
        return postWithObj(what, arg1, arg2, obj);
    }

    /**
     * Runs synchronously like sendAndWait, but sets only the id, leaving arg1, arg2 and obj at the
     * fresh message's defaults.
     */
    public static Object sendWhat(int what) {
        Message m = handler.obtainMessage();
        m.what = what;
        return dispatch(m);
    }

    /**
     * Returning false when no receiver claims the id lets the Handler fall back to its own
     * handleMessage, which does nothing for a plain Handler.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        assert msg != null;
        BaseView receiver = findReceiver(msg);
        if (receiver != null) {
            receiver.handleMessage(msg);
            return true;
        }
        return false;
    }
}
