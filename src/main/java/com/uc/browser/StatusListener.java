/*
 * On detach, dismisses whatever the ShortcutManager single instance is currently showing.
 */
package com.uc.browser;

import unnamed.BrowserView2;

final class StatusListener implements BrowserView2 {
   StatusListener() {
   }

   @Override
   public final void onDetach() {
      ShortcutManager.getInstance().dismiss();
   }
}
