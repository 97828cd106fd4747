/*
 * Holds one NavigationHistory group: a group id and an ordered list of PageEntry objects made from
 * integer ids. getItemId answers -1 and removeItem does nothing for an out-of-range index, and
 * indexOfItemId gives the first matching position or -1.
 */
package com.uc.browser;

import java.util.ArrayList;

public final class HistoryGroup {
   private NavigationHistory owner;
   /**
    * Package-visible because NavigationHistory.updateGroupEntries walks and removes entries
    * directly.
    */
   ArrayList items;
   private byte groupId;

   HistoryGroup(NavigationHistory owner, int groupId) {
      this.owner = owner;
      this.items = new ArrayList();
      // Stored as a byte, so ids outside -128..127 wrap: 200 is read back by getGroupId as -56.
      this.groupId = (byte)groupId;
   }

   public final int getCount() {
      return this.items.size();
   }

   public final void addItems(ArrayList ids) {
      // Each element must be an Integer; anything else fails the cast.
      for(Object id : ids) {
         NavigationHistory history = this.owner;
         int value = ((Integer)id).intValue();
         PageEntry entry = new PageEntry(value);
         this.items.add(entry);
      }
   }

   public final boolean isSelectedAt(int index) {
      this.items.get(index);
      return false;
   }

   public final int getGroupId() {
      return this.groupId;
   }

   public final void removeItem(int index) {
      if(index >= 0 && index < this.items.size()) {
         this.items.remove(index);
      }
   }

   public final int indexOfItemId(int id) {
      for(int index = 0; index < this.items.size(); index++) {
         if(((PageEntry)this.items.get(index)).getId() == id) {
            return index;
         }
      }

      return -1;
   }

   public final void addDefaultItem() {
      NavigationHistory history = this.owner;
      PageEntry entry = new PageEntry(1);
      this.items.add(entry);
   }

   public final int getItemId(int index) {
      return index >= 0 && index < this.items.size() ? ((PageEntry)this.items.get(index)).getId() : -1;
   }
}
