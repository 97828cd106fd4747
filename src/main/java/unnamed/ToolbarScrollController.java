/*
 * Keeps the page's search bar views and loading progress bars in step with a control bar and the
 * browser window. It picks the active search bar and progress bar from the widgetMode, webMode and
 * loading flags, and slides the bars into or out of view. onWebModeChanged, onWebStateChanged,
 * onPageStarted and onPageFinished change those flags, may reselect the active pair through
 * switchActiveView, and then lay the bars out through updateLayout. Touch flings in handleTouch
 * and scroll callbacks in attachWebViewAt reveal or hide the bars through showBars and hideBars.
 * Title and address are cached so that a search bar attached later receives them, and standalone
 * static helpers cover UTF-8 decoding, charset encoding, string joining and emptiness checks.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.uc.browser.ControlBarLayout;
import com.uc.browser.ListenerRegistry;
import com.uc.browser.MainBrowserController;
import com.uc.browser.ProgressRefresher;
import com.uc.browser.ViewWebSch;
import com.uc.browser.WindowUCWeb;
import com.uc.widget.UCCustomProgressBar;

public final class ToolbarScrollController implements BrowserView2 {
  private String title;
  private String address;
  /**
   * Up to three search bars are held; activeSch points at mainSch or altSch, or is null, and it is
   * the one scrolled, measured and faded.
   */
  private ViewWebSch mainSch;
  private ViewWebSch altSch;
  private ViewWebSch extraSch;
  private ViewWebSch activeSch;
  private UCCustomProgressBar primaryBar;
  private UCCustomProgressBar secondaryBar;
  /**
   * activeBar is primaryBar or secondaryBar, or null after clearPrimaryBar; switchActiveView needs
   * it non-null.
   */
  private UCCustomProgressBar activeBar;
  private ControlBarLayout controlBar;
  /**
   * The mode callbacks set widgetMode and webMode as opposites, but both start false; loading is
   * true from onPageStarted until onPageFinished.
   */
  private boolean widgetMode = false;
  private boolean loading = false;
  private boolean webMode = false;
  /**
   * While true, handleTouch ignores events and getActiveScrollOffset reads extraSch instead of
   * activeSch.
   */
  private boolean touchLocked = false;
  private float downX = 0.0F;
  private float downY = 0.0F;
  private boolean touchDown = false;
  private boolean moved = false;
  private boolean atBottom = false;
  private boolean atTop = false;
  /**
   * In overlay mode hideBars also slides the control bar away; otherwise the control bar stays and
   * its height is added to the content offset instead.
   */
  private boolean overlay = false;
  /**
   * Set by showBars when it moved the content for the bottom case; hideBars later scrolls that
   * offset back and clears the flag.
   */
  private boolean scrolledToBottom = false;
  /**
   * Set when a scroll callback already revealed the bars, so fling handling and further scroll
   * reveals are skipped until the next ACTION_DOWN or adjustScrollDelta clears it.
   */
  private boolean autoScrolled = false;
  /**
   * Obtained once and reused for every gesture; it is cleared on ACTION_DOWN and after each fling
   * decision.
   */
  private VelocityTracker velocityTracker = VelocityTracker.obtain();
  
  private int showBars(ViewWebSch paramViewWebSch, ControlBarLayout paramControlBarLayout, WindowUCWeb paramWindowUCWeb, boolean paramBoolean1, boolean paramBoolean2)
  {
    // This overload also moves the web content (last flag true).
    return showBars(paramViewWebSch, paramControlBarLayout, paramWindowUCWeb, paramBoolean1, paramBoolean2, true);
  }
  
  /**
   * Brings the search bar and control bar back into view and optionally moves the web content to match.
   * Returns the offset the web content was scrolled to, or 0.
   */
  private int showBars(ViewWebSch paramViewWebSch, ControlBarLayout paramControlBarLayout, WindowUCWeb paramWindowUCWeb, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
    long noAnimation = -1L;
    int i1;
    if ((paramWindowUCWeb != null) && (paramViewWebSch != null) && (paramControlBarLayout != null))
    {
      // round(256 * 0.5625) = 144, the animation length in ms for the bars when paramBoolean1 asks
      // for animation; -1 means jump without animation.
      long l1 = Math.round(256.0F * 0.5625F);
      // Only when the active search bar's visible bottom is not positive is it scrolled by minus
      // its content position.
      if (!isSchScrolled()) {
        paramViewWebSch.scrollBy(-paramViewWebSch.getContentPosition(), paramBoolean1 ? l1 : -1L);
      }
      // A negative scrollY means the control bar is scrolled away; scrolling by -scrollY returns
      // it to 0, and its full height is then broadcast as visible.
      if (!isControlBarOpen())
      {
        paramControlBarLayout.smoothScrollBy(-paramControlBarLayout.getScrollY(), !paramBoolean1 ? -1L : l1);
        MainBrowserController.getInstance();
        MainBrowserController.sendMessageObject(MessageIds.CONTROL_BAR_VISIBLE_HEIGHT, Integer.valueOf(paramControlBarLayout.getHeight()));
      }
      // The content is not moved in widget mode or when paramBoolean3 is false, and 0 is returned.
      // The bottom case uses minus the content offset minus the control bar height (offset 20,
      // height 50 gives -70); otherwise it uses the search bar height minus the offset (48 - 20 =
      // 28).
      if ((paramBoolean3) && (!paramWindowUCWeb.isWidgetActive()))
      {
        if (paramBoolean2) {
          i1 = -paramWindowUCWeb.getContentOffset() - paramControlBarLayout.getHeight();
        } else {
          i1 = paramViewWebSch.getViewHeight() - paramWindowUCWeb.getContentOffset();
        }
        // The content animates over 180 ms, not the 144 ms used for the bars.
        paramWindowUCWeb.scrollToOffset(i1, paramBoolean1 ? 180L : noAnimation);
        this.scrolledToBottom = paramBoolean2;
      }
      else
      {
        i1 = 0;
      }
    }
    else
    {
      i1 = 0;
    }
    return i1;
  }
  
  private static int appendUtf8(byte[] paramArrayOfByte, int paramInt, StringBuffer paramStringBuffer)
  {
    int i1 = 0;
    // Null, empty or a non-positive count returns 0 without touching the buffer. Otherwise bytes
    // decode as one-, two- or three-byte UTF-8 forms chosen by the lead byte's high nibble, and
    // the result is the buffer length, not the count of bytes consumed.
    if ((paramArrayOfByte != null) && (paramArrayOfByte.length != 0) && (paramInt > 0))
    {
      while (i1 < paramInt)
      {
        int i3 = paramArrayOfByte[i1] & 0xFF;
        switch (i3 >> 4)
        {
        case 0: 
        case 1: 
        case 2: 
        case 3: 
        case 4: 
        case 5: 
        case 6: 
        case 7: 
        {
          i1++;
          paramStringBuffer.append((char)i3);
          continue;
        }
        case 12: 
        case 13: 
        {
          // The index advances before the check, so a two-byte lead in the last position pushes i1
          // past the count and decoding stops, keeping the text already appended.
          i1 += 2;
          if (i1 > paramInt) {
            return paramStringBuffer.length();
          }
          byte second = paramArrayOfByte[(i1 - 1)];
          if ((second & 0xC0) != 128) {
            return paramStringBuffer.length();
          }
          // Example: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
          paramStringBuffer.append((char)((i3 & 0x1F) << 6 | second & 0x3F));
          continue;
        }
        case 14: 
        {
          // A three-byte form needs two following bytes of the form 10xxxxxx; any other value
          // stops decoding.
          i1 += 3;
          if (i1 > paramInt) {
            return paramStringBuffer.length();
          }
          byte second = paramArrayOfByte[(i1 - 2)];
          byte third = paramArrayOfByte[(i1 - 1)];
          if (((second & 0xC0) == 128) && ((third & 0xC0) == 128))
          {
            paramStringBuffer.append((char)((i3 & 0xF) << 12 | (second & 0x3F) << 6 | third & 0x3F));
            continue;
          }
          return paramStringBuffer.length();
        }
        // Nibbles 8 to 11 (continuation bytes met as a lead) and 15 (four-byte leads) end decoding
        // here, so characters beyond 16 bits are never produced.
        default: 
          return paramStringBuffer.length();
        }
      }
      i1 = paramStringBuffer.length();
    }
    return i1;
  }
  
  public static String concat(String... paramVarArgs)
  {
    // The initial capacity is 320 chars per argument; StringBuffer appends a null argument as the
    // text "null".
    StringBuffer localStringBuffer = new StringBuffer(paramVarArgs.length * 32 * 10);
    for (int i1 = 0; i1 < paramVarArgs.length; i1++) {
      localStringBuffer.append(paramVarArgs[i1]);
    }
    return localStringBuffer.toString();
  }
  
  private void hideBars(ViewWebSch paramViewWebSch, ControlBarLayout paramControlBarLayout, WindowUCWeb paramWindowUCWeb, boolean paramBoolean)
  {
    long l = 180L;
    long noAnimation = -1L;
    // The search bar is hidden only while no progress bar shows. Its scroll is minus its visible
    // bottom, animated over 180 ms when requested.
    if ((!isBarShowing()) && (paramViewWebSch != null) && (paramControlBarLayout != null))
    {
      paramViewWebSch.scrollBy(-paramViewWebSch.getVisibleBottom(), paramBoolean ? 180L : -1L);
      if (overlay)
      {
        // Scrolls by scrollY minus the height, for example 0 - 50 = -50, so the bar ends scrolled
        // fully away; 0 is then broadcast as the visible height.
        paramControlBarLayout.smoothScrollBy(paramControlBarLayout.getScrollY() - paramControlBarLayout.getHeight(), !paramBoolean ? -1L : l);
        MainBrowserController.getInstance().showHideBottomBarTip();
        MainBrowserController.getInstance();
        MainBrowserController.sendMessageObject(MessageIds.CONTROL_BAR_VISIBLE_HEIGHT, Integer.valueOf(0));
      }
    }
    // This runs even when the bars were left alone above: any positive content offset, or one left
    // by the bottom case of showBars, is scrolled back with the 144 ms animation.
    if ((paramWindowUCWeb != null) && (!paramWindowUCWeb.isWidgetActive()) && ((scrolledToBottom) || (paramWindowUCWeb.getContentOffset() > 0)))
    {
      long l2 = Math.round(256.0F * 0.5625F);
      int i1 = -paramWindowUCWeb.getContentOffset();
      // Example: offset 30 with a 50 px control bar gives -80 outside overlay mode and -30 inside
      // it.
      paramWindowUCWeb.scrollToOffset(!overlay ? i1 - paramControlBarLayout.getHeight() : i1, paramBoolean ? l2 : noAnimation);
      scrolledToBottom = false;
    }
  }
  
  private static void applyAddress(ViewWebSch paramViewWebSch, String paramString)
  {
    if (paramViewWebSch != null) {
      paramViewWebSch.setWebsiteAddress(paramString);
    }
  }
  
  private static void setBarTopMargin(UCCustomProgressBar paramUCCustomProgressBar, int paramInt, long paramLong)
  {
    if (paramUCCustomProgressBar != null)
    {
      // delta is the change from the current top margin; a zero delta does no layout work.
      int delta = paramInt - ((RelativeLayout.LayoutParams)paramUCCustomProgressBar.getLayoutParams()).topMargin;
      if ((delta != 0) && (paramUCCustomProgressBar != null))
      {
        ((RelativeLayout.LayoutParams)paramUCCustomProgressBar.getLayoutParams()).topMargin += delta;
        if ((paramLong >= 0L) && (paramUCCustomProgressBar.getVisibility() == 0))
        {
          // After the margin jumps to its target, the animation starts delta pixels back at the
          // old spot and slides to 0; a margin going from 0 to 48 starts at -48. With a negative
          // duration, or while the bar is not VISIBLE, only a relayout is requested.
          TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, -delta, 0.0F);
          localTranslateAnimation.setDuration(paramLong);
          paramUCCustomProgressBar.startAnimation(localTranslateAnimation);
        }
        else
        {
          paramUCCustomProgressBar.requestLayout();
        }
      }
    }
  }
  
  private static boolean setViewVisibility(View paramView1, int paramInt, View paramView2)
  {
    boolean bool = false;
    // Skips the excepted view and null, and returns true only if the visibility really changed.
    if ((paramView2 != paramView1) && (paramView1 != null))
    {
      int visibility = paramView1.getVisibility();
      paramView1.setVisibility(paramInt);
      if (visibility != paramView1.getVisibility()) {
        bool = true;
      }
    }
    return bool;
  }
  
  public static final String decodeUtf8(byte[] paramArrayOfByte)
  {
    String str;
    if (paramArrayOfByte == null)
    {
      // Null and zero-length input both give an empty string. Otherwise the buffer starts at half
      // the byte count, and decoding stops at the first malformed or truncated sequence, keeping
      // the text before it.
      str = "";
    }
    else
    {
      int i1 = paramArrayOfByte.length;
      if ((paramArrayOfByte != null) && (i1 > 0))
      {
        StringBuffer localStringBuffer = new StringBuffer(i1 >> 1);
        appendUtf8(paramArrayOfByte, i1, localStringBuffer);
        str = new String(localStringBuffer);
      }
      else
      {
        str = "";
      }
    }
    return str;
  }
  
  private static void applyTitle(ViewWebSch paramViewWebSch, String paramString)
  {
    if (paramViewWebSch != null) {
      paramViewWebSch.setWebsiteTitle(paramString);
    }
  }
  
  private boolean isBarShowing()
  {
    // Only the active progress bar counts; with none active the result is false.
    return (activeBar != null) && (activeBar.isProgressVisible());
  }
  
  private void updateBackgrounds()
  {
    if (mainSch != null) {
      // The main search bar's background is off in widget mode; the active progress bar's
      // background is on only while loading outside widget mode.
      mainSch.setEnableBackground(!widgetMode);
    }
    if ((activeBar != null) && (loading) && (!widgetMode)) {
      activeBar.setEnableBackground(true);
    } else if (activeBar != null) {
      activeBar.setEnableBackground(false);
    }
  }
  
  private void switchActiveView()
  {
    // Visibility and timer are read from the outgoing bar before the swap, so the incoming bar
    // continues the same progress; activeBar must be non-null here.
    boolean bool = activeBar.isProgressVisible();
    ProgressRefresher localProgressRefresher = activeBar.getProgressTimer();
    // In web mode a loading page uses altSch with primaryBar and a finished page uses mainSch with
    // secondaryBar. Widget mode uses mainSch with secondaryBar. With both mode flags false, the
    // current pair is kept.
    if (!widgetMode)
    {
      if (webMode)
      {
        if (loading)
        {
          activeSch = altSch;
          activeBar = primaryBar;
        }
        else
        {
          activeSch = mainSch;
          activeBar = secondaryBar;
        }
      }
    }
    else
    {
      activeSch = mainSch;
      activeBar = secondaryBar;
    }
    activeBar.setProgressTimer(localProgressRefresher);
    if (bool) {
      activeBar.setVisibility(0);
    }
    // Both progress bars become INVISIBLE except the active one, and mainSch becomes GONE unless
    // it is active; altSch and extraSch are not changed here.
    setViewVisibility(primaryBar, 4, activeBar);
    setViewVisibility(secondaryBar, 4, activeBar);
    setViewVisibility(mainSch, 8, activeSch);
    // Shows mainSch again when it is the active one, since an earlier switch may have hidden it.
    if (activeSch == mainSch) {
      setViewVisibility(activeSch, 0, null);
    }
    if (activeSch != null) {
      activeSch.resetTouch();
    }
  }
  
  private void registerListener(ViewWebSch paramViewWebSch)
  {
    if (paramViewWebSch != null) {
      paramViewWebSch.setWebSchViewListener(this);
    }
  }
  
  public static final byte[] toBytes(String paramString1, String paramString2)
  {
    byte[] bytes;
    if (paramString1 == null)
    {
      bytes = null;
    }
    else
    {
      try
      {
        // A null or empty charset name falls back to UTF-8, so paramString2 is non-null in the
        // catch blocks. A failing name is retried in lower case, and then the platform default
        // charset is used; a null string gives null.
        if (isEmpty(paramString2)) {
          paramString2 = "UTF-8";
        }
        bytes = paramString1.getBytes(paramString2);
      }
      catch (Exception localException)
      {
        try
        {
          bytes = paramString1.getBytes(paramString2.toLowerCase());
        }
        catch (Exception localException1)
        {
          bytes = paramString1.getBytes();
        }
      }
    }
    return bytes;
  }
  
  private void applyTitleAndAddress(ViewWebSch paramViewWebSch)
  {
    applyTitle(paramViewWebSch, title);
    applyAddress(paramViewWebSch, address);
  }
  
  /**
   * 根据当前bar所属window作展开或折叠动作
   */
  private void updateLayout(WindowUCWeb paramWindowUCWeb)
  {
    if (paramWindowUCWeb != null)
    {
      // A finished web page keeps the bars hidden only when no progress bar shows and the search
      // bar's visible bottom is not positive; otherwise they are shown. Neither branch animates.
      if ((webMode) && (!loading))
      {
        if ((!isBarShowing()) && (activeSch.getVisibleBottom() <= 0)) {
          hideBars(activeSch, controlBar, paramWindowUCWeb, false);
        } else {
          showBars(activeSch, controlBar, paramWindowUCWeb, false, false);
        }
      }
      else if (widgetMode) {
        showBars(activeSch, controlBar, paramWindowUCWeb, false, false);
      }
      // While a page loads in web mode, the web view is pinned at 0,0.
      if ((loading) && (webMode)) {
        paramWindowUCWeb.setWebViewPosition(0, 0);
      }
    }
  }
  
  public static boolean isEmpty(String paramString)
  {
    return (paramString == null) || (paramString.length() == 0);
  }
  
  public static boolean isNotEmpty(String paramString)
  {
    if (!isEmpty(paramString)) {
      return true;
    }
    return false;
  }
  
  public final void setControlBar(ControlBarLayout paramControlBarLayout)
  {
    controlBar = paramControlBarLayout;
  }
  
  public final void setAltSch(ViewWebSch paramViewWebSch)
  {
    altSch = paramViewWebSch;
    activeSch = altSch;
    applyTitleAndAddress(altSch);
    registerListener(paramViewWebSch);
  }
  
  @Override
  public final void attachWebViewAt(WindowUCWeb paramWindowUCWeb, int paramInt1, int paramInt2)
  {
    // paramInt1 is taken as the new y and paramInt2 as the old one. Nothing happens while loading,
    // outside web mode, after an auto-reveal in the same gesture, or when the page cannot scroll.
    if ((paramWindowUCWeb != null) && (paramInt1 != paramInt2) && (!loading) && (webMode) && (!autoScrolled) && (paramWindowUCWeb.getMaxScrollY() > 0))
    {
      new StringBuilder("onWebViewScroll:oldy = ").append(paramInt2).append("; y = ").append(paramInt1);
      // Going from a positive y to 0 or less, for example 30 to 0, reveals the bars; otherwise
      // reaching maxScrollY reveals them with the bottom offset. Either case sets autoScrolled.
      atTop = (paramInt2 > 0) && (paramInt1 <= 0);
      if (atTop)
      {
        showBars(activeSch, controlBar, paramWindowUCWeb, true, false);
        autoScrolled = true;
      }
      else
      {
        atBottom = paramInt1 >= paramWindowUCWeb.getMaxScrollY();
        if (atBottom)
        {
          autoScrolled = true;
          showBars(activeSch, controlBar, paramWindowUCWeb, true, true);
        }
      }
    }
  }
  
  public final void onWebStateChanged(WindowUCWeb paramWindowUCWeb, boolean paramBoolean)
  {
    // Acts only when the flag is false. Both modes are derived from the window as opposites, and
    // the active pair is reselected only if one of them changed.
    if ((!paramBoolean) && (paramWindowUCWeb != null))
    {
      boolean wasWidgetMode = widgetMode;
      boolean wasWebMode = webMode;
      widgetMode = paramWindowUCWeb.isWidgetActive();
      webMode = !widgetMode;
      if ((wasWidgetMode != widgetMode) || (wasWebMode != webMode)) {
        switchActiveView();
      }
      updateLayout(paramWindowUCWeb);
      if (paramWindowUCWeb.isWidgetActive())
      {
        // In widget mode the cached title is replaced with a fixed name and the address is
        // cleared, which updates all three search bars.
        setTitle("UC Browser");
        setAddress(null);
      }
      updateBackgrounds();
      atBottom = paramWindowUCWeb.getActiveScrollY() >= paramWindowUCWeb.getMaxScrollY();
    }
  }
  
  public final void onBarProgress(UCCustomProgressBar paramUCCustomProgressBar, WindowUCWeb paramWindowUCWeb)
  {
    // Hides the bars with animation only for the active progress bar, in web mode, while the
    // content offset is not positive.
    if ((webMode) && (paramUCCustomProgressBar == activeBar) && (paramWindowUCWeb != null) && (paramWindowUCWeb.getContentOffset() <= 0)) {
      hideBars(activeSch, controlBar, paramWindowUCWeb, true);
    }
  }
  
  public final void setOverlay(boolean paramBoolean, WindowUCWeb paramWindowUCWeb)
  {
    // Repeated calls with the same value are ignored; a change re-shows the bars without animation
    // so they match the overlay rule that hideBars uses.
    if (paramBoolean != overlay)
    {
      overlay = paramBoolean;
      if ((paramWindowUCWeb != null) && (activeSch != null) && (controlBar != null)) {
        showBars(activeSch, controlBar, paramWindowUCWeb, false, false);
      }
    }
  }
  
  @Override
  public final boolean handleTouch(WindowUCWeb paramWindowUCWeb, MotionEvent paramMotionEvent)
  {
    // Touches are ignored while loading, while locked here or through TouchLock, in widget mode,
    // or without a window. The method returns false in every case, so it never claims the event.
    if ((!loading) && (!touchLocked) && (!widgetMode) && (paramWindowUCWeb != null) && (!TouchLock.getInstance().isLocked()))
    {
      // 0 is ACTION_DOWN; clearing the tracker makes the velocity cover this gesture only.
      if (paramMotionEvent.getAction() == 0) {
        velocityTracker.clear();
      }
      velocityTracker.addMovement(paramMotionEvent);
      // 1 is ACTION_UP and 3 is ACTION_CANCEL. A fling is judged only if the finger moved past the
      // touch slop and no scroll callback already revealed the bars.
      if ((paramMotionEvent.getAction() == 1) || (paramMotionEvent.getAction() == 3))
      {
        touchDown = false;
        if ((moved) && (!autoScrolled))
        {
          int scrollY = paramWindowUCWeb.getActiveScrollY();
          atTop = scrollY <= 0;
          atBottom = scrollY >= paramWindowUCWeb.getMaxScrollY();
          // Units of 1000 give pixels per second; a positive y velocity is a downward finger
          // motion.
          velocityTracker.computeCurrentVelocity(1000);
          float yVelocity = velocityTracker.getYVelocity();
          boolean flingUp = yVelocity < 0.0F;
          if (yVelocity > 0.0F)
          {
            // Moving down at the top reveals the bars and moves the content. Elsewhere, above 100
            // px/s and with the search bar's visible bottom not positive, the bars are revealed
            // without moving the content.
            if (atTop) {
              showBars(activeSch, controlBar, paramWindowUCWeb, true, false);
            } else if ((!isSchScrolled()) && (yVelocity > 100.0F)) {
              showBars(activeSch, controlBar, paramWindowUCWeb, true, false, false);
            }
          }
          else if (flingUp)
          {
            // touchDown was cleared above, so moving up at the bottom reveals the bars with the
            // bottom offset. Elsewhere, below -100 px/s with a positive visible bottom, the bars
            // are hidden.
            if ((atBottom) && (!touchDown)) {
              showBars(activeSch, controlBar, paramWindowUCWeb, true, true, true);
            } else if ((isSchScrolled()) && (yVelocity < -100.0F)) {
              hideBars(activeSch, controlBar, paramWindowUCWeb, true);
            }
          }
          velocityTracker.clear();
        }
      }
      // ACTION_DOWN records the start point and resets moved and autoScrolled. Later events
      // compare squared distances: with a slop of 8 the threshold is 64, so dx 5 and dy 6 (61) do
      // not yet count as a move.
      if (paramMotionEvent.getAction() == 0)
      {
        downX = paramMotionEvent.getX();
        downY = paramMotionEvent.getY();
        moved = false;
        touchDown = true;
        autoScrolled = false;
      }
      else
      {
        float startX = downX;
        float startY = downY;
        float x = paramMotionEvent.getX();
        float y = paramMotionEvent.getY();
        float slop = ViewConfiguration.getTouchSlop();
        float dx = startX - x;
        float dy = startY - y;
        if (dx * dx + dy * dy >= slop * slop) {
          moved = true;
        }
      }
    }
    return false;
  }
  
  public final void pauseActiveView()
  {
    if (activeSch != null) {
      activeSch.startFade();
    }
  }
  
  public final void clearPrimaryBar()
  {
    // If the active bar is dropped, activeBar becomes null. A later setPrimaryBar restores it,
    // since both fields are then null and compare equal.
    if (activeBar == primaryBar) {
      activeBar = null;
    }
    primaryBar = null;
  }
  
  public final void clearPrimaryView()
  {
    // If altSch was active, activeSch becomes null until setAltSch makes a new view active.
    if (activeSch == altSch) {
      activeSch = null;
    }
    altSch = null;
  }
  
  public final int getActiveScrollOffset()
  {
    // Uses activeSch's visible bottom when touch is unlocked and extraSch's when locked, or 0 if
    // the chosen view is missing.
    if ((activeSch != null) && (!touchLocked)) {
      return activeSch.getVisibleBottom();
    }
    if ((extraSch != null) && (touchLocked)) {
      return extraSch.getVisibleBottom();
    }
    return 0;
  }
  
  public final void invalidateViews()
  {
    if (activeSch != null) {
      activeSch.invalidate();
    }
    if (activeBar != null) {
      activeBar.invalidate();
    }
  }
  
  public final void unlockTouch()
  {
    touchLocked = false;
  }
  
  public final void lockTouch()
  {
    touchLocked = true;
  }
  
  public final UCCustomProgressBar getActiveBar()
  {
    return activeBar;
  }
  
  public final void checkViews()
  {
    if ((webMode) && (!loading))
    {
      ViewWebSch localActiveSch = activeSch;
      ViewWebSch localMainSch = mainSch;
    }
  }
  
  public final String getTitle2()
  {
    return title;
  }
  
  public final boolean isSchScrolled()
  {
    // True when the active search bar's visible bottom is positive; showBars, hideBars,
    // adjustScrollDelta and the fling rules all branch on it.
    return (activeSch != null) && (activeSch.getVisibleBottom() > 0);
  }
  
  public final boolean isControlBarOpen()
  {
    // A scrollY of 0 or more counts as open; showBars scrolls a negative value back to 0.
    return (controlBar != null) && (controlBar.getScrollY() >= 0);
  }
  
  public final void setMainSch(ViewWebSch paramViewWebSch)
  {
    boolean changed = false;
    View current = mainSch;
    // A replacement takes the old main bar's visibility, with a relayout if that changed it. The
    // active pointer follows the replacement only when the old main bar was active.
    if ((current != paramViewWebSch) && (current != null) && (paramViewWebSch != null))
    {
      int visibility = paramViewWebSch.getVisibility();
      paramViewWebSch.setVisibility(current.getVisibility());
      if (visibility != paramViewWebSch.getVisibility()) {
        changed = true;
      }
    }
    if (changed) {
      paramViewWebSch.requestLayout();
    }
    applyTitleAndAddress(paramViewWebSch);
    if (activeSch == mainSch)
    {
      mainSch = paramViewWebSch;
      activeSch = mainSch;
    }
    else
    {
      mainSch = paramViewWebSch;
    }
    registerListener(paramViewWebSch);
  }
  
  public final void onWebModeChanged(WindowUCWeb paramWindowUCWeb)
  {
    // A null window counts as web mode. Unlike onWebStateChanged, only a widgetMode change
    // triggers switchActiveView, and atBottom is reset to false instead of measured.
    boolean widgetActive = (paramWindowUCWeb != null) && (paramWindowUCWeb.isWidgetActive());
    boolean wasWidgetMode = widgetMode;
    if (!widgetActive)
    {
      widgetMode = false;
      webMode = true;
    }
    else
    {
      widgetMode = true;
      webMode = false;
    }
    if (wasWidgetMode != widgetMode) {
      switchActiveView();
    }
    updateLayout(paramWindowUCWeb);
    // Loading in widget mode snaps the primary bar's top margin to 0 without animation, because a
    // null animation gives a duration of -1.
    if ((loading) && (widgetMode)) {
      resetBarAnimation((Animation)null);
    }
    if (widgetActive)
    {
      setTitle("UC Browser");
      setAddress(null);
    }
    updateBackgrounds();
    atBottom = false;
  }
  
  public final void setPrimaryBar(UCCustomProgressBar paramUCCustomProgressBar)
  {
    // The active pointer follows the replacement only if the old primary bar was the active one.
    if (activeBar == primaryBar)
    {
      primaryBar = paramUCCustomProgressBar;
      activeBar = paramUCCustomProgressBar;
      return;
    }
    primaryBar = paramUCCustomProgressBar;
  }
  
  public final void resetBarAnimation(Animation paramAnimation)
  {
    if (loading) {
      // A null animation gives a duration of -1, meaning an immediate relayout instead of a slide.
      setBarTopMargin(primaryBar, 0, paramAnimation != null ? paramAnimation.getDuration() : -1L);
    }
  }
  
  public final void setExtraSch(ViewWebSch paramViewWebSch)
  {
    extraSch = paramViewWebSch;
    applyTitleAndAddress(extraSch);
    registerListener(paramViewWebSch);
  }
  
  public final void adjustWebOffset(WindowUCWeb paramWindowUCWeb)
  {
    if ((webMode) && (activeSch != null) && (!loading))
    {
      // showBars returns the offset it moved the content to, and a positive one is also applied to
      // the active scroll, such as 28 in that method's example. With a null window the result is 0
      // and nothing scrolls.
      int i1 = showBars(activeSch, controlBar, paramWindowUCWeb, false, false);
      if (i1 > 0) {
        paramWindowUCWeb.scrollActiveBy(i1);
      }
    }
  }
  
  public final void setSecondaryBar(UCCustomProgressBar paramUCCustomProgressBar)
  {
    if (activeBar == secondaryBar)
    {
      secondaryBar = paramUCCustomProgressBar;
      activeBar = secondaryBar;
      return;
    }
    secondaryBar = paramUCCustomProgressBar;
  }
  
  @Override
  public final void setTitle2(String paramString)
  {
    // Widget mode routes to the home callback and other states to the web callback; clearSelection
    // and onAttach route the same way.
    if (widgetMode)
    {
      ListenerRegistry.getInstance().getHomeCallback().setTitle2(paramString);
      return;
    }
    ListenerRegistry.getInstance().getWebCallback().setTitle2(paramString);
  }
  
  public final void animateBarOut(Animation paramAnimation)
  {
    if ((loading) && (altSch != null)) {
      // While loading, the primary bar's top margin is pushed down to altSch's view height,
      // sliding over the animation's duration when one is given.
      setBarTopMargin(primaryBar, altSch.getViewHeight(), paramAnimation != null ? paramAnimation.getDuration() : -1L);
    }
  }
  
  public final void onPageFinished(WindowUCWeb paramWindowUCWeb)
  {
    // loading is cleared before switchActiveView, so web mode picks mainSch with secondaryBar. The
    // window is used without a null check at the end, so it must be non-null.
    loading = false;
    switchActiveView();
    updateLayout(paramWindowUCWeb);
    if (!widgetMode) {
      // Outside widget mode the bars are then shown without animation, even if updateLayout just
      // hid them.
      showBars(activeSch, controlBar, paramWindowUCWeb, false, false);
    }
    updateBackgrounds();
    atBottom = paramWindowUCWeb.getActiveScrollY() >= paramWindowUCWeb.getMaxScrollY();
  }
  
  public final void setActiveVisible(boolean paramBoolean)
  {
    if (activeSch != null) {
      // 0 is VISIBLE and 8 is GONE.
      activeSch.setVisibility(paramBoolean ? 0 : 8);
    }
  }
  
  public final void onPageStarted(WindowUCWeb paramWindowUCWeb)
  {
    // Setting loading first makes switchActiveView pick altSch with primaryBar in web mode; as in
    // onPageFinished, the window must be non-null.
    loading = true;
    switchActiveView();
    updateLayout(paramWindowUCWeb);
    updateBackgrounds();
    atBottom = paramWindowUCWeb.getActiveScrollY() >= paramWindowUCWeb.getMaxScrollY();
  }
  
  @Override
  public final void clearSelection()
  {
    if (widgetMode)
    {
      ListenerRegistry.getInstance().getHomeCallback().clearSelection();
      return;
    }
    ListenerRegistry.getInstance().getWebCallback().clearSelection();
  }
  
  @Override
  public final void onAttach()
  {
    if (widgetMode)
    {
      ListenerRegistry.getInstance().getHomeCallback().onAttach();
      return;
    }
    ListenerRegistry.getInstance().getWebCallback().onAttach();
  }
  
  /**
   * Subtracts the heights of the visible search bar and control bar from a scroll distance.
   */
  public final int adjustScrollDelta(int paramInt)
  {
    // Clearing autoScrolled re-enables scroll-triggered reveals. Each visible bar's height is
    // taken off the distance's size: 200 with a 40 px search bar and an open 50 px control bar
    // gives 110, -200 gives -110, and 0 takes the negative path and gives 90.
    autoScrolled = false;
    int i2;
    if (isSchScrolled())
    {
      if (paramInt > 0) {
        i2 = paramInt - activeSch.getHeight();
      } else {
        i2 = activeSch.getHeight() + paramInt;
      }
    }
    else
    {
      i2 = paramInt;
    }
    if (isControlBarOpen())
    {
      if (paramInt > 0) {
        i2 -= controlBar.getHeight();
      } else {
        i2 += controlBar.getHeight();
      }
    }
    return i2;
  }
  
  public final void setTitle(String paramString)
  {
    // The title is cached for search bars attached later and pushed to all three current ones;
    // null bars are skipped.
    title = paramString;
    applyTitle(altSch, paramString);
    applyTitle(mainSch, paramString);
    applyTitle(extraSch, paramString);
  }
  
  public final void setAddress(String paramString)
  {
    address = paramString;
    applyAddress(altSch, paramString);
    applyAddress(mainSch, paramString);
    applyAddress(extraSch, paramString);
  }
}
