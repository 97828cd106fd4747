/*
 * Repeats messages while a button is held. On each pass it sends LONG_CLICK_REPEAT, plus anchorX
 * as a message id when positive, for six passes. It then sends a final LONG_CLICK_REPEAT with
 * anchorY and stops. Clearing running ends it early.
 */
package com.uc.browser;

import unnamed.MessageIds;

final class LongClickThread extends Thread {

	private int count = 0;
	private LongClickableButton button;
	volatile boolean running = false;

	public LongClickThread(LongClickableButton button) {
		this.running = false;
		this.button = button;
		running = true;
	}

	@Override
	public final void run() {
		running = true;
		count = 0;
		while (running) {
			// With no controller instance nothing is sent and count stays 0, so the thread keeps
			// looping at the 500 ms interval.
			if (MainBrowserController.getInstance() != null) {
				if (count < 6) {
					MainBrowserController.sendEmptyMessage(MessageIds.LONG_CLICK_REPEAT);
					if (button.anchorX > 0) {
						MainBrowserController.sendEmptyMessage(button.anchorX);
					}
					count++;
				} else {
					running = false;
					MainBrowserController.sendEmptyMessage(MessageIds.LONG_CLICK_REPEAT);
					if (button.anchorY > 0) {
						MainBrowserController.sendEmptyMessage(button.anchorY);
					}
				}

			}
			try {
				// count is already incremented here, so after the first send (count 1) the wait is
				// 500 ms, and from the second send on it is 200 ms.
				if (count < 2) {
					// 前两次间隔较长
					Thread.sleep(500);
				} else {
					Thread.sleep(200);
				}
			} catch (InterruptedException ex) {

			}
		}

	}

}
