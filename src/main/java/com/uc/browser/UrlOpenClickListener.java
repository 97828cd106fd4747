/*
 * On click, hands the URL fixed at construction to the owner's copyToClipboard; the clicked view
 * plays no part.
 */
package com.uc.browser;

import android.view.View;

final class UrlOpenClickListener implements View.OnClickListener {
   private MainBrowserController owner;
   private String url;

   UrlOpenClickListener(MainBrowserController owner, String url) {
      this.owner = owner;
      this.url = url;
   }

   @Override
   public final void onClick(View view) {
      this.owner.copyToClipboard(this.url);
   }
}
