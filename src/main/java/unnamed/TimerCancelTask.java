/*
 * Runnable that cancels the TimerTask that a DownloadManager accessor returns for one task. Only
 * if such a timer existed does it then run a second accessor on that task.
 */
package unnamed;

import java.util.TimerTask;

final class TimerCancelTask implements Runnable {

  private DownloadManager manager;

  private DownloadTask task;

  TimerCancelTask(DownloadManager downloadmanager, DownloadTask dltask) {
    manager = downloadmanager;
    task = dltask;
  }

  @Override
  public final void run() {
    TimerTask timertask = DownloadManager.access$1100(task);
    if(timertask != null) {
      timertask.cancel();
      DownloadManager.access$1200(task);
    }
  }

}
