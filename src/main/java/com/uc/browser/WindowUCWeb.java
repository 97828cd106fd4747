/*
 * Hosts one browser window and sends each page to one of two rendering cores, the JUC engine view
 * (jucView) or the WebView subclass (zoomView), or to the shared home widget center. loadUrlAction
 * picks the core. loadInJuc and loadInZoomView create that core on first use, mark it as
 * loadingView and start the load. showView and switchToWindow later make a view the activeView,
 * mostly through runnables posted to the UI thread, and most BrowserView2 calls are then forwarded
 * to activeView. NavigationHistory keeps entries in groups that switchToWindow maps to cores (0
 * widget, 1 JUC, 2 zoom). A progress state machine (101 to 104), stepped by updateProgress, sits
 * beside messages to MainBrowserController that show, hide and finish the progress bar.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.hi.R;
import com.uc.browser.homepage.view.WidgetCenter;
import com.uc.browser.mediaplayer.VideoInfoManager;

import java.io.File;
import java.lang.reflect.Field;

import unnamed.Browser;
import unnamed.BrowserSessionManager;
import unnamed.BrowserView2;
import unnamed.CustomDialog2;
import unnamed.MessageIds;
import unnamed.BaseCallback;
import unnamed.NaviManager;
import unnamed.SettingsManager;
import unnamed.StatCollector;
import unnamed.StringResources;
import unnamed.StringUtil;
import unnamed.TouchLock;
import unnamed.UrlParser;
import unnamed.UrlWhiteList;
import unnamed.UserAgentUtil;
import unnamed.ViewUtils;

public class WindowUCWeb extends FrameLayout implements BrowserView2 {
   /**
    * Static, so every window shares it: set after the video play script is injected into a
    * system-playable page, and cleared when handleVideoView hands a stream to the external player.
    */
   static boolean videoScriptLoaded = false;
   /**
    * Created when the class is first initialized, so it is bound to that thread's Looper; postToUi
    * queues every deferred view switch, title update and progress update on it.
    */
   private static Handler uiHandler = new Handler();
   public static boolean sharedFlag = false;
   /**
    * Both dimensions are -1, which is MATCH_PARENT.
    */
   public static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(-1, -1);
   View videoLoadingView;
   /**
    * Counts calls to incrementInvalidate to throttle repaints; nothing in this class resets it.
    */
   private int invalidateCount;
   private WidgetCenter widgetCenter;
   /**
    * Created lazily by loadInJuc; set to null again when the history no longer holds a JUC group
    * (group 1), or by clearCache and release.
    */
   WebViewJUC jucView;
   /**
    * Created lazily by ensureZoomView; destroyed and set to null when the history no longer holds
    * a zoom group (group 2), or by clearCache and release.
    */
   WebViewZoom zoomView;
   /**
    * The core that received the most recent load, which may not be shown yet; stopLoading stops
    * this one first. Nothing in this class clears it.
    */
   private BrowserView2 loadingView;
   /**
    * The view currently shown and the target of nearly every forwarded call; the forwarders
    * without a null check require it to be set.
    */
   BrowserView2 activeView;
   /**
    * Receives touches from handleMotion and is told to attach or reload after back, forward and
    * stopAndReset; goBack and goForward use it without a null check.
    */
   BrowserView2 callBackWindow;
   /**
    * Keeps the last URL that getUrl resolved, so a later call with no recognised active view
    * returns the previous value.
    */
   private String currentUrl;
   /**
    * Set by prepareNavigation and cleared by handlePageFinished; the timer pause and resume rules
    * read it.
    */
   boolean pageLoading = false;
   /**
    * Set by updateTitleState; onPageFinished reads it to skip one title update for the zoom core
    * and then clears it.
    */
   boolean skipTitleUpdate = false;
   /**
    * True while a load is under way: set when a load starts and cleared by stopAndReset,
    * stopLoading and onPageFinished. showView acts only while it is true unless forced.
    */
   private boolean fullScreen = false;
   /**
    * While true, loads also update the activity title and URL bar and report page state to the
    * controller.
    */
   boolean jucWindowMode = false;
   private int type = 0;
   /**
    * The touch-down position and time used to detect a swipe; -1 marks no gesture in progress.
    */
   private int touchDownX = -1;
   private int touchDownY = -1;
   private long touchDownTime = 0L;
   NavigationHistory history = new NavigationHistory();
   /**
    * When 1, links followed from the current page stay in the zoom core (see loadUrlAction); set
    * to 1 for listed or forced sites and back to 0 whenever a load goes to the JUC core.
    */
   private byte webkitForceSign = 0;
   boolean reservedFlag = false;
   private boolean forwardButtonClicked = false;
   /**
    * Reset to false when an SSL dialog opens and set to true by onSslDialogDone.
    */
   boolean sslProceeded = false;
   /**
    * Reset to -1 each time ensureZoomView runs.
    */
   int pictureCount = -1;
   /**
    * Keeps showSslError from stacking a second dialog while one is open.
    */
   boolean sslDialogShowing = false;
   /**
    * The clients and bridge each hold this window; release sets them to null.
    */
   private WebViewClient webViewClient = new WindowWebViewClient(this);
   AudioManager.OnAudioFocusChangeListener audioFocusListener = null;
   WebChromeClient chromeClient = new WebWindowChromeClient(this);
   public BaseCallback ucwebBridge = new WebWindowBridge(this);
   /**
    * The progress state machine: 101 load started, 102 set by resetFocusState, 103 set by
    * markLoading, 104 finished, -1 idle. updateProgress moves progress (0 to 100) by progressStep
    * according to the state.
    */
   int lastProgressState = -1;
   int progressState = -1;
   private float progress = 0.0F;
   private float progressStep = 0.0F;
   /**
    * -1 means not signed; setCallBackAction sets it to 3 and clearCache may reset it.
    */
   private byte thirdWinSign = -1;
   private String callBackAction = null;
   /**
    * Cleared at each touch-down; setCancelBackOrForwardFlag can set it during the gesture to stop
    * the release from counting as a swipe.
    */
   private boolean cancelBackOrForward = false;

   public WindowUCWeb(Context context) {
      this(context, (AttributeSet)null);
   }

   public WindowUCWeb(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Runs when a page ends, normally or through stopLoading. A load that was in progress is marked
    * done, and the timers are paused at that point if the app is in the background.
    */
   private void handlePageFinished(WebView webView, String url, Boolean stopped) {
      MainBrowserController mainController = MainBrowserController.getInstance();
      if(this.pageLoading) {
         this.pageLoading = false;
         if(this.pauseTimersIfNeeded() && mainController != null) {
            mainController.onTimersPaused();
         }
      }

      // Cookies are synced whether or not the load was stopped.
      CookieSyncManager.getInstance().sync();
      // On a stopped load (stopped is true, as stopLoading passes) the video play script is not
      // injected.
      if(!stopped) {
         VideoInfoManager.getInstance();
         if(VideoInfoManager.isSystemPlayable(url)) {
            webView.loadUrl(VideoPlayScriptLoader.getInstance().getVideoPlayScript());
            videoScriptLoaded = true;
         }
      }
   }

   /**
    * Static entry that lets helper classes holding a window reach the private page-finished
    * handling.
    */
   static void syncCookiesAndPlay(WindowUCWeb web, WebView view, String url, Boolean stopped) {
      web.handlePageFinished(view, url, stopped);
   }

   /**
    * Starts progress, builds the URL, sets the user agent and JavaScript on the zoom core, then
    * records it as loadingView before the load, so stopLoading can reach a core that is not shown
    * yet.
    */
   private void loadInZoomView(UrlAction action, boolean desktopMode) {
      this.startZoomLoading();
      String resolvedUrl = action.getResolvedUrl();
      // Navi-site actions carry a path relative to the navi page, so the navi page URL is put in
      // front; only other hosts are recorded in the session manager.
      if(action.hasFlag(UrlAction.FLAG_NAVI_SITES)) {
         resolvedUrl = NaviManager.getNaviPageUrl() + action.getResolvedUrl();
      }

      if(!action.hasFlag(UrlAction.FLAG_NAVI_SITES)) {
         BrowserSessionManager.recordHost(UrlParser.split(resolvedUrl)[0]);
      }

      StatCollector.recordStat(1, StatCollector.keyScene8);
      // The user agent is set on every load, because the same WebView serves both desktop and
      // mobile loads.
      this.ensureZoomView();
      if(desktopMode) {
         this.zoomView.getSettings().setUserAgentString(UserAgentUtil.desktopUserAgent());
      } else {
         this.zoomView.getSettings().setUserAgentString(UserAgentUtil.mobileUserAgent());
      }

      this.zoomView.getSettings().setJavaScriptEnabled(SettingsManager.getSettings().getEnableJS());
      String preparedUrl = BrowserSessionManager.getInstance().expandParams(resolvedUrl);
      if(this.jucWindowMode) {
         MainBrowserController.getInstance().setTitleToLoading();
      }

      ActivityBrowser.getInstance().registerForContextMenu(this.zoomView);
      // The link markers are removed only after the session parameters are expanded, so a marker
      // at the very end of the URL is still found.
      String finalUrl = stripLinkSuffix(preparedUrl);
      this.zoomView.setFormStoreMethod(!BrowserSessionManager.isSessionActive());
      if(this.jucWindowMode && MainBrowserController.getInstance() != null) {
         MainBrowserController.getInstance();
         MainBrowserController.sendMessageObject(MessageIds.SET_URL, finalUrl);
      }

      this.loadingView = this.zoomView;
      this.zoomView.loadNormalizedUrl(finalUrl);
   }

   /**
    * All view switches and title and progress notices go through here, so they run later on the
    * handler's thread even when called from an engine thread.
    */
   private static void postToUi(Runnable callback) {
      uiHandler.post(callback);
   }

   // Looks for a fullscreen HTML5 video view and hands its stream to the external player.
   private boolean handleVideoView(View webCore) {
      // A null root or no matching view gives false. Any reflection failure (a field missing on
      // this platform build) is caught and also gives false.
      Uri targetUri = null;
      boolean success;
      if(webCore == null) {
         success = false;
      } else {
         View videoView = null;
         try {
            videoView = this.findVideoView(webCore);
         } catch (Exception ignored) {
         }

         if(videoView == null) {
            success = false;
         } else {
            try {
               if(videoView instanceof VideoView) {
                  // A plain VideoView keeps its URI in its private mUri field. For the surface
                  // class, this$0 is the enclosing instance of the inner class, and mUri sits on
                  // that instance's superclass. For the texture class, a chain of private fields
                  // (proxy, player, HTML5 view) is followed down to mUri.
                  Field uriField = videoView.getClass().getDeclaredField("mUri");
                  uriField.setAccessible(true);
                  targetUri = (Uri)uriField.get(videoView);
               } else if("android.webkit.HTML5VideoFullScreen$VideoSurfaceView".equals(videoView.getClass().getName())) {
                  Field outerField = videoView.getClass().getDeclaredField("this$0");
                  outerField.setAccessible(true);
                  Object html5View = outerField.get(videoView);
                  Field uriField = html5View.getClass().getSuperclass().getDeclaredField("mUri");
                  uriField.setAccessible(true);
                  targetUri = (Uri)uriField.get(html5View);
               } else if("android.webkit.HTML5VideoFullscreen$VideoTextureView".equals(videoView.getClass().getName())) {
                  Field outerField = videoView.getClass().getDeclaredField("this$0");
                  outerField.setAccessible(true);
                  Object fullscreenView = outerField.get(videoView);
                  Field proxyField = fullscreenView.getClass().getDeclaredField("mFullscreenProxy");
                  proxyField.setAccessible(true);
                  Object proxy = proxyField.get(fullscreenView);
                  Field playerField = proxy.getClass().getDeclaredField("mVideoPlayer");
                  playerField.setAccessible(true);
                  Object player = playerField.get(proxy);
                  Field html5Field = player.getClass().getDeclaredField("mHTML5VideoView");
                  html5Field.setAccessible(true);
                  Object html5View = html5Field.get(player);
                  Field uriField = html5View.getClass().getDeclaredField("mUri");
                  uriField.setAccessible(true);
                  targetUri = (Uri)uriField.get(html5View);
               }

               // Only a non-null URI is handed to StreamUtils.playVideo with the window title; the
               // flag is cleared first so the next page can inject the script again.
               if(targetUri != null) {
                  videoScriptLoaded = false;
                  StreamUtils.playVideo(targetUri.toString(), this.getTitle());
                  StatCollector.recordSecondary("v27");
                  return true;
               }
            } catch (Exception ignored) {
            }

            success = false;
         }
      }

      return success;
   }

   static boolean handleVideoView(WindowUCWeb web, View view) {
      return web.handleVideoView(view);
   }

   /**
    * Depth-first search that checks the node itself before its children and returns the first
    * match in child order. An exception while walking a group ends the search of that group and
    * returns null for it.
    */
   private View findVideoView(View root) {
      View videoView = null;
      if(root != null) {
         if(!(root instanceof VideoView) && !"android.webkit.HTML5VideoFullScreen$VideoSurfaceView".equals(root.getClass().getName()) && !"android.webkit.HTML5VideoFullscreen$VideoTextureView".equals(root.getClass().getName())) {
            if(root instanceof ViewGroup) {
               try {
                  ViewGroup group = (ViewGroup)root;
                  int childCount = group.getChildCount();

                  for(int index = 0; index < childCount; ++index) {
                     videoView = this.findVideoView(group.getChildAt(index));
                     if(videoView != null) {
                        return videoView;
                     }
                  }
               } catch (Exception ignored) {
               }
            }
         } else {
            videoView = root;
         }
      }

      return videoView;
   }

   /**
    * Creates the JUC view on first use and wires the bridge, the listener, the settings, the
    * context menu and long-click handling; later calls reuse it. In JUC window mode the activity
    * title is set from a string resource before loading.
    */
   private void loadInJuc(UrlAction action) {
      StatCollector.recordStat(1, StatCollector.keyScene7);
      if(this.jucWindowMode) {
         ActivityBrowser.getInstance().setTitle(StringResources.getInstance().getString(352));
      }

      if(this.jucView == null) {
         this.jucView = new WebViewJUC(this.getContext(), this.ucwebBridge);
         this.jucView.setWebableListener(this);
         applyJucSettings();
         ActivityBrowser.getInstance().registerForContextMenu(this.jucView);
         this.jucView.setOnLongClickListener(ActivityBrowser.getInstance());
         if(this.jucWindowMode) {
            this.setCurrentJUCWindow();
         }
      }

      this.loadingView = this.jucView;
      this.jucView.loadUrlAction(action);
   }

   /**
    * Android throws IllegalStateException when a view that still has a parent is added elsewhere,
    * so callers remove it first; client must be a View or the cast throws.
    */
   public static void detachFromParent(BrowserView2 client) {
      View bodyView = (View)client;
      ViewGroup parent = (ViewGroup)bodyView.getParent();
      if(parent != null) {
         parent.removeView(bodyView);
      }
   }

   /**
    * Does nothing when the view is null or already active. Otherwise the refresh is posted only if
    * this window is attached, and the title of the new view is always posted.
    */
   private void setActiveView(BrowserView2 view, boolean attached) {
      if(this.activeView != view && view != null) {
         this.activeView = view;
         if(attached) {
            postToUi(new ViewRefreshTask(this));
         }

         this.postTitleUpdate(this.getTitle());
      }
   }

   /**
    * Always returns true.
    */
   static boolean onSslDialogDone(WindowUCWeb web) {
      web.sslProceeded = true;
      return true;
   }

   public static void applyJucSettings() {
      MainBrowserController.getInstance();
      MainBrowserController.applyJucSettings();
   }

   /**
    * Matches the active view's URL, whichever core it is, against the navi page URL by prefix.
    */
   private boolean isZoomOnNaviPage() {
      return this.activeView != null && this.activeView.getUrl() != null && this.activeView.getUrl().startsWith(NaviManager.getNaviPageUrl());
   }

   /**
    * Removing a pending PROGRESS_HIDE first stops a delayed hide left over from the previous page
    * (updateLoading posts one 500 ms out) from hiding the new bar.
    */
   private void startLoadingProgress() {
      MainBrowserController.getInstance();
      MainBrowserController.removeMessage(MessageIds.PROGRESS_HIDE);
      this.setFullScreen(true);
      this.setProgressState(101);
      MainBrowserController.getInstance();
      MainBrowserController.sendEmptyMessage(MessageIds.PROGRESS_SHOW);
   }

   /**
    * Returns the progress bar to idle: state -1, zero progress and zero step.
    */
   final void resetProgress() {
      this.progressState = -1;
      this.progress = 0.0F;
      this.lastProgressState = -1;
      this.progressStep = 0.0F;
   }

   /**
    * Always returns false.
    */
   static boolean onSslDismissed(WindowUCWeb web) {
      web.sslDialogShowing = false;
      return false;
   }

   /**
    * Also passes the loading flag to the zoom core when it is active, and in JUC window mode asks
    * the controller to recheck the page state.
    */
   private void setFullScreen(boolean fullScreen) {
      this.fullScreen = fullScreen;
      if(this.jucWindowMode && MainBrowserController.getInstance() != null) {
         MainBrowserController.getInstance();
         MainBrowserController.sendEmptyMessage(MessageIds.CHECK_PAGE_STATE);
      }

      if(this.isZoomActive()) {
         this.zoomView.setLoadingState(this.fullScreen);
      }
   }

   static boolean prepareNavigation(WindowUCWeb web) {
      web.pageLoading = true;
      return true;
   }

   /**
    * Marks a restarted load (state 101) and restarts the bar.
    */
   static void beginLoading(WindowUCWeb web) {
      web.setProgressState(101);
      MainBrowserController.getInstance();
      MainBrowserController.sendEmptyMessage(MessageIds.PROGRESS_RESTART);
   }

   /**
    * Marks the page finished and hides the bar 500 ms later, which startLoadingProgress cancels if
    * a new load begins.
    */
   static void updateLoading(WindowUCWeb web) {
      web.setProgressState(104);
      MainBrowserController.getInstance();
      MainBrowserController.sendMessageDelayed(MessageIds.PROGRESS_HIDE, 500L);
   }

   /**
    * After StringUtil.sleep(500L) the bar is finished only if the state is still 104. A load that
    * started in between has moved the state to 101 and keeps its bar. The wait happens on the
    * calling thread.
    */
   static void finishLoading(WindowUCWeb web) {
      web.setProgressState(104);
      StringUtil.sleep(500L);
      if(web.progressState == 104) {
         MainBrowserController.getInstance();
         MainBrowserController.sendEmptyMessage(MessageIds.PROGRESS_FINISH);
         web.resetProgress();
      }
   }

   static boolean updateTitleState(WindowUCWeb web) {
      web.skipTitleUpdate = true;
      return true;
   }

   /**
    * From API 8 on, requests audio focus for the music stream (3) with AUDIOFOCUS_GAIN (1). The
    * listener is kept so releaseAudioFocus can abandon it later.
    */
   static void enterCustomView(WindowUCWeb web) {
      if(Build.VERSION.SDK_INT >= 8) {
         AudioManager audioManager = (AudioManager)ActivityBrowser.getInstance().getBaseContext().getSystemService("audio");
         web.audioFocusListener = new AudioFocusLossListener();
         audioManager.requestAudioFocus(web.audioFocusListener, 3, 1);
      }
   }

   /**
    * Drops the cached loading view so the next video inflates a new one; always returns null.
    */
   static View exitCustomView(WindowUCWeb web) {
      web.videoLoadingView = null;
      return null;
   }

   /**
    * Inflated on first use and reused until exitCustomView clears it.
    */
   static View getVideoProgressView(WindowUCWeb web) {
      if(web.videoLoadingView == null) {
         web.videoLoadingView = LayoutInflater.from(web.getContext()).inflate(R.layout.html5_video_loading_progress, null);
      }

      return web.videoLoadingView;
   }

   /**
    * Stores the state only when it changes; progress itself moves in updateProgress.
    */
   private void setProgressState(int state) {
      if(state != this.progressState) {
         new StringBuilder().append(state);
         this.progressState = state;
      }
   }

   private static String stripLinkSuffix(String url) {
      if(url != null) {
         String pressLink = "press_link:".toLowerCase();
         String openWindow = "open_window_by_link:".toLowerCase();
         if(url.endsWith(pressLink)) {
            url = url.substring(0, url.length() - pressLink.length());
         } else if(url.endsWith(openWindow)) {
            url = url.substring(0, url.length() - openWindow.length());
         }

         url = url.trim();
      }

      return url;
   }

   static void resetFocusState(WindowUCWeb web) {
      web.setProgressState(102);
   }

   /**
    * Like the other plain forwarders below, this requires activeView to be set.
    */
   @Override
   public final void releaseMemory() {
      this.activeView.onTrimMemory();
   }

   @Override
   public final boolean isContentShown() {
      return this.activeView.isShowing2();
   }

   @Override
   public final int getContentOffset() {
      // Passes on the active view's getProgress2 value, or 0 when no view is active.
      return this.activeView != null ? this.activeView.getProgress2() : 0;
   }

   @Override
   public final void refreshContent() {
      // Exceptions from the core's reload are swallowed.
      try {
         if(this.activeView != null) {
            this.activeView.reload2();
         }
      } catch (Exception ignored) {
      }
   }

   @Override
   public final Bitmap captureBitmap() {
      return this.activeView != null ? this.activeView.captureBitmap() : null;
   }

   /**
    * Only the two cores can slide; the widget center ignores this.
    */
   public final void scrollToOffset(int offset, long duration) {
      if(this.activeView != null) {
         if(this.activeView == this.jucView) {
            this.jucView.slideContent(offset, duration);
         } else if(this.activeView == this.zoomView) {
            this.zoomView.slideContent(offset, duration);
         }
      }
   }

   @Override
   public final void fillContextMenu(ContextMenu menu) {
      this.activeView.fillContextMenu(menu);
   }

   /**
    * Opens one dialog at a time. The cancel and proceed listeners receive the SSL handler, and the
    * flag stays set until onSslDismissed runs.
    */
   public final void showSslError(SslErrorHandler handler) {
      if(!this.sslDialogShowing) {
         this.sslProceeded = false;
         this.sslDialogShowing = true;
         CustomDialog2 dialog = new CustomDialog2(this.getContext());
         dialog.setMessage(StringResources.getInstance().getString(273));
         dialog.setNegativeButton(StringResources.getInstance().getString(274), new SslCancelClickListener(this, handler));
         dialog.setPositiveButton(StringResources.getInstance().getString(272), new SslProceedClickListener(this, handler));
         dialog.setOnDismissListener(new SslDismissListener(this, handler));
         dialog.show();
      }
   }

   public final void loadUrlAction(UrlAction action) {
      // Starts at 1 (JUC), so a URL that no rule below claims for the zoom core goes to JUC.
      int useJuc = 1;
      StatCollector.markTiming(0);
      // The current load is stopped and the history trimmed before routing. A core whose group is
      // no longer in the history is then freed: the JUC view's streams are closed and the zoom
      // WebView is destroyed.
      this.stopAndReset();
      this.history.trimHistory();
      boolean hasJucGroup = this.history.containsGroup(1);
      boolean hasZoomGroup = this.history.containsGroup(2);
      if(!hasJucGroup && this.jucView != null) {
         this.jucView.closeStreams();
         this.jucView = null;
      }

      if(!hasZoomGroup && this.zoomView != null) {
         this.zoomView.destroy();
         this.zoomView = null;
      }

      MainBrowserController.getInstance();
      MainBrowserController.sendEmptyMessage(MessageIds.CHECK_PAGE_STATE);
      // Routing order: an explicit JUC action, home, back, navi sites, then automatic choice
      // unless the zoom core is forced.
      if(action.isAction(UrlAction.ACTION_OPEN_JUC)) {
         this.loadInJuc(action);
      } else if(action.isAction(UrlAction.ACTION_HOME)) {
         // When the widget center is already shown this does nothing. Otherwise it opens a new
         // history group and switches to index 0, the widget center.
         if(!this.isWidgetActive()) {
            if(this.isThirdWinSigned() && !this.canGoBack()) {
               MainBrowserController.getInstance();
               MainBrowserController.sendEmptyMessage(MessageIds.CHECK_PAGE_STATE);
            }

            if(this.widgetCenter == null) {
               this.widgetCenter = WidgetCenter.getInstance(this.getContext());
            }

            this.history.pushNewGroup();
            this.switchToWindow(0);
         }
      } else if(action.isAction(UrlAction.ACTION_BACK) && this.canGoBack()) {
         this.goBack();
      } else if(action.hasFlag(UrlAction.FLAG_NAVI_SITES)) {
         StatCollector.recordSecondary("h26");
         this.loadInZoomView(action, false);
      } else if(!action.hasFlag(UrlAction.FLAG_FORCE_WEBKIT) && (1 != this.webkitForceSign || !action.isInLink() || this.isZoomOnNaviPage())) {
         // Reuses whichever core is active; with the widget center active neither branch matches
         // and nothing loads.
         if(action.isAction(UrlAction.ACTION_CURRENT_CORE)) {
            if(this.isZoomActive()) {
               this.loadInZoomView(action, false);
            } else if(this.isJucActive()) {
               this.loadInJuc(action);
            }
         } else if(action.isExt()) {
            this.loadInJuc(action);
         } else {
            MainBrowserController.getInstance();
            boolean jucPreferred = MainBrowserController.isJucPreferred();
            // These statistics are recorded only; they do not affect routing.
            if(!ActivityBrowser.isEnabledSetting()) {
               StatCollector.recordStat(1, StatCollector.keySkin0);
            } else {
               StatCollector.recordStat(1, StatCollector.keySkin2);
            }

            if(2 == this.getResources().getConfiguration().orientation) {
               StatCollector.recordStat(1, StatCollector.keyLsc0);
            }

            StatCollector.recordStat(1, StatCollector.romTag);
            if(SettingsManager.getSettings().getFullScreen()) {
               StatCollector.recordStat(1, StatCollector.keyFullScreen1);
            } else {
               StatCollector.recordStat(1, StatCollector.keyFullScreen0);
            }

            // A wildcard (desktop site) match also selects the desktop user agent. A wildcard or
            // domain match makes the zoom choice sticky for later in-links. A video-list match
            // forces JUC on the action.
            boolean desktopSite = UrlWhiteList.getInstance().matchesWildcard(action.getResolvedUrl());
            boolean domainListed = UrlWhiteList.getInstance().isInDomainList(action.getResolvedUrl());
            boolean videoListed = UrlWhiteList.getInstance().isInVideoList(action.getResolvedUrl());
            if(domainListed || desktopSite) {
               this.webkitForceSign = 1;
            }

            if(videoListed) {
               action.forceJuc();
            }

            // When JUC is not preferred, listed sites go straight to the zoom core, and any other
            // URL is inspected by the block below.
            if(!jucPreferred) {
               if(!videoListed) {
                  if(desktopSite || domainListed) {
                     this.loadInZoomView(action, desktopSite);
                     return;
                  }

                  String url = action.getResolvedUrl();
                  // Leaving this block with break decide keeps useJuc at 1. A null or empty URL
                  // sets 0 and so goes to the zoom core.
                  decide: {
                     if(url != null && url.length() != 0) {
                        String lowerUrl = url.toLowerCase();
                        // The URL is lowercased, an "inlink:" prefix is cut at its first colon,
                        // and the link markers are stripped.
                        String cleanUrl = stripLinkSuffix(lowerUrl.startsWith("InLink:".toLowerCase()) ? lowerUrl.substring(lowerUrl.indexOf(":") + 1) : lowerUrl);
                        int commandIndex = cleanUrl.indexOf("command/command=");
                        if(-1 != commandIndex) {
                           int slashIndex = cleanUrl.indexOf("/");
                           commandIndex += 8;
                           if(slashIndex == commandIndex - 1) {
                              break decide;
                           }
                        }

                        if(!cleanUrl.startsWith("http://command/command=") && !cleanUrl.startsWith("command/command=")) {
                           // parts[0] is treated as the host (trimmed and lowercased) and parts[1]
                           // as the rest. The loops assume WEBKIT_SCHEMES has at least 6 entries
                           // and JUC_HOST_SUFFIXES at least 3.
                           String[] parts = BrowserSessionManager.splitUrl(cleanUrl);
                           String host = parts[0].trim().toLowerCase();
                           int schemeIndex = 0;
                           check: while(true) {
                              if(schemeIndex < 6) {
                                 // A host equal to one of the listed schemes, or starting with it
                                 // and a colon, goes to the zoom core.
                                 if(!host.equals(StringUtil.WEBKIT_SCHEMES[schemeIndex]) && !host.startsWith(StringUtil.WEBKIT_SCHEMES[schemeIndex] + ":")) {
                                    ++schemeIndex;
                                    continue;
                                 }

                                 useJuc = 0;
                                 break;
                              }

                              for(int suffixIndex = 0; suffixIndex < 3; ++suffixIndex) {
                                 // A host ending in a JUC suffix stays JUC, with or without a
                                 // port. For "m.x.suf:8080" the port is cut at the colon before
                                 // the second test.
                                 if(host.endsWith(StringUtil.JUC_HOST_SUFFIXES[suffixIndex]) || host.startsWith(StringUtil.JUC_HOST_SUFFIXES[suffixIndex] + ":")) {
                                    break check;
                                 }
                              }

                              int colonIndex = host.indexOf(":");
                              String hostName = -1 != colonIndex ? host.substring(0, colonIndex) : host;
                              for(int suffixIndex = 0; suffixIndex < 3; ++suffixIndex) {
                                 if(hostName.endsWith(StringUtil.JUC_HOST_SUFFIXES[suffixIndex])) {
                                    break check;
                                 }
                              }

                              // Otherwise the URL stays JUC if it begins with u:, t:, forceusejuc:
                              // or command. It also stays JUC if its path ends in .wml or .xhtml,
                              // or contains one of them and a '#'. Anything else goes to the zoom
                              // core. Example: "a.com/p.wml#top" gives JUC; "a.com/p.wml?x=1" (no
                              // '#') and a null path give zoom.
                              useJuc = !cleanUrl.startsWith("u:") && !cleanUrl.startsWith("t:") && !cleanUrl.startsWith("forceusejuc:") && !cleanUrl.equals("u:cc") && !parts[0].startsWith("command") && !cleanUrl.startsWith("command")
                                    ? (parts[1] != null && (parts[1].endsWith(".wml") || parts[1].endsWith(".xhtml") || (parts[1].contains(".wml") || parts[1].contains(".xhtml")) && -1 != parts[1].indexOf("#")) ? 1 : 0)
                                    : 1;
                              break;
                           }
                        }
                     } else {
                        useJuc = 0;
                     }
                  }

                  if(useJuc == 0) {
                     this.loadInZoomView(action, desktopSite);
                     return;
                  }
               }

               // Any load that ends in the JUC core clears the sticky zoom sign.
               this.webkitForceSign = 0;
               this.loadInJuc(action);
            } else if(!videoListed && (domainListed || desktopSite)) {
               this.loadInZoomView(action, desktopSite);
            } else {
               this.webkitForceSign = 0;
               this.loadInJuc(action);
            }
         }
      } else {
         this.webkitForceSign = 1;
         this.loadInZoomView(action, false);
      }
   }

   /**
    * Acts only while a load is marked in progress, or when forced; the actual switch is posted to
    * the UI thread.
    */
   public final void showView(BrowserView2 view, boolean force) {
      if(this.fullScreen || force) {
         MainBrowserController.getInstance();
         MainBrowserController.sendEmptyMessage(MessageIds.MSG_SHOW_VIEW);
         postToUi(new NavigationUpdateRunnable(this, view));
      }
   }

   @Override
   public final void setUrlTitle(String url, String title) {
      this.activeView.setUrlTitle(url, title);
   }

   @Override
   public final void setData(byte[] data) {
      this.activeView.setData(data);
   }

   @Override
   public final boolean handleKey(int keyCode, KeyEvent event) {
      return this.activeView.handleKey(keyCode, event);
   }

   @Override
   public final boolean saveFile(File file, byte mode) {
      return this.activeView.saveFile(file, mode);
   }

   /**
    * True while the widget center shows a folder; resetWidgetState then returns it to state 0.
    */
   public final boolean isFocusedWidget() {
      return this.widgetCenter != null && this.widgetCenter.isFolderShown();
   }

   public final void resetWidgetState() {
      if(this.isFocusedWidget()) {
         this.widgetCenter.setState((byte)0);
      }
   }

   public final boolean isWidgetWindow() {
      return this.widgetCenter != null && this.widgetCenter.isExpanded();
   }

   public final void cancelWidgetConnecting() {
      if(this.widgetCenter != null && this.widgetCenter.isConnecting()) {
         this.widgetCenter.setIsConnecting(false);
      }
   }

   /**
    * Identity check against the shared widget center instance.
    */
   public final boolean isWidgetActive() {
      return this.activeView != null && this.activeView == this.widgetCenter;
   }

   public final boolean isNaviPage() {
      if(this.activeView != null) {
         if(this.activeView == this.jucView) {
            return this.jucView.isNaviPage();
         }

         if(this.activeView == this.zoomView) {
            return this.isZoomOnNaviPage();
         }
      }

      return false;
   }

   public final boolean isJucActive() {
      return this.activeView != null && this.activeView == this.jucView;
   }

   public final boolean isZoomActive() {
      return this.activeView != null && this.activeView == this.zoomView;
   }

   /**
    * Acts only while the zoom core is active: it hides the custom (fullscreen video) view, then
    * abandons the focus taken in enterCustomView. The listener is kept, so a later call abandons
    * it again.
    */
   public final void releaseAudioFocus() {
      if(this.activeView instanceof WebViewZoom) {
         if(this.chromeClient != null) {
            this.chromeClient.onHideCustomView();
         }

         if(this.audioFocusListener != null) {
            ((AudioManager)ActivityBrowser.getInstance().getBaseContext().getSystemService("audio")).abandonAudioFocus(this.audioFocusListener);
         }
      }
   }

   protected final void startJucLoading() {
      this.startLoadingProgress();
   }

   protected final void startZoomLoading() {
      this.startLoadingProgress();
   }

   public final WebViewZoom getZoomWebView() {
      return this.zoomView;
   }

   @Override
   public final boolean handleMotion(MotionEvent event) {
      // Touches reach callBackWindow's handleTouch; with no callback window they are not handled.
      return this.callBackWindow != null ? this.callBackWindow.handleTouch(this, event) : false;
   }

   public final void setExtraData(Object data) {
      if(this.jucView != null && this.activeView == this.jucView) {
         this.jucView.setExtraData(data);
      }
   }

   /**
    * Handles only the D-pad keys (19 to 22 the directions, 23 center) and only with the JUC core
    * active. A down action (0) goes to the core's key handling, an up action (1) to its key-up
    * handling, and anything else returns false.
    */
   public final boolean handleNavKey(int keyCode, KeyEvent event) {
      if(this.jucView != null && this.activeView == this.jucView && (23 == keyCode || 19 == keyCode || 20 == keyCode || 21 == keyCode || 22 == keyCode)) {
         if(event.getAction() == 0) {
            return this.jucView.handleKey(keyCode, event);
         }

         if(1 == event.getAction()) {
            return this.jucView.handleKeyUp();
         }
      }

      return false;
   }

   public final String getCallBackAction() {
      return this.callBackAction;
   }

   public final boolean isType1() {
      return this.type == 1;
   }

   public final void markLoading() {
      this.setProgressState(103);
   }

   /**
    * JUC reports its own offset and the zoom core its view scroll; the widget center or no view
    * gives 0.
    */
   public final int getActiveScrollY() {
      int scrollY = 0;
      if(this.activeView != null) {
         if(this.activeView == this.jucView) {
            scrollY = this.jucView.getHandleOffsetY();
         } else if(this.activeView == this.zoomView) {
            scrollY = this.zoomView.getScrollY();
         }
      }

      return scrollY;
   }

   public final int getMaxScrollY() {
      int maxScrollY = 0;
      if(this.activeView != null) {
         if(this.activeView == this.jucView) {
            maxScrollY = this.jucView.getMaxScrollOffset();
         } else if(this.activeView == this.zoomView) {
            // The zoom core's content height is scaled to screen pixels, then the view height is
            // taken off. Example: content 2000 at scale 1.5 with height 800 gives 3000 - 800 =
            // 2200. A short page gives a negative value.
            maxScrollY = (int)Math.floor(this.zoomView.getContentHeight() * this.zoomView.getScale()) - this.zoomView.getHeight();
         }
      }

      return maxScrollY;
   }

   public final boolean isFullScreen() {
      return this.fullScreen;
   }

   /**
    * 104 (finished) and -1 (idle) are the states that do not count as loading.
    */
   public final boolean isLoadingState() {
      return this.progressState == 101 || this.progressState == 102 || this.progressState == 103;
   }

   @Override
   public final void postProgressUpdate(int what, int state, int value, int percent) {
      postToUi(new ProgressUpdateRunnable(this, what, state, value, percent));
   }

   public final void attachActiveView() {
      // Attaches only when the view is not already a child, after removing it from any other
      // parent.
      if(this.activeView != null && this.indexOfChild((View)this.activeView) == -1) {
         detachFromParent(this.activeView);
         this.addView((View)this.activeView, MainBrowserController.fullScreenParams);
      }
   }

   public final boolean canGoBack() {
      boolean result;
      if(!this.history.hasPreviousItem() && !this.history.hasPreviousGroup()) {
         result = false;
      } else {
         result = true;
      }

      // The non-short-circuit | means the zoom WebView's own history is asked whenever it is
      // active, even when window history already allows going back.
      return this.isZoomActive() ? result | this.zoomView.canGoBack() : result;
   }

   public final boolean canGoForward() {
      boolean result;
      if(!this.history.hasNextItem() && !this.history.hasNextGroup()) {
         // With no window history left, the JUC core's forward page counts; as a side effect the
         // controller is told to set its forward button.
         if(!this.canGoForwardJuc() || MainBrowserController.getInstance() == null) {
            result = false;
         } else {
            MainBrowserController.getInstance().setForwardButton();
            result = true;
         }
      } else {
         result = true;
      }

      return this.isZoomActive() ? result | this.zoomView.canGoForward() : result;
   }

   /**
    * Ignores the cores' own forward pages; see canGoForwardJuc for the JUC one.
    */
   public final boolean hasNoForwardHistory() {
      return !this.history.hasNextItem() && !this.history.hasNextGroup();
   }

   public final boolean canGoForwardJuc() {
      return this.activeView != null && this.activeView == this.jucView ? this.jucView.hasForwardPage() : false;
   }

   /**
    * True when nothing lies behind and the window carries a third-window sign.
    */
   public final boolean isBlankBackState() {
      return !this.canGoBack() && this.isThirdWinSigned();
   }

   public final void release() {
      // Loading is stopped while the cores still exist. The clients and bridge are then set to
      // null, so the window is not meant for reuse after this. The widget center is only dropped,
      // not destroyed, as it comes from WidgetCenter.getInstance.
      this.stopAndReset();
      this.history.clear();
      this.chromeClient = null;
      this.webViewClient = null;
      this.ucwebBridge = null;
      if(this.jucView != null) {
         this.jucView.unregisterCore();
      }

      if(this.widgetCenter != null) {
         this.widgetCenter = null;
      }

      if(this.jucView != null) {
         this.jucView.unregisterCore();

         try {
            this.jucView.closeStreams();
         } catch (Exception ignored) {
         }

         this.jucView = null;
      }

      if(this.zoomView != null) {
         this.zoomView.destroy();
         this.zoomView = null;
      }
   }

   public final boolean resumeTimersIfNeeded() {
      boolean resumed = false;
      if(MainBrowserController.getInstance() != null) {
         boolean inBackground = MainBrowserController.getInstance().isPaused();
         // Returns true when the app is in the foreground and no page is loading, or in the
         // background while a page is loading. The zoom timers are resumed only when the zoom core
         // is active, but the result is true in both cases. With no controller the result is
         // false.
         if(!inBackground && !this.pageLoading || inBackground && this.pageLoading) {
            if(this.activeView != null && this.activeView == this.zoomView) {
               this.zoomView.resumeTimers();
            }

            resumed = true;
         }
      }

      return resumed;
   }

   public final boolean pauseTimersIfNeeded() {
      boolean paused = false;
      // WebView timers are process-wide and cover all WebViews, so they are paused only when the
      // app is in the background and no page here is loading. The result is true in that case even
      // if the zoom core is not active.
      if(MainBrowserController.getInstance() != null && MainBrowserController.getInstance().isPaused() && !this.pageLoading) {
         if(this.activeView != null && this.activeView == this.zoomView) {
            this.zoomView.pauseTimers();
         }

         paused = true;
      }

      return paused;
   }

   public final void pauseZoomView() {
      if(this.activeView != null && this.activeView == this.zoomView) {
         this.zoomView.pauseWebView();
      }
   }

   public final void resumeZoomView() {
      if(this.activeView != null && this.activeView == this.zoomView) {
         this.zoomView.resumeWebView();
      }
   }

   public final void stopAndReset() {
      // Order matters: the load is stopped before progress is reset, so the final state is idle.
      // The callback window then reloads with the current title, and the bar is finished.
      this.stopLoading();
      this.resetProgress();
      this.setFullScreen(false);
      if(this.callBackWindow != null) {
         this.callBackWindow.loadInWebView(this, this.getTitle());
      }

      MainBrowserController.getInstance();
      MainBrowserController.sendEmptyMessage(MessageIds.PROGRESS_FINISH);
   }

   public final void reloadPage() {
      try {
         this.stopAndReset();
         // The widget center is not reloaded. JUC is marked loading only when reloadContent
         // reports true. Any other active view is treated as the zoom core, and any exception,
         // including a missing zoom view, is swallowed.
         if(this.activeView != this.widgetCenter) {
            if(this.activeView == this.jucView) {
               if(this.jucView.reloadContent()) {
                  this.setFullScreen(true);
               }
            } else {
               this.setFullScreen(true);
               this.zoomView.reload();
            }
         }
      } catch (Exception ignored) {
      }
   }

   public final void restoreJucState() {
      if(this.jucView != null) {
         this.jucView.restoreState();
      }
   }

   public final void clearCache() {
      // A signed window that can still go back loses its sign.
      if(this.isThirdWinSigned() && !this.isBlankBackState()) {
         this.setSignUCThirdWin((byte)-1);
      }

      // Only the current history group is kept. The zoom cache is cleared including disk files,
      // and its history is cleared as well.
      this.history.removeOtherGroups();
      if(this.zoomView != null) {
         WebViewZoom zoom = this.zoomView;
         zoom.clearCache(true);
         zoom.clearHistory();
      }

      if(this.jucView != null) {
         BrowserSessionManager.clearCache();
      }

      // The core that is not active is freed, since its group was just removed; with the widget
      // center active both cores are kept.
      if(this.activeView == this.jucView && this.zoomView != null) {
         this.zoomView.destroy();
         this.zoomView = null;
      }

      if(this.activeView == this.zoomView && this.jucView != null) {
         this.jucView.closeStreams();
         this.jucView = null;
      }

      if(MainBrowserController.getInstance() != null) {
         MainBrowserController.getInstance();
         MainBrowserController.sendEmptyMessage(MessageIds.CHECK_PAGE_STATE);
      }
   }

   public final void zoomInActive() {
      if(this.zoomView == this.activeView) {
         this.zoomView.zoomIn();
      }
   }

   public final void zoomOutActive() {
      if(this.zoomView == this.activeView) {
         this.zoomView.zoomOut();
      }
   }

   public final void ensureZoomView() {
      // Creates and wires the zoom core once; later calls only reset pictureCount.
      if(this.zoomView == null) {
         this.zoomView = new WebViewZoom(this.getContext());
         this.zoomView.setWebViewClient(this.webViewClient);
         this.zoomView.setWebChromeClient(this.chromeClient);
         this.zoomView.setDownloadListener(MainBrowserController.getInstance());
         this.zoomView.setWebableListener(this);
         ActivityBrowser.getInstance().registerForContextMenu(this.zoomView);
         this.zoomView.setPictureListener(new NewPictureListener(this));
      }

      this.pictureCount = -1;
   }

   public final void clearJucWindowMode() {
      this.jucWindowMode = false;
   }

   /**
    * Entering JUC window mode also marks the existing JUC view as current.
    */
   public final void setJucWindowMode() {
      this.jucWindowMode = true;
      this.setCurrentJUCWindow();
   }

   public final float getProgress() {
      return this.progress;
   }

   /**
    * Called once per progress tick; each state moves the bar differently.
    */
   public final void updateProgress() {
      switch(this.progressState) {
      case 101:
         // While started (101), the step grows by 0.01 per tick up to 1 and progress is capped at
         // 79. From 59 the step is reset to 0.05 each tick, so it adds 0.06 per tick. The first
         // tick is raised to at least 1: from 0, the step 0.01 gives 0.01, which becomes 1.
         this.progressStep = Math.min(1.0F, this.progressStep + 0.01F);
         this.progress = Math.min(79.0F, this.progress + this.progressStep);
         if(this.progress >= 59.0F) {
            this.progressStep = 0.05F;
         }

         this.progress = Math.max(1.0F, this.progress);
         break;
      case 102: {
         // State 102 eases toward 10 by a fifth of the remaining gap, then adds 0.1, capped at 79.
         // Example: 0 gives 2 then 2.1; 5 gives 6 then 6.1. Above 10 only the 0.1 is added.
         float current = Math.max(0.0F, this.progress);
         this.progress = current < 10.0F ? current + (10.0F - current) * 0.2F : current;
         this.progress = Math.min(79.0F, this.progress + 0.1F);
         break;
      }
      case 103:
         // In state 103 the step is at least 0.2 and grows by 0.01 per tick, and progress is
         // capped at 99 so only 104 shows 100. Example: from 79 with step 0.06, ticks give 79.2,
         // 79.41, 79.63.
         this.progressStep = Math.max(0.2F, this.progressStep + 0.01F);
         this.progress = Math.min(99.0F, this.progress + this.progressStep);
         break;
      case 104:
         this.progress = 100.0F;
         break;
      default:
         break;
      }
   }

   public final byte getCurrentPageType() {
      // Gives the JUC core mode, or -1 when JUC is not the active view.
      return this.jucView != null && this.activeView == this.jucView ? this.jucView.getCoreMode() : (byte)-1;
   }

   public final boolean isThirdWinSigned() {
      return this.thirdWinSign != -1;
   }

   public final byte getThirdWinSign() {
      return this.thirdWinSign;
   }

   public final boolean hasHistoryEntries() {
      // -1 as the current item id means the history has no entry.
      return this.history != null ? this.history.getCurrentItemId() != -1 : false;
   }

   public final void onPageFinished(BrowserView2 client) {
      // Marks the page finished and no longer loading. The title update is skipped for a JUC page
      // that still has its default title, for one zoom page after updateTitleState, and for the
      // widget center.
      this.setProgressState(104);
      client.postInvalidate();
      this.setFullScreen(false);
      boolean jucDefaultTitle = this.isJucActive() && StringUtil.isDefaultTitle((String) this.activeView.getTitle());
      boolean zoomSkipTitle = this.isZoomActive() && this.skipTitleUpdate;
      if(!jucDefaultTitle && !zoomSkipTitle && !this.isWidgetActive()) {
         this.postTitleUpdate(this.getTitle());
      }

      // The finished view's own url and title: the switch to it is still queued on the UI thread
      // when the engine reports the end of a load from its own thread.
      String url = client.getUrl();
      String title = (String) client.getTitle();
      byte kind = client.getKind();
      postToUi(new CallbackNotifyRunnable(this, url, title, kind));
      StatCollector.recordNetworkType();
      // Cleared here, so the skip applies to one finished page only.
      this.skipTitleUpdate = false;
   }

   @Override
   public final void invalidateActive() {
      this.activeView.postInvalidate();
   }

   /**
    * Repaints on the first two calls and then on every fourth call. Counts 1, 2, 4, 8 and 12
    * repaint; 3, 5 and 6 do not. A null client neither counts nor repaints.
    */
   public final void incrementInvalidate(BrowserView2 client) {
      if(client != null) {
         ++this.invalidateCount;
         if(this.invalidateCount < 3 || this.invalidateCount % 4 == 0) {
            client.postInvalidate();
         }
      }
   }

   @Override
   public void dispatchConfigurationChanged(Configuration newConfig) {
      super.dispatchConfigurationChanged(newConfig);
      // The widget center is not a child while another view is active, so it would not receive
      // configuration changes any other way.
      if(this.activeView != this.widgetCenter && this.widgetCenter != null) {
         this.widgetCenter.dispatchConfigurationChanged(newConfig);
      }
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      boolean handled = true;
      // Swipes are tracked when the widget center is not shown and touches are not locked, or when
      // the widget center is shown with no folder open and not expanded.
      if(!this.isWidgetActive() && !TouchLock.getInstance().isLocked() || this.isWidgetActive() && !this.isWidgetWindow() && !this.isFocusedWidget()) {
         switch(event.getAction()) {
         case 0:
            this.cancelBackOrForward = false;
            this.touchDownX = Math.round(event.getX());
            this.touchDownY = Math.round(event.getY());
            this.touchDownTime = System.currentTimeMillis();
            break;
         case 1: {
            int upX = Math.round(event.getX());
            int upY = Math.round(event.getY());
            int deltaX = upX - this.touchDownX;
            int deltaY = upY - this.touchDownY;
            long duration = System.currentTimeMillis() - this.touchDownTime;
            boolean swipeRight = deltaX > 0;
            int absDx = Math.abs(deltaX);
            int absDy = Math.abs(deltaY);
            // A release counts as a swipe when the move is mainly horizontal, longer than 1/8 of
            // the screen width, ends within 550 ms, is not cancelled, and swiping is enabled in
            // settings. Example: on a 480 px wide screen it needs more than 60 px. dx 100 with dy
            // 50 gives a ratio of 2 and navigates; dy 60 gives 1.67 and does not. A flat swipe (dy
            // 0) passes the ratio test directly.
            int screenWidth = Browser.instance.getScreen().getWidth();
            // A horizontal swipe steeper than 60 degrees navigates back or forward.
            if(absDx > absDy && absDx > screenWidth >> 3 && (absDy == 0 || (double)absDx / absDy > 1.732) && !this.cancelBackOrForward && SettingsManager.getSettings().getSwipeforwardbackward() && duration <= 550L) {
               // A right swipe sends -1 (back) and a left swipe sends 1 (forward). The release is
               // then consumed and not passed on to the children.
               if(swipeRight) {
                  MainBrowserController.getInstance();
                  MainBrowserController.sendMessageObject(MessageIds.NAVIGATE, Integer.valueOf(-1));
               } else {
                  MainBrowserController.getInstance();
                  MainBrowserController.sendMessageObject(MessageIds.NAVIGATE, Integer.valueOf(1));
               }

               this.touchDownX = -1;
               this.touchDownY = -1;
               return handled;
            }
            break;
         }
         // A cancel (3) clears the start point; all events other than a consumed swipe still reach
         // the children.
         case 3:
            this.touchDownX = -1;
            this.touchDownY = -1;
            break;
         default:
            break;
         }
      }

      handled = super.dispatchTouchEvent(event);
      return handled;
   }

   @Override
   public final String getTitle() {
      String title;
      // A fixed fallback title is used when no view is active or its title is blank.
      if(this.activeView == null) {
         title = "UC Browser";
      } else {
         title = (String) this.activeView.getTitle();
         if(StringUtil.isBlank(title)) {
            title = "UC Browser";
         }
      }

      return title;
   }

   @Override
   public final String getUrl() {
      if(this.activeView != null) {
         // The widget center has no web URL, so a fixed internal one stands in; each recognised
         // view also updates the cached value.
         if(this.activeView == this.widgetCenter) {
            this.currentUrl = "ext:lp:lp_navi";
         } else if(this.activeView == this.jucView) {
            this.currentUrl = this.jucView.getUrl();
         } else if(this.activeView == this.zoomView) {
            this.currentUrl = this.zoomView.getUrl();
         }
      }

      return this.currentUrl;
   }

   @Override
   public final void goBack() {
      // Loading is stopped first. A step back inside the current core comes before a step to the
      // previous group, which may switch cores. After a group switch, a core whose mode differs
      // from the current item id also steps back on its own.
      this.stopAndReset();
      if((this.history.hasPreviousItem() || this.history.hasPreviousGroup()) && this.activeView != null) {
         if(this.history.hasPreviousItem()) {
            this.history.goPreviousItem();
            this.activeView.goBack();
            this.callBackWindow.attachWebView(this);
         } else if(this.history.hasPreviousGroup()) {
            this.history.goPreviousGroup();
            this.switchToWindow(this.history.getGroupId());
            if(this.activeView.getMode() != this.history.getCurrentItemId()) {
               this.activeView.goBack();
            }
         }
      }
   }

   @Override
   public final void goForward() {
      this.stopAndReset();
      if(this.activeView != null) {
         // With no window history ahead, the JUC forward page is used and JUC becomes active
         // directly, without a posted switch. A pending forward-button click is counted once.
         if(!this.history.hasNextItem() && !this.history.hasNextGroup()) {
            if(this.canGoForwardJuc()) {
               this.jucView.goForwardPage();
               if(this.forwardButtonClicked) {
                  StatCollector.recordSecondary("yd02");
                  StatCollector.recordSecondary(StatCollector.keyEvent16);
                  this.forwardButtonClicked = false;
               }

               this.activeView = this.jucView;
            }
         } else if(this.history.hasNextItem()) {
            this.history.goNextItem();
            this.activeView.goForward();
            this.callBackWindow.attachWebView(this);
         } else if(this.history.hasNextGroup()) {
            this.history.goNextGroup();
            this.switchToWindow(this.history.getGroupId());
            if(this.activeView.getMode() != this.history.getCurrentItemId()) {
               this.activeView.goForward();
            }
         }
      }
   }

   @Override
   public final void setPaused(int value) {
      this.activeView.setPaused(value);
   }

   @Override
   public final void startSelection(int value) {
      this.activeView.startSelection(value);
   }

   @Override
   public final void setMargin(int value) {
      this.activeView.setMargin(value);
   }

   @Override
   public final void stopEditing() {
      this.activeView.stopEditing();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      return this.isWidgetActive() && this.widgetCenter != null && this.widgetCenter.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      return this.isWidgetActive() && this.widgetCenter != null && this.widgetCenter.onKeyUp(keyCode, event) ? true : super.onKeyUp(keyCode, event);
   }

   @Override
   public final void invalidateMenu() {
      this.activeView.invalidateMenu();
   }

   /* Draws the area again; a width of 0 stands for the whole width. */
   final void repaintArea(int x, int y, int width, int height) {
      // A width of 0 reaches the right edge. Example: x 10 with width 50 gives right 60; x 10 with
      // width 0 gives right getWidth(). The same area is repainted on the active view when it is a
      // View.
      int right = width == 0 ? getWidth() : x + width;
      postInvalidate(x, y, right, y + height);
      if(this.activeView instanceof View) {
         ((View) this.activeView).postInvalidate(x, y, right, y + height);
      }
   }

   @Override
   public void postInvalidate() {
      // The repaint also reaches the active view, since it may be outside this layout's drawing.
      super.postInvalidate();
      if(this.activeView != null) {
         this.activeView.postInvalidate();
      }
   }

   @Override
   public final String getKeyword() {
      return this.activeView.getKeyword();
   }

   /**
    * Scrolls vertically only, and only for the two cores.
    */
   public final void scrollActiveBy(int delta) {
      if(this.activeView != null) {
         if(this.activeView == this.jucView) {
            this.jucView.scrollContentBy(delta);
         } else if(this.activeView == this.zoomView) {
            this.zoomView.scrollBy(0, delta);
         }
      }
   }

   public final void postTitleUpdate(String title) {
      postToUi(new UrlCallbackTask(this, title));
   }

   @Override
   public final boolean isEmpty() {
      return this.activeView.isEmpty();
   }

   public final void switchToWindow(int index) {
      boolean attached;
      // Only an attached window sets the listener on the widget center and takes it out of its
      // current parent, since the widget center is shared between windows. Index 0 expects the
      // widget center to exist; loadUrlAction creates it before switching.
      if(this.getParent() != null) {
         attached = true;
      } else {
         attached = false;
      }

      if(index == 0) {
         if(attached) {
            this.widgetCenter.setWebableListener(this);
         }

         if(this.widgetCenter.getParent() != null && attached) {
            ViewUtils.removeFromParent(this.widgetCenter);
         }

         this.widgetCenter.setIsConnecting(false);
         this.setActiveView(this.widgetCenter, attached);
      } else if(index == 1) {
         this.setActiveView(this.jucView, attached);
      } else if(index == 2) {
         this.setActiveView(this.zoomView, attached);
      }
   }

   @Override
   public final void requestFocusNodeHref(Message message) {
      this.activeView.requestFocusNodeHref(message);
   }

   @Override
   public final void onFinish() {
      this.activeView.onFinish();
   }

   public void setCallBack(BrowserView2 callBackWindow) {
      this.callBackWindow = callBackWindow;
   }

   /**
    * Setting a callback action also sets the third-window sign to 3.
    */
   public void setCallBackAction(String action) {
      this.callBackAction = action;
      this.setSignUCThirdWin((byte)3);
   }

   @Override
   public void setCancelBackOrForwardFlag(boolean cancel) {
      this.cancelBackOrForward = cancel;
   }

   @Override
   public void setContextMenuPopuped(boolean state) {
      this.activeView.setContextMenuPopuped(state);
   }

   public void setCurrentJUCWindow() {
      if(this.jucView != null) {
         this.jucView.setCurrentJUCWindow();
      }
   }

   public void setForwardButtonOperation(boolean isForwardButtonClicked) {
      this.forwardButtonClicked = isForwardButtonClicked;
   }

   @Override
   public void setInputBoxValue(String value) {
      this.activeView.setInputBoxValue(value);
   }

   public void setSignUCThirdWin(byte sign) {
      this.thirdWinSign = sign;
   }

   public void setSignWebkitForce(byte webkitForceSign) {
      this.webkitForceSign = webkitForceSign;
   }

   public void setType(int type) {
      this.type = type;
   }

   public void setWebViewPosition(int x, int y) {
      // Slides by the gap between the target y and the core's current offset; x is not used and -1
      // is passed as the duration.
      if(this.activeView == this.jucView) {
         this.jucView.slideContent(y - this.jucView.getProgress2(), -1L);
      } else if(this.activeView == this.zoomView) {
         this.zoomView.slideContent(y - this.zoomView.getProgress2(), -1L);
      }
   }

   @Override
   public final void stopLoading() {
      this.setFullScreen(false);
      // The view with the latest load is preferred over the shown one. On the zoom core the
      // page-finished handling runs with stopped true: loading is marked done and cookies are
      // synced, but the video script is not injected.
      if(this.loadingView != null) {
         this.loadingView.stopLoading();
         if(this.loadingView == this.zoomView) {
            this.handlePageFinished(this.zoomView, this.zoomView.getUrl(), Boolean.valueOf(true));
         }
      } else if(this.activeView != null) {
         this.activeView.stopLoading();
         if(this.isZoomActive()) {
            this.handlePageFinished(this.zoomView, this.zoomView.getUrl(), Boolean.valueOf(true));
         }
      }
   }

   @Override
   public final void hideSelectionMenu() {
      this.activeView.hideSelectionMenu();
   }

   @Override
   public final void toggleFullscreen() {
      this.activeView.toggleFullscreen();
   }

   @Override
   public final String getFooter() {
      return this.activeView.getFooter();
   }

   @Override
   public final String getSummary() {
      return this.activeView.getSummary();
   }

   @Override
   public final boolean isDirty() {
      return this.activeView.isContentDirty();
   }

   @Override
   public final void deinit() {
      this.activeView.deinit();
   }

   public final boolean isForcedWebkit() {
      return this.webkitForceSign == 1;
   }

   /**
    * A window that a page opens (window.open) shows its content in the zoom core from the start.
    */
   public final void initAsPopup() {
      // The core is created before the group is opened, so switching to index 2 finds a non-null
      // zoom view.
      this.ensureZoomView();
      this.history.pushNewGroup();
      this.switchToWindow(2);
   }

   /**
    * Forward content without the side effect of canGoForward: window history, the JUC core's own
    * forward page, or the zoom core's WebView history.
    */
   public final boolean hasForwardContent() {
      return !this.hasNoForwardHistory() || this.canGoForwardJuc() || this.isZoomActive() && this.zoomView.canGoForward();
   }

   /**
    * The link under the last long press on the zoom core. The JUC core reports its link through
    * the context menu instead, so null here.
    */
   public final String getFocusedLinkUrl() {
      // These hit types carry a link URL in getExtra.
      if(this.isZoomActive()) {
         WebView.HitTestResult hit = this.zoomView.getHitTestResult();
         if(hit != null && (hit.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || hit.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || hit.getType() == WebView.HitTestResult.ANCHOR_TYPE)) {
            return hit.getExtra();
         }
      }

      // An engine page: the link of the element at the focus.
      if(this.isJucActive() && this.jucView.webCore != null) {
         return this.jucView.webCore.getLinkUrl();
      }

      return null;
   }

   public final String getImageUrl() {
      if(this.isZoomActive()) {
         WebView.HitTestResult hit = this.zoomView.getHitTestResult();
         // These hit types carry an image URL in getExtra; with neither core active the result is
         // null.
         if(hit != null && (hit.getType() == WebView.HitTestResult.IMAGE_TYPE || hit.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || hit.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE)) {
            return hit.getExtra();
         }
      }

      if(this.isJucActive() && this.jucView.webCore != null) {
         return this.jucView.webCore.getImageUrl();
      }

      return null;
   }

   public final void openFocusedLink() {
      // The link is routed through loadUrlAction like any other URL; null or empty links are
      // ignored.
      String link = this.getFocusedLinkUrl();
      if(link != null && link.length() != 0) {
         this.loadUrlAction(new UrlAction(link));
      }
   }

   public final boolean isWapLink() {
      return StringUtil.isWapUrl(this.getFocusedLinkUrl());
   }

   public final String getSelectedText() {
      return this.isJucActive() ? this.jucView.getSelectedText() : null;
   }

   public final void selectAllText() {
      if(this.activeView != null) {
         this.activeView.selectAllItems();
      }
   }

   /**
    * This and applySelection both pass their value to startSelection.
    */
   public final void startTextSelection(int mode) {
      if(this.activeView != null) {
         this.activeView.startSelection(mode);
      }
   }

   public final void applySelection(int value) {
      if(this.activeView != null) {
         this.activeView.startSelection(value);
      }
   }

   @Override
   public final void clearSelection() {
      if(this.activeView != null) {
         this.activeView.clearSelection();
      }
   }

   /**
    * While text is selected, touches must not swipe between pages.
    */
   public final void lockSelection() {
      // dispatchTouchEvent stops tracking swipes while the lock is held, unless the widget center
      // is shown.
      TouchLock.getInstance().lock();
   }

   /**
    * Once the selection's action is done, the engine's view takes touches afresh (its long press
    * and fling again).
    */
   public final void unlockSelection() {
      TouchLock.getInstance().unlock();
      if(this.jucView != null) {
         this.jucView.setTouchState();
      }
   }

   public final boolean isPageScrollLocked() {
      return TouchLock.getInstance().isLocked();
   }

   /**
    * Scrolls the page to its top (0) or its bottom (any other value).
    */
   public final void scrollPage(int direction) {
      if(this.activeView != null) {
         if(direction == 0) {
            this.activeView.scrollToTop();
         } else {
            this.activeView.scrollToBottom();
         }
      }
   }

   /**
    * The JUC core shows its input box through the bridge, which marks it here until it is cleared.
    */
   public final boolean isEditingInput() {
      return this.reservedFlag;
   }

   public final void dismissPopups() {
      if(this.jucView != null) {
         this.jucView.hideFreeMenu();
      }
   }

   /**
    * A file chosen for a JUC upload field: its full path goes to the core.
    */
   public final void attachFile(String directory, String fileName) {
      // The two parts are joined with no separator, so the directory must end with one. The path
      // reaches the core only while JUC is active.
      this.setExtraData(directory + fileName);
   }

   public final void onUploadFinished() {
      if(this.activeView != null) {
         this.activeView.postInvalidate();
      }
   }

   public final boolean isOfflinePage() {
      // True only while JUC is active and the controller's offline mode is on.
      return this.isJucActive() && unnamed.BrowserController.offlineMode;
   }

   public final boolean needsRelayout() {
      return this.widgetCenter != null && this.widgetCenter.isLayoutRequested();
   }

   public final void reload2() {
      if(this.isJucActive()) {
         this.jucView.reload2();
      }
   }

   public final void clearHistory() {
      this.history.clear();
      if(this.jucView != null) {
         this.jucView.clearHistory();
      }

      if(this.zoomView != null) {
         this.zoomView.clearHistory();
      }
   }

   public final Bitmap getIcon() {
      return this.isZoomActive() ? this.zoomView.getFavicon() : null;
   }

   public final boolean isErrorPage() {
      String url = this.getUrl();
      // Null, empty, about: and data: URLs all count; for example "about:blank" returns true.
      return url == null || url.length() == 0 || url.startsWith("about:") || url.startsWith("data:");
   }

   public final boolean isHomePage() {
      return this.isWidgetActive() || this.isNaviPage();
   }

   public final boolean isActiveLoading() {
      return this.isLoadingState();
   }

   /**
    * Shows the given core once its page is far enough along, or at once when forced; a core that
    * is shown already gets its new page into the window's history the same way.
    */
   public final void scheduleSwitch(BrowserView2 view, boolean force) {
      // A null view is ignored.
      if(view != null) {
         this.showView(view, force);
      }
   }

   /**
    * Frees what the cores of every window can rebuild.
    */
   public static void trimMemory() {
      // Static, so it covers every window; System.gc is only a request to the runtime.
      BrowserSessionManager.clearCache();
      System.gc();
   }
}
