package com.uc.download.view;

/**
 * Calls hideTip on the edit layout when run.
 */
final class EditLayoutRunnable
  implements Runnable
{
  private DownloadEditLayout layout;

  EditLayoutRunnable(DownloadEditLayout paramDownloadEditLayout)
  {
    layout = paramDownloadEditLayout;
  }

  @Override
  public final void run()
  {
    layout.hideTip();
  }
}
