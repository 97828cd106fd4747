package unnamed;

import android.content.Context;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

/**
 * Each instance registers with the shared dispatcher when it is constructed. It receives only the
 * message ids it adds through registerMessage.
 */
public abstract class BaseWindowHandler implements WindowEventListener, BaseView {
    public static Context context;
    public static MessageDispatcher handler = new MessageDispatcher();
    public static WindowController controller;
    private ArrayList messageIds = new ArrayList();

    /**
     * Nothing here unregisters, so every instance stays in the dispatcher's static receiver list.
     */
    public BaseWindowHandler() {
        handler.register(this);
    }

    @Override
    public void onMessage(Message message) {
    }

    @Override
    public void onEvent(WindowEvent we) {
    }

    @Override
    public Object onSyncMessage(Message msg) {
        return null;
    }

    @Override
    public void onStateChanged(byte state) {

    }

    /**
     * Begin receiving messages
     */
    protected final void registerMessage(int msgId) {
        this.messageIds.add(Integer.valueOf(msgId));
    }

    @Override
    public final ArrayList getMessageIds() {
        return this.messageIds;
    }

    /**
     * init must run before this, or controller is still null.
     */
    public static void showView(final View view) {
        controller.attach(view, null);
    }

    /**
     * Both fields are static, so a second call replaces the context and controller for every
     * handler.
     */
    public static void init(Context context, BrowserView2 listener) {
        BaseWindowHandler.context = context;
        controller = new WindowController(context, listener);
    }

    @Override
    public boolean onCommand(int id) {
        return false;
    }
}
