/*
 * Runnable that samples one download task at the current time. A successful sample reserves slots
 * in the manager and records the statistic key "d05", plus "d03" on the task's first sample only.
 * A refused sample hands the task to the manager's finishTask.
 */
package unnamed;

final class DownloadCheckTask implements Runnable {

  private DownloadManager manager;

  private DownloadTask task;

  DownloadCheckTask(DownloadManager manager, DownloadTask task) {
    this.manager = manager;
    this.task = task;
  }

  @Override
  public final void run() {
    if(task.trySample(System.currentTimeMillis())) {
      manager.reserveSlots(task);
      if(task.getSampleCount() == 1) {
        DownloadStats.sendStat(manager.context, "d03");
      }
      DownloadStats.sendStat(manager.context, "d05");
    }
    else {
      manager.finishTask(task);
    }
  }

}
