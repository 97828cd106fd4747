/*
 * Dismisses the ShortcutManager singleton from onDetach, and does nothing else.
 */
package com.uc.browser;

import unnamed.BrowserView2;

final class ShutdownListener implements BrowserView2 {
    ShutdownListener() { }
    @Override
    public final void onDetach() {
        ShortcutManager.getInstance().dismiss();
    }
}
