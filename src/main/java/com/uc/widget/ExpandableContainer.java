/*
 * Shows a scrolling list of collapsible groups: items holds one entry per group header or plain
 * widget, while the inherited children vector holds the rows actually laid out, each header
 * followed by its child widgets while expanded. groupSizes records how many rows each item
 * occupies, and animations and transforms run parallel to items, so every insertion or removal
 * must touch all four lists at the same index. Expanding inserts a header's children as rows at
 * once and animates them in; collapsing only starts a shrink animation, and isDirty2 removes the
 * rows once it ends.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.Vector;

import unnamed.BrowserView2;

public class ExpandableContainer extends ScrollListView {

	/**
	 * Receives showDialog for taps on plain rows and notifyChangedAt for long presses; both paths
	 * do nothing while it is null.
	 */
	private BrowserView2 listener;

	/**
	 * Group headers always come before plain widgets here, because addChild inserts each new
	 * header ahead of the first plain widget.
	 */
	protected ArrayList items;

	private ArrayList animations = null;
	private ArrayList transforms = null;
	/**
	 * drawChildren reads indices 0, 1 and 2 of both arrays, so they must have at least three
	 * entries once set.
	 */
	private int[] dividerHeights;
	private Drawable[] dividers;
	/**
	 * 1 for a plain widget or a collapsed header, 1 + child count for an expanded header; the sum
	 * of the sizes before an item is the row index of its first row.
	 */
	private ArrayList groupSizes;
	
	// index of the first item that is not a group header
	private int resetFade()
	{
		// Returns items.size() when every item is a header or the list is empty, which addChild
		// takes as "append after all rows".
		int fade = 0;
		for (fade = 0; fade < items.size(); fade++)
		{
			if (!(items.get(fade) instanceof GroupHeader))
			{
				return fade;
			}
		}
		
		return items.size();
	}
	
	// removes the children of the group at position and keeps the scroll offset in range
	private void setDensity(int position)
	{
		
		// start ends up as the header's row index in children, the sum of the row counts of all
		// earlier groups.
		int start = 0;
		
		if (position == 0)
		{
			start = 0;
		}
		else
		{
			for (int i = 0; i < position; i++)
			{
				start += ((Integer) groupSizes.get(i)).intValue();
			}
		}
		
		// Removes size - 1 rows, always at start + 1, so each removal shifts the next child into
		// that slot and the header itself stays.
		for(int i = ((Integer) groupSizes.get(position)).intValue()-1; i > 0; i--)
		{
			children.remove(start + 1);
		}
		
		groupSizes.set(position, Integer.valueOf(1));
		
		onLayoutChanged();
		int contentHeight = getContentHeight();
		// With height 400, content 500 and scrollOffset -200, 300 < 400, so fling gets 400 - 500 +
		// 200 = 100, the distance that brings scrollOffset to height - contentHeight = -100;
		// content shorter than the view is flung back to offset 0.
		if (this.scrollOffset + contentHeight < height)
		{
			if (contentHeight < height)
			{
				fling(0, -scrollOffset, false);
			}
			else
			{
				fling(0, height - contentHeight - scrollOffset, false);
			}
		}
	}

	/**
	 * Tests a row of children, not an entry of items.
	 */
	private boolean setPadding2(int n) {
		return (this.children.get(n) instanceof GroupHeader);
	}

	/**
	 * Maps a row index in children to {group index, row within that group}, row 0 being the
	 * header, by subtracting group sizes from the 1-based row number until it fits. With sizes [3,
	 * 1, 2] and mIndex 3, bk is 4, 4 - 3 leaves 1, then 1 - 1 = 0 gives {1, 0}; an index past the
	 * last row leaves both entries 0.
	 */
	private int[] setMode(int mIndex) {
		int[] indices = new int[2];
		int bk = mIndex;
		bk++;
		// judge the main group index and child index
		for (int i = 0; i < this.groupSizes.size(); i++) {
			int gSize = ((Integer) this.groupSizes.get(i)).intValue();
			if (bk - gSize <= 0) {
				indices[0] = i;
				indices[1] = (bk - 1);
				break;
			} else {
				bk -= gSize;
			}
		}

		return indices;
	}

	/**
	 * Inserts the header's child widgets as rows after it, starts a 20 ms vertical grow animation
	 * that isDirty2 advances, and scrolls so the header moves toward the top as far as the content
	 * allows.
	 */
	public void expandGroup(GroupHeader header) {
		int i = 0;

		int groupIndex = this.items.indexOf(header);

		if (groupIndex >= 0) {
			int adjust = 0;
			int top = 0;

			if (groupIndex == 0) {
				top = 0;
			} else {
				for (i = 0; i < groupIndex; ++i) {
					top += ((Integer) this.groupSizes.get(i)).intValue();
				}
			}

			Vector vec = header.getChildren();
			header.getHeight();
			TouchWidget widget;
			// base becomes the total height of the rows above the header, so scrollOffset + base
			// is the header's y in the view.
			int base = 0;
			for (i = 0; i < top; ++i) {
				widget = (TouchWidget) this.children.elementAt(i);
				base += widget.getHeight();
			}
			int adjustment = vec == null ? 0 : vec.size();
			// The size check keeps a second expand from inserting the children twice; inserting
			// from last to first at top + 1 leaves them in their Vector order.
			if (((Integer) this.groupSizes.get(groupIndex)).intValue() != adjustment + 1) {
				for (i = adjustment - 1; i >= 0; --i) {
					widget = (TouchWidget) vec.elementAt(i);
					insertChild(widget, top + 1);
					adjust += widget.getHeight();
				}
			}

			this.groupSizes.set(groupIndex, Integer.valueOf(1 + adjustment));

			// Scale y from 0 to 1, replacing any animation still stored for this group.
			AnimationSet set = new AnimationSet(true);
			Animation scale = new ScaleAnimation(1, 1, 0, 1);
			scale.setDuration(20);

			set.addAnimation(scale);
			this.animations.set(groupIndex, set);
			set.start();

			// With scrollOffset -100, base 300 and view height 400, the header is at y 200; if at
			// least 400 px of content lie from it down, adjust is -200, otherwise adjust is minus
			// the distance by which the content end lies below the view's bottom.
			if (this.scrollOffset + base > 0) {
				int contentHeight = this.getContentHeight();

				if ((contentHeight - base) >= this.getHeight()) {
					adjust = -(this.scrollOffset + base);
				} else {
					adjust = -(contentHeight - this.getHeight() + this.scrollOffset);
				}

				if (adjust != 0) {
					this.scrollBy(adjust);
					this.invalidate();
				}
			}
			// Set last; activateChild picks expand or collapse from this flag, and isDirty2 reads
			// it when an animation ends.
			header.expanded = true;
		}

	}

	public final void setDividers(Drawable[] dividers, int[] dividerHeights) {
		this.dividers = dividers;
		this.dividerHeights = dividerHeights;
	}

	public ExpandableContainer(){
	}
	
	@Override
	public void setChildren(Vector vec) {
		super.setChildren(vec);
		// Every entry becomes both a row and an item of size 1, so all headers start collapsed.
		this.items = new ArrayList(vec);

		int itemCount = vec == null ? 0 : vec.size();

		groupSizes = new ArrayList();
		animations = new ArrayList();
		transforms = new ArrayList();

		for (int i = 0; i < itemCount; i++) {
			groupSizes.add(Integer.valueOf(1));
			animations.add(null);
			transforms.add(null);
		}

	}

	/**
	 * A header goes in front of the first plain widget both in items and in children; any other
	 * widget is appended to the end of both.
	 */
	@Override
	public final void addChild(TouchWidget widget) {
		if (widget instanceof GroupHeader) {
			
			int indexOfChildren = resetFade();
			//get the first not groupheader
			int position;
			
			if (indexOfChildren >= items.size())
			{
				position = this.children.size();
			}
			else
			{
				position = -1;
				for (int j = 0; j < this.children.size(); j++)
				{
					if (this.children.get(j) == this.items.get(indexOfChildren))
					{
						position = j;
						break;
					}
				}
			}
			
			int groupIndex = resetFade();

			super.insertChild(widget, position);
			this.items.add(groupIndex, widget);
			this.groupSizes.add(groupIndex, Integer.valueOf(1));
			this.animations.add(groupIndex, null);
			this.transforms.add(groupIndex, null);
		} else {
			super.addChild(widget);

			this.items.add(widget);
			this.groupSizes.add(Integer.valueOf(1));
			this.animations.add(null);
			this.transforms.add(null);
		}
	}

	/**
	 * Only starts a 20 ms shrink animation and marks the header collapsed; the child rows stay in
	 * children until isDirty2 sees the animation end and calls setDensity.
	 */
	public void collapseGroup(GroupHeader header) {
		int groupIndex = this.items.indexOf(header);

		if (groupIndex >= 0) {
			AnimationSet set = new AnimationSet(true);
			Animation scale = new ScaleAnimation(1, 1, 1, 0);

			scale.setDuration(20);
			set.addAnimation(scale);
			this.animations.set(groupIndex, set);
			set.start();
			this.invalidate();

			header.expanded = false;
		}
	}

	/**
	 * Same row insertion as expandGroup, without animation or scrolling.
	 */
	public final void expandGroupInstant(GroupHeader header) {
		int i = 0;
		int groupIndex = this.items.indexOf(header);

		if (groupIndex >= 0) {
			int top = 0;

			if (groupIndex == 0) {
				top = 0;
			} else {
				for (i = 0; i < groupIndex; ++i) {
					top += ((Integer) this.groupSizes.get(i)).intValue();
				}
			}

			Vector vec = header.getChildren();

			int adjustment = vec == null ? 0 : vec.size();

			if (((Integer) this.groupSizes.get(groupIndex)).intValue() != adjustment + 1) {
				for (i = adjustment - 1; i >= 0; --i) {
					insertChild((TouchWidget) vec.elementAt(i), top + 1);
				}
			}

			this.groupSizes.set(groupIndex, Integer.valueOf(1 + adjustment));
			
			header.expanded = true;
		}
	}

	public final void setListener(BrowserView2 listener) {
		this.listener = listener;
	}

	/**
	 * A header row toggles its group and returns true; any other row clears the selection and goes
	 * to listener.showDialog, returning false when no listener is set.
	 */
	@Override
	public final boolean activateChild(int position) {
		if (this.children != null && this.children.size() > 0) {
			if (this.children.get(position) instanceof GroupHeader) {
				GroupHeader header = (GroupHeader) this.children.get(position);
				if (header.expanded) {
					this.collapseGroup(header);
				} else {
					this.expandGroup(header);
				}
				return true;
			} else {
				setSelection(-1);
				if (listener != null) {
					this.setMode(position);

					listener.showDialog((TouchWidget)children.get(position));
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Draws rows from y = scrollOffset down to the view's height, tracking gi (group index) and
	 * pos (row within group) so each row knows whether it is a header, a group's first child or a
	 * later child.
	 */
	@Override
	protected final void drawChildren(Canvas canvas) {
		canvas.translate(paddingLeft, 0);
		if (children.size() > 0) {
			// draw backgrounds
			int gi = 0;
			int pos = 0;
			float scale = 0;
			int childCount = children.size();
			Drawable divider = null;
			int pixel = 0;
			int y = scrollOffset;

			for (int i = 0; i < childCount && y <= height; i++) {
				TouchWidget widget = (TouchWidget)children.get(i);
				int widgetHeight = widget.getHeight();

				scale = 1;
				// While a group animates, its child rows (pos > 0) take the y scale of the
				// transform matrix, so during a collapse they shrink toward zero height and the
				// rows below move up.
				if (transforms.get(gi) != null && pos > 0) {
					float[] values = new float[9];
					((Transformation)transforms.get(gi)).getMatrix().getValues(values);
					scale = values[4];
					widgetHeight *= values[4];

					canvas.getMatrix().postConcat(((Transformation)transforms.get(gi)).getMatrix());
				}
				
				//draw the divider
				if (dividers != null && i < childCount) 
				{
                    int sState = 0;
                    
                    // The first child of a group uses style 1; a pos 0 row beside a header uses 0,
                    // other pos 0 rows 2; middle children use 2 and a group's last child 0; a
                    // header after a plain row is forced to 2 below.
                    if (pos == 1)
                    {
                    	divider = dividers[1];
                    	pixel = dividerHeights[1];
                    }
                    else if(pos == 0)
                    {
                    	if ((i > 0 && this.setPadding2(i -1)) || this.setPadding2(i))
                    	{
                    		sState = 0;
                    		divider = dividers[sState];
                    		pixel = dividerHeights[sState];                    		
                    	}
                    	else
                    	{
                    		sState = 2;
                    		divider = dividers[sState];
                    		pixel = dividerHeights[sState];
                    	}
                    }
                    else if (pos > 1 && pos < ((Integer)groupSizes.get(gi)).intValue())
                    {
                    	sState = 2;
                    	divider = dividers[sState];
                    	pixel = dividerHeights[sState];
                    }
                    else
                    {
                    	sState = 0;
                    	divider = dividers[sState];
                    	pixel = dividerHeights[sState];
                    }
                    
                    if (i > 0 && this.setPadding2(i) && !this.setPadding2(i -1) )
                    {
                    	sState = 2;
                    	divider = dividers[sState];
                    	pixel = dividerHeights[sState];
                    }

				}
				
				/** if the item is not in screen, jump to next item*/
				if (y + widgetHeight <= 0) {
					y += widgetHeight;
					++pos;

					if (pos == ((Integer)this.groupSizes.get(gi)).intValue()) {
						++gi;
						pos = 0;
					}
					
					continue;
				}

				canvas.save();
				canvas.translate(0, y);
				canvas.save();

				canvas.clipRect(0, 0, this.width, widgetHeight);

				// Layer 0 goes under a header at its group's start and 1 under every other row,
				// then layer 3 over the selected row or 2 over the focused one; focusIndex is
				// 1-based, hence the minus one.
				int state = 0;
				// draws different states' background
				if (pos > 0 || (!(widget instanceof GroupHeader))) {
					state = 1;
				}
				if (this.stateDrawables != null && this.stateDrawables[state] != null) {
					this.stateDrawables[state].setBounds(0, 0, width, widgetHeight);
					this.stateDrawables[state].draw(canvas);
				}

				if (i == this.selectedIndex) {
					state = 3;
				} else if (i == (this.focusIndex - 1)) {
					state = 2;
				}
				if (this.stateDrawables != null && this.stateDrawables[state] != null) {
					this.stateDrawables[state].setBounds(0, 0, width, widgetHeight);
					this.stateDrawables[state].draw(canvas);
				}

				// A row scaled below half height shows only its backgrounds.
				if(scale > 0.5){
					widget.draw2(canvas);
				}

				canvas.restore();
				
				boolean draw = false;
				
				// Top divider for every row but the first; the last row also gets one at its
				// bottom unless it is a header.
				if (divider != null) {
					/** paint the top divider unless it is the first item */
					if(i != 0)
					{
						divider.setBounds(0, 0, this.width, pixel);
						divider.draw(canvas);
					}				
					
					/** if it is the last item and not a group header, paint the bottom of it */
					if (i == (childCount - 1) && !this.setPadding2(i)) {
						draw = true;
						divider.setBounds(0, widgetHeight - pixel,
								this.width, widgetHeight);
						divider.draw(canvas);
					}
				}

				// A header without that bottom divider gets style 2 at its bottom.
				if (!draw && this.setPadding2(i)) {
					divider = dividers[2];
					pixel = dividerHeights[2];
					if (divider != null) {
						divider.setBounds(0, widgetHeight - pixel,
								this.width, widgetHeight);
						divider.draw(canvas);
					}
				}

				canvas.restore();

				++pos;

				if (pos == ((Integer)this.groupSizes.get(gi)).intValue()) {
					++gi;
					pos = 0;
				}

				// paint next item
				y += widgetHeight;
				// Reset so the next row picks its divider afresh.
				divider = null;

			}

			drawScrollbar(canvas);
		}else {
			// With no rows only the placeholder is drawn.
			if (placeholder != null) {
				placeholder.draw2(canvas);
			}
		}
	}

	/**
	 * The parallel lists are cleared with the rows so their indices stay matched.
	 */
	@Override
	public final void clear() {
		this.items.clear();
		this.groupSizes.clear();
		this.animations.clear();
		this.transforms.clear();
		super.clear();
	}

	/**
	 * Reached from a long press; reports the row with its group index from setMode, for example 0
	 * for any row of the first group.
	 */
	@Override
	public final boolean onChildClick(int position) {
		if (this.listener != null) {
			int[] indices = this.setMode(position);
			((BrowserView2) this.listener).notifyChangedAt((TouchWidget) this.children.get(position), indices[0]);
			return true;
		}
		return false;
	}

	/**
	 * Advances each running group animation to the current time into its Transformation, created
	 * on first use, which drawChildren reads. When one ends, a group whose header is collapsed
	 * loses its child rows through setDensity and both slots are cleared. Animations are only
	 * stored at a header's index, so the GroupHeader cast holds; the result stays true while any
	 * animation runs.
	 */
	@Override
	protected final boolean isDirty2() {
		boolean dirty = false;
		int operation;
		int count = this.animations != null ? this.animations.size() : 0;

		for (operation = 0; operation < count; ++operation) {
			if (this.animations.get(operation) == null) {
				continue;
			}
			if (this.transforms.get(operation) == null) {
				this.transforms.set(operation, new Transformation());
			}
			if (((AnimationSet) this.animations.get(operation)).getTransformation(System.currentTimeMillis(), (Transformation) this.transforms.get(operation))) {
				dirty = true;
			} else {
				// animation finished: drop the children of a collapsed group
				if(!((GroupHeader)this.items.get(operation)).expanded)
				{
					this.setDensity(operation);
				}
				
				this.animations.set(operation, null);
				this.transforms.set(operation, null);
			}
		}

		return super.isDirty2() || dirty; 
	}
	
}
