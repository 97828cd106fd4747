package unnamed;

final class TaskCallback implements BrowserView2 {
   private DownloadPanel owner;

   TaskCallback(DownloadPanel panel) {
      owner = panel;
   }

   /**
    * Called when the hide animation of the download manager has ended.
    */
   @Override
   public void scrollToTop() {
      owner.onManagerHidden();
   }
}
