/*
 * For message code 100 it flushes the owning callback, then passes the message's CallbackResult to
 * the owner's sink; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class CacheSyncHandler extends Handler {
    private TextCallback owner = null;

    CacheSyncHandler(TextCallback textCallback) {
        this.owner = textCallback;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 100:
                this.owner.flush();
                this.owner.sink.onResult((CallbackResult) message.obj);
                break;
            default:
                break;
        }
    }
}
