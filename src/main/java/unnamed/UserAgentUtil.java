package unnamed;

import android.os.Build;
import android.webkit.WebSettings;

import com.uc.bordcast.StreamUtils;

import java.util.Locale;

/**
 * The user agents the browser sends: the system WebView's mobile agent, a desktop agent for the
 * desktop view mode, and the extra device description header.
 */
public final class UserAgentUtil {
    /** A desktop Linux agent, so sites serve their full pages in desktop mode. */
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    private static String mobileAgent;

    private UserAgentUtil() {
    }

    /** The system WebView's default (mobile) user agent. */
    public static String mobileUserAgent() {
        if (mobileAgent == null) {
            try {
                mobileAgent = WebSettings.getDefaultUserAgent(StreamUtils.getAppContext());
            } catch (Exception e) {
                mobileAgent = System.getProperty("http.agent", "");
            }
        }
        return mobileAgent;
    }

    public static String desktopUserAgent() {
        return DESKTOP_USER_AGENT;
    }

    /** The agent of the browser's own connections (downloads): the mobile agent. */
    public static String getUserAgent() {
        return mobileUserAgent();
    }

    /** The UI language as a tag, e.g. "zh-CN"; the system locale before the language is set. */
    public static String getLanguage() {
        if (LanguageManager.isInitialized()) {
            String tag = LanguageSettings.getLanguage();
            if (tag != null && tag.length() > 0) {
                return tag;
            }
        }
        Locale locale = Locale.getDefault();
        return locale.getCountry().length() > 0 ? locale.getLanguage() + "-" + locale.getCountry() : locale.getLanguage();
    }

    /** The device header is sent when the server switched it on (setting "xUserAgentSwitch"). */
    public static boolean shouldSendUaHeader() {
        return SettingsManager.getSettings().getXUserAgentSwitch() == 1;
    }

    /**
     * The device description header: "pf(Linux);la(lang);re(version);dv(model);ov(Android
     * release)", with the screen size "ss(WxH)" added when full.
     */
    public static String getUaHeader(boolean full) {
        StringBuilder sb = new StringBuilder();
        sb.append("pf(Linux);la(").append(getLanguage()).append(");re(").append(AppConfig.versionName)
                .append(");dv(").append(Build.MODEL).append(");ov(").append(Build.VERSION.RELEASE).append(")");
        if (full) {
            sb.append(";ss(").append(StreamUtils.getScreenWidth()).append('x').append(StreamUtils.getScreenHeight()).append(")");
        }
        return sb.toString();
    }
}
