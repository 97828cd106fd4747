package com.uc.download.view;

/**
 * Removes the edit layout's tip when run.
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
    DownloadEditLayout.removeTip(layout);
  }
}
