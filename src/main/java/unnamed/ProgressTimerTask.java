/*
 * Timer task that, on each tick, saves the running task list at most every five seconds. It then
 * pushes progress to the manager's listener for tasks in state 0 or 101, and finally asks the
 * listener to scroll to the bottom.
 */
package unnamed;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {

  private DownloadManager manager;
  /**
   * Time of the last save check; 0 makes the first tick save at once.
   */
  public long lastRefreshTime = 0L;

  ProgressTimerTask(DownloadManager downloadmanager) {
    manager = downloadmanager;
  }

  @Override
  public final void run() {
    // Any exception ends the current tick silently, and the next tick starts fresh.
    try {
      if(manager.runningTasks != null) {
        // save the task list at most every five seconds
        if(0L == lastRefreshTime || System.currentTimeMillis() - lastRefreshTime > 5000L) {
          lastRefreshTime = System.currentTimeMillis();
          if(manager.runningTasks.size() > 0)
            manager.saveTasksNow();
        }
        for(int i = 0; i < manager.runningTasks.size(); i++) {
          DownloadTask dltask = (DownloadTask) manager.runningTasks.get(i);
          // Only states 0 and 101 get a progress push; passing -1 lets addItemAt compute the
          // percent from sizes.
          if(dltask != null && (dltask.getState() == 0 || dltask.getState() == 101)) {
            dltask.updateSpeed();
            dltask.getCurrentSizeLocal();
            dltask.getFileSize();
            manager.listener.addItemAt(dltask, -1);
          }
        }

        if(manager.listener != null)
          manager.listener.scrollToBottom();
      }
    }
    catch(Exception exception) {
    }
  }

}
