/*
 * Extends WebView as a browser page view that draws its content pushed down by a top offset, maps
 * touches back into that shifted space, and can slide the offset with an eased animation. Touch
 * and scroll events go first to a listener set through setWebableListener and then to the WebView.
 * Hidden WebView internals are reached by reflection to detect blank touches, start text
 * selection, hide zoom controls and pause or resume; method and field handles are cached in static
 * or instance fields after the first lookup. The other methods answer the browser's view
 * interface: context menus chosen by hit type, history URL hashes, and URL loading with an
 * optional extra header.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import com.uc.browser.hi.R;
import com.uc.bordcast.StreamUtils;
import com.uc.platform.DeviceUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.BrowserSettingsHolder;
import unnamed.BrowserView2;
import unnamed.KeyboardDetector;
import unnamed.ListenerTimer;
import unnamed.MenuTable;
import unnamed.MessageIds;
import unnamed.NaviManager;
import unnamed.SettingsManager;
import unnamed.UserAgentUtil;

/**
 * The content is drawn shifted down by topOffset pixels: draw translates the canvas by that amount
 * and onTouchEvent subtracts it from touch coordinates. The two must stay in step whenever
 * slideContent changes topOffset.
 */
public class WebViewZoom extends WebView implements BrowserView2 {
   private ActivityBrowser activity;
   private BrowserView2 webableListener;
   /**
    * Shared settings singleton; init registers this view with it, and destroy detaches this view's
    * settings from it.
    */
   private SettingsManager zoomHelper = SettingsManager.getInstance();
   /**
    * Cached by getWebViewProvider: the hidden provider object on API 16 and up, and this view
    * itself below that. It stays null if the reflective lookup fails.
    */
   private Object webViewProvider;
   /**
    * Guards pauseWebView and resumeWebView, so the reflective onPause and onResume run only on a
    * real change of state.
    */
   private boolean paused = false;
   /**
    * The state last applied by setZoomControlerVisible. It starts as true, so a first request to
    * show the controls returns without doing anything.
    */
   private boolean zoomControlsVisible = true;
   /**
    * Handles held in static fields are looked up once and shared by every instance of this class;
    * the instance fields further down cache handles per view.
    */
   private static Field zoomButtonsField;
   private static Method zoomButtonsControllerMethod;
   private static Field zoomManagerField;
   private Field embeddedZoomControlField;
   private static Method setDisplayZoomControlsMethod;
   /**
    * Set once in init. While it is false, loadNormalizedUrl never sends the extra header.
    */
   private boolean supportsLoadUrlMap = false;
   /**
    * Height in pixels of the strip above the content. init reads it from a dimension resource,
    * slideContent changes it, and getProgress2 reports it.
    */
   private int topOffset = 0;
   /**
    * -1 means no scroll position has been recorded yet, which makes onScrollChanged skip the
    * listener call once.
    */
   private int lastScrollY = -1;
   /**
    * Follows the soft keyboard in onLayout. It starts as true, so a keyboard that is already shown
    * at the first layout does not bring up the toolbar until it has been hidden once.
    */
   private boolean wasLaidOut = true;
   /**
    * 1 while a load runs and 0 otherwise; setLoadingState writes it and stopLoading resets it.
    */
   public int loadState = 0;
   /**
    * Page starts seen since the last load was issued; the first one starts the progress bar.
    */
   int pageStartCount = 0;
   /**
    * Created lazily in draw while slideAnimation exists, and dropped by finishAnimation.
    */
   private Transformation animTransform;
   /**
    * The down position of the current touch, in offset-corrected coordinates; -1 means no down
    * point is recorded.
    */
   private int downX = -1;
   private int downY = -1;
   /**
    * 1 after a down, 2 once a move passes the drag distance, and 7 after an up or when
    * showBookmarks clears a pending 1.
    */
   private byte touchState = 7;
   /**
    * Non-null only while a slide is set up; draw applies it on each frame and finishAnimation
    * clears it.
    */
   TranslateAnimation slideAnimation;
   /**
    * When false on API 14 and up, fillContextMenu hides one item of the unknown-type menu. Every
    * touch down sets it back to false.
    */
   private boolean needSelectCopyMenuItem;
   /**
    * These handles serve setBlankNodeHitListener; each is looked up on first use and reused on
    * later calls.
    */
   private Field lastTouchXField;
   private Field lastTouchYField;
   private Method viewToContentXMethod;
   private Method viewToContentYMethod;
   private Method resetSelectionMethod;
   private Method wordSelectionMethod;
   private Field providerField;
   private Field webViewCoreField;
   private Field nativeClassField;
   Method clearTextSelectionMethod;
   Method selectWordAtMethod;
   /**
    * startSelection sets this on API 14 and up. While it is true, showContextMenu returns false
    * for an unknown-type hit. The next touch down clears it.
    */
   private boolean selectCopyEnabled;
   /**
    * Non-null once setDisplayZoomControlsMethod has been looked up; it doubles as the flag for
    * that lookup.
    */
   private static Class settingsClass = null;
   /**
    * Non-null once the hidden zoom manager lookup in setZoomControlerVisible has started.
    */
   private static Class zoomManagerClass = null;

