/*
 * Download list screen with a title bar holding two buttons, a task list filled from a
 * ForwardingTaskService, a blank page for empty lists, a bottom bar and a pop-up task-select menu.
 * onFinishInflate binds every child view and listener, and setDownloadWrapper then sets mode 1.
 * Each change of mode retitles the screen and refills the list from the wrapper getter chosen by
 * that mode. Small helper listener classes receive this layout and call back into listener,
 * showTip and the menu methods. The tip bubble is placed by onLayout according to the id showTip
 * gave it, and showTip schedules tipDismissRunnable two seconds later.
 */
package com.uc.download.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.MainBrowserController;
import com.uc.browser.UCTitleBar;
import com.uc.browser.hi.R;

import java.util.Vector;

import unnamed.BrowserView2;
import unnamed.DownloadListAdapter;
import unnamed.DownloadTask;
import unnamed.ForwardingTaskService;
import unnamed.StringResources;
import unnamed.UiUtils;
import unnamed.ViewUtils;

public class DownloadLayout
  extends RelativeLayout
{
  private Button allTaskSelectButton;
  private ImageView divider1;
  private ImageView divider2;
  private Button downloadedSelectButton;
  private Button downloadingSelectButton;
  private ForwardingTaskService downloadWrapper;
  private Button fileButton;
  private DownloadListAdapter adapter;
  private RelativeLayout bottomLayout;
  private View blankLayout;
  private TextView blankText;
  /**
   * Kept from the constructor; showTip uses it to build the tip view and to convert dp margins to
   * pixels.
   */
  Context context;
  /**
   * Receives user actions from DeleteImageClickListener and ListItemClickListener; it may be null,
   * and those callers check before use.
   */
  BrowserView2 listener;
  /**
   * Starts at -1, so the first setMode(1) from setDownloadWrapper counts as a change and fills the
   * list; 2 and 3 select other wrapper lists, and any other value selects the default list.
   */
  private int mode = -1;
  /**
   * Created lazily by the first showTip; Handler() binds to the calling thread's Looper, so that
   * call must run on a thread that has one.
   */
  Handler handler;
  private ImageView deleteImage;
  private ImageView taskSelectImage;
  private ListView listView;
  /**
   * True from showMenu until hideMenu starts; while it is true, dispatchTouchEvent swallows
   * touches outside taskSelectLayout.
   */
  boolean menuShown = false;
  private Button udiskButton;
  private UCTitleBar titleBar;
  /**
   * Single reusable tip bubble, null when no tip exists; hideTip resets it, so the next showTip
   * builds a fresh one.
   */
  TextView tipView;
  LinearLayout taskSelectLayout;
  /**
   * Posted by showTip 2000 ms after each tip; one instance is kept so that removeCallbacks can
   * cancel a pending post.
   */
  Runnable tipDismissRunnable = new DownloadLayoutRunnable(this);
  
  public boolean isMenuShown()
  {
    return menuShown;
  }
  
  /**
   * Clears menuShown at once, before the 150 ms fade-out, so touches during the fade reach the
   * children again; what happens when the fade ends is left to DownloadLayoutAnimationListener.
   */
  public void hideMenu()
  {
    menuShown = false;
    Animation localAnimation = AnimationUtils.loadAnimation(MainBrowserController.getInstance().getContext(), R.anim.fade_out_menubox);
    localAnimation.setDuration(150L);
    localAnimation.setAnimationListener(new DownloadLayoutAnimationListener(this));
    taskSelectLayout.startAnimation(localAnimation);
    taskSelectLayout.invalidate();
  }
  
  /**
   * While the menu is up, a touch outside it returns true without reaching any child, and only the
   * finger lifting (ACTION_UP, 1) closes the menu, so the whole gesture is eaten. Touches inside
   * the menu, or any touch while no menu is shown, go through normal dispatch.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    boolean bool = true;
    if ((menuShown) && (!ViewUtils.isTouchInside(taskSelectLayout, this, paramMotionEvent)))
    {
      if (paramMotionEvent.getAction() == 1) {
        hideMenu();
      }
    }
    else
    {
      bool = super.dispatchTouchEvent(paramMotionEvent);
    }
    return bool;
  }
  
  public int getMode()
  {
    return mode;
  }
  
  /**
   * Retitles and refills only on an actual change, so setting the current mode again does no work
   * and does not reload the list.
   */
  void setMode(int paramInt)
  {
    if (mode != paramInt)
    {
      mode = paramInt;
      updateTitleText();
      refreshList();
    }
  }
  
  // Shows a short-lived hint bubble for the given string id; the id also tells onLayout where to place it.
  void showTip(int paramInt, boolean paramBoolean)
  {
    if (tipView == null)
    {
      // Built once and kept; later calls only change its id, text, margins and background.
      tipView = new TextView(context);
      TextView localTextView = tipView;
      StringResources.getInstance();
      localTextView.setTextColor(StringResources.getColor(108));
      tipView.setTextSize(10.667F);
    }
    // The id doubles as a placement key for onLayout: 104 and 212 sit above the bottom bar, and
    // 235 and 323 sit below the title bar. Any other id gets bounds 0,0,0,0.
    tipView.setId(paramInt);
    tipView.setText(StringResources.getInstance().getString(paramInt));
    // WRAP_CONTENT in both directions; the flag picks which side carries the 10 dp margin that
    // onLayout reads back.
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
    // true anchors the bubble by its right edge, matching onLayout's title-bar cases; false
    // anchors it by its left edge, matching the bottom-bar cases.
    if (paramBoolean)
    {
      localLayoutParams.leftMargin = 0;
      localLayoutParams.rightMargin = UiUtils.dpToPx(context, 10.0F);
      tipView.setBackgroundDrawable(StringResources.getInstance().getDrawable(10092));
    }
    else
    {
      localLayoutParams.leftMargin = UiUtils.dpToPx(context, 10.0F);
      localLayoutParams.rightMargin = 0;
      tipView.setBackgroundDrawable(StringResources.getInstance().getDrawable(10087));
    }
    // Detaching first lets the same view be re-added while a tip is already showing; addView
    // throws IllegalStateException for a child that still has a parent.
    ViewUtils.removeFromParent(tipView);
    Animation localAnimation = new AlphaAnimation(0.0F, 1.0F);
    localAnimation.setDuration(150L);
    tipView.setAnimation(localAnimation);
    addView(tipView, localLayoutParams);
    if (tipView != null)
    {
      if (handler == null) {
        handler = new Handler();
      }
      // Cancelling first restarts the 2 s timer, so a tip shown 1.5 s after the previous one still
      // stays a full 2 s instead of ending after 0.5 s.
      handler.removeCallbacks(tipDismissRunnable);
      handler.postDelayed(tipDismissRunnable, 2000L);
    }
  }
  
  /**
   * menuShown is set before the menu is made visible and the 150 ms fade-in starts, so
   * dispatchTouchEvent begins filtering touches at once.
   */
  void showMenu()
  {
    menuShown = true;
    taskSelectLayout.setVisibility(0);
    Animation localAnimation = AnimationUtils.loadAnimation(MainBrowserController.getInstance().getContext(), R.anim.fade_in_menubox);
    localAnimation.setDuration(150L);
    taskSelectLayout.startAnimation(localAnimation);
    taskSelectLayout.invalidate();
  }
  
  /**
   * Removes and forgets the bubble; with tipView null, onLayout skips placement and the next
   * showTip builds a new view.
   */
  void hideTip()
  {
    if (tipView != null)
    {
      removeView(tipView);
      tipView = null;
    }
  }
  
  /**
   * Modes 2 and 3 have their own titles; every other value, including the initial -1, gets string
   * 423.
   */
  private void updateTitleText()
  {
    if (mode == 2) {
      titleBar.setText(StringResources.getInstance().getString(530));
    } else if (mode == 3) {
      titleBar.setText(StringResources.getInstance().getString(529));
    } else {
      titleBar.setText(StringResources.getInstance().getString(423));
    }
  }
  
  /**
   * Uses the same mode split as updateTitleText for the empty-list message; it is skipped until
   * onFinishInflate has found blankText.
   */
  private void updateBlankText()
  {
    if (blankText != null) {
      if (mode == 2) {
        blankText.setText(StringResources.getInstance().getString(334));
      } else if (mode == 3) {
        blankText.setText(StringResources.getInstance().getString(333));
      } else {
        blankText.setText(StringResources.getInstance().getString(332));
      }
    }
  }
  
  /**
   * Does nothing until a wrapper is set. Mode 2 reads getTabList, mode 3 reads getHistoryList, and
   * any other mode reads getBookmarkList.
   */
  public void refreshList()
  {
    if (downloadWrapper != null)
    {
      Vector localList1;
      if (mode == 2)
      {
        Vector localVector4 = downloadWrapper.getTabList();
        localList1 = localVector4;
      }
      else if (mode == 3)
      {
        Vector localVector3 = downloadWrapper.getHistoryList();
        localList1 = localVector3;
      }
      else
      {
        Vector localVector1 = downloadWrapper.getBookmarkList();
        localList1 = localVector1;
      }
      // Null and empty lists are treated alike: the blank page shows, the list and delete image
      // are hidden, and the adapter keeps its previous tasks.
      if ((localList1 == null) || (localList1.isEmpty()))
      {
        updateBlankText();
        blankLayout.setVisibility(0);
        deleteImage.setVisibility(8);
        listView.setVisibility(8);
      }
      else
      {
        // When tasks exist, the list and delete image come back and the blank page hides before
        // the adapter receives the new list.
        if (listView.getVisibility() != 0) {
          listView.setVisibility(0);
        }
        if (deleteImage.getVisibility() != 0) {
          deleteImage.setVisibility(0);
        }
        if ((blankLayout != null) && (blankLayout.getVisibility() == 0)) {
          blankLayout.setVisibility(8);
        }
        adapter.setTasks(localList1);
      }
    }
  }
  
  /**
   * Current pixel height of the bottom bar; it is 0 until the bar has been laid out.
   */
  public int getBottomLayoutHeight()
  {
    return bottomLayout.getHeight();
  }
  
  /**
   * Null tasks are ignored; otherwise the task and list view go to the adapter's updateTask, and
   * the adapter's task list is not replaced.
   */
  public void bindTask(DownloadTask paramDownloadTask)
  {
    if (paramDownloadTask != null) {
      adapter.updateTask(listView, paramDownloadTask);
    }
  }
  
  /**
   * Like bindTask, but goes through the adapter's updateProgress with an extra int;
   * DownloadManagerLayout.addItemAt forwards its int here when not in edit mode.
   */
  public void bindTaskAt(DownloadTask paramDownloadTask, int paramInt)
  {
    if (paramDownloadTask != null) {
      adapter.updateProgress(listView, paramDownloadTask, paramInt);
    }
  }
  
  public int getFirstVisiblePosition()
  {
    return listView.getFirstVisiblePosition();
  }
  
  /**
   * Pixel top of the first visible row, which is negative when that row is partly scrolled off, or
   * 0 when the list has no children. Together with getFirstVisiblePosition it lets
   * DownloadManagerLayout open the edit list at the same scroll.
   */
  public int getFirstChildTop()
  {
    int i = 0;
    View localView = listView.getChildAt(0);
    if (localView != null) {
      i = localView.getTop();
    }
    return i;
  }
  
  /**
   * Two-argument constructor used by layout inflation; child views are looked up later, in
   * onFinishInflate, once they exist.
   */
  public DownloadLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    context = paramContext;
    StringResources.getInstance();
    int i = StringResources.getColor(21);
    setBackgroundColor(i);
  }
  
  @Override
  protected void onFinishInflate()
  {
    // Every child field is bound here, so refreshList, the menu methods and tip placement all
    // depend on inflation having finished.
    super.onFinishInflate();
    titleBar = ((UCTitleBar)findViewById(R.id.download_layout_titlebar));
    titleBar.setOnClickListener(new DownloadLayoutActionClickListener(this));
    // mode is still -1 here, so the default title shows until setDownloadWrapper sets mode 1.
    updateTitleText();
    fileButton = ((Button)titleBar.findViewById(R.id.download_layout_title_file_button));
    fileButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10260));
    fileButton.setOnClickListener(new DownloadLayoutViewClickListener(this));
    fileButton.setOnLongClickListener(new DownloadLayoutSecondLongClickListener(this));
    udiskButton = ((Button)titleBar.findViewById(R.id.download_layout_title_udisk_button));
    udiskButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10261));
    udiskButton.setOnClickListener(new DownloadLayoutPanelClickListener(this));
    udiskButton.setOnLongClickListener(new UdiskButtonLongClickListener(this));
    bottomLayout = ((RelativeLayout)findViewById(R.id.download_bottom_layout));
    bottomLayout.setBackgroundDrawable(StringResources.getInstance().getDrawable(10209));
    // The empty listener makes the bottom bar clickable, so taps on its empty areas stop there.
    bottomLayout.setOnClickListener(new BlankClickListener());
    deleteImage = ((ImageView)bottomLayout.findViewById(R.id.download_layout_bottom_delete_image));
    deleteImage.setImageDrawable(StringResources.getInstance().getDrawable(10079));
    deleteImage.setBackgroundDrawable(StringResources.getInstance().getDrawable(10257));
    deleteImage.setOnClickListener(new DeleteImageClickListener(this));
    deleteImage.setOnLongClickListener(new DeleteImageLongClickListener(this));
    listView = ((ListView)findViewById(R.id.download_layout_listview));
    ListView localListView1 = listView;
    StringResources.getInstance();
    int i = StringResources.getColor(23);
    ColorDrawable localColorDrawable = new ColorDrawable(i);
    localListView1.setDivider(localColorDrawable);
    listView.setDividerHeight(1);
    ListView localListView2 = listView;
    StringResources.getInstance();
    int j = StringResources.getColor(21);
    localListView2.setBackgroundColor(j);
    Context localContext = getContext();
    // The adapter starts empty; rows appear only when refreshList hands it a non-empty list.
    DownloadListAdapter localDownloadListAdapter = new DownloadListAdapter(localContext);
    adapter = localDownloadListAdapter;
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new ListItemClickListener(this));
    listView.setOnItemLongClickListener(new DownloadItemLongClickListener(this));
    taskSelectImage = ((ImageView)findViewById(R.id.download_layout_task_select_image));
    taskSelectImage.setBackgroundDrawable(StringResources.getInstance().getDrawable(10257));
    taskSelectImage.setImageDrawable(StringResources.getInstance().getDrawable(10082));
    taskSelectImage.setOnClickListener(new DownloadLayoutToggleClickListener(this));
    taskSelectImage.setOnLongClickListener(new DownloadLayoutLongClickListener(this));
    taskSelectLayout = ((LinearLayout)findViewById(R.id.download_task_select_layout));
    taskSelectLayout.setBackgroundDrawable(StringResources.getInstance().getDrawable(10080));
    allTaskSelectButton = ((Button)taskSelectLayout.findViewById(R.id.download_all_task_select_button));
    allTaskSelectButton.setText(StringResources.getInstance().getString(518));
    allTaskSelectButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10258));
    allTaskSelectButton.setOnClickListener(new DownloadLayoutFirstClickListener(this));
    downloadedSelectButton = ((Button)taskSelectLayout.findViewById(R.id.download_downloaded_task_select_button));
    downloadedSelectButton.setText(StringResources.getInstance().getString(529));
    downloadedSelectButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10258));
    downloadedSelectButton.setOnClickListener(new DownloadLayoutThirdClickListener(this));
    downloadingSelectButton = ((Button)taskSelectLayout.findViewById(R.id.download_downloading_task_select_button));
    downloadingSelectButton.setText(StringResources.getInstance().getString(530));
    downloadingSelectButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10258));
    downloadingSelectButton.setOnClickListener(new DownloadLayoutSecondClickListener(this));
    divider1 = ((ImageView)taskSelectLayout.findViewById(R.id.download_task_select_divider_image1));
    ImageView localImageView1 = divider1;
    StringResources.getInstance();
    int k = StringResources.getColor(23);
    ColorDrawable localColorDrawable1 = new ColorDrawable(k);
    localImageView1.setBackgroundDrawable(localColorDrawable1);
    divider2 = ((ImageView)taskSelectLayout.findViewById(R.id.download_task_select_divider_image2));
    ImageView localImageView2 = divider2;
    StringResources.getInstance();
    int m = StringResources.getColor(23);
    ColorDrawable localColorDrawable2 = new ColorDrawable(m);
    localImageView2.setBackgroundDrawable(localColorDrawable2);
    // blankLayout is looked up once, and blankText stays null until then, which updateBlankText
    // checks for.
    if (blankLayout == null)
    {
      blankLayout = findViewById(R.id.download_blank_layout);
      View localView = blankLayout;
      StringResources.getInstance();
      int n = StringResources.getColor(21);
      localView.setBackgroundColor(n);
      ImageView localImageView3 = (ImageView)blankLayout.findViewById(R.id.download_blank_page_icon);
      Drawable localDrawable = StringResources.getInstance().getDrawable(10076);
      localImageView3.setImageDrawable(localDrawable);
      blankText = ((TextView)blankLayout.findViewById(R.id.download_blank_page_text));
      TextView localTextView = blankText;
      StringResources.getInstance();
      int i1 = StringResources.getColor(104);
      localTextView.setTextColor(i1);
      updateBlankText();
    }
  }
  
  // Places the hint bubble next to the control whose string id it shows.
  @Override
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // Runs after the normal RelativeLayout pass and replaces the bubble's bounds; indexOfChild
    // skips a tipView that is not attached.
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    if ((tipView != null) && (indexOfChild(tipView) >= 0))
    {
      RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)tipView.getLayoutParams();
      int i = 0;
      int j = 0;
      int k = 0;
      int m = 0;
      if (tipView.getId() == 104)
      {
        // Bottom-bar case: the left edge is the delete image's left plus the margin, and the
        // bubble's bottom touches the bar's top. Example: image left 20, margin 15, bar top 700
        // and a 90x40 bubble give bounds 35,660,125,700.
        i = localLayoutParams.leftMargin + deleteImage.getLeft();
        j = bottomLayout.getTop() - tipView.getMeasuredHeight();
        k = i + tipView.getMeasuredWidth();
        m = bottomLayout.getTop();
      }
      else if (tipView.getId() == 235)
      {
        // Title-bar case: the right edge is the button's right minus the margin, and the bubble
        // hangs from the title bar's bottom. Example: button right 480, margin 15, a 90x40 bubble
        // and title bottom 60 give bounds 375,60,465,100.
        k = fileButton.getRight() - localLayoutParams.rightMargin;
        i = k - tipView.getMeasuredWidth();
        j = titleBar.getBottom();
        m = tipView.getMeasuredHeight() + j;
      }
      else if (tipView.getId() == 323)
      {
        // Same arithmetic as the file button case, anchored to udiskButton.
        k = udiskButton.getRight() - localLayoutParams.rightMargin;
        i = k - tipView.getMeasuredWidth();
        j = titleBar.getBottom();
        m = tipView.getMeasuredHeight() + j;
      }
      else if (tipView.getId() == 212)
      {
        // Same arithmetic as the delete image case, anchored to taskSelectImage.
        i = localLayoutParams.leftMargin + taskSelectImage.getLeft();
        j = bottomLayout.getTop() - tipView.getMeasuredHeight();
        k = i + tipView.getMeasuredWidth();
        m = bottomLayout.getTop();
      }
      tipView.layout(i, j, k, m);
    }
  }
  
  /**
   * DownloadManagerLayout registers itself here when it inflates this view.
   */
  public void setDownloadLayoutListener(BrowserView2 paramBrowserView2)
  {
    listener = paramBrowserView2;
  }
  
  /**
   * A non-null wrapper selects mode 1 and loads its list only if the mode was different, so a new
   * wrapper set while already in mode 1 is not read until the next refreshList. A null wrapper
   * leaves the shown list as it is.
   */
  public void setDownloadWrapper(ForwardingTaskService paramForwardingTaskService)
  {
    downloadWrapper = paramForwardingTaskService;
    if (downloadWrapper != null) {
      setMode(1);
    }
  }
}
