package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The state of the device's network, read from ConnectivityManager. Types: 0 none, 1 Wi-Fi,
 * 2 2G (GPRS), 3 2.5G (CDMA 1x), 4 2.75G (EDGE), 5 3G, 6 4G.
 */
public final class NetworkInfo2 {
    private static Context context = null;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static void release() {
        context = null;
    }

    private static NetworkInfo activeNetwork() {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        return getNetworkType() == 1;
    }

    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return 2;
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 3;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 6;
            default:
                return 5;
        }
    }

    /** The type as the stats name it: "WIFI", "2G", "2.5G", "2.75G", "3G", "4G", or "0" for none. */
    public static String getNetworkName() {
        switch (getNetworkType()) {
            case 1:
                return "WIFI";
            case 2:
                return "2G";
            case 3:
                return "2.5G";
            case 4:
                return "2.75G";
            case 5:
                return "3G";
            case 6:
                return "4G";
            default:
                return "0";
        }
    }

    /** Wi-Fi and 3G or faster. */
    public static boolean isFastNetwork() {
        int type = getNetworkType();
        return type == 1 || type >= 5;
    }

    /** The host of the network's HTTP proxy (a WAP gateway), or null when it has none. */
    public static String getHost() {
        String host = System.getProperty("http.proxyHost");
        return host == null || host.length() == 0 ? null : host;
    }
}
