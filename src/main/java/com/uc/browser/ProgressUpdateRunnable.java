/*
 * Deferred update for a window that reattaches its web view at a position and may show the forward
 * tip.
 */
package com.uc.browser;

final class ProgressUpdateRunnable implements Runnable {
	
	private int firstArg;
    private int secondArg;
    private int thirdArg;
    private int fourthArg;
    private WindowUCWeb webWindow;

    ProgressUpdateRunnable(WindowUCWeb webwindowucweb, int i, int j, int k, int l) {
        webWindow = webwindowucweb;
        firstArg = i;
        secondArg = j;
        thirdArg = k;
        fourthArg = l;
    }

    @Override
    public void run() {
        // Passes the second and fourth constructor values to attachWebViewAt; the call is skipped
        // when the window has no callBackWindow.
        if(webWindow.callBackWindow != null)
            webWindow.callBackWindow.attachWebViewAt(webWindow, secondArg, fourthArg);
        // The forward tip shows only when the JUC view's max scroll offset equals the second value
        // and the window can go forward.
        if(webWindow.jucView != null && webWindow.jucView.getMaxScrollOffset() == secondArg && webWindow.canGoForwardJuc())
            MainBrowserController.getInstance().showForwardTip();
    }
}
