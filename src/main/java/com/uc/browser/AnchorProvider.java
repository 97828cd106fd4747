/*
 * Handles a BrowserView2 flag change for a WebViewZoom: a true flag turns the view's select-copy
 * menu item off and false turns it on, then the activity's shared context menu, created on first
 * use, is rebuilt for that view.
 */
package com.uc.browser;

import unnamed.BrowserView2;
import unnamed.PopupMenuAdapter;

final class AnchorProvider implements BrowserView2 {
   private ActivityWithUCMenu menuActivity;
   private WebViewZoom zoom;

   AnchorProvider(ActivityWithUCMenu menuActivity, WebViewZoom zoom) {
      this.menuActivity = menuActivity;
      this.zoom = zoom;
   }

   @Override
   public final void setFlag(boolean flag) {
      this.zoom.setNeedSelectCopyMenuItem(!flag);
      Integer id = this.zoom.getId();
      // Only views registered for long clicks get their context menu rebuilt
      if(this.menuActivity.longClickViewIds.contains(id)) {
         if(this.menuActivity.contextMenu == null) {
            this.menuActivity.contextMenu = new PopupMenuAdapter(this.menuActivity);
         }

         this.menuActivity.onCreateContextMenu(this.menuActivity.contextMenu, this.zoom, null);
      }
   }
}
