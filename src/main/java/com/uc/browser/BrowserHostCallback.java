/*
 * Adapts BaseCallback host events to the browser. Most callbacks post a MessageIds message through
 * MainBrowserController's static send methods, so the work runs later in the controller's message
 * handling. A few calls act at once: onEvent queues on the controller's notificationHelper, onLog
 * calls sendSms, onVisibilityChanged runs a NetworkLocationCollector, and canHandle detaches the
 * current window. getCount and getPriority read the display size from the controller's activity.
 * onResult turns a numeric result code into an upgrade or dialog message.
 */
package com.uc.browser;

import android.content.res.Configuration;
import android.view.Display;

import com.uc.bordcast.StreamUtils;

import java.util.Vector;

import unnamed.BaseCallback;
import unnamed.BroadcastItem;
import unnamed.EmptyListener2;
import unnamed.MessageIds;
import unnamed.StringResources;

/**
 * Host callbacks are mostly forwarded as MainBrowserController messages rather than handled directly in the
 * callback.
 */
final class BrowserHostCallback extends BaseCallback {
	/**
	 * Controller that supplies browserActivity, notificationHelper, the current window and
	 * sendSms; it is set once in the constructor.
	 */
	final MainBrowserController browser;

	BrowserHostCallback(MainBrowserController sender) {
		super();
		this.browser = sender;
	}
 
	@Override
	public final void onStart() {
		 MainBrowserController.sendEmptyMessage(MessageIds.MSG_HOST_START);
	}
	 
	@Override
	public final void onEvent(BroadcastItem event) {
		// A null event is ignored, and any exception from enqueue is swallowed so it does not
		// leave the callback.
		if (event != null) {
			try {
				browser.notificationHelper.enqueue(event.getMsgId());
			} catch (Exception ex) {
			}
		}
	}
	 
	@Override
	public final void onMessage(String message) {
		 MainBrowserController.sendMessageObject(MessageIds.MSG_HOST_MESSAGE, message);
	}
	 
	@Override
	public final void onNotify(String title, String result) {
		// The title goes in at index 0 and the result at index 1, so the MSG_HOST_NOTIFY handler
		// receives both in one object.
		Vector<String> vector = new Vector<String>();
		vector.add(title);
		vector.add(result);
		 MainBrowserController.sendMessageObject(MessageIds.MSG_HOST_NOTIFY, vector);
	}
	 
	@Override
	public final void onVisibilityChanged(boolean isVisiblity, boolean isUserVisiblity) {
		try {
			// A fresh collector is built on every visibility change, and any exception it throws
			// is swallowed.
			new NetworkLocationCollector(browser.browserActivity)
					.collectLocationInfo(isVisiblity, isUserVisiblity);
		} catch (Exception ex) {
		}
	}
	 
