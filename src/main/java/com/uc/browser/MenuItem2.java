/*
 * A menu row's model. Its id is both the string resource shown as the label and the key that
 * MenuItemClickListener switches on, so setId changes the label and the action together.
 */
package com.uc.browser;

public final class MenuItem2 {
   private boolean enabled = true;
   private boolean showMore;
   private int id;

   public MenuItem2(int id, boolean showMore) {
      this.showMore = showMore;
      this.id = id;
   }

   public final int getId() {
      return this.id;
   }

   public final void setId(int id) {
      this.id = id;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final boolean isShowMore() {
      return this.showMore;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }
}
