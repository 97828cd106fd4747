/*
 * Holds a URL, title and error type until run, then passes them to the window's
 * callBackWindow.addLink.
 */
package com.uc.browser;

final class CallbackNotifyRunnable implements Runnable {
	
	private WindowUCWeb webWindow;
	private String url;
	private String title;
	private int errorType;
	
	CallbackNotifyRunnable(WindowUCWeb webwindowucweb, String s, String s1, int i) {
        webWindow = webwindowucweb;
        url = s;
        title = s1;
        errorType = i;
    }
	
	@Override
	public void run() {
		// callBackWindow is read at run time, so a window without one skips the call.
		if(webWindow.callBackWindow != null)
            webWindow.callBackWindow.addLink(url, title, errorType);
	}
	
}
