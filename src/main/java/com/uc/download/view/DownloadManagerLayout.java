/*
 * Container that keeps a DownloadLayout present at all times and stacks a DownloadEditLayout over
 * it while editing, with editMode marking which one is in front. It is the BrowserView2 listener
 * of the inner layout. Most callbacks are relayed to an outer BrowserView2 when one is set, while
 * task updates are routed by the inner layout's mode either to a single-task update (dispatchTask)
 * or to a full reload (refreshLayout2). No list loads until setDownloadWrapper supplies a wrapper.
 */
package com.uc.download.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.uc.browser.hi.R;

import java.util.List;

import unnamed.BrowserView2;
import unnamed.DownloadTask;
import unnamed.ForwardingTaskService;
import unnamed.StatCollector;
import unnamed.StringResources;
import unnamed.ViewUtils;

public class DownloadManagerLayout
  extends FrameLayout
  implements BrowserView2
{
  /**
   * True between openEditLayout and exitEditMode; it decides whether updates go to the edit
   * overlay or to the normal list.
   */
  private boolean editMode = false;
  /**
   * Stored so each openEditLayout can hand it to the edit layout.
   */
  private ForwardingTaskService downloadWrapper;
  /**
   * Outer receiver of relayed callbacks; it may be null, and each relay checks before calling.
   */
  private BrowserView2 listener;
  private Context context;
  private DownloadLayout downloadLayout;
  private DownloadEditLayout editLayout;

  public boolean isEditMode()
  {
    return editMode;
  }
  
  /**
   * Returns true when back was used to close an open panel, which is the edit layout's more panel
   * in edit mode and the task-select menu otherwise; false leaves back handling to the caller.
   */
  public boolean handleBackPress()
  {
    boolean bool = false;
    if (editMode)
    {
      if ((editLayout != null) && (editLayout.isMoreShown()))
      {
        editLayout.hideMorePanel();
        bool = true;
      }
    }
    else if ((downloadLayout != null) && (downloadLayout.isMenuShown()))
    {
      downloadLayout.hideMenu();
      bool = true;
    }
    return bool;
  }
  
  /**
   * Drops the overlay, so the next openEditLayout inflates a fresh one, then reloads the normal
   * list, because updates made during editing went to the overlay instead.
   */
  public void exitEditMode()
  {
    if (editLayout != null)
    {
      removeView(editLayout);
      editLayout = null;
    }
    if (downloadLayout != null) {
      downloadLayout.refreshList();
    }
    editMode = false;
  }
  
  /**
   * Reloads for modes 1 and 2 only; mode 3 and any other value are ignored.
   */
  public void refreshTaskList()
  {
    int i = downloadLayout.getMode();
    if (i == 1) {
      refreshLayout2();
    } else if (i != 3) {
      if (i == 2) {
        refreshLayout2();
      }
    }
  }
  
  /**
   * Reloads whichever of modes 1, 2 or 3 is active; other values, such as -1 before a wrapper is
   * set, do nothing.
   */
  public void refreshTaskListAll()
  {
    int i = downloadLayout.getMode();
    if (i == 1) {
      refreshLayout2();
    } else if (i == 3) {
      refreshLayout2();
    } else if (i == 2) {
      refreshLayout2();
    }
  }
  
  /**
   * Same behaviour as refreshTaskListAll.
   */
  public void refreshTaskListSecond()
  {
    int i = downloadLayout.getMode();
    if (i == 1) {
      refreshLayout2();
    } else if (i == 3) {
      refreshLayout2();
    } else if (i == 2) {
      refreshLayout2();
    }
  }
  
  public int getTaskMode()
  {
    return downloadLayout.getMode();
  }
  
  /**
   * Bottom bar height of the normal layout, or of the edit layout when no normal layout exists; 0
   * when neither exists.
   */
  public int getLayoutHeight()
  {
    int i = 0;
    if (downloadLayout != null) {
      i = downloadLayout.getBottomLayoutHeight();
    } else if (editLayout != null) {
      i = editLayout.getBottomHeight();
    }
    return i;
  }
  
  /**
   * Full reload of whichever view is in front: the edit overlay while editing, otherwise the
   * normal list.
   */
  private void refreshLayout2()
  {
    if ((editMode) && (editLayout != null)) {
      editLayout.loadTasks();
    } else {
      downloadLayout.refreshList();
    }
  }
  
  public DownloadManagerLayout(Context paramContext)
  {
    super(paramContext);
    initLayout(paramContext);
  }
  
  public DownloadManagerLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initLayout(paramContext);
  }
  
  private void initLayout(Context paramContext)
  {
    context = paramContext;
    // The empty listener makes the container clickable, so taps do not fall through to views
    // behind it.
    setOnClickListener(new BlankClickListener());
    StringResources.getInstance();
    int i = StringResources.getColor(21);
    setBackgroundColor(i);
    LayoutInflater localLayoutInflater = LayoutInflater.from(context);
    int j = R.layout.download_layout;
    // Inflated without attaching, then added filling the frame at top-left (gravity 51 =
    // TOP|LEFT).
    DownloadLayout localDownloadLayout = (DownloadLayout)localLayoutInflater.inflate(j, this, false);
    downloadLayout = localDownloadLayout;
    downloadLayout.setDownloadLayoutListener(this);
    FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, -1, 51);
    addView(downloadLayout, localLayoutParams);
  }
  
  /**
   * Reuses an existing overlay and detaches it first, so addView never gets a child that still has
   * a parent. It copies the current mode, wrapper, selected task and scroll position (first
   * visible row and its top offset), so the edit list opens where the normal list was; added last,
   * it draws above the normal layout.
   */
  public void openEditLayout(DownloadTask paramDownloadTask)
  {
    if (editLayout == null)
    {
      Context localContext = context;
      LayoutInflater localLayoutInflater = LayoutInflater.from(localContext);
      int i = R.layout.download_edit_layout;
      DownloadEditLayout localDownloadEditLayout = (DownloadEditLayout)localLayoutInflater.inflate(i, this, false);
      editLayout = localDownloadEditLayout;
      editLayout.setDownloadEditLayoutListener(this);
    }
    ViewUtils.removeFromParent(editLayout);
    int j = downloadLayout.getMode();
    editLayout.setTaskMode(j);
    editLayout.setDownloadWrapper(downloadWrapper);
    editLayout.setSelectedTask(paramDownloadTask);
    int k = downloadLayout.getFirstVisiblePosition();
    int m = downloadLayout.getFirstChildTop();
    editLayout.setSelectionFromTop(k, m);
    FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, -1, 51);
    addView(editLayout, localLayoutParams);
    editMode = true;
  }
  
  /**
   * This relay and the ones that follow pass the call to the outer listener and drop it silently
   * when none is set.
   */
  @Override
  public void setItems(List paramList)
  {
    if (listener != null) {
      listener.setItems(paramList);
    }
  }
  
  @Override
  public void setHistory(List paramList)
  {
    if (listener != null) {
      listener.setHistory(paramList);
    }
  }
  
  @Override
  public void focusAddressBar()
  {
    if (listener != null) {
      listener.focusAddressBar();
    }
  }
  
  @Override
  public void showHistory()
  {
    if (listener != null) {
      listener.isFullscreen();
    }
  }
  
  @Override
  public void showDownloads()
  {
    if (listener != null) {
      listener.isFullscreen();
    }
  }
  
  @Override
  public void enterFullscreen()
  {
    if (listener != null) {
      listener.restoreState();
    }
  }
  
  @Override
  public void exitFullscreen()
  {
    if (listener != null) {
      listener.refreshLayout();
    }
  }
  
  @Override
  public void addItem(DownloadTask paramDownloadTask)
  {
    if (listener != null) {
      listener.addItem(paramDownloadTask);
    }
  }
  
  /**
   * Ignored in mode 3; otherwise the task and int go to the edit overlay while editing, or to the
   * normal list's bindTaskAt.
   */
  @Override
  public void addItemAt(DownloadTask paramDownloadTask, int paramInt)
  {
    if (downloadLayout.getMode() != 3) {
      if ((editMode) && (editLayout != null)) {
        editLayout.selectTaskAt(paramDownloadTask, paramInt);
      } else {
        downloadLayout.bindTaskAt(paramDownloadTask, paramInt);
      }
    }
  }
  
  @Override
  public void removeItem(DownloadTask paramDownloadTask)
  {
    if (listener != null) {
      listener.removeItem(paramDownloadTask);
    }
  }
  
  @Override
  public void selectItem(DownloadTask paramDownloadTask)
  {
    if (listener != null) {
      listener.selectItem(paramDownloadTask);
    }
  }
  
  @Override
  public void unselectItem(DownloadTask paramDownloadTask)
  {
    if (listener != null) {
      listener.blurItem(paramDownloadTask);
    }
  }
  
  /**
   * refreshTasks and reloadTasks both do a full reload of the front view.
   */
  @Override
  public void refreshTasks()
  {
    refreshLayout2();
  }
  
  @Override
  public void reloadTasks()
  {
    refreshLayout2();
  }
  
  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Back (KEYCODE_BACK, 4) is consumed when the outer listener reports isFullscreen, and in edit
    // mode it also records "dl31"; other keys, and back in other cases, get the frame's default
    // handling.
    if (paramInt == 4)
    {
      boolean editMode2 = editMode;
      if ((listener != null) && (listener.isFullscreen()))
      {
        if (editMode2) {
          StatCollector.recordSecondary("dl31");
        }
        return true;
      }
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
  
  public void setDownloadMangerLayoutListener(BrowserView2 paramBrowserView2)
  {
    listener = paramBrowserView2;
  }
  
  /**
   * Passes the wrapper to the inner layout, which switches to mode 1 and loads its list; the edit
   * layout receives the wrapper later, in openEditLayout.
   */
  public void setDownloadWrapper(ForwardingTaskService paramForwardingTaskService)
  {
    downloadWrapper = paramForwardingTaskService;
    downloadLayout.setDownloadWrapper(downloadWrapper);
  }
  
  /**
   * Single-task update: null is ignored; in edit mode the overlay's selectTask receives the task,
   * otherwise the normal list's bindTask does.
   */
  private void dispatchTask(DownloadTask paramDownloadTask)
  {
    if (paramDownloadTask != null) {
      if ((editMode) && (editLayout != null)) {
        editLayout.selectTask(paramDownloadTask);
      } else {
        downloadLayout.bindTask(paramDownloadTask);
      }
    }
  }
  
  public void onTaskChecked(DownloadTask paramDownloadTask)
  {
    dispatchTask(paramDownloadTask);
  }
  
  /**
   * Mode 1 updates just this task; modes 2 and 3 reload the whole list.
   */
  public void onTaskAction(DownloadTask paramDownloadTask)
  {
    int i = downloadLayout.getMode();
    if (i == 1) {
      dispatchTask(paramDownloadTask);
    } else if (i == 3) {
      refreshLayout2();
    } else if (i == 2) {
      refreshLayout2();
    }
  }
  
  /**
   * Modes 1 and 2 update just this task, and mode 3 ignores it; onTaskLongPressed,
   * onTaskDeselected and handleTaskClick follow the same rule.
   */
  public void onTaskSelected(DownloadTask paramDownloadTask)
  {
    int i = downloadLayout.getMode();
    if (i == 1) {
      dispatchTask(paramDownloadTask);
    } else if (i != 3) {
      if (i == 2) {
        dispatchTask(paramDownloadTask);
      }
    }
  }
  
  public void onTaskLongPressed(DownloadTask paramDownloadTask)
  {
    int i = downloadLayout.getMode();
    if (i == 1) {
      dispatchTask(paramDownloadTask);
    } else if (i != 3) {
      if (i == 2) {
        dispatchTask(paramDownloadTask);
      }
    }
  }
  
  /**
   * Unlike the similar handlers, this one reloads the whole list in mode 3, while modes 1 and 2
   * update the single task.
   */
  public void onTaskDelete(DownloadTask paramDownloadTask)
  {
    int i = downloadLayout.getMode();
    if (i == 1) {
      dispatchTask(paramDownloadTask);
    } else if (i == 3) {
      refreshLayout2();
    } else if (i == 2) {
      dispatchTask(paramDownloadTask);
    }
  }
  
  public void onTaskDeselected(DownloadTask paramDownloadTask)
  {
    int i = downloadLayout.getMode();
    if (i == 1) {
      dispatchTask(paramDownloadTask);
    } else if (i != 3) {
      if (i == 2) {
        dispatchTask(paramDownloadTask);
      }
    }
  }
  
  public void handleTaskClick(DownloadTask paramDownloadTask)
  {
    int i = downloadLayout.getMode();
    if (i == 1) {
      dispatchTask(paramDownloadTask);
    } else if (i != 3) {
      if (i == 2) {
        dispatchTask(paramDownloadTask);
      }
    }
  }
}
