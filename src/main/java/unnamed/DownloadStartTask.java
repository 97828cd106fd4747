/*
 * Runnable that applies two DownloadManager steps to one task, always in this fixed order, when it
 * is posted.
 */
package unnamed;

final class DownloadStartTask implements Runnable {

  private DownloadManager manager;

  private DownloadTask task;

  DownloadStartTask(DownloadManager downloadmanager, DownloadTask dltask) {
    manager = downloadmanager;
    task = dltask;
  }

  @Override
  public final void run() {
    DownloadManager.access$000(manager, task);
    DownloadManager.access$200(manager, task);
  }

}