   /**
    * All three constructors run init, which casts the context to ActivityBrowser, so the view must
    * be built with that activity as its context.
    */
   public WebViewZoom(Context context) {
      super(context);
      this.init(context);
      this.getId();
   }

   public WebViewZoom(Context context, AttributeSet set) {
      super(context, set);
      this.init(context);
   }

   public WebViewZoom(Context context, AttributeSet set, int defStyle) {
      super(context, set, defStyle);
      this.init(context);
   }

   // Checks through hidden WebView internals whether the last touch hit a spot without selectable text.
   public void setBlankNodeHitListener(BrowserView2 view) {
      // A null listener makes the call do nothing. Past the two checks, API 14 and 15 report the
      // result through view.setFlag at once, with true meaning blank. Other versions hand the test
      // to ZoomReflectionTask on the core thread, or report true at once if any reflective step
      // throws.
      if(view != null) {
         if(Build.VERSION.SDK_INT < 14) {
            throw new IllegalArgumentException("isBlankNodeHit only support SDK4.0 and more");
         }

         // Type 0 is WebView.HitTestResult.UNKNOWN_TYPE: the touch landed on no link, image or
         // editable field.
         if(this.getHitTestResult().getType() != 0) {
            throw new IllegalArgumentException("setBlankNodeHitListener only support HitTestResult.UNKNOWN_TYPE");
         }

         // API 16 and up keep the touch state in the mProvider object and the native calls on its
         // WebViewCore; API 14 and 15 keep both on WebView itself.
         if(Build.VERSION.SDK_INT != 14 && Build.VERSION.SDK_INT != 15) {
            try {
               if(this.providerField == null) {
                  this.providerField = WebView.class.getDeclaredField("mProvider");
                  this.providerField.setAccessible(true);
               }

               Object provider = this.providerField.get(this);
               if(this.lastTouchXField == null) {
                  this.lastTouchXField = provider.getClass().getDeclaredField("mLastTouchX");
                  this.lastTouchXField.setAccessible(true);
               }

               int touchX = ((Integer)this.lastTouchXField.get(provider)).intValue();
               if(this.lastTouchYField == null) {
                  this.lastTouchYField = provider.getClass().getDeclaredField("mLastTouchY");
                  this.lastTouchYField.setAccessible(true);
               }

               int touchY = ((Integer)this.lastTouchYField.get(provider)).intValue();
               if(this.viewToContentXMethod == null) {
                  this.viewToContentXMethod = provider.getClass().getDeclaredMethod("viewToContentX", new Class[]{Integer.TYPE});
                  this.viewToContentXMethod.setAccessible(true);
               }

               // Scroll is added before the conversion, so contentX is a page coordinate. For
               // example, a touch at x=100 with scrollX=300 converts view x 400.
               int contentX = ((Integer)this.viewToContentXMethod.invoke(provider, new Object[]{Integer.valueOf(touchX + this.getScrollX())})).intValue();
               if(this.viewToContentYMethod == null) {
                  this.viewToContentYMethod = provider.getClass().getDeclaredMethod("viewToContentY", new Class[]{Integer.TYPE});
                  this.viewToContentYMethod.setAccessible(true);
               }

               int contentY = ((Integer)this.viewToContentYMethod.invoke(provider, new Object[]{Integer.valueOf(touchY + this.getScrollY())})).intValue();
               if(this.webViewCoreField == null) {
                  this.webViewCoreField = provider.getClass().getDeclaredField("mWebViewCore");
                  this.webViewCoreField.setAccessible(true);
               }

               Object webViewCore = this.webViewCoreField.get(provider);
               if(this.nativeClassField == null) {
                  this.nativeClassField = webViewCore.getClass().getDeclaredField("mNativeClass");
                  this.nativeClassField.setAccessible(true);
               }

               // The native peer is read as an int and passed to the native selection calls that
               // the posted task makes.
               int nativeClass = ((Integer)this.nativeClassField.get(webViewCore)).intValue();
               if(this.clearTextSelectionMethod == null) {
                  this.clearTextSelectionMethod = webViewCore.getClass().getDeclaredMethod("nativeClearTextSelection", new Class[]{Integer.TYPE});
                  this.clearTextSelectionMethod.setAccessible(true);
               }

               if(this.selectWordAtMethod == null) {
                  this.selectWordAtMethod = webViewCore.getClass().getDeclaredMethod("nativeSelectWordAt", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
                  this.selectWordAtMethod.setAccessible(true);
               }

               // The event hub and its handler are resolved on every call, not cached; they supply
               // the Looper of the core thread.
               Field eventHubField = webViewCore.getClass().getDeclaredField("mEventHub");
               eventHubField.setAccessible(true);
               Object eventHub = eventHubField.get(webViewCore);
               Field handlerField = eventHub.getClass().getDeclaredField("mHandler");
               handlerField.setAccessible(true);
               Looper looper = ((Handler)handlerField.get(eventHub)).getLooper();
               // The native selection calls must run on the WebViewCore thread.
               (new Handler(looper)).post(new ZoomReflectionTask(this, webViewCore, nativeClass, contentX, contentY, view));
            } catch (Throwable e) {
               view.setFlag(true);
            }
         } else {
            // On API 14 and 15 the test runs on the calling thread: select the word at the content
            // point, note whether that worked, then clear the selection again.
            try {
               if(this.lastTouchXField == null) {
                  this.lastTouchXField = WebView.class.getDeclaredField("mLastTouchX");
                  this.lastTouchXField.setAccessible(true);
               }

               int touchX = ((Integer)this.lastTouchXField.get(this)).intValue();
               if(this.lastTouchYField == null) {
                  this.lastTouchYField = WebView.class.getDeclaredField("mLastTouchY");
                  this.lastTouchYField.setAccessible(true);
               }

               int touchY = ((Integer)this.lastTouchYField.get(this)).intValue();
               if(this.viewToContentXMethod == null) {
                  this.viewToContentXMethod = WebView.class.getDeclaredMethod("viewToContentX", new Class[]{Integer.TYPE});
                  this.viewToContentXMethod.setAccessible(true);
               }

               int contentX = ((Integer)this.viewToContentXMethod.invoke(this, new Object[]{Integer.valueOf(touchX + this.getScrollX())})).intValue();
               if(this.viewToContentYMethod == null) {
                  this.viewToContentYMethod = WebView.class.getDeclaredMethod("viewToContentY", new Class[]{Integer.TYPE});
                  this.viewToContentYMethod.setAccessible(true);
               }

               int contentY = ((Integer)this.viewToContentYMethod.invoke(this, new Object[]{Integer.valueOf(touchY + this.getScrollY())})).intValue();
               if(this.resetSelectionMethod == null) {
                  this.resetSelectionMethod = WebView.class.getDeclaredMethod("nativeResetSelection", new Class[0]);
                  this.resetSelectionMethod.setAccessible(true);
               }

               // The selection is reset before the test, so the result reflects only this point.
               // The reset after the test leaves no selection on screen.
               this.resetSelectionMethod.invoke(this, new Object[0]);
               if(this.wordSelectionMethod == null) {
                  this.wordSelectionMethod = WebView.class.getDeclaredMethod("nativeWordSelection", new Class[]{Integer.TYPE, Integer.TYPE});
                  this.wordSelectionMethod.setAccessible(true);
               }

               // A failed word selection means there is no text under the touch, so the spot
               // counts as blank.
               boolean blank = !((Boolean)this.wordSelectionMethod.invoke(this, new Object[]{Integer.valueOf(contentX), Integer.valueOf(contentY)})).booleanValue();
               this.resetSelectionMethod.invoke(this, new Object[0]);
               view.setFlag(blank);
            } catch (Throwable e) {
               view.setFlag(true);
            }
         }

      }
   }

   // Starts text selection mode on older WebViews through the hidden emulateShiftHeld method.
   private static synchronized boolean emulateShiftKey(WebView webview) {
      boolean result = false;

      try {
         if(webview != null) {
            // API 5 and below take a boolean argument, and API 6 to 10 take none. From API 11
            // nothing is called and false is returned, and a failed reflective call also returns
            // false.
            if(Build.VERSION.SDK_INT <= 5) {
               Method emulateMethod = WebView.class.getMethod("emulateShiftHeld", new Class[]{Boolean.TYPE});
               emulateMethod.invoke(webview, new Object[]{Boolean.valueOf(false)});
               result = true;
            } else if(Build.VERSION.SDK_INT < 11) {
               Method emulateMethod = WebView.class.getMethod("emulateShiftHeld", new Class[0]);
               emulateMethod.invoke(webview, new Object[0]);
               result = true;
            }
         }
      } catch (Exception e) {
         ;
      }

      return result;
   }

   /**
    * The result of emulateShiftKey is ignored; on API 11 and up this call does nothing.
    */
   public void setSelect() {
      emulateShiftKey(this);
   }

   public final boolean isSelectCopy() {
      return this.selectCopyEnabled;
   }

   /**
    * Sets the same flag that startSelection sets on API 14 and up.
    */
   public void setIsSelectCopy(boolean orientation) {
      this.selectCopyEnabled = orientation;
   }

   public void setNeedSelectCopyMenuItem(boolean need) {
      this.needSelectCopyMenuItem = need;
   }

   public final void setScrollTracking(boolean orientation) {
      // true resets lastScrollY to -1, so the next scroll change is not reported to the listener;
      // false records the current scroll top.
      if(orientation) {
         this.lastScrollY = -1;
      } else {
         this.lastScrollY = this.getScrollY();
      }

   }

   @Override
   public void setContextMenuPopuped(boolean flag) {
   }

   @Override
   public void setInputBoxValue(String value) {
   }

   private void init(Context context) {
      this.activity = (ActivityBrowser)context;
      this.zoomHelper.attachZoom(this);
      this.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
      this.supportsLoadUrlMap = this.supportsLoadUrlMap();
      // Style 0 draws the scroll bars over the content inside the padding. topOffset is the
      // dimension rounded to whole pixels, so 48.6 becomes 49.
      this.setScrollBarStyle(0);
      this.topOffset = Math.round(context.getResources().getDimension(R.dimen.add_sch_height));
   }

   @Override
   public void destroy() {
      // A failure while detaching the settings is swallowed, so teardown goes on to remove the
      // view and destroy the WebView.
      try {
         if(this.zoomHelper != null) {
            this.zoomHelper.detachSettings(this.getSettings());
         }
      } catch (Exception e) {
         ;
      }

      ViewGroup parent = (ViewGroup)this.getParent();
      // The view is taken out of its parent before super.destroy runs; removeAllViews is called
      // only when there was a parent.
      if(parent != null) {
         parent.removeView(this);
         this.removeAllViews();
      }

      super.destroy();
   }

   /**
    * Touches that start in the top topOffset strip return false and never reach the WebView. Long click is
    * switched back on for every touch because slideContent switches it off.
    */
   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
      this.setLongClickable(true);
      // Only the down event is filtered, so a gesture that starts below the strip still delivers
      // its later moves even when they are above it. With topOffset 100, a down at y=40 is dropped
      // and one at y=140 passes.
      return ev.getAction() == 0 && ev.getY() < (float)this.topOffset?false:super.dispatchTouchEvent(ev);
   }

