/*
 * Confirm action of the regional language offer: the language mapped from the saved country code
 * becomes the pending language.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmLanguageListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        LanguageSettings.setNewLanguage(LanguageUtil.countryCodeToLanguage(SettingsManager.getInstance().getCountryCode()));

        // Marking the choice as the user's stops LanguageManager.init from resetting it to the
        // device locale.
        LanguageSettings.setUserChanged(true);
        BaseWindowHandler.handler.postDelayed(MessageIds.LANGUAGE_CHANGED);
        dialogInterface.dismiss();
        StatCollector.recordSecondary("s24");
    }
}
