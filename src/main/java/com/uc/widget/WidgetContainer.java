/*
 * Base container that keeps child widgets in a Vector and routes touch and key input to them. Key
 * focus is stored 1-based in focusIndex: 0 means none, and a negative value is a remembered focus
 * that the next up or down key restores by negation. A touch-down asks findChildAt for the hit
 * child and its offset, and later events of that gesture go to the same child with coordinates
 * relative to it. Events a child does not consume, and all input in modal mode, fall to the
 * container's own handlers.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.view.KeyEvent;

import java.util.Enumeration;
import java.util.Vector;

public class WidgetContainer extends TouchWidget {

	protected Vector children = new Vector();
	protected int focusIndex = 0;
	private int focusOffset[] = new int[2];
	/**
	 * When set, touch and key input skips the children entirely.
	 */
	protected boolean modal = false;
	private int hitIndex = -1;
	/**
	 * Keeps hitIndex on the pressed child even after it declines an event, so the rest of the
	 * gesture still reaches it.
	 */
	private boolean keepFocus = false;

	/**
	 * Here no child is ever hit; dispatchTouch subtracts relOffset[0] and relOffset[1] from the
	 * coordinates before forwarding to the child found.
	 */
	protected int findChildAt(int x, int y, int relOffset[]) {
		return -1;
	}

	/**
	 * Gives key focus to the child at the zero-based index; -1 clears the focus.
	 */
	public final void setFocusIndex(int index) {
		focusIndex = index + 1;
	}

	public final TouchWidget getChild(int index) {
		if (children == null || index < 0 || index >= children.size()) {
			return null;
		}
		return (TouchWidget) children.get(index);

	}

	@Override
	public final void draw2(Canvas canvas) {
		super.draw2(canvas);
		drawChildren(canvas);
	}

	/**
	 * Later children shift up by one index, so focusIndex and hitIndex are not adjusted here.
	 */
	public void insertChild(TouchWidget child, int index) {
		child.setParent(this);


		children.add(index, child);
	}

	@Override
	public boolean dispatchTouch(byte eventType, int x, int y) {
		if (eventType == 0)
			moved = false;
		if (eventType == 0)
			longPressFired = false;
		if (!touchEnabled)
			return false;
		if (modal)
			return handleTouch(eventType, x, y);

		// Any touch first drops key focus, returning the focused child to state 0.
		try {
			if (focusIndex > 0 && children != null
					&& focusIndex <= children.size()) {
				TouchWidget child = (TouchWidget) children.get(focusIndex - 1);

				if (child != null) {
					child.setState((byte) 0);
					focusIndex = 0;
				}
			}
			if (eventType == 0) {
				hitIndex = findChildAt(x, y, focusOffset);
				if (hitIndex >= 0 && children != null
						&& hitIndex <= children.size() - 1) {
					TouchWidget child = (TouchWidget) children.get(hitIndex);
					// if hit on child, redirect touch event
					if (null != child
							&& child.dispatchTouch(eventType, x - focusOffset[0],
									y - focusOffset[1]))
						return true;
					// Without keepFocus a child that declines the event is forgotten and the
					// container handles it.
					if (!keepFocus) {
						hitIndex = -1;
					}
				}
				// not hit on any child, handle touch here
				return handleTouch(eventType, x, y);

			} else {// if it is not pressed event

				if (hitIndex >= 0 && children != null
						&& hitIndex <= children.size() - 1) {
					TouchWidget child = (TouchWidget) children.get(hitIndex);
					if (null != child
							&& child.dispatchTouch(eventType, x - focusOffset[0],
									y - focusOffset[1]))
						return true;
					if (!keepFocus) {
						hitIndex = -1;
					}

				}
				// not hit on any child, handle touch here
				return handleTouch(eventType, x, y);
			}
		} catch (Exception e) {
			// Any exception during dispatch reports the touch as unhandled.
			return false;
		}

	}

	@Override
	public final boolean onKeyEvent(KeyEvent event) {
		// A disabled container still reports the key as consumed.
		if (touchEnabled == false) {
			return true;
		}
		if (modal) {
			return handleKeyEvent(event);
		}

		// check if the focused child wants to handle the event
		if (focusIndex > 0 && focusIndex <= children.size()) {
			TouchWidget focusChild = (TouchWidget) children.get(focusIndex - 1);
			if (focusChild != null && focusChild.onKeyEvent(event)) {
				return true;
			}
		}
		return handleKeyEvent(event);
	}

	public void setChildren(Vector children) {
		this.children = children;
		if (children == null) {
			return;
		}
		for (int i = 0; i < this.children.size(); i++) {
			TouchWidget child = (TouchWidget) this.children.get(i);
			child.setParent(this);
		}
	}

	public void addChild(TouchWidget child) {
		child.setParent(this);
		children.add(child);
	}

	@Override
	protected final boolean isTapAt(int x, int y) {
		int itemIndex = findChildAt(x, y, null);

		if (itemIndex != -1) {
			activateChild(itemIndex);
			return true;
		}
		return false;
	}

	/**
	 * Only key-down actions move focus, state 1 marking the focused child and 0 the one left. With
	 * focusIndex 3 of 5 rows, down resets row index 2, sets focusIndex 4 and gives row index 3
	 * state 1 and the event; at either end focus stays but true is still returned.
	 */
	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		boolean nRC = false;

		try {
			if (event.getAction() == 0) {
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_UP: {
					if (focusIndex < 0) {
						focusIndex = -focusIndex;
						((TouchWidget) children.get(focusIndex - 1))
						.setState((byte) 1);
						((TouchWidget) children.get(focusIndex - 1))
						.onKeyEvent(event);
						invalidate();

					} else if (focusIndex > 1) {
						((TouchWidget) children.get(focusIndex - 1))
						.setState((byte) 0);
						focusIndex--;
						((TouchWidget) children.get(focusIndex - 1))
						.setState((byte) 1);

						((TouchWidget) children.get(focusIndex - 1))
						.onKeyEvent(event);
						invalidate();

					}
				}
				nRC = true;
				break;
				case KeyEvent.KEYCODE_DPAD_DOWN: {
					int itemCount = children.size();

					if (focusIndex < 0) {
						focusIndex = -focusIndex;
						((TouchWidget) children.get(focusIndex - 1))
						.setState((byte) 1);
						((TouchWidget) children.get(focusIndex - 1))
						.onKeyEvent(event);
						invalidate();

					} else if (focusIndex < itemCount) {
						if (focusIndex > 0) {
							((TouchWidget) children.get(focusIndex - 1))
							.setState((byte) 0);
						}
						focusIndex++;
						((TouchWidget) children.get(focusIndex - 1))
						.setState((byte) 1);
						((TouchWidget) children.get(focusIndex - 1))
						.onKeyEvent(event);
						invalidate();

					}
				}

				nRC = true;
				break;
				}
			}
		} catch (Throwable e) {

		}
		return nRC;
	}

	/**
	 * Taps reach here through isTapAt with the index from findChildAt.
	 */
	public boolean activateChild(int position) {

		return onItemClick(position);
	}

	protected void drawChildren(Canvas canvas) {
		if (children == null) {
			return;
		}
		Enumeration enum1 = children.elements();
		while (enum1.hasMoreElements()) {
			canvas.save();
			TouchWidget child = (TouchWidget) enum1.nextElement();
			child.drawAndInvalidate(canvas);
			canvas.restore();
		}

	}

	public final Vector getChildren() {
		return children;

	}

	/**
	 * Focus resets with the rows, since an old index could point past the end.
	 */
	public void clear() {
		children.clear();
		focusIndex = 0;
		return;
	}

	/**
	 * Long-press hook; false lets onLongPress report the press unhandled.
	 */
	public boolean onChildClick(int position) {
		return false;
	}

	@Override
	protected final boolean onLongPress(int x, int y) {
		int childIndex = findChildAt(x, y, null);

		if (childIndex != -1 && onChildClick(childIndex))
			return true;

		return false;
	}

	/**
	 * There is no call that clears it again.
	 */
	public final void setKeepFocus() {
		keepFocus = true;
	}

}