   @Override
   public void draw(Canvas canvas) {
      // An animation must be initialized before getTransformation; here the view's size serves as
      // both the object size and the parent size.
      if(this.slideAnimation != null && !this.slideAnimation.isInitialized()) {
         this.slideAnimation.initialize(this.getWidth(), this.getHeight(), this.getWidth(), this.getHeight());
      }

      boolean animating = false;
      if(this.animTransform == null && this.slideAnimation != null) {
         this.animTransform = new Transformation();
      }

      // The animation matrix is applied before the offset translate, so the slide moves the offset
      // content. After slideContent(50, d), the animation starts at translate -50, which cancels
      // the new offset, and eases to 0.
      if(this.animTransform != null && this.slideAnimation != null) {
         animating = this.slideAnimation.getTransformation(System.currentTimeMillis(), this.animTransform);
         canvas.concat(this.animTransform.getMatrix());
      }

      canvas.save();
      canvas.translate(0.0F, (float)this.topOffset);
      // While the animation still has frames, invalidate schedules the next draw.
      if(animating) {
         this.invalidate();
      }

      super.draw(canvas);
      canvas.restore();
      // When the activity setting is on, a fixed color is drawn over the finished frame, covering
      // the strip as well as the page.
      if(ActivityBrowser.isEnabledSetting()) {
         canvas.drawColor(-2013265920);
      }

   }

