/*
 * Keeps the app's language settings in static fields mirrored in default shared preferences. init
 * must run first: it captures the application context and loads the current language, the new
 * language and the user-changed flag, with english as the default for both names. Each setter
 * asserts that context and commits its change at once. The current language is stored as a name
 * and converted on read to a locale tag or LCID through LanguageUtil. A marker file together with
 * country and language decides isRegionalPromoPending.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.uc.bordcast.StreamUtils;

import java.io.File;
import java.io.IOException;

public class LanguageSettings {
    private static Context appContext;
    private static String language;
    private static boolean userChanged;
    private static String newLanguage;

    /**
     * Asserts LanguageManager's initialization rather than appContext.
     */
    public static String getLanguage() {
        assert LanguageManager.isInitialized();
        return LanguageUtil.languageToLocaleTag(language);
    }

    public static void setLanguage(String str) {
        assert appContext != null;
        // Empty names are ignored, leaving the field, the preference and the StringResources flag
        // untouched.
        if (StringUtil.isNotEmpty(str)) {
            language = str;
            PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString("uc-preference-multilanguage", str).commit();
            StringResources.setLanguageChanged(true);
        }
    }

    public static void setUserChanged(boolean z) {
        assert appContext != null;
        // Writes only when the value actually changes, so repeated calls cost no commit.
        if (userChanged != z) {
            userChanged = z;
            PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("uc-preference-multilanguage-user-changed", z).commit();
        }
    }

    public static int getLanguageId() {
        assert LanguageManager.isInitialized();
        return LanguageUtil.languageToLcid(language);
    }

    public static void setNewLanguage(String str) {
        assert appContext != null;
        if (StringUtil.isNotEmpty(str)) {
            newLanguage = str;
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
            if (str != null) {
                defaultSharedPreferences.edit().putString("uc-preference-multilanguage-new-language", str).commit();
            }
        }
    }

    public static void init() {
        // This context is kept and used by every later setter, getter and the system-language
        // lookup.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(StreamUtils.appContext);
        appContext = StreamUtils.appContext;
        newLanguage = defaultSharedPreferences.getString("uc-preference-multilanguage-new-language", "english");
        language = defaultSharedPreferences.getString("uc-preference-multilanguage", "english");
        userChanged = Boolean.valueOf(defaultSharedPreferences.getBoolean("uc-preference-multilanguage-user-changed", false)).booleanValue();
    }

    /** The language the device locale stands for, in the same names as getLanguageCode. */
    public static String getSystemLanguage() {
        assert appContext != null;
        return LanguageUtil.localeToLanguage(appContext.getResources().getConfiguration().locale);
    }

    public static String getLanguageCode() {
        assert appContext != null;
        return language;
    }

    public static boolean isUserChanged() {
        assert appContext != null;
        return userChanged;
    }

    public static String getNewLanguage() {
        assert appContext != null;
        return newLanguage;
    }

    /**
     * True only when the marker is absent, a country code is known, the language is english and
     * the country is ID, VN or RU; english with VN and no marker gives true, and createSlpfMarker
     * turns it false.
     */
    public static boolean isRegionalPromoPending() {
        File file = new File("/data/data/com.uc.browser.en/SLPF");
        SettingsManager.getInstance();
        String countryCode = SettingsManager.getCountryCode();
        String languageCode = getLanguageCode();
        return !file.exists() && !TextUtils.isEmpty(countryCode) && languageCode.equals("english")
                && (countryCode.equals("ID") || countryCode.equals("VN") || countryCode.equals("RU"));
    }

    /**
     * A failed creation is swallowed, so isRegionalPromoPending can keep returning true.
     */
    public static void createSlpfMarker() {
        File file = new File("/data/data/com.uc.browser.en/SLPF");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Removing the marker lets isRegionalPromoPending return true again when the other conditions
     * hold; errors are ignored.
     */
    public static void removeSlpfMarker() {
        File file = new File("/data/data/com.uc.browser.en/SLPF");
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }
}
