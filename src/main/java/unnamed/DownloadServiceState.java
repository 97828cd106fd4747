package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.uc.jcore.download.service.RemoteDownloadService;

import java.util.Iterator;
import java.util.List;

/**
 * State of the download service, which runs in its own process, as seen from the browser process
 * at exit.
 */
public final class DownloadServiceState {
    private static final DownloadServiceState instance = new DownloadServiceState();

    private DownloadServiceState() {
    }

    public static DownloadServiceState getInstance() {
        return instance;
    }

    /**
     * True while RemoteDownloadService of this package is running.
     */
    public final boolean isRunning() {
        Context context = BaseWindowHandler.context;
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List services = am != null ? am.getRunningServices(Integer.MAX_VALUE) : null;
        if (services != null) {
            String name = RemoteDownloadService.class.getName();
            for (Iterator it = services.iterator(); it.hasNext(); ) {
                ActivityManager.RunningServiceInfo info = (ActivityManager.RunningServiceInfo) it.next();
                if (info.service != null && name.equals(info.service.getClassName())
                        && context.getPackageName().equals(info.service.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unless downloads are set to go on in the background, the service is told to stop. While the
     * browser is still bound it stays alive, so the pause that BEFORE_EXIT sends next still
     * reaches it; it ends when the browser unbinds on finishing.
     */
    public static void stop() {
        Context context = BaseWindowHandler.context;
        if (context != null && !SettingsManager.getSettings().getDownloadinbackground()) {
            context.stopService(new Intent(context, RemoteDownloadService.class));
        }
    }
}