   @Override
   public String getTitle() {
      return super.getTitle();
   }

   @Override
   public String getUrl() {
      return super.getUrl();
   }

   @Override
   public void goBack() {
      super.goBack();
   }

   @Override
   public void goForward() {
      super.goForward();
   }

   @Override
   public void loadData(String data, String mimeType, String encoding) {
      super.loadData(data, mimeType, encoding);
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
      // The toolbar is requested only on the change from keyboard hidden to keyboard shown; the
      // change back only resets the flag. The toolbar therefore comes up once for each time the
      // keyboard appears.
      if(!this.wasLaidOut && KeyboardDetector.isKeyboardShown(this)) {
         this.wasLaidOut = true;
         MainBrowserController.getInstance().showToolbar();
      } else if(this.wasLaidOut && !KeyboardDetector.isKeyboardShown(this)) {
         this.wasLaidOut = false;
      }

   }

   /**
    * postProgressUpdate is skipped for the first scroll change after lastScrollY is -1. Every
    * change then records the new top. Nothing is tracked while no listener is set.
    */
   @Override
   protected void onScrollChanged(int l, int t, int oldl, int oldt) {
      if(this.webableListener != null) {
         if(this.lastScrollY != -1) {
            this.webableListener.postProgressUpdate(l, t, oldl, oldt);
         }

         this.lastScrollY = t;
      }

      super.onScrollChanged(l, t, oldl, oldt);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // The listener gets each event first, with raw coordinates. Only if it does not consume the
      // event does the view shift, record and forward it, and in that case the method returns true
      // even if the WebView threw.
      boolean result = false;
      if(this.webableListener != null) {
         result = this.webableListener.handleMotion(event);
      }

      if(!result) {
         // Subtracting topOffset maps the touch into the WebView's unshifted coordinates, matching
         // the translate in draw; with offset 100, y=150 becomes 50.
         event.setLocation(event.getX(), event.getY() - (float)this.topOffset);
         int action = event.getAction();

         try {
            // On a down (action 0): tell the listener to cancel back/forward handling, broadcast
            // the touch, start any selection requested on an older API, and clear both select-copy
            // flags.
            if(action == 0) {
               if(this.webableListener != null) {
                  this.webableListener.setCancelBackOrForwardFlag(true);
               }
               if(MainBrowserController.getInstance() != null) {
                  MainBrowserController.getInstance();
                  MainBrowserController.sendMessageObject(MessageIds.WEBVIEW_TOUCH_DOWN, Boolean.valueOf(true));
               }

               // A selection that startSelection requested below API 14 starts at the next touch
               // down. The request is cleared so it runs only once.
               if(BrowserSettingsHolder.getInstance().isSelectionRequested()) {
                  this.setSelect();
                  BrowserSettingsHolder.getInstance().clearSelectionRequest();
               }

               if(this.selectCopyEnabled) {
                  this.selectCopyEnabled = false;
               }

               if(this.needSelectCopyMenuItem) {
                  this.needSelectCopyMenuItem = false;
               }

               this.downX = (int)event.getX();
               this.downY = (int)event.getY();
               this.touchState = 1;
            }

            // A move is action 2. The squared distance avoids a square root, and the threshold of
            // 1000 matches about 31.6 pixels of travel.
            if(2 == action) {
               float x = event.getX();
               float y = event.getY();
               float x_d = x - (float)this.downX;
               float y_d = y - (float)this.downY;

               // Once the finger has moved far enough it is a drag; vertical movement is amplified.
               if(!(x_d * x_d + y_d * y_d < 1000.0F)) {
                  this.touchState = 2;
                  // If no down point was recorded (coordinates -1), the current point becomes the
                  // origin, so the scaling adds nothing for this event.
                  if(this.downX < 0 || this.downY < 0) {
                     this.downX = (int)event.getX();
                     this.downY = (int)event.getY();
                  }

                  y = event.getY();
                  // The extra travel is a fifth of the distance from the down point. With a down
                  // at y=100 and a move to y=200, the event is sent at y=220.
                  y += (y - (float)this.downY) / 5.0F;
                  event.setLocation(event.getX(), y);
               }
            } else if(1 == action) {
               this.touchState = 7;
            }

            // Without built-in zoom controls, the down position is recorded again on a down and
            // reset to -1 on up, cancel or outside (actions 1, 3 and 4). With built-in controls,
            // the values from the block above stay as they are.
            if(this.getSettings() != null && !this.getSettings().getBuiltInZoomControls()) {
               switch(event.getAction()) {
               case 0:
                  this.downX = (int)event.getX();
                  this.downY = (int)event.getY();
                  break;
               case 1:
               case 3:
               case 4:
                  this.downX = -1;
                  this.downY = -1;
                  break;
               default:
                  break;
               }
            }
         } catch (Exception e) {
            ;
         }

         try {
            super.onTouchEvent(event);
         } catch (Exception e) {
            ;
         }

         result = true;
      }

      return result;
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      try {
         // A NullPointerException from the WebView here is swallowed; any other exception
         // propagates.
         super.onWindowFocusChanged(hasFocus);
      } catch (NullPointerException e) {
         ;
      }

   }

