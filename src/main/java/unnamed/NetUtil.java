package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.uc.bordcast.StreamUtils;

/**
 * Network details that {@link NetworkInfo2} does not give.
 */
public final class NetUtil {
    private NetUtil() {
    }

    /** The access point name of the active mobile connection ("" on Wi-Fi or without network). */
    public static String getApn() {
        try {
            ConnectivityManager manager = (ConnectivityManager) StreamUtils.getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null) {
                return "";
            }
            return info.getExtraInfo().toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }
}
