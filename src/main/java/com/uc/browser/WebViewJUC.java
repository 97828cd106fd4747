/*
 * Shows a page that a core handle (webCore) renders, and passes touch, key, menu and lifecycle
 * calls on to that core. onTouchEvent runs a small state machine in touchState. A press starts the
 * ListenerTimer. Movement past the slop switches to MOVE and feeds a VelocityTracker. A release
 * either hands a tap to the core or starts a fling. onDraw moves each fling forward by an
 * exponential decay and asks for the next frame. onDraw shifts the canvas by scrollOffsetY, which
 * scrollBy changes with an optional animation, and lets the core paint through a TouchEvent
 * renderer. It then draws the selection edges, the handles and the floating menu (freeMenu),
 * placed from the positions given to setLollipopPosition. Nearly every public method does nothing,
 * or returns a default, when webCore is null.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.uc.bordcast.StreamUtils;
import com.uc.plugin.PluginLayout;
import com.uc.plugin.PluginView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.Vector;

import unnamed.BaseCallback;
import unnamed.BrowserSessionManager;
import unnamed.BrowserSettingsHolder;
import unnamed.BrowserView2;
import unnamed.CustomDialog2;
import unnamed.ListenerTimer;
import unnamed.NaviManager;
import unnamed.MenuTable;
import unnamed.MessageIds;
import unnamed.StringResources;
import unnamed.SettingsManager;
import unnamed.SplitBarDrawable;
import unnamed.RoundedRegionDrawable;
import unnamed.TabHandle;
import unnamed.ToolbarScrollController;
import unnamed.AlignFlags;
import unnamed.TextTabBar;
import unnamed.TabItem;
import unnamed.ColorConst;
import unnamed.TouchEvent;
import unnamed.GradientStripDrawable;
import unnamed.BorderedDrawable;

public class WebViewJUC extends View implements BrowserView2 {

	/**
	 * The core that all page work is delegated to. It is created at the end of the constructor, so
	 * calls made earlier in the constructor see null.
	 */
	protected TabHandle webCore = null;
	/**
	 * Last positive size accepted by updateSize. onDraw skips the page, the selection and the menu
	 * while either value is 0 or less.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;
	
	private ActivityBrowser activity;
	
	/**
	 * Reused from frame to frame while onDraw keeps getting the same Canvas, and rebuilt when the
	 * canvas changes.
	 */
	private TouchEvent renderer;
	
	/**
	 * Gets the first look at every touch. When its handleMotion returns true, this view drops the
	 * event. It is also told to cancel back/forward gestures when the menu or a context menu takes
	 * a press.
	 */
	private BrowserView2 webableListener;
	
	/**
	 * Filled by scrollAnimation in each frame; its matrix is applied before the scrollOffsetY
	 * translation.
	 */
	private Transformation scrollTransformation;
	
	/**
	 * Set by scrollBy when a non-negative duration is given; onDraw initializes it lazily with the
	 * view size.
	 */
	TranslateAnimation scrollAnimation = null;
	
	/**
	 * Vertical shift of the whole page inside the view. Touches are moved up by this amount before
	 * they are handled, and touches above it are refused in dispatchTouchEvent.
	 */
	private int scrollOffsetY;
	
	/**
	 * PluginView entries. removeAllPlugins empties it, and onWindowVisibilityChanged sends them to
	 * the background.
	 */
	Vector plugins = new Vector();

	private long lastDrawTime;
	
	/**
	 * Arrays from setLollipopPosition, read as [0] = x, [1] = y of the line top, [2] = line
	 * height, in page coordinates. onDraw subtracts the core's scroll to get view coordinates.
	 */
	private int[] lollipopStartPos;
	private int[] lollipopEndPos;
	
	int selectedIndex = 0; // 用户选择的节点
	/**
	 * Items of the last choice dialog: each entry is an Object[] with the label at [0] and an
	 * int[] check flag at [2].
	 */
	Vector menuItems = null;
	/**
	 * One entry per menuItems element, passed to the multi-choice dialog, which shows and toggles
	 * these values.
	 */
	private boolean[] checkedStates = null;
	
	
	/**
	 * True while a context menu is up. ACTION_MOVE events are swallowed then, and each ACTION_DOWN
	 * resets it to false.
	 */
	private boolean contextMenuPopuped = true;

	/**
	 * Created by setPaused, fires every 500 ms from the start, and is cancelled and dropped by
	 * stopEditing.
	 */
	private Timer scrollTimer = null;
	
	private int touchSlop;         // 滑动阈值
	/**
	 * 40% of touchSlop; for a slop of 16 px this gives 6 px. It serves both as the vertical drag
	 * threshold and as the minimum fling distance.
	 */
	private int flingThreshold;    // fling阈值

	/**
	 * Set by the sign of setPaused's argument: negative clears it, positive sets it, zero leaves
	 * it unchanged.
	 */
	public boolean canScrollBack = true;
	
	/**
	 * Press point in content coordinates, that is, after scrollOffsetY has been subtracted; -1
	 * before the first press.
	 */
	private int touchDownX = -1;
	private int touchDownY = -1;
	private VelocityTracker velocityTracker = null;
	/**
	 * When false, fast flings do not send FLING_SCROLL to the controller.
	 */
	private boolean topBottomButtonEnabled = true;

	/**
	 * Address of the last link opened through loadFromHitResult, with "press_link:" appended for
	 * press-link actions.
	 */
	private String pendingUrl = null; 
	
	/**
	 * Static drawables shared by every instance. initDrawables replaces them all for the current
	 * night setting, and onStop2 reloads the two handles.
	 */
	private static Drawable handleLeft;
	private static Drawable handleRight;
	private static GradientDrawable shadowLeft;
	private static GradientDrawable shadowRight;
	private static GradientStripDrawable selectionEdge;
	
	/**
	 * Fling tables indexed by velocityLevel. A speed up to the first upper bound (2000) uses index
	 * 0, up to 5000 uses index 1, and anything faster uses index 2. The decay factor turns speed
	 * into distance and the time constant sets how fast the distance is covered.
	 */
	private static float[] velocityThresholds = { 0, 2000, 5000 };
	private static float[] decayFactors = { 0.1f, 0.35f, 0.6f };
	private static float[] timeConstants = { 170, 320, 320};
	
	/**
	 * Copied from the tables at each release. These are static, so every instance shares the
	 * values of the latest fling.
	 */
	private static float flingDecay;
	private static float flingTimeConstant;
	private static byte velocityLevel  = 0;
	
	/**
	 * 1 when a tap with no touch target should call dispatchAction. It is recomputed on every
	 * event from isEmpty, the quick-menu setting and link-set mode.
	 */
	private byte longPressMode = 0;

	/**
	 * 触屏事件处理状态
	 */
	final static byte TOUCH_STATE_DOWN = 1;
	final static byte TOUCH_STATE_FLING = 2; // 惯性中再次按下
	final static byte TOUCH_STATE_MOVE = 3;
	final static byte TOUCH_STATE_LONG_CLICK = 4;
	final static byte TOUCH_STATE_DRAG = 7;
	final static byte TOUCH_STATE_NONE2 = 8;//双指操作或捏合操作
	final static byte TOUCH_STATE_FLINGING = 11; // 惯性滚动中

	/**
	 * Starts at DRAG, which is the idle state: moves are ignored until a press moves it to DOWN.
	 */
	byte touchState = TOUCH_STATE_DRAG; // 触屏当前状态

	/**
	 * The night setting that freeMenu and the shared drawables were last built for. When it
	 * differs from ActivityBrowser.isEnabledSetting, they are rebuilt.
	 */
	private boolean nightMode = false;

	private boolean freeMenuShown = false;
	private boolean freeMenuDragging = false;
	/**
	 * Top-left corner of freeMenu in content coordinates, recomputed in each frame. freeMenuY is
	 * -1 when the selection is off screen, which hides the menu and disables its hit test.
	 */
	private int freeMenuX = 30;
	private int freeMenuY = 30;
	private TextTabBar freeMenu;
	private TabItem[] menuButtons;
	/**
	 * 惯性
	 */
	private float flingLastValue;
    /**
     * Fling progress in pixels: flingCurrent is the distance covered so far, and flingLastValue is
     * the value at the previous frame, so their difference is the step applied.
     */
    private float flingCurrent;
    private boolean flinging = false;

    /**
     * Total distance, start time and sign of the fling. A direction of -1 moves the page the
     * opposite way to +1.
     */
    private float flingDistance;
    private long flingStartTime;
    private byte flingDirection;
	
	/**
	 * 构造函数 JUC对象
	 * 
	 * @param context
	 *            上下文
	 * @param callback
	 *            内核回调
	 */
	public WebViewJUC(Context context, BaseCallback callback) {
		super(context);
		new Paint();
		// The handler is bound to the main looper, so whatever it handles runs on the UI thread.
		new WebViewJucHandler(this, Looper.getMainLooper());
		
		menuButtons = new TabItem[]{
				new TabItem(4097, StringResources.getInstance().getString(245)),
				new TabItem(4099, StringResources.getInstance().getString(246))
		};

		StringResources.getInstance().addListener(this);
		// The context must be an ActivityBrowser; any other context fails this cast.
		this.activity = (ActivityBrowser) context;

		// The full display size is the starting layout size until onLayout reports the real
		// bounds.
		final int h = activity.getWindowManager().getDefaultDisplay().getHeight();
		final int w =  activity.getWindowManager().getDefaultDisplay().getWidth();

		updateSize(w, h);
		
		applyPageOrientation();
		this.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
		this.setFocusableInTouchMode(true);

		ViewConfiguration conf = ViewConfiguration.get(activity);
		touchSlop = conf.getScaledTouchSlop();
		// For example, a scaled slop of 16 px gives (int)(6.4) = 6.
		flingThreshold = (int)(touchSlop * 0.4f);
		
		initFreeMenu();
		initDrawables();

		webCore =  BrowserSessionManager.getInstance().createHandle(callback);

		// A duration of -1 shifts the page down by the search bar height at once, with no
		// animation.
		scrollBy(Math.round(context.getResources().getDimension(
				com.uc.browser.hi.R.dimen.add_sch_height)), -1L);
	}

	/**
	 * Builds or restyles the floating selection menu, reusing the TextTabBar when it exists.
	 * showFreeMenu calls it again when the night setting changes.
	 */
	private void initFreeMenu() {
		if(freeMenu == null) freeMenu = new TextTabBar();
		StringResources rm = StringResources.getInstance();
		// Records which mode the styling below belongs to; showFreeMenu and onDraw compare it
		// against the setting.
		nightMode = ActivityBrowser.isEnabledSetting();
		
		Drawable[] topBG = {
			rm.getDrawable(com.uc.browser.hi.R.drawable.freemenu_top_left),
			rm.getDrawable(com.uc.browser.hi.R.drawable.freemenu_top_middle),
			rm.getDrawable(com.uc.browser.hi.R.drawable.freemenu_top_right)
		};
		
		Drawable[] bottomBG = {
			rm.getDrawable(com.uc.browser.hi.R.drawable.freemenu_bottom_left),
			rm.getDrawable(com.uc.browser.hi.R.drawable.freemenu_bottom_middle),
			rm.getDrawable(com.uc.browser.hi.R.drawable.freemenu_bottom_right)
		};
		SplitBarDrawable top = new SplitBarDrawable();
		SplitBarDrawable bottom = new SplitBarDrawable();
		
		top.setParts(topBG);
		// The left cap's width is the narrowest each bar may become.
		top.setMinWidth(topBG[0].getIntrinsicWidth());
		
		bottom.setParts(bottomBG);
		bottom.setMinWidth(bottomBG[0].getIntrinsicWidth());
		
		freeMenu.setSecondBackground(bottom);
		freeMenu.setFirstBackground(top);
		
		// Clearing first keeps a second call from adding the two buttons twice.
		freeMenu.clearItems();
		freeMenu.addItems(menuButtons);
		
		// Mode 0 pairs with the first (top) background; onDraw switches to mode 1, and the second
		// background, when the menu sits below the selection.
		freeMenu.setMode(0);
		
		if(nightMode){
			freeMenu.setNormalColor(-7168597);
			freeMenu.setSelectedColor(-8410658);
			freeMenu.setSelectedBackground(new BorderedDrawable(1.0F, -15456445, -15454637, -14203534, 570425344, 8.0F, 3.0F));
		}else{
			freeMenu.setNormalColor(-1);
			freeMenu.setSelectedColor(-1);
			freeMenu.setSelectedBackground(new BorderedDrawable(1.0F, -16240553, -15309392, -14255413, 570425344, 8.0F, 3.0F));
		}
		
		freeMenu.setLabelTextSize(getResources().getDimension(com.uc.browser.hi.R.dimen.free_menu_text_size));
		freeMenu.setTextPadding((int)getResources().getDimension(com.uc.browser.hi.R.dimen.free_menu_item_padding_h), (int)getResources().getDimension(com.uc.browser.hi.R.dimen.free_menu_item_padding_v),
				(int)getResources().getDimension(com.uc.browser.hi.R.dimen.free_menu_item_padding_h), (int)getResources().getDimension(com.uc.browser.hi.R.dimen.free_menu_item_padding_v));
		freeMenu.setItemGapDefault();
		freeMenu.setSeparatorWidthDefault();
		
		GradientStripDrawable sep = new GradientStripDrawable(new int[]{
				-1795162112, 587202559
		},true);
		
		sep.prepare();
		freeMenu.setSeparatorDrawable(sep);
		
		// Item presses and visual changes of the menu are reported back to this view through these
		// two listeners.
		freeMenu.setListener(new WebViewPageListener(this));
		freeMenu.setChangeListener(new WebViewInvalidateListener(this));
	}
	
	/**
	 * Static, so it replaces the selection drawables for every instance at once, using the colours
	 * of the night setting read at call time.
	 */
	private static void initDrawables(){
		boolean night = ActivityBrowser.isEnabledSetting();
		StringResources rm = StringResources.getInstance();
		handleLeft = rm.getDrawable(10217);
		handleRight = rm.getDrawable(10100);
		
		
		if(night){
			/*shadow of selection of night mode*/
			shadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-2012192352, 1073568});
			shadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{-2012192352, 1073568});
			/*lollipop of night mode*/
			selectionEdge = new GradientStripDrawable(new int[]{
				-13335632, -14720622, -15908747
			});
			 
			selectionEdge.prepare();
		}else{
			/*shadow of selection of Light mode*/
			shadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-2011331114, 1934806});
			shadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{-2011331114, 1934806});
			/*lollipop of light mode*/
			selectionEdge = new GradientStripDrawable(new int[]{
					-15887393, -16288047, -16623932
			});
			 
			selectionEdge.prepare();
		}
		
	}
	
	/**
	 * 手指触屏后调用
	 * 
	 * @param event
	 *            事件
	 * @return boolean 是否处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the listener consumes the event, its coordinates stay untouched and nothing below
		// runs.
		if (webableListener != null && webableListener.handleMotion(event)) {
			return true;
		}
		// Moves the event into content coordinates. The matching add-back further down restores it
		// for callers on the paths that reach it.
		event.setLocation(event.getX(), event.getY() - scrollOffsetY);
		
		int action = 0;
		
		// While the finger drags on the floating menu, every event goes only to the menu. The
		// event is translated to menu coordinates and coded 1 for release, 2 for move, 0 for
		// press. Any other action ends the drag like a release.
		if(freeMenuDragging){
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					freeMenuDragging = false;
					action = 1;
					break;
				case MotionEvent.ACTION_MOVE:
					action = 2;
					break;
				default:
					freeMenuDragging = false;
					action = 1;
					break;
			}
			freeMenu.dispatchTouch((byte)action, (int)event.getX() - freeMenuX, (int)event.getY() - freeMenuY);
		}else{
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if(MainBrowserController.getInstance() != null){
					MainBrowserController.getInstance().sendMessageObject(MessageIds.TOUCH_DOWN, Boolean.valueOf(true));
				}
				
				// A press while the menu is shown must not also start a back/forward swipe.
				if(freeMenuShown && webableListener != null){
					webableListener.setCancelBackOrForwardFlag(true);
				}
				
				
				if(freeMenuShown){
					int x = (int)event.getX();
					int y = (int)event.getY();
					
					// freeMenuY >= 0 means the menu is currently placed on screen; a press inside
					// its bounds starts a menu drag and is not passed to the core.
					if(freeMenuY >= 0 && x >= freeMenuX && x <= freeMenuX + freeMenu.getMenuWidth() && y >= freeMenuY && y <= freeMenuY + freeMenu.getHeight()){
						freeMenuDragging = true;
						freeMenu.dispatchTouch((byte)0, (int)event.getX() - freeMenuX, (int)event.getY() - freeMenuY);
						return true;
					}
				}
			}
			freeMenuDragging = false;
	 
			
		final int state = event.getAction();

		// A multi-touch gesture in link-set mode is handled as a two-finger operation for the
		// whole event.
		if(BrowserSettingsHolder.getInstance().isLinkSetMode() && BrowserSettingsHolder.getInstance().isMultiTouch())
			touchState = TOUCH_STATE_NONE2;

		if (!isEmpty() && SettingsManager.getSettings().isQuickMenuEnabled() && !BrowserSettingsHolder.getInstance().isLinkSetMode())
			longPressMode = 1;
		else
			longPressMode = 0;

		if (state == MotionEvent.ACTION_DOWN) {
			contextMenuPopuped = false;

			touchDownX = (int) event.getX();
			touchDownY = (int) event.getY();

			// 向内核发送按下事件
			webCore.handleTouch(event);

			// A press during a fling stops it. FLING then marks that the next release is a plain
			// stop and not a tap sent to the core. Outside link-set mode the ListenerTimer starts,
			// so a held press can still become a long press.
			if (TOUCH_STATE_FLINGING == touchState) {
				if(!BrowserSettingsHolder.getInstance().isLinkSetMode()) ListenerTimer.getInstance().start(this);
				stopFling();
				touchState = TOUCH_STATE_FLING;
			}else if(TOUCH_STATE_NONE2 == touchState || TOUCH_STATE_LONG_CLICK == touchState){//如果为双指操作或捏合或长按，那么按下时保持状态不变
			}else {
				if(!BrowserSettingsHolder.getInstance().isLinkSetMode()) ListenerTimer.getInstance().start(this);
				touchState = TOUCH_STATE_DOWN;
			}
			// These settings override the state chosen above: multi-touch always wins, and
			// link-set mode forces a plain press.
			if(BrowserSettingsHolder.getInstance().isMultiTouch()) touchState = TOUCH_STATE_NONE2;
			else if(BrowserSettingsHolder.getInstance().isLinkSetMode()) touchState = TOUCH_STATE_DOWN;
			
			// In link-set mode a new press hides the menu; the release shows it again.
			if(BrowserSettingsHolder.getInstance().isLinkSetMode()) hideFreeMenu();
		} else if (MotionEvent.ACTION_CANCEL == state) {
			webCore.handleTouch(event);
		} else if (MotionEvent.ACTION_MOVE == state) {
			// DRAG is the idle state, so moves that arrive without a recorded press, or while a
			// context menu is up, never reach the core.
			if (TOUCH_STATE_DRAG == touchState || contextMenuPopuped
					) {
				return true;
			}

			switch (touchState) {
			case TOUCH_STATE_DOWN: // 拖动
			case TOUCH_STATE_FLING: // 拖动
				int deltaX = (int) (touchDownX - event.getX());
				int deltaY = (int) (touchDownY - event.getY());

				// The horizontal limit is the full slop and the vertical limit is the smaller
				// flingThreshold. With a slop of 16 px, a 10 px vertical move starts a drag but a
				// 10 px horizontal one does not.
				if (Math.abs(deltaX) <= touchSlop
						&& Math.abs(deltaY) <= flingThreshold) {
					return true;
				}
				// 超过阈值

				ListenerTimer.getInstance().stop();

				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
				}

				// Falls through into the MOVE case, so this first qualifying move is recorded in
				// the tracker too.
				touchState = TOUCH_STATE_MOVE;

			case TOUCH_STATE_MOVE:

				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
				}
				break;
			default:
				break;
			}

			webCore.handleTouch(event);
		} else if (MotionEvent.ACTION_UP == state) {
			int deltaY = 0;// Y方向滑动速度（向上为负，向下为正）

			boolean isShowContextMenu = false; // 是否弹菜单
			switch (touchState) {
			case TOUCH_STATE_DOWN:  
				ListenerTimer.getInstance().stop();

				if(longPressMode == 1) {
					// Sampled before the core sees the release. -1 means no touch target, and then
					// the release y is sent to dispatchAction.
					boolean shouldShowRightMenu = (webCore.getTouchTarget() == -1);
					
					webCore.handleTouch(event);
					
					if(shouldShowRightMenu){
						int y = (int)event.getY();
						if(webCore != null){
							webCore.dispatchAction(y);
						}
					}
				}
				else
					webCore.handleTouch(event);

				// A tap ends the gesture and returns to the idle state.
				touchState = TOUCH_STATE_DRAG;

				// 如果处于设置Textlink的状态且点在区域外，通知退出
				if(BrowserSettingsHolder.getInstance().isLinkSetMode()
						&& !BrowserSettingsHolder.getInstance().containsPoint(event.getX(), event.getY())
						&& MainBrowserController.getInstance() != null){
					// A tap outside the link area in link-set mode only reports it: the break
					// skips isShowContextMenu, so the menu is not shown again.
					MainBrowserController.getInstance().sendMessageWithArg(MessageIds.LINK_SET_TAP_OUTSIDE, 0, Boolean.valueOf(false));
					break;
				}
				isShowContextMenu = true;
				break;
			case TOUCH_STATE_FLING:
				ListenerTimer.getInstance().stop();
				isShowContextMenu = true;

				break;
			case TOUCH_STATE_MOVE:
				if (velocityTracker != null) {
					// Calculate the speed.
					velocityTracker.addMovement(event);
					// Velocities are computed in pixels per second.
					velocityTracker.computeCurrentVelocity(1000);

					// 取得移动速度
					velocityTracker.getXVelocity();
					deltaY = (int) velocityTracker.getYVelocity();
				}
								
				webCore.handleTouch(event);

				// 开始惯性
				if (velocityTracker != null) {

					// A flick faster than 2000 px/s asks the controller to show its scroll button:
					// 0 for a downward finger (positive velocity), 1 for upward.
					if(topBottomButtonEnabled && Math.abs(deltaY) > 2000){
						MainBrowserController.getInstance().sendMessageWithObject(MessageIds.FLING_SCROLL, deltaY > 0 ? 0 : 1, 3000, null);
					}
					
					float absVelocity = Math.abs((float) deltaY);
					// Speed is adjusted by the device's maximum fling velocity before a level is
					// picked. At a maximum of exactly 6000, 4000 px/s becomes 2000. At a maximum
					// of 3000 or less the speed is doubled, and at 4000 or less it is multiplied
					// by 1.5.
					int fling = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
					
					if (fling == 6000) {
						if(absVelocity >= 3000 && absVelocity <= 6000){
							absVelocity *= 0.5;
						}else if(absVelocity > 6000){
							absVelocity *= 0.2;
						}
					}
					
					if (fling <= 3000) {
						absVelocity *= 2;
					}else if(fling <= 4000){
						absVelocity *= 1.5;
					}
					
					
					// Example: an adjusted speed of 3000 is above 2000 but at most 5000, so level
					// 1 applies with decay 0.35 and time constant 320 ms.
					if(absVelocity >= velocityThresholds[0] && absVelocity <= velocityThresholds[1])
						velocityLevel = 0;
					else if(absVelocity <= velocityThresholds[2]){
						velocityLevel = 1;
					}else{
						velocityLevel = 2;
					}
					
					flingDecay = decayFactors[velocityLevel];
					flingTimeConstant = timeConstants[velocityLevel];

					// A downward finger (positive velocity) gives direction -1.
					flingDirection = (byte)(deltaY > 0 ? -1 : 1);
					deltaY = Math.abs(deltaY);
					
					flingStartTime = System.currentTimeMillis();
					// The distance uses the raw speed, not the adjusted one. A raw 3000 px/s at
					// level 1 gives 3000 * 0.35 = 1050 px.
					flingDistance = deltaY * flingDecay;
					
					boolean flingStarted = true;
					
					// A distance not above flingThreshold (6 px for a 16 px slop) ends the gesture
					// without a fling.
					if (flingDistance <= flingThreshold)
						flingStarted = false;
					else {
						flingCurrent = 0.0f;
						flingLastValue = 0.0f;
						flinging = true;
						// onDraw moves the fling forward, so this first invalidate starts the
						// frame loop.
						invalidate();
					}
					
					if (flingStarted) {
						touchState = TOUCH_STATE_FLINGING;

						if (velocityTracker != null) {
							// The tracker is recycled only when a fling starts; after a short
							// flick it stays and is reused by the next gesture.
							velocityTracker.recycle();
							velocityTracker = null;
						}
					}else{
						touchState = TOUCH_STATE_DRAG;
					}
				} else {
					
					touchState = TOUCH_STATE_DRAG;
					isShowContextMenu = true;
				}
				break;
			case TOUCH_STATE_LONG_CLICK:
				long now = System.currentTimeMillis();

				if (now < 400) {
					touchState = TOUCH_STATE_DRAG;
					isShowContextMenu = true;
				}else isShowContextMenu = true;
				break;
			// The two-finger gesture ends on release. In link-set mode that release also finishes
			// the link setting.
			case TOUCH_STATE_NONE2:
				webCore.handleTouch(event);
				if(BrowserSettingsHolder.getInstance().isLinkSetMode()){
					event.getX();
					event.getY();
					BrowserSettingsHolder.getInstance().finishLinkSet();
				}
				isShowContextMenu = true;
				break;
			default:
				isShowContextMenu = true;
				break;
			}
			// The floating menu comes back after a release only in link-set mode, and only when
			// the branch above allowed it.
			if(isShowContextMenu && BrowserSettingsHolder.getInstance().isLinkSetMode()){
				showFreeMenu();
			}
			
			if (webCore != null) {
				webCore.onTouchFinished();
			}
		}

		// The core is told that handling finished only while a listener is set.
		if (webableListener != null) {
			webCore.onTouchHandled();
		}
		event.setLocation(event.getX(), event.getY() + scrollOffsetY);
		}
		
		return true;
	}
	
	/**
	 * Sends the current orientation mode to the core; it has no effect before layout, when
	 * getOrientationMode returns 0.
	 */
	public void setPageOrientation(){
		if (webCore != null) {
			int mode = getOrientationMode();
			webCore.setOption(mode);
		}
	}
	/**
	 * Same as setPageOrientation, but any exception from the core is swallowed.
	 */
	public void setPreCachePageOrientation(){
		try {
			if (webCore != null) {
				int mode = getOrientationMode();
				webCore.setOption(mode);
			}
		} catch(Exception e){
			//ignored
		}
	}

	/**
	 * 按当前方向模式更新内核，需要时重绘
	 */
	private void applyPageOrientation() {
		if (webCore != null) {
			int mode = getOrientationMode();
			if (true == webCore.hasOption(mode)) {
				postInvalidate();
			}
		}
	}

	/**
	 * Rebuilds the menu styling and the shared drawables first when the night setting changed
	 * since they were built.
	 */
	public void showFreeMenu(){
		if(!freeMenuShown){
			if(nightMode != ActivityBrowser.isEnabledSetting()){
				initFreeMenu();
				initDrawables();
			}
			freeMenuShown = true;
			invalidate();
		}
	}

	@Override
	public final void hideFreeMenu() {
		if (freeMenuShown) {
			freeMenuShown = false;
			invalidate();
		}
		freeMenuDragging = false;
	}

	/**
	 * 是否正在惯性中
	 * @return 是否正在惯性中
	 */
	public final boolean isFlinging() {
		return flinging;
	}

	/**
	 * 停止惯性
	 */
	public final void stopFling() {
		flinging = false;
		touchState = TOUCH_STATE_DRAG;
		if(freeMenuShown) showFreeMenu();
	}
	
	@Override
	public final void fillContextMenu(ContextMenu menu) {
		int state;
		
		if (webCore == null) {
			state = 2;
		} else {
			state = webCore.getMenuState();
		}
		
		boolean trust = false;
		if (webCore == null) {
			trust = false;
		} else {
			trust = webCore.isNavigable();
		}
		if (!trust) {
			return;
		}

		if (isLongPressed()) {
			getContext();
			StreamUtils.inflateMenu(MenuTable.selectionMenuItems, menu);
			menu.findItem(589828).setVisible(false);
			menu.findItem(589832).setVisible(false);
			menu.findItem(589829).setVisible(false);
			menu.findItem(589838).setVisible(false);
			setContextMenuPopuped(true);
			return;
		}

		switch (state) {
		case 0:
		case 4:
			getContext();
			// The group 9 page menu (its items are looked up below); pageMenuItems is the bookmark list's.
			StreamUtils.inflateMenu(MenuTable.secondaryMenuItems, menu);
			boolean isNpvse = false;
			if (webCore == null) {
				isNpvse = true;
			} else {
				isNpvse = webCore.isSpecialUrl();
			}
			// Item 589825 is hidden for special URLs, and always when no core exists.
			if (isNpvse) {
				menu.findItem(589825).setVisible(false);
			}
			// Core mode 1 shows 589837 and hides 589826; any other mode does the opposite.
			if (1 == getCoreMode()) {
				menu.findItem(589826).setVisible(false);
			} else {
				menu.findItem(589837).setVisible(false);
			}
			boolean noImage = false;
			if (webCore == null) {
				noImage = true;
			} else {
				noImage = !webCore.hasImages(); 
			}
			if (noImage) {
				menu.findItem(589836).setVisible(false);
				menu.findItem(589833).setVisible(false);
				menu.findItem(589827).setVisible(false);
			}
			setContextMenuPopuped(true);
			break;
		case 1:
			// The group 9 link menu (589835 is looked up below); linkMenuItems is the WebView's.
			StreamUtils.inflateMenu(MenuTable.contextMenuItems, menu);
		    if (isCoreLoading()) {
				menu.findItem(589835).setVisible(false);
		    }
		    setContextMenuPopuped(true);
		    break;
		case 2:
		case 3:
			StreamUtils.inflateMenu(MenuTable.selectionMenuItems, menu);
			// 589835 is hidden while the core loads, and always for state 3.
			if (isCoreLoading() || state == 3) {
				menu.findItem(589835).setVisible(false);
			}
			setContextMenuPopuped(true);
			break;
		default:
			break;
		}
		String url = getUrl();
		
		// Any URL containing "ext:" hides item 589829 when the inflated menu has it.
		if (!ToolbarScrollController.isEmpty(url) && url.contains("ext:")) {
			MenuItem item =  menu.findItem(589829);
			if (item != null) {
				item.setVisible(false);
			}
        }
	}
	
	private boolean isCoreLoading() {
		return (webCore == null ? false : webCore.isLoading());
	}

	/**
	 * 打开先前从HitTestResult里面保存好的链接
	 */
	public final void loadFromHitResult(UrlAction urlAction) {
		int opentype = -1;
		boolean ransac = false;
		if (urlAction != null) {
			if (!urlAction.hasPrefix("sms:")) {
				removeAllPlugins();	
			}
			pendingUrl = urlAction.getUrl();
			if (urlAction.hasPrefix(UrlAction.PRESS_LINK)) {
				pendingUrl += "press_link:"; 
			}
	
			if (urlAction.opensInNewWindow()) {
				ransac = true;
				opentype = 1;
			}
			if (urlAction.opensInBackground()) {
				opentype = 0;
				ransac = true;
			}
			// The open is skipped only when the action's address is "ext:null" and a core exists.
			// "ext:download" downloads through the core instead of opening the address.
			if (urlAction == null || !urlAction.isUrl("ext:null") || webCore == null) {
				if (urlAction.hasPrefix("ext:download")) {
	                if (webCore != null) {
	                    webCore.startDownload();
	                }
	            } else if (webCore != null) {
	            	webCore.openUrl(pendingUrl, opentype, ransac);
	            }

	            boolean isActive = false;
	            if (webCore != null) {
	            	isActive = webCore.isLoadingFlag();
	            }
				// Orientation is sent only while the core's loading flag is off; history is
				// cleared after every handled action.
				if (!isActive) {
					setPageOrientation();
	            }
				
				clearHistory();
			}
		}
	}

	/**
	 * Each plugin gets REMOVE, and also BACKGROUND when it has a layout. The list is emptied
	 * afterwards, so later calls find nothing to remove.
	 */
	public final void removeAllPlugins() {
		for (PluginView plugin : (Vector<PluginView>) plugins) {
			if (plugin != null) {
				plugin.postCommand("REMOVE", null);

				if (plugin.getLayout() != null) {
					plugin.postCommand("BACKGROUND", null);
				}
			}
		}

		plugins.removeAllElements();
	}

	/**
	 * 判断页面是否应以横屏模式显示
	 * @return 横屏：AlignFlags.alignRight, 竖屏：AlignFlags.alignLeft, 宽度未知时为0
	 */
	public final int getOrientationMode() {
		int mode = 0;
			
		try {
			if (getWidth() != 0) {
				float width = getWidth() - 20;

				Display disp = activity.getWindowManager().getDefaultDisplay();
				int shortSide = 0;
				
				if (disp.getHeight() > disp.getWidth()) {
					shortSide = disp.getWidth();
				} else {
					shortSide = disp.getHeight();
				}
				
				mode = AlignFlags.alignLeft;
				if (width > shortSide) {
					mode = AlignFlags.alignRight;
				}
			}
		} catch (Exception e){
			//ignored
		}
		return mode;
	}

	@Override
    public String getUrl() {
		return webCore != null ? webCore.getUrl() : null;
	}

	@Override
	public String getTitle() {
		return webCore != null ? webCore.getTitle() : null; 
	}

	@Override
	public void goBack() {
		// Any running fling is stopped first, so it does not scroll the page that comes next.
		stopFling();
		if (webCore != null) {
			webCore.goBack();
			applyPageOrientation();
		}
	}

	@Override
	public void goForward() {
		stopFling();
		if (webCore != null) {
			// Forward navigation is done by the core's activate call.
			webCore.activate();
			applyPageOrientation();
		}
	}

	@Override
	public final byte getLoadState() {
		return webCore != null ? webCore.getLoadState() : (byte) 0; 
	}

	@Override
	public final void setUrlTitle(String url, String title ) {
		if (webCore != null) {
			webCore.setUrlTitle(url, title);
		}
	}

	@Override
	public final boolean isEmpty() {
		return webCore == null ? false : webCore.isClosed(); 
	}

	public final boolean hasVideo() {
		return webCore == null ? false : webCore.hasVideo(); 
	}

	public final boolean hasAudio() {
		return webCore == null ? false : webCore.hasAudio();
	}

	public final byte getCoreMode() {
		return webCore == null ? (byte) -1 : webCore.getFlag(); 
	}

	public final boolean isLongPressed() {
		return webCore == null ? false : webCore.isLongPressed(); 
	}
	
	@Override
	public final String getOriginalUrl() {
		return webCore == null ? null : webCore.getOriginalUrl(); 
	}

	@Override
	public final String getSelectedText() {
		return webCore == null ? null : webCore.getSelectedText(); 
	}

	@Override
	public final boolean isSelectionMode() {
		return webCore == null ? false : webCore.isSelectionMode();
	}

	@Override
	public final void setData(byte[] data ) {
		if (webCore != null) {
			webCore.storeBytes(data);
		}
	}

	/**
	 * 离开界面时回收view
	 */
	@Override
	public final void closeStreams() {
		releaseCore();
		if(menuItems != null){
			menuItems.clear();
			menuItems = null;
		}
		ViewGroup p = (ViewGroup)getParent();
		if(p != null){
			p.removeView(this);
		}
		
		
		checkedStates = null;
	}
	
	public void setCurrentJUCWindow() {
		if (webCore != null) {
			webCore.setCurrentWindow();   	
		}
	}

	@Override
	public final void reload2() {
		if (webCore != null) {
			webCore.reload();   	
		}
	}

	@Override
	public final boolean isCoreReady() {
		return webCore == null ? false : webCore.isReady();
	}

	@Override
	public final int getScrollOffsetY() {
		return scrollOffsetY;
	}

	@Override
	public final Bitmap getSnapshot() {
		return webCore != null ? webCore.getSnapshot() : null;
	}

	public final boolean tryPauseCore() {
		try {
			if (webCore != null) {
				webCore.pause();
				return true;
			}
		} catch(Exception e){
			//ignored
		}
		return false;
	}

	/**
	 * releaseCore asks the session manager to release the page; unregisterCore only removes the
	 * page's entry from pageTable.
	 */
	public final void releaseCore() {
		if (webCore != null) {
			BrowserSessionManager.getInstance().releasePage(webCore.getTabId());
		}
	}

	public final void unregisterCore() {
		if (webCore != null) {
			BrowserSessionManager.getInstance().pageTable.remove(
					Integer.valueOf(webCore.getTabId()));
		}
	}
	
	/**
	 * 保存离线
	 * 
	 * @param file
	 *            文件
	 * @return 是否成功
	 */
	@Override
	public final boolean saveFile(File file, byte mode ) {
		return webCore == null ? false : webCore.saveTo(file, mode);
	}

	/**
	 * 根据宽度与高度，更新大小信息
	 * 
	 * @param w
	 *            宽度
	 * @param h
	 *            高度
	 */
	private boolean updateSize(int w, int h) {
		if (w == viewWidth && h == viewHeight) return false;
		if (w > 0 && h > 0) {
			viewWidth = w;
			viewHeight = h;
		}

		BrowserSessionManager.getInstance().setLayoutSize(w, h);

		return true;
	}

	@Override
	public final void clearHistory() {
		if (webCore != null) {
			webCore.clearHistory();
		}
	}
	
	public final void setExtraData(Object object) {
		if (webCore != null) {
			webCore.setData(object);
		}
	}

	/**
	 * 向内核发送按键事件
	 * 
	 * @param keyCode
	 *            keycode
	 * @param event
	 *            参数
	 * @return boolean 是否处理
	 */
	@Override
	public final boolean handleKey(int keyCode, KeyEvent event) {
		try {
			if (webCore != null) {
				webCore.checkFlag(keyCode);
				return true;
			}
		} catch (Exception e) {
			//ignored
		}
		return false;
	}

	@Override
	public final void invalidateMenu() {
		postInvalidate();
	}

	public final int getViewWidth() {
		return viewWidth;
	}

	public final int getViewHeight() {
		return viewHeight;
	}

	/**
	 * 是否在loading
	 * 
	 * @return 是否在loading
	 */
	public final boolean isLoading() {
		return webCore == null ? false : webCore.isLoading();
	}

	@Override
	public final void onStop2() {
		StringResources rm = StringResources.getInstance();
		// Reloads the two shared handle drawables, which other instances use too.
		handleLeft = rm.getDrawable(10217);
		handleRight = rm.getDrawable(10100);
	}

	@Override
	public final void stopEditing() {
		if (scrollTimer != null) {
			scrollTimer.cancel();
		}
		scrollTimer = null;
	}

	@Override
	public final void onTrimMemory () {
		if (webCore != null) {
			webCore.release();
		}
	}
	
	@Override
	public void setInputBoxValue(String value) {
		if (webCore != null) {
			webCore.setText(value);
		}
	}
	
	@Override
	public final String getKeyword() {
		return webCore == null ? null : webCore.getKeyword();
	}

	@Override
	public final int getHistoryIndex() {
		return webCore.getCurrentId();
	}

	@Override
	public final int getViewType() {
		return 1;
	}

	@Override
	public final ArrayList getHistoryList() {
		return webCore.getItemIds();
	}
	
	@Override
	public final void setPaused(int scrollX ) {
		if (webCore != null) {
			if (scrollX < 0) {
				canScrollBack = false;
			} else if(scrollX > 0){
				canScrollBack = true;
			}
			if (scrollTimer == null) {
				scrollTimer = new Timer();
				if (scrollTimer != null) {
					scrollTimer.schedule(new ScrollTimerTask(this), 0L, 500L);
				}
			}
		}
	}

	/**
	 * Entries whose array has more than two elements give a label from [0] (empty when null) and a
	 * check flag from the first value of the int[] at [2]. The last entry flagged 1 becomes the
	 * preselected index. Shorter entries leave a null label. An empty or null vector shows
	 * nothing.
	 */
	public final void showSingleChoiceDialog(Vector items ) {
		
		if (items == null || items.size() <= 0){
			return;
		}
			
		// 缓存items

		if (menuItems != null && menuItems.size() > 0) {
			menuItems.clear();
		}
		menuItems = items;

		selectedIndex = 0;// 用于保存选中项索引
		String[] strs = new String[items.size()]; // 用于保存item内容
		Object[] oj = null;// 用于获取item内容

		int[] iCheckFlag = null;// 获取选中状态数组

		for (int i = 0; i < items.size(); i++) {
			oj = (Object[]) items.get(i);
			if (oj.length > 2) {
				if (oj[0] != null) {
					strs[i] = oj[0].toString();
				} else {
					strs[i] = "";
				}
				iCheckFlag = (int[]) oj[2];
				if (iCheckFlag != null && iCheckFlag.length > 0) {
					if (1 == iCheckFlag[0]) {
						selectedIndex = i;
					}
				}
			}
		}

		CustomDialog2 dialog = new CustomDialog2(activity);
		dialog.setTitle(StringResources.getInstance().getString(170));
		dialog.setIcon(StringResources.getInstance().getDrawable(10064));
		dialog.setSingleChoiceItems(strs, selectedIndex, new WebViewConfirmListener(this));
		dialog.setNegativeButton(StringResources.getInstance().getString(15),
				new WebViewDismissListener(this));
		dialog.setOnCancelListener(new WebViewDismissListener(this));
		dialog.show();
	}
	
	@Override
	public final void showPresetChoiceDialog() {
		// 缓存items

		if (menuItems != null && menuItems.size() > 0) {
			menuItems.clear();
		}

		// -1 opens the preset list with nothing preselected. The cached items are cleared but not
		// replaced.
		selectedIndex = -1;// 用于保存选中项索引
		
		CustomDialog2 dialog = new CustomDialog2(activity);
		dialog.setTitle(StringResources.getInstance().getString(358));
		dialog.setIcon(StringResources.getInstance().getDrawable(10064));
		dialog.setSingleChoiceItems(StringResources.getInstance().getStringArray(31), selectedIndex, new WebViewChoiceListener(this));
		dialog.setNegativeButton(StringResources.getInstance().getString(15),
				new WebViewCancelListener(this));
		dialog.show();
	}

	/**
	 * Builds one checked state per item from the [2] flag, where 1 means checked. The same boolean
	 * array is handed to the dialog, so choices made in the dialog show up in checkedStates.
	 * Nothing is shown for a null or empty vector.
	 */
	public final void showMultiChoiceDialog(Vector items
			) {
		CustomDialog2 dialog = null;
		if (items != null && items.size() > 0) {
			// 缓存items
			if (menuItems != null && menuItems.size() > 0) {
				menuItems.clear();
			}

			menuItems = items;

			checkedStates = null;
			checkedStates = new boolean[menuItems.size()]; // 用于保存选中状态数组
			String[] strs = new String[items.size()]; // 用于保存item内容
			Object[] oj = null;// 用于获取item内容

			int[] iCheckFlag = null;// 获取选中状态数组

			for (int i = 0; i < menuItems.size(); i++) {
				oj = (Object[]) menuItems.get(i);
				if (oj.length > 2) {
					iCheckFlag = (int[]) oj[2];
					if (iCheckFlag != null && iCheckFlag.length > 0 && 1 == iCheckFlag[0]) {
						checkedStates[i] = true;
					} else {
						checkedStates[i] = false;
					}
					strs[i] = oj[0].toString();
				}
			}

			dialog = new CustomDialog2(activity);
			dialog.setTitle(StringResources.getInstance().getString(510));
			dialog.setIcon(StringResources.getInstance().getDrawable(10064));
			dialog.setMultiChoiceItems(strs, checkedStates, new WebViewMultiChoiceListener(this));
			dialog.setPositiveButton(StringResources.getInstance().getString(16),
					new WebViewPositiveListener(this));
			dialog.setNegativeButton(StringResources.getInstance().getString(15),
					new WebViewNeutralListener(this));
			dialog.setOnCancelListener(new WebViewDismissListener(this));
		}
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 画网页.
	 * 
	 * @param canvas
	 *            画布
	 */
	@Override
	public void onDraw(Canvas canvas) {
	 	
		try {
			if(HardwareAccelHelper.isCanvasHardwareAccelerated(canvas)){
				HardwareAccelHelper.enabled = true;
				HardwareAccelHelper.updateLayerIfEnabled(this);
				invalidate();
				return;
			}
			canvas.save();
			boolean run = false;
			
			if (scrollAnimation != null) {
				// The animation is initialized lazily with the view's own size, the first time it
				// is drawn.
				if (!scrollAnimation.isInitialized()) {
					scrollAnimation.initialize(getWidth(), getHeight(), getWidth(), getHeight());
				}
			}
			
			if (scrollTransformation == null && scrollAnimation != null) {
				scrollTransformation = new Transformation();
			}
			
			if (scrollTransformation != null && scrollAnimation != null) {
				// run stays true while the animation has frames left; it triggers the extra
				// invalidate at the end of the frame.
				run = scrollAnimation.getTransformation(System
							.currentTimeMillis(), scrollTransformation);
				canvas.concat(scrollTransformation.getMatrix());
			}

			canvas.translate(0, scrollOffsetY);
			
			int state = canvas.save();
			
			if (ActivityBrowser.isEnabledSetting()) {
				canvas.drawColor(0x88000000);
			}
			// 尺寸无效时跳过页面、选择区域与菜单的绘制
			drawPage: {
			try {
				if (viewWidth <= 0 || viewHeight <= 0) {
					break drawPage;
				}
				// A new canvas (a drawing into another bitmap) gets its own renderer.
				if (renderer == null || renderer.getCanvas() != canvas) {
					renderer = new TouchEvent(ColorConst.getDefault(), canvas);
				}

				if (webCore != null) {
					renderer.beginFrame();
					webCore.dispatch(renderer, viewWidth, viewHeight);
					renderer.endFrame();
				}
			} catch (Throwable t) {
				//ignored
			}
			
				BrowserSessionManager.getInstance();
				if(BrowserSessionManager.isLollipopShown() && lollipopStartPos != null && lollipopEndPos != null){

					int lsx, lsy, lslh, lex,ley, lelh;
					lsx = lollipopStartPos[0];
					lsy = lollipopStartPos[1];
					lex =lollipopEndPos[0];
					ley = lollipopEndPos[1];
					lslh = lollipopStartPos[2];
					lelh = lollipopEndPos[2];
					if (webCore != null) {
						if(nightMode != ActivityBrowser.isEnabledSetting()){
							initDrawables();
						}
						int radius = (int)getResources().getDimension(com.uc.browser.hi.R.dimen.free_copy_shadow_width);
						getResources().getDimension(com.uc.browser.hi.R.dimen.free_copy_lollipop_margin_top);
						int marginBottom = (int)getResources().getDimension(com.uc.browser.hi.R.dimen.free_copy_lollipop_margin_bottom);

							// Selection positions are page coordinates, so the core's scroll is
							// subtracted to place them in the view.
							lsy -= webCore.getScrollY();
							ley -= webCore.getScrollY();
							lsx-= webCore.getScrollX();
							lex -= webCore.getScrollX();
							
							// Each end gets a 3 px edge strip starting one pixel left of its x.
							// The start's shadow extends right of the strip and the end's shadow
							// extends left of it, each as wide as radius.
							selectionEdge.setBounds(lsx - 1, lsy, lsx - 1 + 3, lsy + lslh);
							selectionEdge.draw(canvas);
							
							shadowLeft.setBounds(lsx - 1 + 3, lsy, lsx - 1 + 3 + radius , lsy + lslh);
							shadowLeft.draw(canvas);
								selectionEdge.setBounds(lex - 1, ley, lex - 1 + 3, ley + lelh);
								selectionEdge.draw(canvas);
							
								shadowRight.setBounds(lex - 1 - radius, ley, lex - 1, ley + lelh);
								shadowRight.draw(canvas);
							
							// The handles sit marginBottom below their line. The left one ends at
							// the start x, and the right one begins at the end x.
							int leftHandleX = lsx - handleLeft.getIntrinsicWidth();
							int leftHandleY = lsy + marginBottom + lslh;
							

							handleLeft.setBounds(leftHandleX, leftHandleY, leftHandleX + handleLeft.getIntrinsicWidth(), leftHandleY + handleLeft.getIntrinsicHeight());
							handleLeft.draw(canvas);
							
							int rightHandleX = lex;
							int rightHandleY = ley + marginBottom + lelh;
							
							handleRight.setBounds(rightHandleX, rightHandleY, rightHandleX + handleRight.getIntrinsicWidth(), rightHandleY + handleRight.getIntrinsicHeight());
							handleRight.draw(canvas);
							
							Rect[] rects;
							
							// A selection over several lines gets three rectangles: start line to
							// the right edge, a full-width middle band, and from 0 to the end x.
							// Example: start (100, 50, h 20), end (60, 200, h 20) gives
							// (100,50,W,70), (0,70,W,200), (0,70,60,220). One line gives one
							// rectangle whose bottom is the lower of the two line bottoms.
							if(lsy + lslh < ley){
								rects = new Rect[3];
								rects[0] = new Rect(lsx, lsy, getWidth(), lsy + lslh);
								rects[1] = new Rect(0, lsy + lslh, getWidth(), ley);
								rects[2] = new Rect(0, lsy + lslh, lex, ley + lelh);
							}else{
								rects = new Rect[1];
								int bottom = ley + lelh;
								if(lsy + lslh > bottom)
									bottom = lsy + lslh;
								rects[0] = new Rect(lsx, lsy, lex, bottom);
							}
							RoundedRegionDrawable selectRegion = new RoundedRegionDrawable(rects, 0, 0, 1, 0x33046FDE);
							selectRegion.draw(canvas);
						
					}
				}
			
			
				if(freeMenuShown){
					
			
					if(lollipopStartPos != null && lollipopEndPos != null){
				
						int lsy =lollipopStartPos[1];
						int ley = lollipopEndPos[1];
						int lsx =lollipopStartPos[0];
						int lex = lollipopEndPos[0];
						
						lsy -= webCore.getScrollY();
						ley -= webCore.getScrollY();
						lsx-= webCore.getScrollX();
						lex -= webCore.getScrollX();
						int w = freeMenu.getMenuWidth();
						int h = freeMenu.getHeight();
						
						int margin = (int)getResources().getDimension(com.uc.browser.hi.R.dimen.free_menu_margin);
						
						// When the selection lies wholly below or wholly above the view, freeMenuY
						// = -1 hides the menu. Otherwise the menu goes above the start if it fits
						// there, below the end line if it fits there, and else in the vertical
						// middle. Example: h 60, margin 10, start y 200: 200 > 70, so the menu
						// goes at y = 130.
						if((lsy > getHeight() && ley > getHeight()) || ((lsy < 0 && ley +lollipopEndPos[2] < 0))){
							freeMenuY = -1;
						}else if(lsy > h + margin){
							freeMenu.setMode(0);
							freeMenuY = lsy - margin - h; 
						}else if(getHeight() - ley > h + margin + lollipopEndPos[2]){
							freeMenuY = ley + lollipopEndPos[2] + margin;
							freeMenu.setMode(1);
						}else {
							freeMenu.setMode(0);
							freeMenuY = (getHeight() - h) >> 1; 
						}
						
						Drawable bg;
						
						if(freeMenu.getMode() == 1){
							bg = freeMenu.getSecondBackground(); 
						}else{
							bg = freeMenu.getFirstBackground();
						}
						
						// On one line, a selection wider than the menu centres the menu between
						// its ends. A narrower one centres it on the midpoint c but clamps it to
						// the view's edges. Then the bar's middle part is shifted to point at c,
						// so it no longer sits in the bar's centre.
						if(lsy == ley){
							if(lex- lsx > w){
								freeMenuX =(lex + lsx - w) >> 1;
								if(bg instanceof SplitBarDrawable){
									((SplitBarDrawable)bg).setLeftFixed((w - ((SplitBarDrawable)bg).getMiddleWidth()) / 2);
								}
							}else{
								if(bg instanceof SplitBarDrawable){
									SplitBarDrawable bsp =((SplitBarDrawable)bg);
									int c = (lsx + lex) >> 1;
										int right = w/2;
										int left = w/2;
										
										if(c >= right && getWidth() - c >= left){
											freeMenuX = c - w / 2;
											bsp.setLeftFixed((w - bsp.getMiddleWidth()) / 2);
										}else if(c < right){
											freeMenuX = 0;
											bsp.setLeftFixed(c - bsp.getMiddleWidth() / 2);
										}else if(getWidth() - c < left){
											bsp.setRightFixed(getWidth() - c - bsp.getMiddleWidth() / 2);
											freeMenuX = getWidth() - w;
										}
								}
								
							}
						}else{
							// A selection across lines centres the menu horizontally, with the
							// middle part in the centre of the bar.
							freeMenuX = (getWidth() - w) >> 1;
							if(bg instanceof SplitBarDrawable){
								((SplitBarDrawable)bg).setLeftFixed((freeMenu.getMenuWidth() - ((SplitBarDrawable)bg).getMiddleWidth()) / 2);
							}
						}
					}
					// The menu is drawn only while it has a position on screen.
					if(freeMenuY >= 0){
						canvas.save();
						canvas.translate(freeMenuX, freeMenuY);
						freeMenu.drawAndInvalidate(canvas);
						canvas.restore();
					}
					
				}
			}
				
				canvas.restoreToCount(state);
			if (flinging) {
				final long now = System.currentTimeMillis();
				final float dt = now - flingStartTime;

				// The covered distance is D(1 - e^(-t/τ)). Example: D = 1050, τ = 320 ms, t = 320
				// ms gives about 664 px. The fling stops after 6τ, when less than 1 px remains, or
				// when the core can no longer scroll. The step of the current frame is still
				// applied when it stops.
				if (dt > flingTimeConstant * 6.0f) {
					stopFling();
				}

				flingCurrent = (float) (flingDistance - flingDistance * Math.exp(-dt / flingTimeConstant));

				if (flingCurrent >= flingDistance
						|| flingDistance - flingCurrent <= 1.0f) {
					stopFling();
				}

				// Only the difference since the last frame is scrolled, truncated to whole pixels
				// and signed by flingDirection.
				int deltaX = (int) (flingDirection * (flingCurrent - flingLastValue));
				if (!webCore.tryScroll(deltaX)) {
					stopFling();
				}

				flingLastValue = flingCurrent;

				// Each fling frame schedules the next, so the fling runs as long as onDraw keeps
				// being called.
				invalidate();
			} else {
				if (run) {
					invalidate();
				}
			}

			canvas.restore();
			lastDrawTime = System.currentTimeMillis();
		} catch (Exception e) {
			//ignored
		}
	}

	@Override
	public final void showBookmarks() {
		if (null != MainBrowserController.getInstance()) {
			// The press has lasted the ListenerTimer's 750 ms: the page's context menu opens.
			MainBrowserController.getInstance().sendEmptyMessage(MessageIds.OPEN_CONTEXT_MENU);
			if(null != webableListener){
				webableListener.setCancelBackOrForwardFlag(true);
			}
		}
		// Back to idle, so moves after the long press are ignored until the next press.
		touchState = TOUCH_STATE_DRAG;
	}

	@Override
	public final void setMargin(int h) {
		if (webCore != null) {
			webCore.setMargin(h);
			postInvalidate();
		}
	}

	@Override
	public final void startSelection(int a) {
		if (webCore != null) {
			webCore.startSelection(a);
			postInvalidate();
		}
	}

	public final void setZoomLevel(int level) {
		if (webCore != null) {
			webCore.setWidth(level);
			// Uses invalidate rather than postInvalidate, so it belongs on the UI thread.
			invalidate();
		}
	}

	/**
	 * 当界面尺寸发变化时调用
	 * 
	 * @param changed
	 *            ture:表示界面尺寸变化了
	 * @param l
	 *            :变化后的左坐标
	 * @param t
	 *            :变化后的顶坐标
	 * @param r
	 *            :变化后的右坐标
	 * @param b
	 *            :变化后的底坐标
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		getResources().getDimension(com.uc.browser.hi.R.dimen.progressbar_height);

		final int width = r - l;
		final int height = b - t;

		try {
			// The orientation is reapplied only when updateSize reports a change.
			if (updateSize(width, height)) {
				applyPageOrientation();
			}
		} catch (Exception e) {
			//ignored
		}
	}

	/**
	 * The offset changes at once. The animation runs from -dy to 0, so the content starts where it
	 * was and slides into its new place. Example: dy = 50 with 300 ms moves the offset by 50 and
	 * animates a 50 px slide. A negative duration jumps with no animation. dy = 0 changes nothing.
	 */
	public final void scrollBy(int dy, long duration) {
		scrollOffsetY += dy;

		if (dy != 0) {
			if (scrollAnimation != null) {
				scrollAnimation = null;
			}

			if (duration >= 0) {
				scrollAnimation = new TranslateAnimation(0, 0, -dy, 0);
				scrollAnimation.setDuration(duration);
				scrollAnimation.setInterpolator(new DecelerateInterpolator(0.6f));
			} else {
				scrollAnimation = null;
			}
			
			if (scrollAnimation != null) {
				scrollAnimation.setAnimationListener(new WebViewAnimationListener(this));

				scrollAnimation.start();
			}
			
			invalidate();
			
			// A shift during a press keeps that press from turning into a long press.
			ListenerTimer.getInstance().stop();
		}

	}

	/**
	 * The arrays are stored as passed, so later changes the caller makes to them appear at the
	 * next draw.
	 */
	public void setLollipopPosition(int[] l, int[] r){
		lollipopStartPos = l;
		lollipopEndPos = r;
	}
	
	public final int getHandleOffsetY(){
		return webCore != null ? webCore.getScrollY() : 0;
	}
	
	public final int getHandleOffsetX(){
		return webCore != null ? webCore.getContentOffsetX() : 0;
	}
	
	@Override
	public void stopLoading () {
		if (webCore != null) {
			webCore.pause();   	
		}
	}

	@Override
	public final void setTouchState() {
		touchState = TOUCH_STATE_DRAG;
		
	}

	@Override
	public void setContextMenuPopuped(boolean popuped) {
		contextMenuPopuped = popuped;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// Whenever the window is not visible, every plugin with a layout is sent BACKGROUND.
		if (visibility != View.VISIBLE) {
			for (PluginView plugin : (Vector<PluginView>) plugins) {
				if (plugin != null && plugin.getLayout() != null) {
					plugin.postCommand("BACKGROUND", null);
				}
			}
		}
 
		super.onWindowVisibilityChanged(visibility);
	}

	public void setWebableListener(BrowserView2 listener) {
		webableListener = listener;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches in the strip above scrollOffsetY are refused, so this view never handles them.
		if (ev.getY() < scrollOffsetY) {
			return false;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	public void setTopBottomButtonEnabled(boolean b) {
		topBottomButtonEnabled = b;
	}
	
	public void setPluginPos(PluginView plugin, int x, int y, int w, int h) {
		// Runs only on the main thread, and only for plugins in this view's list. A negative width
		// hides the plugin's layout and any other width shows it.
		if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
			if (plugin != null && plugins.contains(plugin)) {
				PluginLayout playout = plugin.getLayout();
				
				if (playout != null) {
					if (w < 0) {
						playout.setVisibility(View.INVISIBLE);
					} else {
						playout.getParent();
						playout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	public void setProgress(int p) {
	}

	@Override
    public void requestFocusNodeHref(Message hrefMsg) {
    }

	/** Id of the message that ends a long-press scroll on this view's handler. */
	private static final int SCROLL_END_MESSAGE = 1;
	/** What the core is told when that scroll ends: the strip offset the page was left at. */
	private static Integer scrollEndData = Integer.valueOf(0);

	static int getScrollMessageId() {
		return SCROLL_END_MESSAGE;
	}

	static Object getScrollData() {
		return scrollEndData;
	}

	/**
	 * Ends a long-press scroll: the fling stops and the view goes back to plain dragging.
	 */
	static void stopScroll(WebViewJUC view) {
		// Records the offset before stopping, so getScrollData returns the strip offset of the
		// most recent stop.
		scrollEndData = Integer.valueOf(view.scrollOffsetY);
		view.stopFling();
	}

	static void onScrollEnd() {
		ListenerTimer.getInstance().stop();
	}

	/**
	 * Loads the action's address in this view's core, in the core's own tab.
	 */
	public final void loadUrlAction(UrlAction action) {
		// "ext:download" starts a download through the core instead of opening anything. Other
		// actions remove the plugins first and then open the resolved address.
		if (webCore != null && action != null) {
			// ext:download (the link menu's download item) downloads the focused link, as in loadFromHitResult
			if (action.hasPrefix("ext:download")) {
				webCore.startDownload();
				return;
			}
			removeAllPlugins();
			webCore.openUrl(action.getResolvedUrl(), 0, false);
		}
	}


	public final void slideContent(int offset, long duration) {
		scrollBy(offset, duration);
	}

	/**
	 * Scrolls the page inside the core by delta pixels.
	 */
	public final void scrollContentBy(int delta) {
		if (webCore != null) {
			webCore.tryScroll(delta);
		}
	}

	public final boolean isNaviPage() {
		String url = getUrl();
		// A prefix match against the navigation page address; false when there is no URL.
		return url != null && url.startsWith(NaviManager.getNaviPageUrl());
	}

	/**
	 * The release of a D-pad key that handleKey passed to the core: the core finishes the touch
	 * it started.
	 */
	public final boolean handleKeyUp() {
		if (webCore != null) {
			webCore.onTouchFinished();
			return true;
		}
		return false;
	}

	public final boolean hasForwardPage() {
		return webCore != null && webCore.canGoForward();
	}

	public final void goForwardPage() {
		goForward();
	}

	/**
	 * Reloads the page; false when there is no core to reload it.
	 */
	public final boolean reloadContent() {
		if (webCore == null) {
			return false;
		}
		webCore.reload();
		return true;
	}

	public final void restoreState() {
		if (webCore != null) {
			webCore.resume();
		}
	}

	/* After an item of the floating selection menu: the menu goes */
	public final void hideSelectionMenu() {
		hideFreeMenu();
	}

	/**
	 * How far the page can scroll down: its laid-out height less the view's height.
	 */
	public final int getMaxScrollOffset() {
		// 0 without a core, so scrollToBottom then scrolls to the top.
		return webCore != null ? webCore.getMaxScrollY() : 0;
	}

	/**
	 * The names the window asks every core by, answered with this view's own members.
	 */
	@Override
	public final int getProgress2() {
		return getScrollOffsetY();
	}

	/** Whether the core holds a page to show (isCoreReady tells whether it may be swiped sideways). */
	@Override
	public final boolean isShowing2() {
		return webCore != null && webCore.isNavigable();
	}

	@Override
	public final Bitmap captureBitmap() {
		return getSnapshot();
	}

	@Override
	public final byte getKind() {
		return (byte) getViewType();
	}

	@Override
	public final int getMode() {
		return getHistoryIndex();
	}

	/**
	 * The window's history group of the JUC core.
	 */
	@Override
	public final int getColumns() {
		return 1;
	}

	@Override
	public final ArrayList getPendingItems() {
		return getHistoryList();
	}

	@Override
	public final void scrollToTop() {
		if (webCore != null) {
			webCore.scrollTo(0);
		}
	}

	@Override
	public final void scrollToBottom() {
		if (webCore != null) {
			webCore.scrollTo(getMaxScrollOffset());
		}
	}

	/**
	 * Drops the text selection the engine holds for this page and redraws without it.
	 */
	@Override
	public final void clearSelection() {
		// The selection is cleared through BrowserSettingsHolder, not through this view's core;
		// postInvalidate then redraws from any thread.
		BrowserSettingsHolder.getInstance().clearSelection();
		postInvalidate();
	}
}
