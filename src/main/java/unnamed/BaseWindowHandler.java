package unnamed;

import android.content.Context;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

/**
 * Each instance registers with the shared dispatcher when it is constructed. It receives only the
 * message ids it adds through registerMessage.
 */
public abstract class BaseWindowHandler implements WindowEventListener, BaseView, KeyHandler {
    public static Context context;
    public static MessageDispatcher handler = new MessageDispatcher();
    public static WindowController controller;
    private ArrayList messageIds = new ArrayList();

    /**
     * The instance stays in the dispatcher's static receiver list until release.
     */
    public BaseWindowHandler() {
        handler.register(this);
    }

    @Override
    public void handleMessage(Message message) {
    }

    @Override
    public void onEvent(WindowEvent we) {
    }

    /**
     * Stops receiving messages.
     */
    @Override
    public void release() {
        MessageDispatcher.unregister(this);
    }

    @Override
    public Object handleMessageSync(Message msg) {
        return null;
    }

    @Override
    public void onLayoutModeChanged(byte mode) {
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
        controller.showView(view, null);
    }

    /**
     * Shows a loading screen, which goes when HIDE_LOADING is sent.
     */
    public static void showLoadingView(final View view) {
        controller.showLoadingView(view);
    }

    /**
     * Both fields are static, so a second call replaces the context and controller for every
     * handler. The activity builds its handlers anew after each call, so the handlers of an
     * earlier activity stop receiving messages.
     */
    public static void init(Context context, BrowserView2 listener) {
        MessageDispatcher.unregisterAll();
        BaseWindowHandler.context = context;
        controller = new WindowController(context, listener);
    }

    @Override
    public boolean onCommand(int id) {
        return false;
    }

    /**
     * Key releases from a loading view that this handler shows; not used unless overridden.
     */
    @Override
    public boolean consumeKey(int keyCode) {
        return false;
    }
}
