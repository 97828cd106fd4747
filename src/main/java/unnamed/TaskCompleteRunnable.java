/*
 * Runnable that clears a task's sampling state, and does nothing when the task is null.
 */
package unnamed;

final class TaskCompleteRunnable implements Runnable {

  private DownloadTask task;

  TaskCompleteRunnable(DownloadTask dltask) {
    task = dltask;
  }

  @Override
  public final void run() {
    if(task != null)
      task.clearSampling();
  }

}
