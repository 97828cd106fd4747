/*
 * Listener that, when the manager has running tasks, pins all entries on the manager's listener
 * and locks orientation at beginUpdate. endUpdate does nothing.
 */
package unnamed;

final class IdleDownloadListener implements BrowserView2 {

  private DownloadManager manager;

  IdleDownloadListener(DownloadManager downloadmanager) {
    manager = downloadmanager;
  }

  @Override
  public final void beginUpdate() {
    if(manager.runningTasks.size() > 0) {
      manager.listener.pinAll();
      manager.lockOrientation();
    }
  }

  @Override
  public final void endUpdate() {
  }

}