   public final void pauseWebView() {
      // onPause is called by reflection, and paused is set only after the call succeeds. A failed
      // call leaves the view marked unpaused, so the next call tries again.
      if(true != this.paused) {
         try {
            Method onPauseMethod = WebView.class.getMethod("onPause", new Class[0]);
            onPauseMethod.invoke(this, new Object[0]);
            this.paused = true;
         } catch (Exception e) {
            ;
         }
      }

   }

   public final void resumeWebView() {
      // Mirrors pauseWebView: onResume runs only while paused, and the flag clears only on
      // success.
      if(this.paused) {
         try {
            Method onResumeMethod = WebView.class.getMethod("onResume", new Class[0]);
            onResumeMethod.invoke(this, new Object[0]);
            this.paused = false;
         } catch (Exception e) {
            ;
         }
      }

   }

   @Override
   public void reload() {
      // stopLoading pauses the view, so a reload has to resume it.
      super.reload();
      this.resumeWebView();
   }

   @Override
   public void requestFocusNodeHref(Message hrefMsg) {
      super.requestFocusNodeHref(hrefMsg);
   }

   @Override
   public void setWebViewClient(WebViewClient client) {
      super.setWebViewClient(client);
   }

   public void setWebableListener(BrowserView2 listener) {
      this.webableListener = listener;
   }

   @Override
   public boolean showContextMenu() {
      // On API 14 and up, while select-copy is on and the hit is of unknown type, the menu is not
      // shown and false is returned.
      return Build.VERSION.SDK_INT >= 14 && this.getHitTestResult().getType() == 0 && this.selectCopyEnabled?false:super.showContextMenu();
   }

   @Override
   public void stopLoading() {
      // A failure to stop is ignored; loadState is still cleared and the view paused afterwards.
      try {
         super.stopLoading();
      } catch (Exception e) {
         ;
      }

      this.loadState = 0;
      this.pauseWebView();
   }

