/*
 * WebViewClient for one browser window that feeds WebView events into that window's state. Link
 * navigations go to MainBrowserController instead of loading in place. SSL errors are settled by
 * the window's pictureCount value or by a dialog. Form resubmission and redirect loops ask the
 * user through CustomDialog2 dialogs whose buttons send the WebView's messages. Page start and
 * finish callbacks drive zoomView's start counter and a one-time reload of fragment URLs tracked
 * by WindowUCWeb.sharedFlag.
 */
package com.uc.browser;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.uc.bordcast.StreamUtils;

import unnamed.CustomDialog2;
import unnamed.StringResources;
import unnamed.StringUtil;

final class WindowWebViewClient extends WebViewClient {
	
	private WindowUCWeb webWindow;
	
	WindowWebViewClient(WindowUCWeb webwindowucweb) {
		webWindow = webwindowucweb;
	}
	
	  @Override
	  public final void doUpdateVisitedHistory(WebView webview, String s, boolean flag) {
	      // Opens the favicon database in the app's "icons" directory on each history update. URLs
	      // starting with "about:" in any case are kept out of visited history.
	      WebIconDatabase.getInstance().open(webWindow.getContext().getDir("icons", 0).getPath());
	      if(!s.regionMatches(true, 0, "about:", 0, 6))
	        super.doUpdateVisitedHistory(webview, s, flag);
	  }

	  @Override
	  public final void onFormResubmission(WebView webview, Message message, Message message1) {
	      // Parameter order is dontResend then resend: the negative button gets the resend message
	      // and the positive button the don't-resend message.
	      super.onFormResubmission(webview, message, message1);
	      CustomDialog2 customdialog2 = new CustomDialog2(webWindow.getContext());
	      customdialog2.setTitle(StringResources.getInstance().getString(36));
	      customdialog2.setIcon(StringResources.getInstance().getDrawable(10064));
	      customdialog2.setMessage(StringResources.getInstance().getString(37));
	      customdialog2.setNegativeButton(StringResources.getInstance().getString(344), new ResubmitContinueListener(message1));
	      customdialog2.setPositiveButton(StringResources.getInstance().getString(43), new ResubmitCancelListener(message));
	      customdialog2.show();
	  }

	  @Override
	  public final void onLoadResource(WebView webview, String s) {
	      super.onLoadResource(webview, s);
	  }

	  @Override
	  public final void onPageFinished(WebView webview, String s) {
	      super.onPageFinished(webview, s);
	      // A URL with a fragment may be loaded once more; the static flag stops a second reload
	      if(WindowUCWeb.sharedFlag || !s.contains("#") || !StreamUtils.needsReload(s)) {
	          WindowUCWeb.sharedFlag = false;
	          WindowUCWeb.syncCookiesAndPlay(webWindow, webview, s, false);
	          (new StringBuilder("onPageFinished: ")).append(s == null ? "" : s);
	          StringUtil.logDebug();
	      } else {
	          webWindow.zoomView.loadUrl(s);
	          WindowUCWeb.sharedFlag = true;
	      }
	  }

	  @Override
	  public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
	      // Preparation runs only when the window is not already marked as loading.
	      if(!webWindow.pageLoading) {
	          WindowUCWeb.prepareNavigation(webWindow);
	          webWindow.resumeTimersIfNeeded();
	      }
	      // startZoomLoading runs only while the counter is still 0; later starts only increase
	      // it.
	      if(webWindow.zoomView.pageStartCount == 0)
	          webWindow.startZoomLoading();
	      webWindow.zoomView.pageStartCount++;
	      super.onPageStarted(webview, s, bitmap);
	  }

	  @Override
	  public final void onReceivedError(WebView webview, int i, String s, String s1) {
	      super.onReceivedError(webview, i, s, s1);
	  }

	  @Override
	  public final void onReceivedHttpAuthRequest(WebView webview, HttpAuthHandler httpauthhandler, String s, String s1) {
	      String s2 = null;
	      String s3 = null;
	      // Stored credentials are used only when the handler allows it and zoomView returns
	      // exactly two entries, username first and password second; otherwise the default
	      // handling applies.
	      if(httpauthhandler.useHttpAuthUsernamePassword()) {
	          String[] credentials = webWindow.zoomView.getHttpAuthUsernamePassword(s, s1);
	          if(credentials != null && credentials.length == 2) {
	              s3 = credentials[0];
	              s2 = credentials[1];
	          } else {
	              s3 = null;
	              s2 = null;
	          }
	      }
	      if(s3 != null && s2 != null)
	          httpauthhandler.proceed(s3, s2);
	      else
	          super.onReceivedHttpAuthRequest(webview, httpauthhandler, s, s1);
	  }

	  @Override
	  public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror) {
	      // -1 shows the dialog. 0, set by the cancel button, cancels silently. Any other value,
	      // such as the 1 set by proceed, proceeds silently.
	      if(webWindow.pictureCount == -1)
	          webWindow.showSslError(sslerrorhandler);
	      else
	      if(webWindow.pictureCount == 0)
	          sslerrorhandler.cancel();
	      else
	          sslerrorhandler.proceed();
	  }

	  @Override
	  public final void onTooManyRedirects(WebView webview, Message message, Message message1) {
	      // Parameter order is cancel then continue: the negative button gets the continue message
	      // and the positive button the cancel message.
	      super.onTooManyRedirects(webview, message, message1);
	      CustomDialog2 customdialog2 = new CustomDialog2(webWindow.getContext());
	      customdialog2.setTitle(StringResources.getInstance().getString(38));
	      customdialog2.setIcon(StringResources.getInstance().getDrawable(10064));
	      customdialog2.setMessage(StringResources.getInstance().getString(35));
	      customdialog2.setNegativeButton(StringResources.getInstance().getString(344), new RedirectContinueListener(message1));
	      customdialog2.setPositiveButton(StringResources.getInstance().getString(43), new RedirectCancelListener(message));
	      customdialog2.show();
	  }

	  @Override
	  public final void onUnhandledKeyEvent(WebView webview, KeyEvent keyevent) {
	      super.onUnhandledKeyEvent(webview, keyevent);
	  }

	  @Override
	  public final boolean shouldOverrideKeyEvent(WebView webview, KeyEvent keyevent) {
	      // The default result is ignored; true, returned for the activity window's shortcut keys,
	      // keeps the key away from the WebView.
	      super.shouldOverrideKeyEvent(webview, keyevent);
	      return ActivityBrowser.getInstance().getWindow().isShortcutKey(keyevent.getKeyCode(), keyevent);
	  }

	  @Override
	  public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
	      boolean flag;
	      // URLs starting with about:blank get the default handling.
	      if(s != null && s.startsWith("about:blank"))
	          flag = super.shouldOverrideUrlLoading(webview, s);
	      else {
	          // The WebView never loads other URLs itself. "page.html" is passed on as
	          // "InLink:page.html" and a null URL as "InLink:null". If no controller instance
	          // exists, the navigation is dropped.
	          flag = true;
	          String s1 = (new StringBuilder("InLink:")).append(s).toString();
	          if(MainBrowserController.getInstance() != null)
	              MainBrowserController.getInstance().loadUrl(s1, webWindow);
	      }
	      return flag;
	  }

	
}
