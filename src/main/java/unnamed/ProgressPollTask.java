/*
 * Runnable for the manager's handler. It first drops pending posts of itself. While tasks are
 * active or a save is underway, it posts manager.saveTask again 30 seconds later. Otherwise it
 * runs a manager step, saves statistics and unpins the listener's entries.
 */
package unnamed;

final class ProgressPollTask implements Runnable {

  private DownloadManager manager;

  ProgressPollTask(DownloadManager callerClass) {
    manager = callerClass;
  }

  @Override
  public final void run() {
    manager.handler.removeCallbacks(this);
    if(manager.hasActiveTasks() || manager.saving) {
      manager.handler.postDelayed(manager.saveTask, 30000L);
    }
    else if(manager.listener != null) {
      DownloadManager.access$600(manager);
      DownloadStats.saveStats(manager.context);
      manager.listener.unpinAll();
    }
  }

}
