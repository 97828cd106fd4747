/*
 * Builds one home-page shortcut tile. The tile has an icon area with the icon, press and
 * night-mask layers stacked on one another, a single-line title below it, and a remove button at
 * the top left. The icon comes from the item itself, from a thumbnail of a bookmark folder's first
 * children, or from a generated fallback, and onStop2 reapplies the skin drawables and the night
 * mask. Drag events go to callBack, and endDrag uses the overlap area to decide whether a dragged
 * tile rests over this one, tracking that in highlighted. setState shows or hides the remove
 * button and the whole tile according to the edit state.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.hi.R;
import com.uc.platform.BitmapUtils;
import com.uc.view.drag.DragLayer;
import com.uc.view.drag.DragView;

import unnamed.BitmapCache;
import unnamed.BitmapDecoder;
import unnamed.BookmarkFolder;
import unnamed.BrowserView2;
import unnamed.FolderThumbDrawable;
import unnamed.IconDrawable;
import unnamed.LoadingDrawable;
import unnamed.NaviItem;
import unnamed.NaviManager;
import unnamed.StringResources;

public class HomeWidget extends DragLayer implements BrowserView2 {

	private boolean highlighted;// 是否有已有的view停靠在了这个widget下面
	private NaviItem item;
	/**
	 * Static and shared by every tile, so the corner radius of the first tile that builds it
	 * applies to all tiles.
	 */
	private static GradientDrawable cachedBackground;

	private RelativeLayout iconContainer = null;
	private RelativeLayout contentLayout = null;
	private ImageView iconView = null;
	private ImageView pressView = null;
	private ImageView nightModeMask = null;
	private int nightMaskRadius = 0;
	private ImageView removeButton = null;
	private TextView titleView = null;
	private int cornerRadius = 0;
	/**
	 * The previous value passed to setState, so that leaving state 2 can restore the tile's
	 * visibility and title.
	 */
	private int state = 0;
	
	public HomeWidget(Context context, NaviItem naviItem) {
		super(context);
		highlighted = false;
		StringResources.getInstance().addListener(this);
		item = naviItem;
		// This radius must be read here, because getCornerBackground builds the shared background
		// from it.
		cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.homepage_widget_content_layout_icon_drawable_corner_radius);
		nightMaskRadius = context.getResources().getDimensionPixelSize(R.dimen.homepage_widget_content_layout_icon_night_mode_mask_corner_radius);
		RelativeLayout.LayoutParams layoutParams;
		Resources res = context.getResources();
		RelativeLayout layout = new RelativeLayout(context);
		{
			//icon container
			iconContainer = new RelativeLayout(context);
			// The title's BELOW rule names this same id, so the two must stay equal or the title
			// loses its place under the icon.
			iconContainer.setId(R.dimen.webpage_bottom_space);
			int padding = res.getDimensionPixelSize(R.dimen.homepage_widget_top_layout_padding);
			iconContainer.setPadding(padding, padding, padding, padding);
			layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout.addView(iconContainer, layoutParams);
		}
		{
			//content layout
			contentLayout = new RelativeLayout(context);
			contentLayout.setId(R.dimen.list_item_height);
			int width = res.getDimensionPixelSize(R.dimen.homepage_widget_content_layout_width);
			int height = res.getDimensionPixelSize(R.dimen.homepage_widget_content_layout_height);
			layoutParams = new RelativeLayout.LayoutParams(width, height);
			// Added first, so the press view and night mask, added later at the same size, draw on
			// top of it in that order.
			iconContainer.addView(contentLayout, layoutParams);
			{
				//icon
				iconView = new ImageView(context);
				iconView.setId(R.dimen.list_scrollbar_size);
				layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				contentLayout.addView(iconView, layoutParams);
			}
			//press
			pressView = new ImageView(context);
			pressView.setId(R.dimen.edittext_padding_top);
			// Starts hidden; onTouchEvent shows it on ACTION_DOWN.
			pressView.setVisibility(View.INVISIBLE);
			layoutParams = new RelativeLayout.LayoutParams(width, height);
			iconContainer.addView(pressView, layoutParams);
			//night mode mask
			nightModeMask = new ImageView(context);
			nightModeMask.setId(R.dimen.edittext_padding_bottom);
			nightModeMask.setScaleType(ScaleType.CENTER);
			// Stays gone until onStop2 finds the night setting enabled.
			nightModeMask.setVisibility(View.GONE);
			layoutParams = new RelativeLayout.LayoutParams(width, height);
			iconContainer.addView(nightModeMask, layoutParams);
		}
		{
			//title
			titleView = new TextView(context);
			titleView.setId(R.dimen.fullscreen_upload_info_textsize);
			titleView.setSingleLine(true);
			titleView.setEllipsize(TruncateAt.END);
			titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.homepage_widget_text_size));
			// Must run after titleView is assigned, because updateTitle writes into it.
			updateTitle();
			RelativeLayout.LayoutParams titleViewLayout = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleViewLayout.addRule(RelativeLayout.BELOW, R.dimen.webpage_bottom_space);
			titleViewLayout.topMargin = res.getDimensionPixelSize(R.dimen.homepage_widget_text_margin);
			layout.addView(titleView, titleViewLayout);
		}
		{
			//remove button
			removeButton = new ImageView(context);
			removeButton.setId(R.dimen.dlg_app_list_max_list_height);
			removeButton.setVisibility(View.INVISIBLE);
			removeButton.setOnClickListener(new HomeWidgetClickListener(this));
			layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layout.addView(removeButton, layoutParams);
		}
		addView(layout);
	}
	
	/**
	 * Returns the first icon it finds. For an icon path longer than one character, built-in items
	 * are decoded from "raw" under the base dir, and other items are looked up in the bitmap
	 * cache. If none is found, it tries an icon generated from the title and url, and then
	 * resource drawable 10132. A built-in item whose decode returns null falls through to the
	 * generated icon.
	 */
	private static Drawable resolveIcon(Context context, NaviItem item) {
        Drawable result;
        String iconPath = item.getIconPath();
        if (iconPath != null && iconPath.length() > 1) {
            if (item.isBuiltIn()) {
                String baseDir = com.uc.bordcast.StreamUtils.getBaseDir();
                BitmapDecoder decoder = BitmapDecoder.decode(com.uc.bordcast.StreamUtils.getAppContext(), iconPath, "raw", baseDir);
                if (decoder != null) {
                    return new BitmapDrawable(decoder.bitmap);
                }
            } else {
                result = BitmapCache.getInstance().getDrawable(item.getIconPath());
                if (result != null) {
                    return result;
                }
            }
        }
        result = IconDrawable.createIcon(context, item.getTitle(), item.getUrl());
        if (result == null) {
        	result =StringResources.getInstance().getDrawable(10132);
        }
        return result;
    }
	
	private Drawable createIconDrawable() {
		Drawable result;
		if (item instanceof BookmarkFolder) {
			BookmarkFolder folder = (BookmarkFolder) item;
			int count = folder.getChildCount();
			// a folder thumbnail shows at most four children
			if (count > 4) {
				count = 4;
			}
			Bitmap[] bitmaps = new Bitmap[count];
			Bitmap bitmap;
			Drawable drawable;
			for (int i = 0; i < count; i++) {
				drawable = resolveIcon(getContext(),folder.getChild(i));
				// Reset for each child, so a child whose drawable is neither a BitmapDrawable nor
				// an IconDrawable leaves its slot null rather than reusing the previous bitmap.
				bitmap = null;
				if (drawable instanceof BitmapDrawable){
					bitmap = ((BitmapDrawable)drawable).getBitmap();
				} else if (drawable instanceof IconDrawable){
					bitmap = ((IconDrawable) drawable).getBitmap();
				}
				if (bitmap != null){
					int size = getResources().getDimensionPixelSize(
							R.dimen.homepage_folder_thumb_size);
					bitmaps[i] = BitmapUtils.scaleBitmap(bitmap, size, size);
				}
			}
			result = new FolderThumbDrawable(bitmaps);
		} else {
			result = resolveIcon(getContext(), item);
		}
		return result;
	}
	
	private Drawable getCornerBackground() {
		if (cachedBackground == null) {
			cachedBackground = new GradientDrawable();
			cachedBackground.setColor(Color.WHITE);
			cachedBackground.setCornerRadius(cornerRadius);
		}
		return cachedBackground;
	}
	
	@Override
	public final void startDrag(DragView dragView, Object payload) {
		if (callBack != null) {
			callBack.moveWidget((HomeWidget) payload, this);
			highlighted = false;
		}
	}
	
	@Override
	public final void setPayload(Object payload) {
		if (callBack != null) {
			callBack.swapWidgets((HomeWidget) payload, this);
		}
	}
	
	public final NaviItem getItem() {
		return item;
	}
	
	/**
	 * Picks folder or icon padding. Only non-folders give the night mask the same inset, so that
	 * it lines up with the icon. It then builds a new rounded mask in the night color and calls
	 * onStop2 to reapply all skin drawables.
	 */
	public final void updatePadding() {
		Context context = getContext();
		int padding;
		if (item instanceof BookmarkFolder) {
			padding = context.getResources().getDimensionPixelSize(
					R.dimen.homepage_widget_content_layout_folder_padding);
		} else {
			item.getUrl();
			padding = context.getResources().getDimensionPixelSize(
					R.dimen.homepage_widget_content_layout_icon_padding);
		}
		contentLayout.setPadding(padding, padding, padding, padding);
		if (!(item instanceof BookmarkFolder)) {
			nightModeMask.setPadding(padding, padding, padding, padding);
		}
		int color = context.getResources().getColor(
				R.color.homepage_widget_night_mode_mask);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(nightMaskRadius);
		nightModeMask.setImageDrawable(drawable);
		onStop2();
	}
	/**
	 * Locked items keep their current icon. Folders, and items without attribute 16, get their
	 * real icon: generated IconDrawables and folders get no background, and other icons sit on the
	 * shared white rounded background. Other items show a started LoadingDrawable on that
	 * background instead.
	 */
	public final void refreshIcon() {
		if (!item.isLocked()) {
			if (item instanceof BookmarkFolder || !item.hasAttribute(16)) {
				Drawable iconDrawable = createIconDrawable();
				iconView.setImageDrawable(iconDrawable);
				if (item instanceof BookmarkFolder || (iconDrawable != null && iconDrawable instanceof IconDrawable)) {
					iconView.setBackgroundDrawable(null);
				} else {
					iconView.setBackgroundDrawable(getCornerBackground());
				}
			} else {
				LoadingDrawable loadingDrawable = new LoadingDrawable();
				iconView.setImageDrawable(loadingDrawable);
				iconView.setBackgroundDrawable(getCornerBackground());
				loadingDrawable.start();
			}
		}
	}
	
	public final void refreshAfterChange() {
		// Only pinned, unlocked items refresh their title, after which attribute 8 is cleared.
		if (item.isPinned() && !item.isLocked()) {
			updateTitle();
			item.removeAttribute(8);
		}
	}

	public final void updateTitle() {
		// Items that NaviManager counts as most-visit show string 268 instead of their own title.
		if (NaviManager.isMostVisit(item)) {
			titleView.setText(StringResources.getInstance().getString(
					268));
		} else {
			titleView.setText(item.getTitle());
		}
	}
	
	public final boolean isFolder() {
		return item instanceof BookmarkFolder;
	}
	
	@Override
	public final void hideOverlay() {
		// Asks the callback to remove this tile and clears the highlight; with no callback,
		// nothing happens.
		if (callBack != null) {
			callBack.removeWidget(this);
			highlighted = false;
		}
	}
	
	@Override
	public final void endDrag(DragView dragView, Object payload) {
		HomeWidget widget = (HomeWidget) payload;
		// The drag is ignored when there is no callback, when the dragged item is a folder, or
		// when this item is hidden.
		if (callBack == null || widget.item instanceof BookmarkFolder || item.isHidden()) {
			return;
		}
		int intersectArea = 0;
		if (dragView != null && this != null) {
			int[] dragViewLoc = new int[2];
			dragView.getLocationOnScreen(dragViewLoc);
			int[] widgetLoc = new int[2];
			getLocationOnScreen(widgetLoc);
			// The overlap rectangle in screen coordinates. For example, a drag view at x 100 with
			// width 80 and a tile at x 150 with width 100 give x 150 and width min(180, 250) - 150
			// = 30; with no overlap the width or height is at most zero, so the area is 0.
			int x = Math.max(dragViewLoc[0], widgetLoc[0]);
			int width = Math.min(dragViewLoc[0] + dragView.getWidth(), widgetLoc[0] + getWidth()) - x;
			int y = Math.max(dragViewLoc[1], widgetLoc[1]);
			int height = Math.min(dragViewLoc[1] + dragView.getHeight(), widgetLoc[1] + getHeight()) - y;
			intersectArea = (width > 0 && height > 0) ? width * height : 0;
		}
		// The fraction of this tile that is covered. For example, a 70x90 overlap on a 100x100
		// tile gives 0.63. A zero-sized tile gives 0/0, which is NaN, so neither branch below
		// runs.
		float percent = (float) intersectArea / (getWidth() * getHeight());
		// addWidget fires only when the fraction crosses up past 0.6, and replaceWidget only when
		// it falls back below, so repeated calls on the same side of 0.6 make no further
		// callbacks.
		if (percent >= 0.6F && !highlighted) {
			highlighted = true;
			callBack.addWidget(this);
		} else if (highlighted && percent < 0.6F) {
			highlighted = false;
			callBack.replaceWidget((HomeWidget) payload, this);
		}
	}
	
	@Override
	public final void onStop2() {
		if (item instanceof BookmarkFolder) {
			Drawable iconDrawable = createIconDrawable();
			iconView.setImageDrawable(iconDrawable);
			StringResources resourceManager = StringResources.getInstance();
			contentLayout.setBackgroundDrawable(resourceManager
					.getDrawable(10153));
			pressView.setBackgroundDrawable(resourceManager
					.getDrawable(10154));
		} else if ("ext:addwidget".equals(item.getUrl())) {
			contentLayout.setBackgroundDrawable(null);
			Drawable drawable = StringResources.getInstance().getDrawable(10147);
			iconView.setImageDrawable(drawable);
		} else {
			contentLayout.setBackgroundDrawable(null);
			refreshIcon();
			pressView.setBackgroundDrawable(StringResources.getInstance().getDrawable(10150));
		}
		removeButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10151));
		titleView.setTextColor(StringResources.getColor(70));
		if (ActivityBrowser.isEnabledSetting()) {
			nightModeMask.setVisibility(View.VISIBLE);
		} else {
			nightModeMask.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int eventAction = ev.getAction();
		if ("ext:addwidget".equals(item.getUrl()) ) {
			if (iconView != null) {
				if (eventAction == MotionEvent.ACTION_DOWN) {
					Drawable pressedDrawable = StringResources.getInstance()
							.getDrawable(10148);
					iconView.setImageDrawable(pressedDrawable);
				} else {
					Drawable drawable = StringResources.getInstance()
							.getDrawable(10147);
					iconView.setImageDrawable(drawable);
				}
			}
		} else if (pressView != null) {
			if (eventAction == MotionEvent.ACTION_DOWN) {
				pressView.setVisibility(View.VISIBLE);
			} else {
				pressView.setVisibility(View.INVISIBLE);
			}
		}
		return super.onTouchEvent(ev);
	}
	
	public void setItem(NaviItem item) {
		this.item = item;
	}

	public void setWidgetCallBack(BrowserView2 widgetCallBack) {
		this.callBack = widgetCallBack;
	}

	/**
	 * Set through setWidgetCallBack; while it is null, the drag methods do nothing.
	 */
	BrowserView2 callBack;
	
	public void setState(int state) {
		// The remove button shows in states 1 and 3 and hides in other states; for marked items it
		// is left as it is.
		if (!item.isMarked()) {
			if (state == 1
					|| state == 3) {
				removeButton.setVisibility(View.VISIBLE);
			} else {
				removeButton.setVisibility(View.INVISIBLE);
			}
		}
		// State 2 hides the tile and blanks its title, and any later state other than 2 brings
		// both back. State 5 also hides the press overlay.
		if (state == 2) {
			setVisibility(View.GONE);
			titleView.setText("");
		} else if (this.state == 2) {
			setVisibility(View.VISIBLE);
			updateTitle();
		}
		if (state == 5) {
			pressView.setVisibility(View.INVISIBLE);
		}
		// This must stay last, so that the check above sees the previous state.
		this.state = state;
	}
	
}