   @Override
   public boolean zoomIn() {
      boolean success = false;

      // Returns false when the WebView throws, just as when it cannot zoom any further.
      try {
         success = super.zoomIn();
      } catch (Exception e) {
         ;
      }

      return success;
   }

   @Override
   public boolean zoomOut() {
      boolean success = false;

      try {
         success = super.zoomOut();
      } catch (Exception e) {
         ;
      }

      return success;
   }

   @Override
   public final void clearViewHistory() {
   }

   @Override
   public final boolean isShowing2() {
      return false;
   }

   @Override
   public final int getProgress2() {
      // Reports the current top offset in pixels.
      return this.topOffset;
   }

   @Override
   public final void reload2() {
   }

   @Override
   public final void startSelection(int mode) {
      // Below API 14 the request is stored and carried out at the next touch down through
      // emulateShiftKey. From API 14 the flag is set and a long click is performed, and
      // showContextMenu then declines for unknown-type hits.
      if(Build.VERSION.SDK_INT < 14) {
         BrowserSettingsHolder.getInstance().requestSelection();
      } else {
         this.selectCopyEnabled = true;
         this.performLongClick();
      }

   }

   @Override
   public final void setMargin(int margin) {
   }

   @Override
   public final void setPaused(int loading) {
      this.setSelect();
   }

   @Override
   public final Bitmap captureBitmap() {
      // Returns the favicon of the current page, which is null when the page has none yet.
      return super.getFavicon();
   }

   @Override
   public final void showBookmarks() {
      // Only a pending down state (1) is returned to idle (7); a drag state (2) is left alone.
      if(this.touchState == 1) {
         this.touchState = 7;
      }

   }

   @Override
   public final void setData(byte[] data) {
   }

   @Override
   public final void setUrlTitle(String url, String title) {
   }

   @Override
   public final boolean handleKey(int keyCode, KeyEvent event) {
      return false;
   }

   @Override
   public final String getKeyword() {
      return null;
   }

   @Override
   public final void toggleFullscreen() {
   }

   public final void slideContent(int offset, long duration) {
      // The shared timer is stopped and long click turned off before the offset changes;
      // dispatchTouchEvent turns long click on again at the next touch. topOffset takes its new
      // value at once, so touch mapping uses it immediately while draw eases the picture in.
      ListenerTimer.getInstance().stop();
      this.setLongClickable(false);
      this.topOffset += offset;
      if(offset != 0) {
         if(this.slideAnimation != null) {
            this.slideAnimation = null;
         }

         // A negative duration jumps to the new offset with no animation. Zero or more animates
         // from -offset to 0 on a decelerating curve: offset 40 with duration 300 starts the
         // content drawn where it was and settles in 300 ms.
         if(duration >= 0L) {
            this.slideAnimation = new TranslateAnimation(0.0F, 0.0F, (float)(-offset), 0.0F);
            this.slideAnimation.setDuration(duration);
            this.slideAnimation.setInterpolator(new DecelerateInterpolator(0.6F));
         } else {
            this.slideAnimation = null;
         }

         if(this.slideAnimation != null) {
            // ZoomAnimationListener receives the events of this slide.
            this.slideAnimation.setAnimationListener(new ZoomAnimationListener(this));
            this.slideAnimation.start();
         }

         this.invalidate();
      }

   }

   @Override
   public final boolean isEmpty() {
      return false;
   }

   @Override
   public final void invalidateMenu() {
   }

   @Override
   public final void stopEditing() {
   }

   @Override
   public final boolean saveFile(File file, byte action) {
      return false;
   }

   @Override
   public final void closeStreams() {
      // Destroys the WebView and removes it from its parent, so the view cannot be used after this
      // call.
      this.destroy();
   }

   @Override
   public final int getMode() {
      // Identifies the current page by the hash of its URL, or returns -1 when there is no current
      // item or URL.
      WebHistoryItem item = this.copyBackForwardList().getCurrentItem();
      return item != null && item.getUrl() != null?item.getUrl().hashCode():-1;
   }

   @Override
   public final int getColumns() {
      return 2;
   }

   @Override
   public final ArrayList getHistoryUrlHashes() {
      // Walks a copy of the back/forward list from index 0 upward and skips items that have no
      // URL. The result can be shorter than the history and holds repeated hashes for repeated
      // URLs.
      WebBackForwardList history = this.copyBackForwardList();
      ArrayList hashes = new ArrayList();

      for(int index = 0; index < history.getSize(); ++index) {
         WebHistoryItem item = history.getItemAtIndex(index);
         if(item != null && item.getUrl() != null) {
            hashes.add(Integer.valueOf(item.getUrl().hashCode()));
         }
      }

      return hashes;
   }

   @Override
   public final byte getKind() {
      return 0;
   }

   @Override
   public final String getSummary() {
      // The extra of the hit test, such as a link URL or an image source, or null when there is no
      // hit result.
      WebView.HitTestResult hr = this.getHitTestResult();
      return hr == null?null:hr.getExtra();
   }

