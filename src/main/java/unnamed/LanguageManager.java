/*
 * Keeps the app's display language in step with the device locale and the user's choice, and also
 * snapshots the open browser windows as title/URL pairs. The static init reconciles the stored
 * current and pending languages with the locale, but only on its first call. After that step, and
 * on every later call, syncLanguage switches the string resources whenever the stored language
 * differs from the locale's language. showLanguageDialog offers the language of the stored country
 * and hands confirmation to ConfirmLanguageListener. An instance copies the window list when it is
 * built; getItem, getCount and getCurrentIndex read that copy until release drops it.
 */
package unnamed;

import android.content.Context;

import com.uc.browser.MainBrowserController;
import com.uc.browser.TextPair;
import com.uc.browser.WindowUCWeb;
import com.uc.browser.WindowUCWebList;

import java.util.Iterator;
import java.util.Vector;

public final class LanguageManager implements WindowEventListener {
    /**
     * Set after the first init; later calls skip reconciliation and only run syncLanguage.
     */
    private static boolean initialized;
    private Vector items;
    private int currentIndex;

    public LanguageManager() {
        items = new Vector();

        // Without a browser controller the list stays empty and currentIndex stays 0.
        if (MainBrowserController.getInstance() != null) {
            WindowUCWebList windowList = MainBrowserController.getInstance().getWindowNavigator();
            currentIndex = MainBrowserController.getInstance().getCurrentWindowIndex();
            for (int i = 0, n = windowList.size(); i < n; ++i) {
                WindowUCWeb window = windowList.getWindow(i);
                TextPair pair = new TextPair();
                pair.first = window.getTitle();
                pair.second = window.getUrl();
                items.add(pair);
            }
        }
    }

    public static String getLanguageCode() {
        String language = LanguageUtil.languageToLocaleCode(LanguageSettings.getLanguageCode());
        // languageToLocaleCode falls back to "en", so a null or unknown language yields "EN".
        return language.toUpperCase();
    }

    public static void init(Context context) {
        if (!initialized) {
            LanguageSettings.init();
            String newLanguage = LanguageSettings.getNewLanguage();
            String language = null;
            language = LanguageSettings.getLanguageCode();
            String localeLanguage = localeOf(context);
            // Empty stored values are seeded in order: the current language from the locale, then
            // the pending one from the current one.
            if (StringUtil.isEmpty(language)) {
                language = localeLanguage;
                LanguageSettings.setLanguage(language);
            }
            if (StringUtil.isEmpty(newLanguage)) {
                newLanguage = language;
                LanguageSettings.setNewLanguage(newLanguage);
            }

            // Unless the user picked a language, the pending language follows the device locale.
            if (!LanguageSettings.isUserChanged()) {
                newLanguage = localeLanguage;
                LanguageSettings.setNewLanguage(newLanguage);
            }
            // The pending language is promoted to current; e.g. stored "english", Russian locale,
            // no user choice: pending becomes "russian", and so does the current language.
            if (!newLanguage.equals(language)) {
                LanguageSettings.setLanguage(newLanguage);
            }

            initialized = true;
        }

        syncLanguage(context);
    }

    public static void showLanguageDialog(Context context) {
        if (LanguageSettings.isRegionalPromoPending()) {
            LanguageSettings.createSlpfMarker();
            CustomDialog2 dlg = new CustomDialog2(context);
            String countryName = LanguageUtil.countryCodeToName(SettingsManager.getInstance().getCountryCode());
            // Resource 282 is the same string countryCodeToName returns for the US country code.
            dlg.setMessage(StringResources.getInstance().getString(285) + " " + StringResources.getInstance().getString(282)
                    + ".\n"
                    + StringResources.getInstance().getString(284) + " " + countryName + "?");
            // The negative button carries the confirm action, and the positive button only
            // dismisses.
            dlg.setNegativeButton(344, new ConfirmLanguageListener());
            dlg.setPositiveButton(43, new CancelListener());
            dlg.show();
            StatCollector.recordSecondary("s23");
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    private static String localeOf(Context context) {
        return LanguageUtil.localeToLanguage(context.getResources().getConfiguration().locale);
    }

    public static void syncLanguage(Context context) {
        String language = LanguageSettings.getLanguageCode();
        String localeLanguage = localeOf(context);
        // Resources are switched only when the stored language differs from the locale's language;
        // when they match, the loaded strings are kept.
        if (!localeLanguage.equals(language)) {
            String locale = LanguageUtil.languageToLocaleCode(language);
            StringResources.getInstance().switchLanguage(locale);
        }
    }

    public final Object getItem(int index) {
        Object val = null;
        if (items != null) {
            // The index wraps around the list size; e.g. index 7 with 5 windows reads entry 2.
            index %= items.size();
            val = (TextPair) items.get(index);
        }
        return val;
    }

    @Override
    public final void onEvent(WindowEvent ev) {
        // Only SYNC_LANGUAGE events are handled, and their data must be a Context.
        if (ev.type == EventCenter.SYNC_LANGUAGE) {
            LanguageManager.syncLanguage((Context) ev.data);
        }
    }

    public final int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        return count;
    }

    /**
     * After release the list is null, so getCount returns 0 and getItem returns null.
     */
    public final void release() {
        if (items != null) {
            Iterator it = items.iterator();
            while (it.hasNext() == true) {
                it.next();
            }

            items.clear();
            items = null;
            StringUtil.clearCache();
        }
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }
}
