/*
 * Runnable posted by PluginView.onProgress that applies one progress value. A negative value shows
 * the failed layout; any other switches to the downloading layout if needed and sets the bar.
 */
package com.uc.plugin;

import android.widget.ProgressBar;

import com.uc.browser.hi.R;

final class ProgressUpdateTask
  implements Runnable
{
  int progress;
  private PluginView plugin;

  ProgressUpdateTask(PluginView paramPluginView)
  {
    this.plugin = paramPluginView;
  }

  @Override
  public final void run()
  {
    if (this.progress < 0){
      this.plugin.showDownloadFailedView();
    } else {
        // On the first non-negative update, such as 0 from state 0, a BACKGROUND command is posted
        // and the layout switched; later values such as 40 only move the bar.
        if (this.plugin.state != 1)
        {
          this.plugin.postCommand("BACKGROUND", null);
          this.plugin.showDownloadingView();
        }
        ProgressBar progressBar1 = (ProgressBar)this.plugin.layout.findViewById(R.id.plugin_progressbar);
        // The bar is found by id and skipped when the current layout has none.
        if(progressBar1 !=null){
          progressBar1.setProgress(this.progress);
          progressBar1.postInvalidate();
        }
     }
  }
}
