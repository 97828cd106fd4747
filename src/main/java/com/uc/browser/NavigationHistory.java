/*
 * Keeps an ordered list of HistoryGroup objects, each an ordered list of page entry ids, with a
 * cursor of groupIndex and itemIndex, both -1 when empty. The cursor moves within a group or
 * across groups, and updateGroupEntries reconciles every group of one id with a fresh id list.
 * Many methods first repair the cursor through fixGroupIndex and fixItemIndex and skip their work
 * on any call that needed a repair. Every public method is synchronized, the lock under which the
 * two fix helpers run.
 */
package com.uc.browser;

import java.util.ArrayList;

public class NavigationHistory {
   private ArrayList groups;
   /**
    * Current group's index in groups; -1 means none.
    */
   private int groupIndex;
   /**
    * Current entry's position in that group; fixItemIndex lets -1 through, so callers also test
    * itemIndex >= 0.
    */
   private int itemIndex;

   public NavigationHistory() {
      this.groups = new ArrayList();
      this.groupIndex = -1;
      this.itemIndex = -1;
   }

   private synchronized void addGroup(HistoryGroup group) {
      this.groups.add(group);
   }

   private synchronized void removeEntry(int index) {
      // Acts only when both indexes are valid; the cursor is then clamped to the new last entry,
      // and an emptied group is dropped with the cursor stepping back one group.
      if(!this.fixGroupIndex() && this.groupIndex >= 0 && !this.fixItemIndex() && this.itemIndex >= 0) {
         HistoryGroup group = this.getCurrentGroup();
         group.removeItem(index);
         if(this.itemIndex >= group.getCount()) {
            this.itemIndex = group.getCount() - 1;
         }

         if(group.getCount() == 0) {
            this.groups.remove(group);
            this.groupIndex--;
            assert this.groupIndex >= 0;
         }
      }
   }

   private synchronized void selectGroup(int index) {
      this.groupIndex = index;
      this.itemIndex = 0;
   }

   private synchronized int getItemIndex() {
      return this.itemIndex;
   }

   // Resets an out-of-range group index; returns true if it had to
   private boolean fixGroupIndex() {
      boolean fixed = false;
      // Example: with 2 groups, groupIndex 5 becomes 0 and true is returned, so this call's work
      // is skipped and the next call uses group 0; with no groups, -1 passes but 0 is reported
      // every time.
      if(this.groupIndex < -1 || this.groupIndex >= this.groups.size()) {
         this.groupIndex = 0;
         fixed = true;
      }

      return fixed;
   }

   // Resets an out-of-range item index; returns true if it had to
   private boolean fixItemIndex() {
      boolean fixed = true;
      if(this.itemIndex < -1) {
         this.itemIndex = 0;
      } else {
         HistoryGroup group = this.getCurrentGroup();
         // A missing group, or any index below the group's size including -1, counts as valid; an
         // index at or past the size goes back to 0.
         if(group == null || this.itemIndex < group.getCount()) {
            fixed = false;
         } else {
            this.itemIndex = 0;
         }
      }

      return fixed;
   }

   public final synchronized void setItemIndex(int index) {
      if(!this.fixGroupIndex() && this.groupIndex >= 0) {
         if(index >= 0) {
            if(index < this.getCurrentGroup().getCount()) {
               this.itemIndex = index;
            }
         }
      }
   }

   public final synchronized boolean hasPreviousItem() {
      return this.itemIndex > 0;
   }

