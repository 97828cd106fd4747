/*
 * Relays one camera autofocus result to a Handler: setHandler arms it with a target and message
 * code, onAutoFocus posts the success flag 1.5 seconds later and then disarms, so each further
 * callback needs another setHandler call.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

final class AutoFocusHandler implements Camera.AutoFocusCallback {
	private static final String TAG = AutoFocusHandler.class.getSimpleName();

	private Handler handler;
	private int messageWhat;

	final void setHandler(Handler handler, int message) {
		this.handler = handler;
		this.messageWhat = message;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			Message message = handler.obtainMessage(messageWhat, Boolean.valueOf(success));
			handler.sendMessageDelayed(message, 1500L);
			handler = null;
		} else {
			String _tmp = TAG;
		}
	}
}