	@Override
	public final boolean onResult(String s, String s1, int i, Object obj) {
		// The code i picks the message to send; codes outside 0 to 8 send nothing, and every path
		// returns false.
		switch (i) {
			// upgrade
			case 0: {
				 // Codes 0, 5 and 7 differ only in the arg passed with MSG_SHOW_UPGRADE. obj must
				 // be a String here, and strings 184 and 183 become the two labels.
				 MainBrowserController.sendMessageWithArg(MessageIds.MSG_SHOW_UPGRADE, 0,
						new UpgradeInfo(s, s1, (String) obj,
								StringResources.getInstance().getString(184), StringResources.getInstance().getString(183)));
				break;
			}

			case 1: {
				 // Codes 1, 2 and 3 require obj to be an EmptyListener2, which the alert, confirm
				 // or prompt dialog runs as its ItemEntry action.
				 MainBrowserController.sendMessageObject(MessageIds.MSG_SHOW_ALERT, new ItemEntry(s, s1, (EmptyListener2) obj));
				break;
			}

			case 2: {
				 MainBrowserController.sendMessageObject(MessageIds.MSG_SHOW_CONFIRM, new ItemEntry(s, s1, (EmptyListener2) obj));
				break;
			}

			case 3: {
				 MainBrowserController.sendMessageObject(MessageIds.MSG_SHOW_PROMPT, new ItemEntry(s, s1, (EmptyListener2) obj));
				break;
			}

			// plugin commands
			case 4: {
				// For code 4, obj is a plugin command string, which the alert's action hands to
				// PluginManager when it fires.
				PluginCommandTask task = new PluginCommandTask();
				task.pluginCommand = (String) obj;
				 MainBrowserController.sendMessageObject(MessageIds.MSG_SHOW_ALERT, new ItemEntry(s, s1, task));
				break;
			}

			case 5: {
				 MainBrowserController.sendMessageWithArg(MessageIds.MSG_SHOW_UPGRADE, 5, 
						new UpgradeInfo(s, s1, (String) obj,
								StringResources.getInstance().getString(184), StringResources.getInstance().getString(183)));
				break;
			}

			case 6: {
				// For code 6, the alert's action is a BrowserActionTask, so firing it posts
				// MSG_BROWSER_ACTION.
				BrowserActionTask actionTask = new BrowserActionTask(this);
				 MainBrowserController.sendMessageObject(MessageIds.MSG_SHOW_ALERT, new ItemEntry(s, s1, actionTask));
				break;
			}

			case 7: {
				 MainBrowserController.sendMessageWithArg(MessageIds.MSG_SHOW_UPGRADE, 7,  
						new UpgradeInfo(s, s1, (String) obj,
								StringResources.getInstance().getString(184), StringResources.getInstance().getString(183)));
				break;
			}

			case 8: {
				// For code 8, obj must be a String array of at least five entries. Entry 1 fills
				// the header format, and entries 0, 2, 3 and 4 go into UpgradeInfo.
				String[] appBaseInfo = (String[]) obj;
				int tips = 0;
				// Tip string 567 is used only when entry 2 is null and entry 3 is null or equals
				// the current version; every other case uses 569.
				if (appBaseInfo[2] == null
						&& (appBaseInfo[3] == null || appBaseInfo[3].equals(StreamUtils
								.getCurrentVersion())))
					tips = 567;
				else
					tips = 569;
				StringBuilder whatsNew = new StringBuilder();
				// A null or blank s1 becomes a single newline between the header and the tip.
				if ((s1 == null) || (s1.trim().length() == 0)) {
					whatsNew.append('\n');
				} else {
					s1 = s1.replaceAll("\r\n", "\n\u3000");
					whatsNew.append(s1);
					if (whatsNew.charAt(whatsNew.length() - 1) == '\u3000') {
						whatsNew.deleteCharAt(whatsNew.length() - 1);
					} else {
						whatsNew.append('\n');
					}
					if (whatsNew.charAt(0) != '\n') {
						whatsNew.insert(0, "\n\u3000");
					}
				}
				// The header from format string 564 goes in front and the chosen tip goes at the
				// end, so the body is the header, then the notes, then the tip.
				whatsNew.insert(0, String.format(StringResources.getInstance().getString(564),
						appBaseInfo[1]));
				whatsNew.append(StringResources.getInstance().getString(tips));
				 // Unlike codes 0, 5 and 7, this one uses labels 570 and 587 and passes the three
				 // extra entries.
				 MainBrowserController.sendMessageWithArg(MessageIds.MSG_SHOW_UPGRADE, 8,
						new UpgradeInfo(s, whatsNew.toString(), appBaseInfo[0],
								StringResources.getInstance().getString(570),
								StringResources.getInstance().getString(587), appBaseInfo[2],
								appBaseInfo[3], appBaseInfo[4]));
				break;
			}
		}

		return false;
	}
	 
	@Override
	public final void onTitle(String title) {
		 MainBrowserController.sendMessageObject(MessageIds.MSG_HOST_TITLE, title);
	}
	 
	@Override
	public final void onLog(String number, String content) {
		// Forwards both arguments as they are to the controller's sendSms.
		browser.sendSms(number, content);
	}
	 
	@Override
	public final boolean canHandle() {
		// Detaches the host from the current window when there is one, and returns true in every
		// case.
		if (browser.getCurrentWindow() != null) {
			browser.getCurrentWindow().detachHost();
		}
		return true;
	}
	 
	@Override
	public final int getCount() {
		// Returns the display width, or its height in landscape, so the value is the portrait
		// width. It is 0 before the activity exists.
		if (browser.browserActivity != null) {
			Display display = browser.browserActivity.getWindowManager()
					.getDefaultDisplay();
			int screenWidth = display.getWidth();
			if (Configuration.ORIENTATION_LANDSCAPE == browser.browserActivity
					.getResources().getConfiguration().orientation) {
				screenWidth = display.getHeight();
			}
			return screenWidth;
		} else {
			return 0;
		}
	}
	 
	@Override
	public final boolean shouldOverride(String url) {
		// A null url posts nothing; either way the method returns false.
		if (url != null) {
			 MainBrowserController.sendMessageObject(MessageIds.MSG_OVERRIDE_URL, url);
		}
		return false;
	}
	 
	@Override
	public final int getPriority() {
		// The mirror of getCount: it returns the display height, or its width in landscape, and 0
		// when there is no activity.
		if (browser.browserActivity != null) {
			Display display = browser.browserActivity.getWindowManager()
					.getDefaultDisplay();
			int screenHeight = display.getHeight();
			if (Configuration.ORIENTATION_LANDSCAPE == browser.browserActivity
					.getResources().getConfiguration().orientation) {
				screenHeight = display.getWidth();
			}
			return screenHeight;
		} else {
			return 0;
		}
	}
	 
	@Override
	public final boolean shouldIntercept(String url) {
		 // Posts the url as MSG_LOAD_URL and returns false in every case.
		 MainBrowserController.sendMessageObject(MessageIds.MSG_LOAD_URL, url);
		return false;
	}

}