   public final synchronized boolean updateGroupEntries(int groupId, ArrayList ids, int currentId) {
      // Returns true only when groupId differs from the current group's id after cleanup; false on
      // a match or an invalid cursor.
      if(!this.fixGroupIndex() && this.groupIndex >= 0) {
         this.fixItemIndex();
         int index = 0;
         int currentGroup = -1;
         int keptCount = 0;

         // Drop entries of this group type whose ids are no longer listed
         while(this.groups.size() > 0 && index < this.groups.size()) {
            HistoryGroup group = (HistoryGroup)this.groups.get(index);
            if(group.getGroupId() != groupId) {
               index++;
               continue;
            }

            int item = 0;

            while(group.getCount() > 0 && item < group.getCount()) {
               PageEntry entry = (PageEntry)group.items.get(item);
               if(entry.getId() == currentId) {
                  currentGroup = index;
               }

               // keptCount totals kept entries across all matching groups and marks where the new
               // ids start in ids.
               if(ids.indexOf(Integer.valueOf(entry.getId())) != -1) {
                  keptCount++;
                  item++;
               } else {
                  group.items.remove(item);
               }

               if(item >= group.getCount()) {
                  break;
               }
            }

            if(group.getCount() == 0) {
               // Later groups shift down one, so indexes past the removed group are decremented.
               this.groups.remove(index);
               if(index < currentGroup) {
                  currentGroup--;
               }

               if(index < this.groupIndex) {
                  this.groupIndex--;
               }
            } else {
               index++;
            }

            if(index >= this.groups.size()) {
               break;
            }
         }

         // Drops one redundant id-0 group near the front: ids [0,0,5] lose index 0, [3,0,0] lose
         // index 1, [0,3,5] and [3,0] lose nothing; the last group is never removed.
         int defaultGroup = -1;

         for(int i = 0; this.groups.size() > 1 && i < this.groups.size(); i++) {
            if(((HistoryGroup)this.groups.get(i)).getGroupId() == 0) {
               if(defaultGroup < 0) {
                  defaultGroup = i;
               }
            } else {
               if(i > defaultGroup + 1) {
                  break;
               }

               defaultGroup = -1;
            }
         }

         if(defaultGroup >= 0 && defaultGroup < this.groups.size() - 1) {
            this.groups.remove(defaultGroup);
            if(this.groupIndex >= defaultGroup) {
               this.groupIndex--;
            }

            if(defaultGroup < currentGroup) {
               currentGroup--;
            }
         }

         // Ids past keptCount are new: with ids [4,7,9] and two entries kept, only 9 is added.
         ArrayList added = new ArrayList();

         for(int i = keptCount; i < ids.size(); i++) {
            added.add(ids.get(i));
         }

         // A different id appends a new group of the new ids and selects its first entry; without
         // new ids the group that held currentId is reselected at entry 0.
         if(groupId != this.getGroupId()) {
            if(added.size() > 0) {
               HistoryGroup group = new HistoryGroup(this, groupId);
               group.addItems(added);
               this.addGroup(group);
               this.groupIndex = this.groups.size() - 1;
               this.itemIndex = 0;
            } else if(currentGroup >= 0 && currentGroup < this.groups.size()) {
               this.selectGroup(currentGroup);
            }

            return true;
         }

         if(added.size() > 0) {
            this.getCurrentGroup().addItems(added);
         }

         return false;
      }

      return false;
   }

   public final synchronized boolean hasNextItem() {
      boolean result = false;
      if(!this.fixGroupIndex() && this.groupIndex >= 0) {
         if(!this.fixItemIndex() && this.groupIndex >= 0) {
            try {
               // True only when at least one entry follows the cursor in its group; exceptions
               // give false.
               if(this.itemIndex >= 0 && this.itemIndex < ((HistoryGroup)this.groups.get(this.groupIndex)).getCount() - 1) {
                  return true;
               }
            } catch (Exception e) {
            }
         }
      }

      return result;
   }

   public final synchronized boolean containsGroup(int groupId) {
      boolean found = false;
      if(!this.fixGroupIndex() && this.groupIndex >= 0) {
         try {
            // Searches from the current group back to the first, so later groups never match.
            for(int index = this.groupIndex; index >= 0; index--) {
               if(((HistoryGroup)this.groups.get(index)).getGroupId() == groupId) {
                  return true;
               }
            }
         } catch (Exception e) {
         }
      }

      return found;
   }

   public final synchronized void goPreviousItem() {
      if(this.hasPreviousItem()) {
         this.itemIndex--;
      }
   }

   public final synchronized void goNextItem() {
      if(this.hasNextItem()) {
         this.itemIndex++;
      }
   }

   public final synchronized boolean hasPreviousGroup() {
      return this.groupIndex > 0;
   }

   public final synchronized boolean hasNextGroup() {
      return this.groupIndex >= 0 && this.groupIndex < this.groups.size() - 1;
   }

