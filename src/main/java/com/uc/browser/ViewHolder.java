/*
 * Caches a menu row's title and arrow views in the row's tag.
 */
package com.uc.browser;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
   public ImageView moreButton;
   public TextView title;

   private ViewHolder() {
   }

   ViewHolder(byte b) {
      this();
   }
}
