/*
 * Keeps a download queue in four Vectors (running, waiting, paused, finished) and moves tasks
 * between them in response to the BrowserView2 calls it implements. Most of those calls go through
 * handleAction, a synchronized switch that changes the lists, calls scheduleTasks to promote
 * waiting tasks up to the concurrency limit and hand out connection slots, then persists state.
 * The whole queue is saved as a binary stream through RmsDataStore (main data plus an optional
 * backup copy), and the constructor reloads it with one of three readers chosen by a leading
 * version string. A separate RetrieveTaskRecord file lists running and waiting sequence numbers,
 * and a crash marker file decides whether attachView restores them. One Timer runs immediate or
 * delayed work on a background thread, a Handler posts a 30-second save, and a progress timer
 * ticks every 500 ms while tasks report state 101.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.uc.platform.MediaEjectReceiver;
import com.uc.platform.StorageManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Only one instance exists, created lazily by getInstance. It acts as the BrowserView2 that
 * callers drive, and enqueueTask also sets it as each task's listener.
 */
public final class DownloadManager
  implements BrowserView2
{
  /**
   * Set once by getInstance without synchronization; peekInstance returns null until then.
   */
  private static DownloadManager instance = null;
  /**
   * True when the crash marker file was already present at construction. The file is removed only
   * through access$600. attachView uses this flag to decide whether to restore tasks from
   * RetrieveTaskRecord.
   */
  private static boolean fileExisted = false;
  /**
   * Total connection budget shared by all running tasks. It defaults to 9, the loaders overwrite
   * it, and scheduleTasks compares activeSlots against it when sizing a fresh task.
   */
  private int maxSlots = 9;
  /**
   * Maximum size of runningTasks. scheduleTasks promotes waiting tasks only while the running
   * count is below it; the loaders and setColumns overwrite it.
   */
  private int concurrency = 1;
  /**
   * Sum of chunk counts currently charged to tasks. scheduleTasks and reserveSlots add to it.
   * Pausing or removing a running task subtracts that task's getChunkCount, and releaseSlots
   * subtracts an arbitrary amount.
   */
  private AtomicInteger activeSlots = new AtomicInteger();
  Vector runningTasks;
  private Vector waitingTasks;
  private Vector finishedTasks;
  private Vector pausedTasks;
  NotifyingDownloadListener listener = null;
  /**
   * Last issued task sequence number. getPosition pre-increments it. saveTasks persists it so
   * numbering continues after a reload.
   */
  private short taskSeq = 0;
  private Timer progressTimer = null;
  private Timer scheduleTimer = null;
  Context context = null;
  /**
   * True only while saveTasks is building and writing the snapshot; volatile so other threads see
   * the flag without taking the lock.
   */
  volatile boolean saving = false;
  /**
   * A Handler built with no arguments binds to the Looper of the constructing thread, so
   * getInstance must first run on a thread that has one, and saveTask runs on that thread.
   */
  Handler handler = new Handler();
  /**
   * Posted 30 s after each scheduleAutoSave and removed at the start of every handleAction and by
   * dismissPopup, so at most one post is pending.
   */
  Runnable saveTask = new ProgressPollTask(this);
  /**
   * Makes restoreFromBackup one-shot per instance. This also ends the loop when loadV3 fails on
   * the backup bytes and calls restoreFromBackup again.
   */
  private boolean backupRestored = false;
  private BrowserView2 mediaEjectListener = null;

  /**
   * The order of steps matters: platform helpers are initialised, the crash marker is checked, the
   * media listener is registered, and only then is persisted state loaded into the four lists.
   */
  private DownloadManager(Context paramContext)
  {
    this.context = paramContext;
    this.runningTasks = new Vector();
    this.waitingTasks = new Vector();
    this.finishedTasks = new Vector();
    this.pausedTasks = new Vector();
    // Called only for its side effect; the returned StorageManager is not kept.
    StorageManager.getInstance(paramContext);
    NetworkInfo2.init(paramContext);
    String str = getCrashFilePath();
    File localFile = new File(str);
    try
    {
      // A missing marker is created; an existing one sets fileExisted. Any failure is swallowed
      // and leaves fileExisted false.
      if (!localFile.exists())
        localFile.createNewFile();
      else
        fileExisted = true;
    }
    catch (Throwable localThrowable)
    {
    }
    // The field is still null during construction, so a new IdleDownloadListener is created here.
    if (this.mediaEjectListener == null)
      this.mediaEjectListener = new IdleDownloadListener(this);
    // Listens for media mount and eject intents that use the file scheme, which is how these
    // broadcasts describe storage paths.
    IntentFilter localIntentFilter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
    localIntentFilter.addAction("android.intent.action.MEDIA_EJECT");
    localIntentFilter.addDataScheme("file");
    // The receiver is registered on the application context, so the registration does not depend
    // on the lifetime of the Context passed in. dismissPopup later detaches only the listener.
    this.context.getApplicationContext().registerReceiver(MediaEjectReceiver.getInstance(), localIntentFilter);
    MediaEjectReceiver.getInstance().addListener(this.mediaEjectListener);
    // runningTasks is still empty here, so this only posts the 30-second save.
    scheduleAutoSave();
    // Tries the main store, then the fast read. If both return null it loads the backup copy and
    // skips version detection.
    byte[] arrayOfByte = RmsDataStore.readMainData();
    if (arrayOfByte == null)
    {
      arrayOfByte = RmsDataStore.readMainDataFast();
      if (arrayOfByte == null)
      {
        restoreFromBackup();
        return;
      }
    }
    // readVersion returns an empty string when the header cannot be read, and that case falls
    // through to loadV1.
    String str2 = readVersion(arrayOfByte);
    // The first constant is the header saveTasks writes, so current data goes to loadV3 and the
    // other known header to loadV2. Data with neither header, including the headerless format,
    // goes to loadV1.
    if ("com.uc.browser.en.2014.5.16".equals(str2))
      loadV3(arrayOfByte);
    else if ("com.uc.browser.en.2014.5.9".equals(str2))
      loadV2(arrayOfByte);
    else
      loadV1(arrayOfByte);
  }

  /**
   * The TaskCompleteRunnable runs on the shared Timer thread with no delay, not inside the
   * caller's synchronized section.
   */
  private void scheduleRemoval(DownloadTask paramDownloadTask)
  {
    scheduleTask(0L, new TaskCompleteRunnable(paramDownloadTask));
  }

  /**
   * Same immediate Timer dispatch as scheduleRemoval, but with a TimerCancelTask that also
   * receives the manager.
   */
  private void scheduleDelete(DownloadTask paramDownloadTask)
  {
    scheduleTask(0L, new TimerCancelTask(this, paramDownloadTask));
  }

  /**
   * Called by onTaskStatusChanged when a state-3 task cannot retry. It marks the task state 3
   * through action 11, settles its error code, records stats, and lets the queue move on.
   */
  final void finishTask(DownloadTask paramDownloadTask)
  {
    // The default error code. It is kept only when the task had no specific code and neither the
    // storage nor the network check below applies.
    int i = 999;
    handleAction(paramDownloadTask, false, 11);
    int j = paramDownloadTask.getErrorCode();
    // A code of 0 or 999 is replaced by an environment-based one. For example, with storage
    // mounted and no network the task gets 802; with storage unmounted it gets 704 whatever the
    // network state.
    if ((j == 0) || (999 == j))
    {
      if (!FileUtils.isExternalStorageMounted())
        i = 704;
      else if (!NetworkInfo2.isNetworkConnected())
        i = 802;
      paramDownloadTask.setErrorCode(i);
    }
    else
    {
      i = j;
    }
    // deKey can return null, and then no per-error stat is sent. The record and the stat below are
    // still sent.
    String str = StatCollector.deKey(i);
    if (str != null)
      DownloadStats.sendStat(this.context, str);
    DownloadStatStore.addRecord(this.context, paramDownloadTask.toTaskInfo());
    DownloadStats.sendStat(this.context, "d06");
    // Action 0 moves the failed task out of runningTasks and promotes the next waiting task into
    // its slot.
    handleAction(null, false, 0);
    if (this.listener != null)
      this.listener.pressItem(paramDownloadTask);
  }

  /**
   * Static entry that marks a task state 102 through action 10, so the change holds the manager's
   * lock and is followed by the usual persistence.
   */
  static int access$000(DownloadManager paramDownloadManager, DownloadTask paramDownloadTask)
  {
    return paramDownloadManager.handleAction(paramDownloadTask, false, 10);
  }

  // Applies one queue operation, selected by paramInt, then persists the retrieve records.
  private synchronized int handleAction(DownloadTask paramDownloadTask, boolean paramBoolean, int paramInt)
  {
    // Any pending auto-save is cancelled at the start. Near the end it is posted again, but only
    // when hasActiveTasks is false.
    this.handler.removeCallbacks(this.saveTask);
    // Only action 7 sets this, to the number of tasks it paused; every other action returns 0.
    int i = 0;
    switch (paramInt)
    {
    default:
      break;
    // Action 0: reschedule and save, including the backup copy.
    case 0:
      scheduleTasks(true);
      break;
    // Action 1 adds a new task. enqueueTask returns 2 for a new file, 3 when the file was renamed
    // to avoid a clash, or 4 when a complete local file went straight to finishedTasks.
    case 1:
    {
      paramDownloadTask.createTime = System.currentTimeMillis();
      int m = enqueueTask(paramDownloadTask);
      // enqueueTask returns only 2, 3 or 4, so this branch schedules on every add.
      if (m > 1)
        scheduleTasks(false);
      // The stored task count is what loadV3 later checks to detect a load that lost every task.
      saveTaskCount();
      saveTasks(true);
      if (this.listener != null)
        if (m == 4)
        {
          this.listener.hoverItem(paramDownloadTask);
        }
        else
        {
          this.listener.markItem(paramDownloadTask);
          this.listener.unmarkItem(paramDownloadTask);
        }
      break;
    }
    // Action 2 removes a task, and paramBoolean also deletes its file. The listener and
    // rescheduling run only if the task was in one of the lists.
    case 2:
      if (removeTask(paramDownloadTask, paramBoolean))
      {
        scheduleTasks(true);
        if (this.listener != null)
          this.listener.doubleTapItem(paramDownloadTask);
      }
      saveTaskCount();
      break;
    // Action 3 pauses one task. Its handling depends on which list holds it.
    case 3:
    {
      int j = 0;
      int k = this.runningTasks.indexOf(paramDownloadTask);
      if (-1 != k)
      {
        // An unforced pause of a running task without range support is ignored, and the task keeps
        // running. Otherwise its chunk count is returned to activeSlots before it moves to
        // pausedTasks.
        if ((paramBoolean) || (paramDownloadTask.isRangeSupport()))
        {
          paramDownloadTask.pause();
          this.activeSlots.addAndGet(-paramDownloadTask.getChunkCount());
          this.runningTasks.remove(k);
          this.pausedTasks.add(paramDownloadTask);
          j = 1;
        }
      }
      else if (-1 != this.pausedTasks.indexOf(paramDownloadTask))
      {
        // Inside the paused list, only a task in state 102 gets its timer work cancelled through
        // scheduleDelete; other paused tasks are left alone.
        if (paramDownloadTask.getState() == 102)
        {
          scheduleDelete(paramDownloadTask);
          paramDownloadTask.pause();
          j = 1;
        }
      }
      else
      {
        // A waiting task held no slots, so moving it to pausedTasks does not set j and does not
        // trigger rescheduling.
        int i9 = this.waitingTasks.indexOf(paramDownloadTask);
        if (-1 != i9)
        {
          paramDownloadTask.pause();
          this.waitingTasks.remove(i9);
          this.pausedTasks.add(paramDownloadTask);
        }
      }
      // Rescheduling runs only when a running or state-102 task was affected, because only then
      // can a waiting task take its place.
      if (j != 0)
        scheduleTasks(false);
      if (this.listener != null)
        this.listener.deselectItem(paramDownloadTask);
      break;
    }
    // Action 4 resumes a paused task. requeuePaused succeeds only when the task is in pausedTasks
    // and allChunksDone is true. scheduleRemoval is queued whether or not it succeeded.
    case 4:
      if (requeuePaused(paramDownloadTask))
      {
        scheduleTasks(false);
        if (this.listener != null)
          this.listener.startEditing(paramDownloadTask);
      }
      scheduleRemoval(paramDownloadTask);
      break;
    // Action 5 restarts a task from zero through requeueFinished. That also works for paused or
    // waiting tasks, and the stat at the end of this method is sent for it.
    case 5:
      if (requeueFinished(paramDownloadTask))
      {
        scheduleTasks(false);
        if (this.listener != null)
          this.listener.startEditing(paramDownloadTask);
      }
      scheduleRemoval(paramDownloadTask);
      break;
    case 6:
    {
      // Action 6 empties all four lists from the end, so each remove leaves earlier indexes valid.
      // When paramBoolean is true, each task's listener is cleared before its file at path plus
      // name is deleted.
      int i5;
      while (this.runningTasks.size() > 0)
      {
        i5 = -1 + this.runningTasks.size();
        DownloadTask localDownloadTask5 = (DownloadTask)this.runningTasks.get(i5);
        localDownloadTask5.pause();
        if (paramBoolean)
        {
          localDownloadTask5.setListener(null);
          File localFile3 = new File(localDownloadTask5.getFilePath() + localDownloadTask5.getFileName());
          if (localFile3.exists())
            localFile3.delete();
        }
        // Only running tasks hold slots, so only this loop gives chunk counts back to activeSlots.
        this.activeSlots.addAndGet(-localDownloadTask5.getChunkCount());
        this.runningTasks.remove(i5);
      }
      while (this.waitingTasks.size() > 0)
      {
        i5 = -1 + this.waitingTasks.size();
        DownloadTask localDownloadTask4 = (DownloadTask)this.waitingTasks.get(i5);
        if (paramBoolean)
        {
          localDownloadTask4.setListener(null);
          File localFile2 = new File(localDownloadTask4.getFilePath() + localDownloadTask4.getFileName());
          if (localFile2.exists())
            localFile2.delete();
        }
        this.waitingTasks.remove(i5);
      }
      while (this.pausedTasks.size() > 0)
      {
        i5 = -1 + this.pausedTasks.size();
        DownloadTask localDownloadTask3 = (DownloadTask)this.pausedTasks.get(i5);
        if (paramBoolean)
        {
          localDownloadTask3.setListener(null);
          File localFile1 = new File(localDownloadTask3.getFilePath() + localDownloadTask3.getFileName());
          if (localFile1.exists())
            localFile1.delete();
        }
        this.pausedTasks.remove(i5);
      }
      while (this.finishedTasks.size() > 0)
      {
        i5 = -1 + this.finishedTasks.size();
        DownloadTask localDownloadTask2 = (DownloadTask)this.finishedTasks.get(i5);
        if (paramBoolean)
        {
          localDownloadTask2.setListener(null);
          File localFile = new File(localDownloadTask2.getFilePath() + localDownloadTask2.getFileName());
          if (localFile.exists())
            localFile.delete();
        }
        this.finishedTasks.remove(i5);
      }
      saveTaskCount();
      saveTasks(true);
      if (this.listener != null)
        this.listener.collapse();
      break;
    }
    // Action 7 pauses everything through pauseAllTasks and returns the count. It saves with the
    // backup copy but does not reschedule.
    case 7:
      i = pauseAllTasks();
      saveTasks(true);
      break;
    // Action 8 resumes every paused task in state 3. If any moved, it reschedules and reports each
    // task still waiting by sequence number.
    case 8:
      if (resumePausedTasks())
      {
        pauseAllRunning();
        if (this.listener != null)
        {
          this.listener.expand();
          Iterator localIterator = this.waitingTasks.iterator();
          while (localIterator.hasNext())
            this.listener.setSelection2(((DownloadTask)localIterator.next()).getSeq());
        }
      }
      break;
    // Action 9 retries a state-102 task when it can go back to waiting; in every other case the
    // listener is told through pressItem.
    case 9:
      if ((paramDownloadTask.getState() == 102) && (requeuePaused(paramDownloadTask)))
        pauseAllRunning();
      else
        this.listener.pressItem(paramDownloadTask);
      break;
    // Actions 10 and 11 only set a state and notify the listener. Moving the task between lists
    // happens at the next scheduleTasks.
    case 10:
      paramDownloadTask.setState((byte)102);
      if (this.listener != null)
        this.listener.scrollToBottom();
      break;
    case 11:
      paramDownloadTask.setState((byte)3);
      if (this.listener != null)
        this.listener.longPressItem(paramDownloadTask);
      break;
    }
    // The stat is sent for every restart and for every add that did not come from a local file.
    if ((paramInt == 5) || ((paramInt == 1) && (!paramDownloadTask.fromLocal)))
      DownloadStats.sendStat(this.context, "d02");
    // The periodic save runs again only once nothing is running, waiting or paused in state 102.
    if (!hasActiveTasks())
      scheduleAutoSave();
    // The retrieve record file is rewritten after every action, so it always matches the running
    // and waiting lists as they stand at that moment.
    writeRetrieveRecords();
    return i;
  }

  /**
   * All delayed work shares one lazily created Timer, so the tasks run one at a time on its single
   * background thread. The returned TimerTask lets onTaskStatusChanged keep a handle on a retry.
   */
  private TimerTask scheduleTask(long paramLong, Runnable paramRunnable)
  {
    if (this.scheduleTimer == null)
      this.scheduleTimer = new Timer();
    RunnableTimerTask localRunnableTimerTask = new RunnableTimerTask(paramRunnable);
    this.scheduleTimer.schedule(localRunnableTimerTask, paramLong);
    return localRunnableTimerTask;
  }

  /**
   * The context is used only on the first call; later calls return the existing instance and
   * ignore their argument.
   */
  public static DownloadManager getInstance(Context paramContext)
  {
    if (instance == null)
      instance = new DownloadManager(paramContext);
    return instance;
  }

  /**
   * Keeps the vector in descending sequence order by inserting before the first element whose
   * sequence is smaller. Example: into [7, 5, 2], sequence 4 stops at index 2 and gives [7, 5, 4,
   * 2]. An equal sequence lands after the existing one. Null tasks are skipped, and null elements
   * are stepped over.
   */
  private static void insertSorted(Vector paramVector, DownloadTask paramDownloadTask)
  {
    if (paramDownloadTask == null)
      return;
    int i = paramVector.size();
    int j;
    for (j = 0; j < i; j++)
    {
      DownloadTask localDownloadTask = (DownloadTask)paramVector.get(j);
      if ((localDownloadTask != null) && (localDownloadTask.getSeq() < paramDownloadTask.getSeq()))
        break;
    }
    paramVector.insertElementAt(paramDownloadTask, j);
  }

  /**
   * Stores the TimerTask as the task's tag. access$1100 reads it back and access$1200 clears it.
   */
  private static void attachTimerTask(DownloadTask paramDownloadTask, TimerTask paramTimerTask)
  {
    if (paramDownloadTask == null)
      return;
    paramDownloadTask.setTag(paramTimerTask);
  }

  /**
   * Returns the instance without creating one, so it is null before the first getInstance.
   */
  public static DownloadManager peekInstance()
  {
    return instance;
  }

  /**
   * Lives under the app data directory. The constructor creates it and access$600 deletes it, and
   * fileExisted records whether it survived from earlier.
   */
  final String getCrashFilePath()
  {
    return this.context.getApplicationInfo().dataDir + "/files/uc/downloadCrashFile";
  }

  /**
   * It pauses nothing itself: it only reschedules and saves without the backup copy.
   */
  private void pauseAllRunning()
  {
    scheduleTasks(false);
  }

  /**
   * Resets speeds and drops the progress timer when no running task is in state 0 or 101, then
   * re-arms the single 30-second save post.
   */
  private void scheduleAutoSave()
  {
    updateProgressTimer();
    this.handler.removeCallbacks(this.saveTask);
    this.handler.postDelayed(this.saveTask, 30000L);
  }

  // Reads the oldest stored format, which has no version header.
  private final void loadFromBackup()
  {
    ByteArrayInputStream localByteArrayInputStream = null;
    DataInputStream localDataInputStream = null;
    try
    {
      // Works on the main data store itself rather than on bytes from the caller, and returns with
      // nothing loaded when the store is empty.
      byte[] arrayOfByte1 = RmsDataStore.readMainData();
      if (arrayOfByte1 == null)
        return;
      localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte1);
      localDataInputStream = new DataInputStream(localByteArrayInputStream);
      // This format stores the task count as a signed byte, so at most 127 tasks are read. A
      // negative count makes the array allocation throw, which lands in the catch below.
      byte b1 = localDataInputStream.readByte();
      DownloadTask[] arrayOfDownloadTask = new DownloadTask[b1];
      this.taskSeq = localDataInputStream.readShort();
      // This format stores no concurrency or slot budget. The budget is reset to 9 and concurrency
      // keeps its current value.
      this.maxSlots = 9;
      for (int i = 0; i < b1; i++)
      {
        String str1 = localDataInputStream.readUTF();
        String str2 = localDataInputStream.readUTF();
        String str3 = localDataInputStream.readUTF();
        // The fourth string of each record is read only to advance the stream.
        localDataInputStream.readUTF();
        short word0 = localDataInputStream.readShort();
        byte b2 = localDataInputStream.readByte();
        byte b3 = localDataInputStream.readByte();
        String str5 = localDataInputStream.readUTF();
        String str6 = localDataInputStream.readUTF();
        // k is the downloaded byte count for an unfinished task, and m is the total size. A
        // finished task gets m as its current size.
        int k = localDataInputStream.readInt();
        int m = localDataInputStream.readInt();
        // The strings go to the constructor in a different order than in the newer readers, the
        // method is fixed to GET, and there is one chunk with no body or mime type. The POST block
        // below can change this.
        arrayOfDownloadTask[i] = new DownloadTask(this, word0, str1, str3, str2, str6, str5, "GET", 1, null, null);
        // Bit 1 of the flags byte decides range support, and range support decides below whether
        // the task resumes from a single saved chunk.
        if (StringUtil.hasFlag(b2, 1))
          arrayOfDownloadTask[i].setRangeSupport(true);
        else
          arrayOfDownloadTask[i].setRangeSupport(false);
        if (b3 == 2)
        {
          arrayOfDownloadTask[i].setState((byte)2);
          arrayOfDownloadTask[i].setCurrentSizeLocal((long)m);
          this.finishedTasks.add(arrayOfDownloadTask[i]);
        }
        else
        {
          // Any stored state other than 2 or 3 comes back as 1. So a task that was running when
          // saved reloads as paused with state 1, and one in state 3 keeps 3.
          arrayOfDownloadTask[i].setState(b3 == 3 ? (byte)3 : (byte)1);
          arrayOfDownloadTask[i].setCurrentSizeLocal((long)k);
          // A range-capable task gets error handle type -2 and one DownloadThread covering bytes k
          // to m, so it can resume. Any other task gets -1 and a later start from zero.
          if (true == arrayOfDownloadTask[i].isRangeSupport())
          {
            arrayOfDownloadTask[i].setErrorHandleType((byte)-2);
            DownloadThread[] arrayOfDownloadThread = new DownloadThread[1];
            arrayOfDownloadThread[0] = new DownloadThread(arrayOfDownloadTask[i], str1, str2, str3, "GET", arrayOfDownloadTask[i].getSizeLocalRef(), arrayOfDownloadTask[i].getSizeNetRef(), i, k, m, 0, true, null, null);
            arrayOfDownloadTask[i].setChunks(arrayOfDownloadThread);
          }
          else
          {
            arrayOfDownloadTask[i].setErrorHandleType((byte)-1);
          }
          this.pausedTasks.add(arrayOfDownloadTask[i]);
        }
        arrayOfDownloadTask[i].setFileSize((long)m);
      }
      // The second section has one entry per task: an int length, and if it is nonzero, a request
      // body of that length and a mime type. The task and its first chunk are then switched to
      // POST.
      for (int j = 0; j < b1; j++)
      {
        int i1 = localDataInputStream.readInt();
        if (i1 != 0)
        {
          byte[] arrayOfByte2 = new byte[i1];
          localDataInputStream.read(arrayOfByte2);
          String str9 = localDataInputStream.readUTF();
          if (arrayOfDownloadTask[j] != null)
          {
            arrayOfDownloadTask[j].setMethod("POST");
            arrayOfDownloadTask[j].setPostData(arrayOfByte2);
            arrayOfDownloadTask[j].setMimeType(str9);
            DownloadThread[] arrayOfDownloadThread3 = arrayOfDownloadTask[j].getChunks();
            if ((arrayOfDownloadThread3 != null) && (arrayOfDownloadThread3.length != 0))
            {
              arrayOfDownloadThread3[0].setMethod("POST");
              arrayOfDownloadThread3[0].setPostData(arrayOfByte2);
              arrayOfDownloadThread3[0].setContentTypeHeader(str9);
            }
          }
        }
      }
      // The third section holds priority, active chunk count and failed chunk count for each task,
      // in the same order as the first section.
      for (int n = 0; n < b1; n++)
      {
        int i2 = localDataInputStream.readInt();
        int i3 = localDataInputStream.readInt();
        int i4 = localDataInputStream.readInt();
        if (arrayOfDownloadTask[n] != null)
        {
          arrayOfDownloadTask[n].setPriority(i2);
          arrayOfDownloadTask[n].setActiveChunks(i3);
          arrayOfDownloadTask[n].setFailedChunks(i4);
        }
      }
    }
    catch (Exception localException)
    {
      // Any parse error clears all four lists, so no half-loaded queue remains.
      this.runningTasks.clear();
      this.waitingTasks.clear();
      this.finishedTasks.clear();
      this.pausedTasks.clear();
      DownloadStats.sendStat(this.context, "d09");
    }
    finally
    {
      try
      {
        if (localDataInputStream != null)
          localDataInputStream.close();
        if (localByteArrayInputStream != null)
          localByteArrayInputStream.close();
      }
      catch (Exception localException1)
      {
      }
    }
  }

  /**
   * One-shot recovery from the backup copy written when saveTasks is called with true. Paused and
   * finished lists are cleared first; at load time only those lists have been filled.
   */
  private void restoreFromBackup()
  {
    if (!this.backupRestored)
    {
      DownloadStats.sendStat(this.context, "d12");
      this.backupRestored = true;
      byte[] arrayOfByte = RmsDataStore.readDownloadBackup();
      if (arrayOfByte != null)
      {
        this.pausedTasks.clear();
        this.finishedTasks.clear();
        // If these bytes also fail, loadV3's catch calls back here, and backupRestored makes that
        // call return immediately.
        loadV3(arrayOfByte);
      }
    }
  }

  /**
   * Reads the file written by writeRetrieveRecords: a version string that is ignored, a byte
   * count, then a short sequence number and a boolean per entry. It returns null when the file is
   * missing.
   */
  private Vector readRetrieveRecords()
  {
    DataInputStream localDataInputStream = null;
    File localFile = new File(this.context.getApplicationInfo().dataDir + "/files/uc/RetrieveTaskRecord");
    Vector localVector;
    if (!localFile.exists())
    {
      localVector = null;
    }
    else
    {
      FileInputStream localFileInputStream = null;
      localVector = null;
      try
      {
        localFileInputStream = new FileInputStream(localFile);
        localDataInputStream = new DataInputStream(localFileInputStream);
        localDataInputStream.readUTF();
        byte b = localDataInputStream.readByte();
        localVector = new Vector(b);
        for (int i = 0; i < b; i++)
        {
          TaskFlags localTaskFlags = new TaskFlags();
          localTaskFlags.id = localDataInputStream.readShort();
          localTaskFlags.enabled = localDataInputStream.readBoolean();
          localVector.add(localTaskFlags);
        }
      }
      catch (Exception localException)
      {
        // On a read error, whatever entries were parsed so far are returned, or null if the count
        // was never read.
        return localVector;
      }
      finally
      {
        // The file is deleted in every case once it exists, so each saved record is consumed by
        // one read.
        localFile.delete();
        StringUtil.closeQuietly((InputStream)localDataInputStream);
        StringUtil.closeQuietly(localFileInputStream);
      }
    }
    return localVector;
  }

  /**
   * Rewrites the record from scratch on every call. The old file is deleted first, and no new file
   * is written when nothing is running or waiting.
   */
  private void writeRetrieveRecords()
  {
    String str = this.context.getApplicationInfo().dataDir + "/files/uc/";
    FileUtils.makeDirs(str);
    File localFile = new File(str + "RetrieveTaskRecord");
    if (localFile.exists())
      localFile.delete();
    Vector localVector = new Vector();
    localVector.addAll(this.runningTasks);
    localVector.addAll(this.waitingTasks);
    if (localVector.size() != 0)
    {
      FileOutputStream localFileOutputStream = null;
      DataOutputStream localDataOutputStream = null;
      try
      {
        localFileOutputStream = new FileOutputStream(localFile);
        localDataOutputStream = new DataOutputStream(localFileOutputStream);
        // Uses the same version string as saveTasks, but readRetrieveRecords only skips it.
        localDataOutputStream.writeUTF("com.uc.browser.en.2014.5.16");
        // Example: running [5] and waiting [8, 9] produce a count of 3, then (5, true), (8,
        // false), (9, false). attachView later shows a restored task only when its flag is true.
        localDataOutputStream.writeByte(localVector.size());
        Iterator localIterator1 = this.runningTasks.iterator();
        while (localIterator1.hasNext())
        {
          DownloadTask localDownloadTask2 = (DownloadTask)localIterator1.next();
          localDataOutputStream.writeShort(localDownloadTask2.getSeq());
          localDataOutputStream.writeBoolean(true);
        }
        Iterator localIterator2 = this.waitingTasks.iterator();
        while (localIterator2.hasNext())
        {
          DownloadTask localDownloadTask1 = (DownloadTask)localIterator2.next();
          localDataOutputStream.writeShort(localDownloadTask1.getSeq());
          localDataOutputStream.writeBoolean(false);
        }
      }
      catch (Exception localException)
      {
        return;
      }
      finally
      {
        StringUtil.closeQuietly(localDataOutputStream);
        StringUtil.closeQuietly(localFileOutputStream);
      }
    }
  }

  /**
   * Stores the total across all four lists in default SharedPreferences. commit writes
   * synchronously, so the value is on disk before the method returns.
   */
  private void saveTaskCount()
  {
    Vector localVector = getAllTasks();
    SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
    localEditor.putInt("task_cnt", localVector.size());
    localEditor.commit();
  }

  private int getSavedTaskCount()
  {
    return PreferenceManager.getDefaultSharedPreferences(this.context).getInt("task_cnt", 0);
  }

  /**
   * Moves every waiting and then every running task into pausedTasks, and cancels timer work for
   * paused tasks in state 102. Every affected task is counted and passed to the listener. Example:
   * 2 waiting, 1 running and 1 paused task in state 102 give 4.
   */
  private int pauseAllTasks()
  {
    Vector localVector = new Vector();
    int i = 0;
    while (this.waitingTasks.size() > 0)
    {
      int i6 = -1 + this.waitingTasks.size();
      DownloadTask localDownloadTask1 = (DownloadTask)this.waitingTasks.get(i6);
      localDownloadTask1.pause();
      this.waitingTasks.remove(i6);
      this.pausedTasks.add(localDownloadTask1);
      localVector.add(localDownloadTask1);
      i++;
    }
    while (this.runningTasks.size() > 0)
    {
      int i4 = -1 + this.runningTasks.size();
      DownloadTask localDownloadTask2 = (DownloadTask)this.runningTasks.get(i4);
      localDownloadTask2.pause();
      // Running tasks give their chunk count back so that a later resume can charge it again.
      this.activeSlots.addAndGet(-localDownloadTask2.getChunkCount());
      this.runningTasks.remove(i4);
      this.pausedTasks.add(localDownloadTask2);
      localVector.add(localDownloadTask2);
      i++;
    }
    // The loop walks backwards over the whole paused list, so it also reaches tasks moved there
    // just above. Those qualify only if their state is 102.
    for (int i5 = -1 + this.pausedTasks.size(); i5 >= 0; i5--)
    {
      DownloadTask localDownloadTask3 = (DownloadTask)this.pausedTasks.get(i5);
      if (localDownloadTask3.getState() == 102)
      {
        scheduleDelete(localDownloadTask3);
        localDownloadTask3.pause();
        localVector.add(localDownloadTask3);
        i++;
      }
    }
    if (this.listener != null)
      this.listener.setEntries(localVector);
    return i;
  }

  /**
   * Reads the first UTF string. Data in the headerless format yields some other string here, so it
   * matches neither known header. Null input or a read error gives an empty string.
   */
  private static String readVersion(byte[] paramArrayOfByte)
  {
    String str = "";
    if (paramArrayOfByte == null)
      return str;
    ByteArrayInputStream localByteArrayInputStream = null;
    DataInputStream localDataInputStream = null;
    try
    {
      localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
      localDataInputStream = new DataInputStream(localByteArrayInputStream);
      str = localDataInputStream.readUTF();
    }
    catch (Exception localException)
    {
    }
    finally
    {
      if (localDataInputStream != null)
        try
        {
          localDataInputStream.close();
        }
        catch (Exception localException1)
        {
        }
      if (localByteArrayInputStream != null)
        try
        {
          localByteArrayInputStream.close();
        }
        catch (IOException localIOException)
        {
        }
    }
    return str;
  }

  /**
   * Schedules a DownloadCheckTask for the task 10 s later on the shared Timer.
   */
  static void access$200(DownloadManager paramDownloadManager, DownloadTask paramDownloadTask)
  {
    paramDownloadManager.scheduleTask(10000L, new DownloadCheckTask(paramDownloadManager, paramDownloadTask));
  }

  /**
   * Walks the paused list from its end, using i as the number of entries to skip. A successful
   * requeue removes the task, so the same index then points at the next entry and i stays the
   * same. Example: [A(3), B(1), C(3)] takes C, skips B (i=1), then looks at A.
   */
  private boolean resumePausedTasks()
  {
    int i = 0;
    boolean bool = false;
    while (this.pausedTasks.size() - i > 0)
    {
      int j = this.pausedTasks.size() - 1 - i;
      DownloadTask localDownloadTask = (DownloadTask)this.pausedTasks.get(j);
      if (localDownloadTask.getState() == 3)
      {
        // The stat and a scheduleRemoval are issued for every state-3 task, whether or not it
        // could be requeued.
        DownloadStats.sendStat(this.context, "d04");
        boolean bool2 = requeuePaused(localDownloadTask);
        if (!bool2)
          i++;
        bool |= bool2;
        scheduleRemoval(localDownloadTask);
      }
      else
      {
        i++;
      }
    }
    return bool;
  }

  /**
   * The order is running, waiting, paused, finished. saveTasks writes tasks in this order, and
   * saveTaskCount counts them from the same list.
   */
  private Vector getAllTasks()
  {
    Vector localVector = new Vector();
    localVector.addAll(this.runningTasks);
    localVector.addAll(this.waitingTasks);
    localVector.addAll(this.pausedTasks);
    localVector.addAll(this.finishedTasks);
    return localVector;
  }

  /**
   * Besides deciding the timer's fate, this resets every running task's speed each time it is
   * called.
   */
  private void updateProgressTimer()
  {
    int i = 0;
    if (this.runningTasks != null)
    {
      for (int j = 0; j < this.runningTasks.size(); j++)
      {
        DownloadTask localDownloadTask = (DownloadTask)this.runningTasks.get(j);
        if (localDownloadTask != null)
          localDownloadTask.resetSpeed();
        // The progress timer is kept only while some running task is in state 0 or 101. Otherwise
        // it is cancelled and cleared so that a later state 101 creates a new one.
        if ((localDownloadTask != null) && ((localDownloadTask.getState() == 0) || (localDownloadTask.getState() == 101)))
          i = 1;
      }
    }
    if ((this.progressTimer != null) && (i == 0))
    {
      this.progressTimer.cancel();
      this.progressTimer = null;
    }
  }

  /**
   * Counts running and waiting tasks, and paused tasks still in state 102. handleAction uses this
   * to decide whether to post the periodic save again.
   */
  final boolean hasActiveTasks()
  {
    if (this.runningTasks.size() > 0)
      return true;
    if (this.waitingTasks.size() > 0)
      return true;
    for (int i = -1 + this.pausedTasks.size(); i >= 0; i--)
    {
      if (((DownloadTask)this.pausedTasks.get(i)).getState() == 102)
        return true;
    }
    return false;
  }

  /**
   * Same record layout as loadV3, but each record lacks the trailing fromLocal boolean. On error
   * only the stat is sent, and tasks already added stay in the lists.
   */
  private void loadV2(byte[] paramArrayOfByte)
  {
    ByteArrayInputStream localByteArrayInputStream = null;
    DataInputStream localDataInputStream = null;
    try
    {
      localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
      localDataInputStream = new DataInputStream(localByteArrayInputStream);
      // The header string was already matched by the caller and is skipped here.
      localDataInputStream.readUTF();
      this.taskSeq = localDataInputStream.readShort();
      this.concurrency = localDataInputStream.readInt();
      this.maxSlots = localDataInputStream.readInt();
      int i = localDataInputStream.readInt();
      for (int j = 0; j < i; j++)
      {
        short k = localDataInputStream.readShort();
        String str1 = localDataInputStream.readUTF();
        String str2 = localDataInputStream.readUTF();
        String str3 = localDataInputStream.readUTF();
        String str4 = localDataInputStream.readUTF();
        String str5 = localDataInputStream.readUTF();
        String str6 = localDataInputStream.readUTF();
        byte b1 = localDataInputStream.readByte();
        byte b2 = localDataInputStream.readByte();
        long l = localDataInputStream.readLong();
        String str7 = localDataInputStream.readUTF();
        // An empty mime string stands for null, matching how saveTasks writes a null mime type.
        if (str7.length() == 0)
          str7 = null;
        int m = localDataInputStream.readInt();
        byte[] arrayOfByte = null;
        if (m != 0)
        {
          arrayOfByte = new byte[m];
          localDataInputStream.read(arrayOfByte, 0, m);
        }
        int n = localDataInputStream.readInt();
        int i1 = localDataInputStream.readInt();
        int i2 = localDataInputStream.readInt();
        long l1 = localDataInputStream.readLong();
        boolean bool = localDataInputStream.readBoolean();
        long l2 = localDataInputStream.readLong();
        DownloadTask localDownloadTask;
        // An error handle type other than 0 or -1 means per-chunk ranges follow. Such tasks are
        // rebuilt with their chunks and always placed in pausedTasks, even when their stored state
        // was 2.
        if ((b2 != 0) && (b2 != -1))
        {
          byte b3 = localDataInputStream.readByte();
          localDownloadTask = new DownloadTask(this, k, str1, str2, str4, str5, str6, str3, b3, arrayOfByte, str7);
          localDownloadTask.setState(b1 == 3 ? (byte)3 : (byte)1);
          localDownloadTask.setErrorHandleType(b2);
          localDownloadTask.setCurrentSizeLocal(l1);
          localDownloadTask.setRangeSupport(bool);
          localDownloadTask.createTime = l2;
          localDownloadTask.setFileSize(l);
          DownloadThread[] arrayOfDownloadThread = new DownloadThread[b3];
          for (int i3 = 0; i3 < b3; i3++)
          {
            long l3 = localDataInputStream.readLong();
            long l4 = localDataInputStream.readLong();
            // Each chunk resumes from its saved start, which saveTasks stored as the original
            // start plus bytes written. Example: a chunk that began at 0, wrote 4096 bytes and
            // ends at 10000 is rebuilt as 4096 to 10000.
            arrayOfDownloadThread[i3] = new DownloadThread(localDownloadTask, str1, str4, str2, str3, localDownloadTask.getSizeLocalRef(), localDownloadTask.getSizeNetRef(), j, l3, l4, 0, true, arrayOfByte, str7);
          }
          localDownloadTask.setChunks(arrayOfDownloadThread);
          localDownloadTask.setPriority(n);
          localDownloadTask.setActiveChunks(i1);
          localDownloadTask.setFailedChunks(i2);
          this.pausedTasks.add(localDownloadTask);
        }
        else
        {
          // Tasks with no chunk data are built with a chunk count of 3. They go to finishedTasks
          // when their stored state is 2, otherwise to pausedTasks.
          localDownloadTask = new DownloadTask(this, k, str1, str2, str4, str5, str6, str3, 3, arrayOfByte, str7);
          localDownloadTask.setFileSize(l);
          localDownloadTask.setPriority(n);
          localDownloadTask.setActiveChunks(i1);
          localDownloadTask.setFailedChunks(i2);
          localDownloadTask.setErrorHandleType(b2);
          localDownloadTask.setRangeSupport(bool);
          localDownloadTask.createTime = l2;
          if (b1 == 2)
          {
            localDownloadTask.setState((byte)2);
            localDownloadTask.setCurrentSizeLocal(l);
            this.finishedTasks.add(localDownloadTask);
          }
          else
          {
            localDownloadTask.setState(b1 == 3 ? (byte)3 : (byte)1);
            localDownloadTask.setCurrentSizeLocal(l1);
            this.pausedTasks.add(localDownloadTask);
          }
        }
      }
    }
    catch (Exception localException)
    {
      DownloadStats.sendStat(this.context, "d09");
    }
    finally
    {
      if (localDataInputStream != null)
        try
        {
          localDataInputStream.close();
        }
        catch (Exception localException1)
        {
        }
      if (localByteArrayInputStream != null)
        try
        {
          localByteArrayInputStream.close();
        }
        catch (IOException localIOException)
        {
        }
    }
  }

  /**
   * Looks in running, waiting, paused and finished order and removes the task from the first list
   * that holds it. paramBoolean also deletes the file at path plus name. Returns false when no
   * list holds the task.
   */
  private boolean removeTask(DownloadTask paramDownloadTask, boolean paramBoolean)
  {
    boolean bool = true;
    int i = this.runningTasks.indexOf(paramDownloadTask);
    if (-1 != i)
    {
      // A running task is detached and paused, and its chunk count is returned to activeSlots
      // before it leaves the list.
      paramDownloadTask.setListener(null);
      paramDownloadTask.pause();
      this.activeSlots.addAndGet(-paramDownloadTask.getChunkCount());
      this.runningTasks.remove(i);
      if (paramBoolean)
      {
        File localFile3 = new File(paramDownloadTask.getFilePath() + paramDownloadTask.getFileName());
        if (localFile3.exists())
          localFile3.delete();
      }
    }
    else
    {
      int j = this.waitingTasks.indexOf(paramDownloadTask);
      if (-1 != j)
      {
        this.waitingTasks.remove(j);
        if (paramBoolean)
        {
          File localFile2 = new File(paramDownloadTask.getFilePath() + paramDownloadTask.getFileName());
          if (localFile2.exists())
            localFile2.delete();
        }
      }
      else
      {
        int k = this.pausedTasks.indexOf(paramDownloadTask);
        if (-1 != k)
        {
          this.pausedTasks.remove(k);
          if (paramBoolean)
          {
            File localFile1 = new File(paramDownloadTask.getFilePath() + paramDownloadTask.getFileName());
            if (localFile1.exists())
              localFile1.delete();
          }
        }
        else
        {
          int m = this.finishedTasks.indexOf(paramDownloadTask);
          if (-1 != m)
          {
            this.finishedTasks.remove(m);
            if (paramBoolean)
            {
              File localFile = new File(paramDownloadTask.getFilePath() + paramDownloadTask.getFileName());
              if (localFile.exists())
                localFile.delete();
            }
          }
          else
          {
            bool = false;
          }
        }
      }
    }
    return bool;
  }

  /**
   * Deletes the crash marker and ignores any error. Once the marker is gone, the next construction
   * leaves fileExisted false.
   */
  static void access$600(DownloadManager paramDownloadManager)
  {
    String str = paramDownloadManager.getCrashFilePath();
    File localFile = new File(str);
    try
    {
      if (localFile.exists())
        localFile.delete();
    }
    catch (Throwable localThrowable)
    {
    }
  }

  /**
   * First moves running tasks that reached state 2 or 3 into the finished or paused list. Then it
   * promotes from the head of the waiting list while the running count is below concurrency, and
   * finally saves, with the backup copy only when paramBoolean is true.
   */
  private void scheduleTasks(boolean paramBoolean)
  {
    int i = 0;
    // The index advances only when nothing was removed, because remove(i) shifts the next task
    // into slot i.
    while (i < this.runningTasks.size())
    {
      DownloadTask localDownloadTask4 = (DownloadTask)this.runningTasks.get(i);
      byte i9 = localDownloadTask4.getState();
      if (i9 == 2)
      {
        this.finishedTasks.add(localDownloadTask4);
        this.runningTasks.remove(i);
      }
      else if (i9 == 3)
      {
        this.pausedTasks.add(localDownloadTask4);
        this.runningTasks.remove(i);
      }
      else
      {
        i++;
      }
    }
    while ((this.runningTasks.size() < this.concurrency) && (this.waitingTasks.size() > 0))
    {
      DownloadTask localDownloadTask3 = (DownloadTask)this.waitingTasks.get(0);
      this.waitingTasks.remove(0);
      this.runningTasks.add(localDownloadTask3);
      byte b = localDownloadTask3.getErrorHandleType();
      // A task that has saved chunk ranges resumes through reserveSlots with its existing chunk
      // count. The other tasks start fresh below.
      if ((b != 0) && (b != -1))
      {
        reserveSlots(localDownloadTask3);
      }
      else
      {
        // On Wi-Fi a fresh task gets up to 3 chunks from the unused budget, and never fewer than
        // 1. Example: budget 9 with 7 in use gives 2 chunks and leaves 9 in use; the next task
        // then gets 1 and the total becomes 10. Off Wi-Fi a task always gets 1 chunk.
        if (NetworkInfo2.isWifi())
        {
          int k = this.maxSlots - this.activeSlots.get();
          if (k > 3)
          {
            localDownloadTask3.setChunkCount(3);
            this.activeSlots.addAndGet(3);
          }
          else if (k > 0)
          {
            localDownloadTask3.setChunkCount(k);
            this.activeSlots.addAndGet(k);
          }
          else
          {
            localDownloadTask3.setChunkCount(1);
            this.activeSlots.addAndGet(1);
          }
        }
        else
        {
          localDownloadTask3.setChunkCount(1);
          this.activeSlots.addAndGet(1);
        }
        // A fresh start clears both progress counters and sets state 100 before its
        // DownloadThread2 starts.
        localDownloadTask3.setCurrentSizeLocal(0L);
        localDownloadTask3.resetNetSize();
        localDownloadTask3.setState((byte)100);
        new DownloadThread2(localDownloadTask3).start();
      }
      if (this.listener != null)
        this.listener.addItemAt(localDownloadTask3, -1);
    }
    saveTasks(paramBoolean);
  }

  // Reads the current stored format; falls back to the backup copy when tasks went missing.
  private void loadV3(byte[] paramArrayOfByte)
  {
    ByteArrayInputStream localByteArrayInputStream = null;
    DataInputStream localDataInputStream = null;
    try
    {
      localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
      localDataInputStream = new DataInputStream(localByteArrayInputStream);
      localDataInputStream.readUTF();
      this.taskSeq = localDataInputStream.readShort();
      this.concurrency = localDataInputStream.readInt();
      this.maxSlots = localDataInputStream.readInt();
      int i = localDataInputStream.readInt();
      for (int j = 0; j < i; j++)
      {
        short k = localDataInputStream.readShort();
        String str1 = localDataInputStream.readUTF();
        String str2 = localDataInputStream.readUTF();
        String str3 = localDataInputStream.readUTF();
        String str4 = localDataInputStream.readUTF();
        String str5 = localDataInputStream.readUTF();
        String str6 = localDataInputStream.readUTF();
        byte b1 = localDataInputStream.readByte();
        byte b2 = localDataInputStream.readByte();
        long l = localDataInputStream.readLong();
        String str7 = localDataInputStream.readUTF();
        if (str7.length() == 0)
          str7 = null;
        int m = localDataInputStream.readInt();
        byte[] arrayOfByte = null;
        if (m != 0)
        {
          arrayOfByte = new byte[m];
          localDataInputStream.read(arrayOfByte, 0, m);
        }
        int n = localDataInputStream.readInt();
        int i2 = localDataInputStream.readInt();
        int i3 = localDataInputStream.readInt();
        long l1 = localDataInputStream.readLong();
        boolean bool1 = localDataInputStream.readBoolean();
        long l2 = localDataInputStream.readLong();
        // The fromLocal flag is the only field added over the loadV2 record, and it is read right
        // after the creation time.
        boolean bool2 = localDataInputStream.readBoolean();
        DownloadTask localDownloadTask;
        if ((b2 != 0) && (b2 != -1))
        {
          byte b3 = localDataInputStream.readByte();
          localDownloadTask = new DownloadTask(this, k, str1, str2, str4, str5, str6, str3, b3, arrayOfByte, str7);
          localDownloadTask.setState(b1 == 3 ? (byte)3 : (byte)1);
          localDownloadTask.setErrorHandleType(b2);
          localDownloadTask.setCurrentSizeLocal(l1);
          localDownloadTask.setRangeSupport(bool1);
          localDownloadTask.createTime = l2;
          localDownloadTask.fromLocal = bool2;
          localDownloadTask.setFileSize(l);
          DownloadThread[] arrayOfDownloadThread = new DownloadThread[b3];
          for (int i4 = 0; i4 < b3; i4++)
          {
            long l3 = localDataInputStream.readLong();
            long l4 = localDataInputStream.readLong();
            arrayOfDownloadThread[i4] = new DownloadThread(localDownloadTask, str1, str4, str2, str3, localDownloadTask.getSizeLocalRef(), localDownloadTask.getSizeNetRef(), j, l3, l4, 0, true, arrayOfByte, str7);
          }
          localDownloadTask.setChunks(arrayOfDownloadThread);
          localDownloadTask.setPriority(n);
          localDownloadTask.setActiveChunks(i2);
          localDownloadTask.setFailedChunks(i3);
          this.pausedTasks.add(localDownloadTask);
        }
        else
        {
          localDownloadTask = new DownloadTask(this, k, str1, str2, str4, str5, str6, str3, 3, arrayOfByte, str7);
          localDownloadTask.setFileSize(l);
          localDownloadTask.setPriority(n);
          localDownloadTask.setActiveChunks(i2);
          localDownloadTask.setFailedChunks(i3);
          localDownloadTask.setErrorHandleType(b2);
          localDownloadTask.setRangeSupport(bool1);
          localDownloadTask.createTime = l2;
          localDownloadTask.fromLocal = bool2;
          if (b1 == 2)
          {
            localDownloadTask.setState((byte)2);
            localDownloadTask.setCurrentSizeLocal(l);
            this.finishedTasks.add(localDownloadTask);
          }
          else
          {
            localDownloadTask.setState(b1 == 3 ? (byte)3 : (byte)1);
            localDownloadTask.setCurrentSizeLocal(l1);
            this.pausedTasks.add(localDownloadTask);
          }
        }
      }
    }
    catch (Exception localException)
    {
      restoreFromBackup();
      DownloadStats.sendStat(this.context, "d09");
    }
    finally
    {
      if (localDataInputStream != null)
        try
        {
          localDataInputStream.close();
        }
        catch (Exception localException1)
        {
        }
      if (localByteArrayInputStream != null)
        try
        {
          localByteArrayInputStream.close();
        }
        catch (IOException localIOException)
        {
        }
      // This check runs after every parse, successful or not. If preferences recorded a non-zero
      // task count but no task is now in any list, the backup copy is loaded. Example: a stored
      // count of 5 with zero parsed tasks triggers it.
      int i5 = getSavedTaskCount();
      int i7 = getBookmarkList().size();
      if ((i5 > 0) && (i7 <= 0))
        restoreFromBackup();
    }
  }

  /**
   * Builds the whole snapshot in memory, then hands it to RmsDataStore. The main data is always
   * written; the backup copy only when paramBoolean is true. Every loader must read these fields
   * in exactly this order, so any change here needs a matching change in loadV3.
   */
  private synchronized void saveTasks(boolean paramBoolean)
  {
    ByteArrayOutputStream localByteArrayOutputStream1 = null;
    this.saving = true;
    DataOutputStream localDataOutputStream1 = null;
    try
    {
      localByteArrayOutputStream1 = new ByteArrayOutputStream();
      localDataOutputStream1 = new DataOutputStream(localByteArrayOutputStream1);
      Vector localVector = getAllTasks();
      localDataOutputStream1.writeUTF("com.uc.browser.en.2014.5.16");
      localDataOutputStream1.writeShort(this.taskSeq);
      localDataOutputStream1.writeInt(this.concurrency);
      localDataOutputStream1.writeInt(this.maxSlots);
      localDataOutputStream1.writeInt(localVector.size());
      Iterator localIterator = localVector.iterator();
      while (localIterator.hasNext())
      {
        DownloadTask localDownloadTask = (DownloadTask)localIterator.next();
        localDataOutputStream1.writeShort(localDownloadTask.getSeq());
        // writeUTF throws NullPointerException on null, so the URL, cookie, method, referrer, path
        // and name must all be non-null or the whole save fails into the catch.
        localDataOutputStream1.writeUTF(localDownloadTask.getRawUrl());
        localDataOutputStream1.writeUTF(localDownloadTask.getCookie());
        localDataOutputStream1.writeUTF(localDownloadTask.getMethod());
        localDataOutputStream1.writeUTF(localDownloadTask.getReferrer());
        localDataOutputStream1.writeUTF(localDownloadTask.getFilePath());
        localDataOutputStream1.writeUTF(localDownloadTask.getFileName());
        localDataOutputStream1.writeByte(localDownloadTask.getState());
        byte b = localDownloadTask.getErrorHandleType();
        localDataOutputStream1.writeByte(b);
        localDataOutputStream1.writeLong(localDownloadTask.getFileSize());
        String str = localDownloadTask.getMimeType();
        if (str == null)
          str = "";
        localDataOutputStream1.writeUTF(str);
        byte[] arrayOfByte = localDownloadTask.getPostData();
        // A null body is written as length 0, and the loaders read length 0 back as no body.
        if (arrayOfByte == null)
        {
          localDataOutputStream1.writeInt(0);
        }
        else
        {
          localDataOutputStream1.writeInt(arrayOfByte.length);
          localDataOutputStream1.write(arrayOfByte);
        }
        localDataOutputStream1.writeInt(localDownloadTask.getPriority());
        localDataOutputStream1.writeInt(localDownloadTask.getActiveChunks());
        localDataOutputStream1.writeInt(localDownloadTask.getFailedChunks());
        localDataOutputStream1.writeLong(localDownloadTask.getCurrentSizeLocal());
        localDataOutputStream1.writeBoolean(localDownloadTask.isRangeSupport());
        localDataOutputStream1.writeLong(localDownloadTask.createTime);
        localDataOutputStream1.writeBoolean(localDownloadTask.fromLocal);
        // Ranges are written only for tasks whose error handle type is neither 0 nor -1, which
        // matches the branch the loaders take. The chunk array must hold at least getChunkCount
        // entries.
        if ((b != 0) && (b != -1))
        {
          byte b2 = localDownloadTask.getChunkCount();
          localDataOutputStream1.writeByte(b2);
          DownloadThread[] arrayOfDownloadThread = localDownloadTask.getChunks();
          for (int j = 0; j < b2; j++)
          {
            // Saves the resume point, start plus bytes written, in place of the original start, so
            // a reload continues where each chunk stopped.
            localDataOutputStream1.writeLong(arrayOfDownloadThread[j].getStartOffset() + arrayOfDownloadThread[j].getBytesWritten());
            localDataOutputStream1.writeLong(arrayOfDownloadThread[j].getEndOffset());
          }
        }
      }
      // Closing flushes the data stream into the byte buffer before toByteArray copies it.
      localDataOutputStream1.close();
      RmsDataStore.saveMainData(localByteArrayOutputStream1.toByteArray());
      if (paramBoolean)
        RmsDataStore.saveDownloadBackup(localByteArrayOutputStream1.toByteArray());
      localByteArrayOutputStream1.close();
    }
    catch (Throwable localThrowable)
    {
      // Any failure sends one stat, plus a second stat when free bytes in the data partition are
      // below RecordStore.minFreeSpace.
      DownloadStats.sendStat(this.context, "d10");
      if (StorageManager.getDataAvailableBytes() < RecordStore.minFreeSpace)
        DownloadStats.sendStat(this.context, "d11");
    }
    finally
    {
      this.saving = false;
      StringUtil.closeQuietly(localDataOutputStream1);
      StringUtil.closeQuietly(localByteArrayOutputStream1);
    }
  }

  // Reads the stored format that has no leading version string.
  private void loadV1(byte[] paramArrayOfByte)
  {
    ByteArrayInputStream localByteArrayInputStream = null;
    DataInputStream localDataInputStream = null;
    try
    {
      localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
      localDataInputStream = new DataInputStream(localByteArrayInputStream);
      // This format has no version string: it starts directly with the sequence number,
      // concurrency and slot budget.
      this.taskSeq = localDataInputStream.readShort();
      this.concurrency = localDataInputStream.readInt();
      this.maxSlots = localDataInputStream.readInt();
      int i = localDataInputStream.readInt();
      for (int j = 0; j < i; j++)
      {
        short k = localDataInputStream.readShort();
        String str1 = localDataInputStream.readUTF();
        String str2 = localDataInputStream.readUTF();
        String str3 = localDataInputStream.readUTF();
        String str4 = localDataInputStream.readUTF();
        String str5 = localDataInputStream.readUTF();
        String str6 = localDataInputStream.readUTF();
        byte b1 = localDataInputStream.readByte();
        byte b2 = localDataInputStream.readByte();
        long l = localDataInputStream.readLong();
        String str7 = localDataInputStream.readUTF();
        if (str7.length() == 0)
          str7 = null;
        int m = localDataInputStream.readInt();
        byte[] arrayOfByte = null;
        if (m != 0)
        {
          arrayOfByte = new byte[m];
          localDataInputStream.read(arrayOfByte, 0, m);
        }
        int n = localDataInputStream.readInt();
        int i1 = localDataInputStream.readInt();
        int i2 = localDataInputStream.readInt();
        long l1 = localDataInputStream.readLong();
        // Records here end at the range-support flag. There is no creation time and no fromLocal,
        // so both keep their constructor values.
        boolean bool = localDataInputStream.readBoolean();
        DownloadTask localDownloadTask;
        if ((b2 != 0) && (b2 != -1))
        {
          byte b3 = localDataInputStream.readByte();
          localDownloadTask = new DownloadTask(this, k, str1, str2, str4, str5, str6, str3, b3, arrayOfByte, str7);
          localDownloadTask.setState(b1 == 3 ? (byte)3 : (byte)1);
          localDownloadTask.setErrorHandleType(b2);
          localDownloadTask.setCurrentSizeLocal(l1);
          localDownloadTask.setRangeSupport(bool);
          localDownloadTask.setFileSize(l);
          DownloadThread[] arrayOfDownloadThread = new DownloadThread[b3];
          for (int i5 = 0; i5 < b3; i5++)
          {
            long l2 = localDataInputStream.readLong();
            long l3 = localDataInputStream.readLong();
            arrayOfDownloadThread[i5] = new DownloadThread(localDownloadTask, str1, str4, str2, str3, localDownloadTask.getSizeLocalRef(), localDownloadTask.getSizeNetRef(), j, l2, l3, 0, true, arrayOfByte, str7);
          }
          localDownloadTask.setChunks(arrayOfDownloadThread);
          localDownloadTask.setPriority(n);
          localDownloadTask.setActiveChunks(i1);
          localDownloadTask.setFailedChunks(i2);
          this.pausedTasks.add(localDownloadTask);
        }
        else
        {
          localDownloadTask = new DownloadTask(this, k, str1, str2, str4, str5, str6, str3, 3, arrayOfByte, str7);
          localDownloadTask.setFileSize(l);
          localDownloadTask.setPriority(n);
          localDownloadTask.setActiveChunks(i1);
          localDownloadTask.setFailedChunks(i2);
          localDownloadTask.setErrorHandleType(b2);
          localDownloadTask.setRangeSupport(bool);
          if (b1 == 2)
          {
            localDownloadTask.setState((byte)2);
            localDownloadTask.setCurrentSizeLocal(l);
            this.finishedTasks.add(localDownloadTask);
          }
          else
          {
            localDownloadTask.setState(b1 == 3 ? (byte)3 : (byte)1);
            localDownloadTask.setCurrentSizeLocal(l1);
            this.pausedTasks.add(localDownloadTask);
          }
        }
      }
    }
    catch (Exception localException)
    {
      // A parse failure falls back to the oldest layout, which loadFromBackup reads from the main
      // data store.
      loadFromBackup();
    }
    finally
    {
      if (localDataInputStream != null)
        try
        {
          localDataInputStream.close();
        }
        catch (Exception localException1)
        {
        }
      if (localByteArrayInputStream != null)
        try
        {
          localByteArrayInputStream.close();
        }
        catch (IOException localIOException)
        {
        }
    }
  }

  /**
   * Reads the tag set by attachTimerTask. It returns null for a null task, and the cast requires
   * the tag to be a TimerTask or null.
   */
  static TimerTask access$1100(DownloadTask paramDownloadTask)
  {
    return paramDownloadTask != null ? (TimerTask)paramDownloadTask.getTag() : null;
  }

  /**
   * Clears the stored TimerTask by storing null through attachTimerTask.
   */
  static void access$1200(DownloadTask paramDownloadTask)
  {
    attachTimerTask(paramDownloadTask, (TimerTask)null);
  }

  /**
   * Resumes a task that already has chunks: its chunk count is added to activeSlots before start2.
   * releaseSlots is the matching decrement.
   */
  final void reserveSlots(DownloadTask paramDownloadTask)
  {
    byte b = paramDownloadTask.getChunkCount();
    paramDownloadTask.clearNotified();
    this.activeSlots.addAndGet(b);
    paramDownloadTask.start2();
  }

  /**
   * Places a new task and returns a code for handleAction. A local task that already has a size
   * goes straight to finishedTasks in state 2 (code 4). Any other task gets a file created on disk
   * and joins the end of the waiting list in state -1 (code 2, or 3 when its name had to change).
   */
  private int enqueueTask(DownloadTask paramDownloadTask)
  {
    int i = 2;
    if ((paramDownloadTask.fromLocal) && (paramDownloadTask.getFileSize() > 0L))
    {
      paramDownloadTask.setListener(this);
      paramDownloadTask.setState((byte)2);
      this.finishedTasks.add(paramDownloadTask);
      i = 4;
    }
    else
    {
      // Size 1 is a placeholder. attachView treats a size above 1 as a real size.
      paramDownloadTask.setFileSize(1L);
      String str = paramDownloadTask.getRawUrl();
      // A fixed prefix on the raw URL is removed before the download starts.
      if ((str != null) && (str.startsWith("ext:uc_dw:")))
        paramDownloadTask.setRawUrl(str.substring("ext:uc_dw:".length()));
      File localFile1 = new File(paramDownloadTask.getFilePath());
      if (!localFile1.exists())
        localFile1.mkdirs();
      String str1 = paramDownloadTask.getFileName();
      // A name ending exactly in ".uct", in any letter case, gets ".tmp" appended. For example
      // "a.UCT" becomes "a.UCT.tmp", while "a.uct.bak" is left alone.
      int j = str1.toLowerCase().lastIndexOf(".uct");
      if ((j != -1) && (str1.length() - 4 == j))
        paramDownloadTask.setFileName(str1 + ".tmp");
      File localFile2 = new File(paramDownloadTask.getFilePath() + paramDownloadTask.getFileName());
      if (!localFile2.exists())
      {
        try
        {
          localFile2.createNewFile();
        }
        catch (IOException localIOException1)
        {
        }
      }
      else
      {
        // Finds a free name by inserting "[k]" before the last dot of the full path, with k
        // counting from 1, and rebuilds from the unchanged name each time. Example: when
        // "song.mp3" exists, it tries "song[1].mp3", then "song[2].mp3", and so on. A path with no
        // dot gets "[k]" appended.
        int k = 1;
        File localFile3;
        do
        {
          StringBuffer localStringBuffer = new StringBuffer(paramDownloadTask.getFilePath() + paramDownloadTask.getFileName());
          int m = localStringBuffer.lastIndexOf(".");
          if (m != -1)
          {
            localStringBuffer.insert(m, "[" + k + "]");
            k++;
          }
          else
          {
            localStringBuffer.append("[").append(k).append("]");
            k++;
          }
          localFile3 = new File(localStringBuffer.toString());
        }
        while (localFile3.exists());
        try
        {
          localFile3.createNewFile();
        }
        catch (Exception localException)
        {
        }
        // Only the final name component is stored, because the directory stays in the file path.
        paramDownloadTask.setFileName(localFile3.getName());
        i = 3;
      }
      paramDownloadTask.setListener(this);
      paramDownloadTask.setState((byte)-1);
      paramDownloadTask.setFileSize(1L);
      this.waitingTasks.add(paramDownloadTask);
    }
    return i;
  }

  /**
   * Moves a paused task to the end of the waiting list in state -1, but only when allChunksDone is
   * true. Otherwise the task is left unchanged and false is returned.
   */
  private boolean requeuePaused(DownloadTask paramDownloadTask)
  {
    boolean bool = true;
    int i = 0;
    int j = this.pausedTasks.indexOf(paramDownloadTask);
    if ((j >= 0) && (j < this.pausedTasks.size()) && (paramDownloadTask.allChunksDone()))
    {
      this.pausedTasks.remove(j);
      i = 1;
    }
    if (i != 0)
    {
      this.waitingTasks.add(paramDownloadTask);
      paramDownloadTask.setState((byte)-1);
      paramDownloadTask.clearNotified();
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  /**
   * Restarts a task from zero. For a finished task the old file is deleted and a fresh name
   * chosen. For a paused task the saved progress is dropped. A waiting task is reset in place.
   * Returns false when no list holds the task.
   */
  private boolean requeueFinished(DownloadTask paramDownloadTask)
  {
    boolean bool = true;
    int j = this.finishedTasks.indexOf(paramDownloadTask);
    if (-1 != j)
    {
      this.finishedTasks.remove(j);
      paramDownloadTask.setState((byte)-1);
      paramDownloadTask.setCurrentSizeLocal(0L);
      paramDownloadTask.resetNetSize();
      paramDownloadTask.clearNotified();
      // The completed file is deleted first, so the name check below normally finds the old name
      // free again.
      new File(paramDownloadTask.getFilePath() + paramDownloadTask.getFileName()).delete();
      String str1 = paramDownloadTask.getFileName();
      int n = str1.toLowerCase().lastIndexOf(".uct");
      if ((n != -1) && (str1.length() - 4 == n))
        paramDownloadTask.setFileName(str1 + ".tmp");
      File localFile = new File(paramDownloadTask.getFilePath() + paramDownloadTask.getFileName());
      if (localFile.exists())
      {
        // Uses the same "[k]" scheme as enqueueTask, and the chosen file is created at once so
        // that later tasks skip that name.
        int k = 1;
        while (localFile.exists())
        {
          StringBuffer localStringBuffer = new StringBuffer(paramDownloadTask.getFilePath() + paramDownloadTask.getFileName());
          int m = localStringBuffer.lastIndexOf(".");
          if (m != -1)
          {
            localStringBuffer.insert(m, "[" + k + "]");
            k++;
          }
          else
          {
            localStringBuffer.append("[").append(k).append("]");
            k++;
          }
          localFile = new File(localStringBuffer.toString());
        }
        try
        {
          localFile.createNewFile();
        }
        catch (Exception localException)
        {
        }
        paramDownloadTask.setFileName(localFile.getName());
      }
      this.waitingTasks.add(paramDownloadTask);
    }
    else
    {
      int i1 = this.pausedTasks.indexOf(paramDownloadTask);
      if (-1 != i1)
      {
        this.pausedTasks.remove(i1);
        paramDownloadTask.setState((byte)-1);
        // Error handle type -1 makes scheduleTasks start the task fresh instead of resuming saved
        // chunks.
        paramDownloadTask.setErrorHandleType((byte)-1);
        paramDownloadTask.setCurrentSizeLocal(0L);
        paramDownloadTask.clearNotified();
        this.waitingTasks.add(paramDownloadTask);
      }
      else if (-1 != this.waitingTasks.indexOf(paramDownloadTask))
      {
        paramDownloadTask.setState((byte)-1);
        paramDownloadTask.setErrorHandleType((byte)-1);
        paramDownloadTask.setCurrentSizeLocal(0L);
        paramDownloadTask.clearNotified();
      }
      else
      {
        bool = false;
      }
    }
    return bool;
  }

  @Override
  public final DownloadTask findItem(short paramShort)
  {
    DownloadTask localDownloadTask;
    for (int i = 0; i < this.runningTasks.size(); i++)
    {
      localDownloadTask = (DownloadTask)this.runningTasks.get(i);
      if (localDownloadTask.getSeq() == paramShort)
        return localDownloadTask;
    }
    for (int j = 0; j < this.waitingTasks.size(); j++)
    {
      localDownloadTask = (DownloadTask)this.waitingTasks.get(j);
      if (localDownloadTask.getSeq() == paramShort)
        return localDownloadTask;
    }
    for (int k = 0; k < this.pausedTasks.size(); k++)
    {
      localDownloadTask = (DownloadTask)this.pausedTasks.get(k);
      if (localDownloadTask.getSeq() == paramShort)
        return localDownloadTask;
    }
    for (int m = 0; m < this.finishedTasks.size(); m++)
    {
      localDownloadTask = (DownloadTask)this.finishedTasks.get(m);
      if (localDownloadTask.getSeq() == paramShort)
        return localDownloadTask;
    }
    return null;
  }

  @Override
  public final void attachView(BrowserView2 paramBrowserView)
  {
    // Each call replaces the listener with a new NotifyingDownloadListener wrapping the given
    // view.
    this.listener = new NotifyingDownloadListener(this.context, paramBrowserView);
    // Restoration runs only when the crash marker survived from earlier. readRetrieveRecords
    // deletes the record file as it reads it.
    if (fileExisted)
    {
      DownloadStats.sendStat(this.context, "d13");
      Vector localVector = readRetrieveRecords();
      if (localVector != null)
      {
        Iterator localIterator = localVector.iterator();
        while (localIterator.hasNext())
        {
          TaskFlags localTaskFlags = (TaskFlags)localIterator.next();
          if (localTaskFlags != null)
          {
            DownloadTask localDownloadTask = findItem(localTaskFlags.id);
            if (localDownloadTask != null)
            {
              // A task without range support but with a real size (above the placeholder 1) cannot
              // resume, so it is marked state 3 and shown.
              if ((!localDownloadTask.isRangeSupport()) && (localDownloadTask.getFileSize() > 1L))
              {
                localDownloadTask.setState((byte)3);
                this.listener.addItemAt(localDownloadTask, -1);
              }
              else
              {
                // Other recorded tasks are resumed through action 4 and shown only if they were
                // running when recorded.
                expandItem(localDownloadTask);
                if (localTaskFlags.enabled)
                  this.listener.addItemAt(localDownloadTask, -1);
              }
            }
          }
        }
      }
    }
  }

  @Override
  public final synchronized void setEntriesEnabled(Vector paramVector, boolean paramBoolean)
  {
    if (paramVector != null)
    {
      int i = paramVector.size();
      for (int j = 0; j < i; j++)
        removeTask((DownloadTask)paramVector.get(j), paramBoolean);
      saveTaskCount();
      if (this.listener != null)
        this.listener.setHistoryItems(paramVector);
      scheduleTasks(true);
    }
  }

  @Override
  public final synchronized void renameItem(DownloadTask paramDownloadTask, String paramString)
  {
    if ((paramDownloadTask != null) && (paramDownloadTask.getState() == 2))
    {
      String str1 = paramDownloadTask.getFilePath() + paramDownloadTask.getFileName();
      String str2 = paramDownloadTask.getFilePath() + paramString;
      File localFile1 = new File(str1);
      File localFile2 = new File(str2);
      if (localFile1.renameTo(localFile2))
      {
        // The file's modified time is set to now, then the task and its listener are updated and
        // the queue is saved with the backup copy.
        localFile2.setLastModified(System.currentTimeMillis());
        paramDownloadTask.renameTo(paramString);
        this.listener.longPressItem(paramDownloadTask);
        saveTasks(true);
      }
    }
  }

  @Override
  public final void setItemEnabled(DownloadTask paramDownloadTask, boolean paramBoolean)
  {
    handleAction(paramDownloadTask, paramBoolean, 3);
  }

  final synchronized void saveTasksNow()
  {
    saveTasks(false);
  }

  @Override
  public final void lockOrientation()
  {
    handleAction(null, false, 7);
  }

  @Override
  public final void unlockOrientation()
  {
    // Resumes every paused task in state 3 through action 8.
    handleAction(null, false, 8);
  }

  @Override
  public final Vector getTabList()
  {
    // Returns the live running Vector rather than a copy, so any change a caller makes alters the
    // manager's own queue.
    return this.runningTasks;
  }

  @Override
  public final Vector getHistoryList()
  {
    // Returns the live finished Vector, with the same sharing as getTabList.
    return this.finishedTasks;
  }

  @Override
  public final Vector getBookmarkList()
  {
    // Builds a new Vector holding every task in descending sequence order. Since getPosition
    // counts upward, the newest tasks come first.
    Vector localVector = new Vector();
    Iterator localIterator = this.runningTasks.iterator();
    while (localIterator.hasNext())
      insertSorted(localVector, (DownloadTask)localIterator.next());
    localIterator = this.waitingTasks.iterator();
    while (localIterator.hasNext())
      insertSorted(localVector, (DownloadTask)localIterator.next());
    localIterator = this.pausedTasks.iterator();
    while (localIterator.hasNext())
      insertSorted(localVector, (DownloadTask)localIterator.next());
    localIterator = this.finishedTasks.iterator();
    while (localIterator.hasNext())
      insertSorted(localVector, (DownloadTask)localIterator.next());
    return localVector;
  }

  @Override
  public final short getPosition()
  {
    // Pre-increments the counter, so the first number after a fresh start is 1. The short wraps
    // from 32767 to -32768, and the method is not synchronized.
    short s = (short)(this.taskSeq + 1);
    this.taskSeq = s;
    return s;
  }

  @Override
  public final void dismissPopup()
  {
    // Cancels the pending auto-save and detaches the media listener; the receiver itself stays
    // registered.
    this.handler.removeCallbacks(this.saveTask);
    MediaEjectReceiver.getInstance().removeListener(this.mediaEjectListener);
  }

  @Override
  public final void setItemChecked(DownloadTask paramDownloadTask, boolean paramBoolean)
  {
    // Removes one task through action 2. paramBoolean also deletes its file.
    handleAction(paramDownloadTask, paramBoolean, 2);
  }

  @Override
  public final void setBusy(boolean paramBoolean)
  {
    // Empties all lists through action 6. paramBoolean also deletes every task's file.
    handleAction(null, paramBoolean, 6);
  }

  @Override
  public final synchronized void setGroups(Vector paramVector)
  {
    if (paramVector != null)
    {
      int i = paramVector.size();
      for (int j = 0; j < i; j++)
        collapseItem((DownloadTask)paramVector.get(j));
    }
  }

  @Override
  public final void setSelection2(int paramInt)
  {
    if (this.listener != null)
      this.listener.setSelection2(paramInt);
  }

  @Override
  public final void setColumns(int paramInt)
  {
    boolean bool = false;
    if (paramInt > this.concurrency)
      bool = true;
    this.concurrency = paramInt;
    if (bool)
      handleAction(null, false, 0);
  }

  /**
   * Subtracts chunks from the shared budget; it is the counterpart of reserveSlots and of the
   * additions in scheduleTasks.
   */
  final void releaseSlots(int paramInt)
  {
    this.activeSlots.addAndGet(-paramInt);
  }

  @Override
  public final void endEditing(DownloadTask paramDownloadTask)
  {
    // Adds a new task through action 1.
    handleAction(paramDownloadTask, false, 1);
  }

  @Override
  public final void expandItem(DownloadTask paramDownloadTask)
  {
    // Resumes a paused task through action 4. The true flag has no effect in that action.
    handleAction(paramDownloadTask, true, 4);
  }

  @Override
  public final void collapseItem(DownloadTask paramDownloadTask)
  {
    // fromLocal is cleared before the restart so the task is saved as a normal download
    // afterwards.
    paramDownloadTask.fromLocal = false;
    handleAction(paramDownloadTask, false, 5);
  }

  final void onTaskStatusChanged(DownloadTask paramDownloadTask)
  {
    if (this.listener != null)
    {
      switch (paramDownloadTask.getState())
      {
      case 0:
        scheduleRemoval(paramDownloadTask);
        break;
      case 1:
        updateProgressTimer();
        break;
      // State 2, the state given to finished tasks: action 0 moves the task into finishedTasks and
      // starts the next one. Then stats are sent (one more when storage is not ready), the file is
      // passed to scanFile, and a record is stored.
      case 2:
        paramDownloadTask.accumulateElapsed();
        handleAction(null, false, 0);
        this.listener.hoverItem(paramDownloadTask);
        updateProgressTimer();
        DownloadStats.sendStat(this.context, "d01");
        if (!StringUtil.isStorageReady(this.context))
          DownloadStats.sendStat(this.context, "d08");
        StringUtil.scanFile(new File(paramDownloadTask.getFilePath() + paramDownloadTask.getFileName()), this.context);
        DownloadStatStore.addRecord(this.context, paramDownloadTask.toTaskInfo());
        break;
      case 3:
        paramDownloadTask.accumulateElapsed();
        updateProgressTimer();
        // A retryable task restarts through an immediate DownloadStartTask. Its TimerTask is kept
        // as the task's tag so access$1100 and access$1200 can find and clear it. Otherwise the
        // failure is final and finishTask runs.
        if (paramDownloadTask.canRetry())
        {
          attachTimerTask(paramDownloadTask, scheduleTask(0L, new DownloadStartTask(this, paramDownloadTask)));
          break;
        }
        finishTask(paramDownloadTask);
        break;
      case 101:
        paramDownloadTask.resetSpeed();
        paramDownloadTask.markSpeedTime();
        // The first task in state 101 starts one 500 ms progress timer. updateProgressTimer
        // cancels it once no running task is in state 0 or 101.
        if (this.progressTimer == null)
        {
          this.progressTimer = new Timer();
          ProgressTimerTask localProgressTimerTask = new ProgressTimerTask(this);
          localProgressTimerTask.lastRefreshTime = 0L;
          this.progressTimer.schedule(localProgressTimerTask, 500L, 500L);
        }
        // releaseItem is skipped for tasks whose error handle type is -2, the type loadFromBackup
        // gives range-capable tasks.
        if (paramDownloadTask.getErrorHandleType() != -2)
          this.listener.releaseItem(paramDownloadTask);
        this.listener.longPressItem(paramDownloadTask);
        break;
      default:
        break;
      }
    }
  }
}