   @Override
   public final String getFooter() {
      return null;
   }

   @Override
   public final boolean isContentDirty() {
      return false;
   }

   @Override
   public final void fillContextMenu(ContextMenu menu) {
      int type;
      // A missing hit result or a failing lookup falls back to type 0, the unknown type, which
      // gets the image item set.
      try {
         HitTestResult hitTestResult = this.getHitTestResult();
         if(hitTestResult != null) {
            type = hitTestResult.getType();
         } else {
            type = 0;
         }
      } catch (Exception e) {
         type = 0;
      }

      // Type 9 (editable text) adds nothing here. On the navigation page only links (type 7) get
      // items, the navigation-link set; any other hit there leaves the menu empty.
      if(type != 9) {
         this.setContextMenuPopuped(true);
         if(this.getUrl() != null && this.getUrl().startsWith(NaviManager.getNaviPageUrl())) {
            if(type == 7) {
               StreamUtils.inflateMenu(MenuTable.naviLinkMenuItems, menu);
            }
         } else {
            // Outside the navigation page: unknown hits get the image set, with one item hidden on
            // API 14 and up unless select-copy asked for it. Images (5) get the full set with
            // three items hidden, anchors (7) the link set, and image anchors (8) the full set.
            // Every other type gets the image set with that same item hidden.
            switch(type) {
            case 0:
               StreamUtils.inflateMenu(MenuTable.imageMenuItems, menu);
               if(Build.VERSION.SDK_INT >= 14 && !this.needSelectCopyMenuItem) {
                  menu.findItem(655371).setVisible(false);
               }
               break;
            case 5:
               StreamUtils.inflateMenu(MenuTable.fullMenuItems, menu);
               menu.findItem(655363).setVisible(false);
               menu.findItem(655369).setVisible(false);
               menu.findItem(655361).setVisible(false);
               break;
            case 7:
               StreamUtils.inflateMenu(MenuTable.linkMenuItems, menu);
               break;
            case 8:
               StreamUtils.inflateMenu(MenuTable.fullMenuItems, menu);
               break;
            default:
               StreamUtils.inflateMenu(MenuTable.imageMenuItems, menu);
               menu.findItem(655371).setVisible(false);
            }
         }
      }

   }

   @Override
   public final void onFinish() {
   }

   @Override
   public final void hideSelectionMenu() {
   }

   @Override
   public final void onTrimMemory() {
   }

   public void setZoomControlerVisible(boolean show) {
      // The controls are kept hidden while ActivityBrowser.isWebReady is set. Nothing happens when
      // the request matches the last applied state or when the device lacks multitouch.
      show = show && !ActivityBrowser.isWebReady;
      if(show != this.zoomControlsVisible) {
         if(!DeviceUtils.hasMultiTouch(this.getContext())) {
            return;
         }

         // Above API 10, setDisplayZoomControls is called by reflection. To hide the controls, the
         // zoom manager's embedded control on the provider is also set to null.
         if(DeviceUtils.getSdkInt() > 10) {
            Object provider = this.getWebViewProvider(DeviceUtils.getSdkInt());

            try {
               if(settingsClass == null) {
                  settingsClass = WebSettings.class;
                  setDisplayZoomControlsMethod = WebSettings.class.getMethod("setDisplayZoomControls", new Class[]{Boolean.TYPE});
               }

               if(!show) {
                  setDisplayZoomControlsMethod.invoke(this.getSettings(), new Object[]{Boolean.valueOf(false)});
                  if(zoomManagerClass == null) {
                     zoomManagerClass = Class.forName("android.webkit.ZoomManager");
                     // The zoom manager field is looked up on WebView when the provider is the
                     // view itself, and on the provider's class from API 16, matching what
                     // getWebViewProvider returns.
                     Class zoomManager = provider instanceof WebView?WebView.class:provider.getClass();
                     zoomManagerField = zoomManager.getDeclaredField("mZoomManager");
                     zoomManagerField.setAccessible(true);
                  }

                  if(this.embeddedZoomControlField == null) {
                     this.embeddedZoomControlField = zoomManagerClass.getDeclaredField("mEmbeddedZoomControl");
                  }

                  this.embeddedZoomControlField.setAccessible(true);
                  Object controls = zoomManagerField.get(provider);
                  this.embeddedZoomControlField.set(controls, null);
               } else {
                  setDisplayZoomControlsMethod.invoke(this.getSettings(), new Object[]{Boolean.valueOf(true)});
               }

               // Recorded only if every reflective step succeeded; after a failure the state is
               // unchanged and the next call tries again.
               this.zoomControlsVisible = show;
            } catch (Exception e) {
               ;
            }
         } else {
            this.setZoomControlerVisibleAPI10(show);
         }
      }

   }

