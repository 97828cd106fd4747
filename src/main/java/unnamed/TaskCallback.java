package unnamed;

final class TaskCallback implements BrowserView2 {
   private DownloadPanel owner;

   TaskCallback(DownloadPanel panel) {
      owner = panel;
   }

   /**
    * Forwards to DownloadPanel.access$000 with the owning panel.
    */
   @Override
   public void scrollToTop() {
      DownloadPanel.access$000(owner);
   }
}
