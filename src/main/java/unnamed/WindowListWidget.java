/*
 * Scrollable list of WindowItemWidget rows. It keeps currentIndex as the selected window and
 * focusIndex one past it for key navigation. Rows call back into removeItem and
 * notifyItemSelected, and both report to itemListener2. correctOverScroll reports the content
 * height to positionListener. drawItem marks the row at currentIndex as selected and draws its
 * state background beneath it.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.KeyEvent;

import com.uc.widget.ScrollListView;
import com.uc.widget.TouchWidget;

public final class WindowListWidget extends ScrollListView {

	private BrowserView2 itemListener2;//用于获取点击事件
	private BrowserView2 positionListener;// 用于获取列表内容高度
	private int removedIndex;// 被删除那项索引
	private int currentIndex = 0;// 当前子窗口索引

	public void removeItem(WindowItemWidget windowitemwidget)
	{
		// removedIndex is -1 when the row is not a child. When it is, the row that moves into that
		// slot becomes current, or the previous row when the last one was removed.
		removedIndex = children == null ? -1 : children.indexOf(windowitemwidget);
		if(removedIndex >= 0)
		{
			children.remove(removedIndex);
			correctOverScroll(false);
		}
		// Removing a row that was not selected resets the selection to the first row.
		if(windowitemwidget.isSelected())
		{
			for(int i = 0; i < children.size(); i++)
				((WindowItemWidget)children.get(i)).setSelected(Boolean.valueOf(false));

			if(removedIndex == children.size())
			{
				if(removedIndex - 1 >= 0)
					setDensity(removedIndex - 1);
			} else
			{
				setDensity(removedIndex);
			}
		} else
		{
			setDensity(0);
		}
		if(itemListener2 != null)
			itemListener2.setPadding2(removedIndex);
		selectedIndex = -1;
		// drawItem later resets focusIndex to currentIndex + 1 when it draws the current row.
		focusIndex = 1;
		resetScroll();
	}

	@Override
	protected void drawItem(Canvas canvas, TouchWidget touchwidget, int i)
	{
		WindowItemWidget windowitemwidget = (WindowItemWidget)touchwidget;
		if(i == currentIndex)
		{
			focusIndex = currentIndex + 1;
			windowitemwidget.setSelected(Boolean.valueOf(true));
			super.drawStateDrawable(canvas, i);
		}
		super.drawItem(canvas, touchwidget, i);
	}

	public void notifyItemSelected(WindowItemWidget windowitemwidget)
	{
		int i = children == null ? -1 : children.indexOf(windowitemwidget);
		if(itemListener2 != null)
			itemListener2.setDensity(i);
	}

	@Override
	public boolean handleKeyEvent(KeyEvent keyevent)
	{
		// 23 is KEYCODE_DPAD_CENTER. Each down event lowers focusIndex by one and
		// reports the item at the new index.
		if (keyevent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && keyevent.getAction() == KeyEvent.ACTION_DOWN)
		{
			focusIndex--;
			if(focusIndex >= 0 && focusIndex < children.size())
			{
				notifyItemSelected((WindowItemWidget)children.get(focusIndex));
			}
		}
		// Once focus reaches 0, the key release goes to the base class as a press of the same key
		// code.
		if(keyevent.getAction() == 1 && focusIndex == 0)
		{
			return super.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyevent.getKeyCode()));
		} else
		{
			return super.handleKeyEvent(keyevent);
		}
	}

	@Override
	public boolean dispatchTouch(byte byte0, int i, int j)
	{
		boolean flag = super.dispatchTouch(byte0, i, j);
		switch(byte0)
		{
		case 1:
		case 3:
			// After the base class handles event types 1 and 3, focus returns to one past the
			// current row.
			focusIndex = currentIndex + 1;
			break;
		}
		return flag;
	}

	@Override
	protected void correctOverScroll(boolean flag)
	{
		int i = getContentHeight();
		if(positionListener != null)
			positionListener.setMode(i);
		super.correctOverScroll(flag);
	}

	public void setItemListener2(BrowserView2 anchorprovider)
	{
		itemListener2 = anchorprovider;
	}

	@Override
	protected void onLayoutChanged()
	{
		super.onLayoutChanged();
		ensureItemVisible(currentIndex, false);
	}

	public void setPositionListener(BrowserView2 anchorprovider)
	{
		positionListener = anchorprovider;
	}

	public void setDensity(int i)
	{
		currentIndex = i;
		// Does not clear the previous row's selected flag; removeItem clears all flags before
		// calling it.
		if(children.elementAt(i) != null)
			((WindowItemWidget)children.get(i)).setSelected(Boolean.valueOf(true));
	}
}
