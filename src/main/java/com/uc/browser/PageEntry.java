package com.uc.browser;

/**
 * One page of a navigation history group, known by the id of the page it stands for.
 */
public final class PageEntry {
   private int id;

   public PageEntry(int id) {
      this.id = id;
   }

   public final int getId() {
      return this.id;
   }
}
