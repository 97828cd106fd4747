/*
 * Adapts a Runnable to java.util.Timer by running it on each timer tick.
 */
package unnamed;

import java.util.TimerTask;

final class RunnableTimerTask extends TimerTask {

  private Runnable runnable;

  RunnableTimerTask(Runnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public final void run() {
    runnable.run();
  }

}