   // From API 16 the WebView internals live in a separate provider object.
   private Object getWebViewProvider(int sdkVersion) {
      // The provider is cached after the first successful lookup; on API 15 and below it is this
      // view.
      if(this.webViewProvider == null) {
         try {
            if(sdkVersion > 15) {
               Field providerField = WebView.class.getDeclaredField("mProvider");
               providerField.setAccessible(true);
               this.webViewProvider = providerField.get(this);
            } else {
               this.webViewProvider = this;
            }
         } catch (Exception e) {
            ;
         }
      }

      return this.webViewProvider;
   }

   public void setZoomControlerVisibleAPI10(boolean show) {
      try {
         // The field handle is static and made accessible again on every call before use.
         if(zoomButtonsField == null) {
            zoomButtonsField = WebView.class.getDeclaredField("mZoomButtonsController");
         }

         zoomButtonsField.setAccessible(true);
         // Show: the field is cleared and the hidden getter is asked for a controller, whose zoom
         // controls are then made visible (0). Hide: a new controller with its controls gone (8)
         // is stored in the field.
         if(show) {
            zoomButtonsField.set(this, null);
            if(zoomButtonsControllerMethod == null) {
               zoomButtonsControllerMethod = WebView.class.getDeclaredMethod("getZoomButtonsController", new Class[0]);
            }

            zoomButtonsControllerMethod.setAccessible(true);
            ((ZoomButtonsController)zoomButtonsControllerMethod.invoke(this, new Object[0])).getZoomControls().setVisibility(0);
            this.zoomControlsVisible = true;
         } else {
            ZoomButtonsController controller = new ZoomButtonsController(this);
            controller.getZoomControls().setVisibility(8);
            zoomButtonsField.set(this, controller);
            this.zoomControlsVisible = false;
         }
      } catch (Exception e) {
         ;
      }

   }

   private boolean supportsLoadUrlMap() {
      // Below API 8 the answer is false without looking. Otherwise it searches this class's public
      // methods for a loadUrl overload whose second parameter is a Map, and any reflection error
      // also gives false.
      if(Build.VERSION.SDK_INT < 8) {
         return false;
      } else {
         try {
            Method[] methods = this.getClass().getMethods();

            for(int index = 0; index < methods.length; ++index) {
               if(methods[index].getName().equals("loadUrl")) {
                  Class[] paramTypes = methods[index].getParameterTypes();
                  if(paramTypes.length == 2 && paramTypes[1].getName().equals("java.util.Map")) {
                     return true;
                  }
               }
            }

            return false;
         } catch (Exception e) {
            return false;
         }
      }
   }

   public final void loadNormalizedUrl(String url) {
      String oldUrl = this.getUrl();
      if(oldUrl != null && url != null && oldUrl.length() > 0 && url.length() > 0) {
         StringBuffer oldBuffer = new StringBuffer(oldUrl);
         StringBuffer urlBuffer = new StringBuffer(url);

         while(oldBuffer.length() > 0 && oldBuffer.charAt(oldBuffer.length() - 1) == 47) {
            oldBuffer.deleteCharAt(oldBuffer.length() - 1);
         }

         while(urlBuffer.length() > 0 && urlBuffer.charAt(urlBuffer.length() - 1) == 47) {
            urlBuffer.deleteCharAt(urlBuffer.length() - 1);
         }
      }

      // The URL passes through UrlAction.normalizeUrl before loading. The extra user-agent header
      // is sent only when the settings ask for it and the Map overload exists.
      url = UrlAction.normalizeUrl(url);
      if(UserAgentUtil.shouldSendUaHeader() && this.supportsLoadUrlMap) {
         HashMap headerMap = new HashMap();
         headerMap.put("X-UCBrowser-UA", UserAgentUtil.getUaHeader(true));
         super.loadUrl(url, headerMap);
      } else {
         super.loadUrl(url);
      }

      // Resumes the view, so one that stopLoading paused is running again for the new page.
      this.resumeWebView();
   }

   /**
    * Form data is stored only outside private browsing.
    */
   public final void setFormStoreMethod(boolean store) {
      this.getSettings().setSaveFormData(store);
   }

   /**
    * 1 while a load is in progress, 0 when it finished or stopped; a finished load also clears
    * the page-start count for the next one.
    */
   public final void setLoadingState(boolean loading) {
      this.loadState = loading ? 1 : 0;
      if(!loading) {
         this.pageStartCount = 0;
      }
   }

   /**
    * The slide animation is over: the content rests at its offset and long click works again.
    */
   static void finishAnimation(WebViewZoom zoom) {
      zoom.slideAnimation = null;
      zoom.animTransform = null;
      zoom.setLongClickable(true);
      zoom.invalidate();
   }

   /**
    * The history entries the window matches its own history against.
    */
   @Override
   public final ArrayList getPendingItems() {
      return this.getHistoryUrlHashes();
   }

   @Override
   public final void scrollToTop() {
      // pageUp(true) jumps straight to the top of the page instead of moving up one page.
      this.pageUp(true);
   }

   @Override
   public final void scrollToBottom() {
      // pageDown(true) jumps straight to the bottom of the page.
      this.pageDown(true);
   }
}
