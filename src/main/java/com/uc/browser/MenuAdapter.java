/*
 * Binds the menu's MenuItem2 array to list rows. Each row shows the string resource named by the
 * item's id, takes one theme color when the item is enabled and another when it is not, and shows
 * a trailing arrow only for items flagged showMore. Rows are inflated once and then recycled
 * through a ViewHolder kept in the row's tag.
 */
package com.uc.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc.browser.hi.R;

import unnamed.StringResources;

public final class MenuAdapter extends BaseAdapter {
   private Context context;
   private MenuItem2[] items;
   private int layoutId;

   public MenuAdapter(Context context, MenuItem2[] items) {
      this.context = context;
      this.items = items;
      this.layoutId = R.layout.menu_bar_item;
   }

   @Override
   public final int getCount() {
      // A null array, as before any menu has been built, gives an empty list instead of failing.
      return this.items == null?0:this.items.length;
   }

   @Override
   public final Object getItem(int position) {
      return this.items[position];
   }

   @Override
   public final long getItemId(int position) {
      return (long)position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // A new row is inflated without being attached, because the ListView adds it itself; a
      // recycled row reuses the holder stored in its tag and skips the findViewById lookups.
      if(convertView == null) {
         LayoutInflater inflater = LayoutInflater.from(this.context);
         convertView = inflater.inflate(this.layoutId, parent, false);
         holder = new ViewHolder((byte)0);
         holder.title = (TextView)convertView.findViewById(R.id.menu_item_text);
         holder.moreButton = (ImageView)convertView.findViewById(R.id.menu_item_more_button);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder)convertView.getTag();
      }

      holder.title.setText(StringResources.getInstance().getString(this.items[position].getId()));
      if(this.items[position].isEnabled()) {
         StringResources.getInstance();
         holder.title.setTextColor(StringResources.getColor(254));
      } else {
         StringResources.getInstance();
         holder.title.setTextColor(StringResources.getColor(255));
      }

      // The arrow drawable is fetched from the current theme on every bind, not only when the row
      // is created.
      holder.moreButton.setImageDrawable(StringResources.getInstance().getDrawable(10165));
      if(this.items[position].isShowMore()) {
         holder.moreButton.setVisibility(0);
      } else {
         // GONE (8) rather than INVISIBLE (4), so a row without the arrow takes no space for it.
         holder.moreButton.setVisibility(8);
      }

      return convertView;
   }

   @Override
   public final boolean isEnabled(int position) {
      // For rows in range this returns the item's own enabled flag, and ListView does not deliver
      // clicks to rows the adapter reports as disabled.
      return this.items != null && position < 0 || position > this.items.length?true:this.items[position].isEnabled();
   }
}
