package com.uc.userguide;

import android.os.Message;

import com.uc.browser.MainBrowserController;

import unnamed.BaseWindowHandler;
import unnamed.CustomDialog2;
import unnamed.MessageDispatcher;
import unnamed.MessageIds;
import unnamed.SettingsManager;
import unnamed.StringResources;

/**
 * The user guide: on the first launch it finishes the start-up that the setup step holds back,
 * shows the guide (at most three times, or again after a language change) and opens the help page.
 */
public final class UserGuideHandler extends BaseWindowHandler {
    /** The built-in help page. */
    static final String HELP_URL = "ext:lp:lp_help";

    public UserGuideHandler() {
        registerMessage(MessageIds.SHOW_SETUP);
        registerMessage(MessageIds.SHOW_GUIDE);
        registerMessage(MessageIds.SHOW_HELP);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == MessageIds.SHOW_SETUP) {
            // The first launch starts the main window the same way a later launch does.
            MessageDispatcher.postDelayed(MessageIds.CREATE_MAIN_WINDOW);
            MessageDispatcher.postDelayed(MessageIds.LOAD_HOME_PAGE);
            MessageDispatcher.postDelayed(MessageIds.INIT_TOOLBAR);
            MessageDispatcher.postDelayed(MessageIds.INIT_MENU);
            MessageDispatcher.postDelayed(MessageIds.RESTORE_SESSION);
            MessageDispatcher.postDelayed(MessageIds.INIT_FINISHED);
        } else if (msg.what == MessageIds.SHOW_GUIDE) {
            showGuide();
        } else if (msg.what == MessageIds.SHOW_HELP) {
            MainBrowserController.sendMessageObject(MessageIds.LOAD_URL, HELP_URL);
        }
    }

    /** Shows the guide tip, which offers the help page; each showing counts towards the three. */
    private void showGuide() {
        int count = SettingsManager.getSettings().getGuideCount();
        SettingsManager.getSettings().setGuideCount(count + 1);
        SettingsManager.getInstance().save();
        CustomDialog2 dialog = new CustomDialog2(context);
        dialog.setTitle(StringResources.getInstance().getString(568));
        dialog.setMessage(StringResources.getInstance().getString(589));
        dialog.setPositiveButton(StringResources.getInstance().getString(589), new HelpClickListener());
        dialog.setNegativeButton(StringResources.getInstance().getString(15), new HelpClickListener());
        dialog.show();
    }

    /** Opens the help page from the positive button; any button closes the tip. */
    static final class HelpClickListener implements android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            dialog.dismiss();
            if (which == android.content.DialogInterface.BUTTON_POSITIVE) {
                MessageDispatcher.postDelayed(MessageIds.SHOW_HELP);
            }
        }
    }
}
