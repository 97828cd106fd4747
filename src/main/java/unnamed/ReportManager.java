package unnamed;

import java.util.Hashtable;

/**
 * Reports, in the browser process, how downloads ended as the user saw them: the first time a task
 * shows up finished (state 2) the secondary stat "dl_finished" is recorded, the first time it shows
 * up failed (state 3) "dl_failed". Callbacks repeat for the same task (progress, dialogs), so each
 * task seq is reported once per outcome; a task that is retried and ends again is reported again.
 */
public final class ReportManager {
    private static ReportManager instance;
    /** seq -> last reported state. */
    private final Hashtable reported = new Hashtable();

    private ReportManager() {
    }

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public final synchronized void reportTask(DownloadTask task) {
        if (task == null) {
            return;
        }
        Short seq = Short.valueOf(task.getSeq());
        byte state = task.getState();
        if (state != 2 && state != 3) {
            // A task that runs again may end again, and is then reported again.
            reported.remove(seq);
            return;
        }
        Byte last = (Byte) reported.get(seq);
        if (last != null && last.byteValue() == state) {
            return;
        }
        reported.put(seq, Byte.valueOf(state));
        StatCollector.recordSecondary(state == 2 ? "dl_finished" : "dl_failed");
    }
}