   public final synchronized void goPreviousGroup() {
      if(this.hasPreviousGroup()) {
         try {
            this.groupIndex--;
            this.itemIndex = ((HistoryGroup)this.groups.get(this.groupIndex)).getCount() - 1;
         } catch (Exception e) {
         }
      }
   }

   public final synchronized void goNextGroup() {
      if(this.hasNextGroup()) {
         this.groupIndex++;
         this.itemIndex = 0;
      }
   }

   public final synchronized int getGroupId() {
      int groupId;
      if(!this.fixGroupIndex() && this.groupIndex >= 0) {
         groupId = 0;

         try {
            groupId = ((HistoryGroup)this.groups.get(this.groupIndex)).getGroupId();
         } catch (Exception e) {
         }
      } else {
         groupId = -1;
      }

      return groupId;
   }

   public final synchronized int getCurrentItemId() {
      int id = -1;

      try {
         if(!this.fixGroupIndex() && this.groupIndex >= 0 && !this.fixItemIndex() && this.itemIndex >= 0) {
            id = ((HistoryGroup)this.groups.get(this.groupIndex)).getItemId(this.itemIndex);
         }
      } catch (Exception e) {
         id = 0;
      }

      return id;
   }

   public final synchronized boolean isCurrentItemSelected() {
      boolean selected = false;
      if(!this.fixGroupIndex() && this.groupIndex >= 0 && !this.fixItemIndex() && this.itemIndex >= 0) {
         try {
            selected = ((HistoryGroup)this.groups.get(this.groupIndex)).isSelectedAt(this.itemIndex);
         } catch (Exception e) {
         }
      }

      return selected;
   }

   public final synchronized HistoryGroup getCurrentGroup() {
      HistoryGroup group = null;
      if(!this.fixGroupIndex() && this.groupIndex >= 0) {
         try {
            group = (HistoryGroup)this.groups.get(this.groupIndex);
         } catch (Exception e) {
         }
      }

      return group;
   }

   public final synchronized void trimHistory() {
      // Drops everything after the cursor: later groups, then the current group's later entries
      // from the end; 5 entries at itemIndex 2 lose entries 4 and 3.
      while(this.hasNextGroup()) {
         this.groups.remove(this.groups.size() - 1);
      }

      while(this.hasNextItem()) {
         this.removeEntry(this.getCurrentGroup().getCount() - 1);
      }
   }

   public final synchronized void removeOtherGroups() {
      // Visits indexes from the last down to 1, so group 0 is always kept and removals never shift
      // an index still to visit.
      if(!this.fixGroupIndex() && this.groupIndex >= 0) {
         int size = this.groups.size();
         int index = size - 1;
         boolean isDefaultGroup = this.getGroupId() == 0;
         int removed = 0;

         while(removed < size - 1) {
            // A current id-0 group is removed like the others unless it is group 0.
            if(index == this.groupIndex && !isDefaultGroup) {
               // Keep only the current item of the current group
               HistoryGroup group = this.getCurrentGroup();
               int count = group.getCount();
               int item = count - 1;

               // Counting down keeps lower indexes valid; the kept entry ends at index 0, as
               // selectGroup expects.
               for(int i = 0; i < count; i++) {
                  if(item != this.getItemIndex()) {
                     group.removeItem(item);
                  }

                  item--;
               }
            } else {
               this.groups.remove(index);
            }

            removed++;
            index--;
         }

         // Example: ids [0,2,3] with the cursor on group 1 leave group 0 and group 1 cut to its
         // current entry, then select group 1.
         if(this.groupIndex != 0 && !isDefaultGroup) {
            this.selectGroup(1);
         } else {
            this.selectGroup(0);
         }
      }
   }

   public final synchronized void clear() {
      if(this.groups != null) {
         this.groups.clear();
      }

      this.groupIndex = -1;
      this.itemIndex = -1;
   }

   public final synchronized void pushNewGroup() {
      // groupIndex++ lands on the new group only when the current group was last, as from the
      // empty state where -1 becomes 0.
      HistoryGroup group = new HistoryGroup(this, 0);
      group.addDefaultItem();
      this.addGroup(group);
      this.groupIndex++;
      this.itemIndex = 0;
   }
}
