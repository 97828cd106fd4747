/*
 * Draws one row of a window list: a thumbnail of the window with windowId, or a default bitmap,
 * then a title and an optional URL cut to maxTitleLength pixels, then a close button on the right.
 * draw2 records closeButtonLeft, and getItemIndexAt uses it to split the row into a close zone
 * (2), a select zone (1) and margins (-1), so hit tests rely on an earlier draw. dispatchTouch
 * tracks the close button's pressed state. isTapAt hands removal or selection to the parent, which
 * is cast to WindowListWidget.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.uc.browser.WindowUCWeb;
import com.uc.browser.WindowUCWebList;
import com.uc.browser.hi.R;
import com.uc.widget.TouchWidget;

public final class WindowItemWidget extends TouchWidget {

	private Bitmap defaultIcon;
	private Bitmap closeIcon;
	private Bitmap closeIconPressed;
	private int closeButtonSize;
	private int pointPaddingLeft;
	private int textX;
	private int titleTextSize;
	private int urlTextSize;
	private int closeButtonPaddingRight;
	private int selectPaddingX;
	private int closeAreaWidth;
	private boolean selected;
	private boolean pressed;
	private Paint textPaint;
	private StringResources resources;
	private int closeButtonLeft;
	private int urlMarginTop;
	private int itemHeightFix;
	private String title;
	private String url;
	private final int halfBarHeight;
	private int maxTitleLength;
	private int windowId;

	public void setWindowId(final int winId) {
		this.windowId = winId;
	}

	public WindowItemWidget() {
		this.selected = false;
		this.pressed = false;
		this.resources = StringResources.getInstance();
		halfBarHeight = resources.getDimensionPixelSize(R.dimen.controlbar_height) / 2;
		closeButtonSize = this.resources.getDimensionPixelSize(R.dimen.mutiwindowlist_closebutton_size);
		this.defaultIcon = this.resources.getBitmap(10050);
		this.closeIcon = this.resources.getBitmap(10033);
		this.closeIconPressed = this.resources.getBitmap(10036);
		this.textPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		titleTextSize = resources.getDimensionPixelSize(R.dimen.multiwindowlist_textsize);
		urlTextSize = resources.getDimensionPixelSize(R.dimen.multiwindowlist_urltextsize);
		urlMarginTop = resources.getDimensionPixelSize(R.dimen.multiwindowlist_urltext_margin_top);
		itemHeightFix = resources.getDimensionPixelSize(R.dimen.multiwindowlist_itemheight_fix);
		pointPaddingLeft = this.resources.getDimensionPixelSize(R.dimen.mutiwindowlist_point_padding_left);
		// Text starts after the thumbnail square with pointPaddingLeft on both sides; padding 6
		// and square 24 give x 36.
		textX = pointPaddingLeft + halfBarHeight + pointPaddingLeft;
		closeButtonPaddingRight = this.resources.getDimensionPixelSize(R.dimen.mutiwindowlist_closebutton_padding_right);
		selectPaddingX = resources.getDimensionPixelSize(R.dimen.mutiwindowlist_selectarea_padding_x);
		int i = closeButtonSize;
		// The close hit zone reaches a third of the button size to the left of the icon.
		closeAreaWidth = i / 3;
		maxTitleLength = resources.getDimensionPixelSize(R.dimen.mutiwindowlist_maxtitletextlength);

		setPressable(true);
	}

	private String ellipsize(String text) {
		// breakText counts how many leading chars fit in maxTitleLength pixels at the paint's
		// current size, so the text size must be set first. When the text is cut, "..." is
		// appended after those chars.
		int n = textPaint.breakText(text, true, maxTitleLength, null);
		if (text.length() > n) {
			char [] chars = new char[n];
			text.getChars(0, n, chars, 0);
			StringBuffer sb = new StringBuffer();
			sb.append(chars);
			sb.append("...");
			text = sb.toString();
		}
		return text;
	}

	@Override
	public void draw2(Canvas canvas)
	{
		// While the close button is not pressed, each draw resets the title from a string
		// resource, replacing whatever setTitle stored.
		if(!pressed)
			setTitle(StringResources.getInstance().getString(10171));
		Bitmap bitmap = null;
		// Uses a live capture when the controller, the navigator and the window all exist;
		// otherwise it uses the default icon.
		if (com.uc.browser.MainBrowserController.getInstance() != null)
		{
			WindowUCWebList uc = com.uc.browser.MainBrowserController.getInstance().getWindowNavigator();
			if (uc == null) {
				bitmap = null;
			} else {
				WindowUCWeb web = uc.getWindow(windowId);
				if (web != null) {
					bitmap = web.captureBitmap();
				}
			}
		}
		if (bitmap == null) {
			bitmap = defaultIcon;
		}
		Rect rect = new Rect(0, 0, halfBarHeight, halfBarHeight);
		rect.offset(pointPaddingLeft, (getHeight() - halfBarHeight) / 2);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, rect, textPaint);
		}
		// State 2 picks the second colour of each title and URL colour pair.
		if(getState() != 2)
		{
			textPaint.setColor(StringResources.getInstance().getColor(85));
		} else
		{
 			textPaint.setColor(StringResources.getInstance().getColor(86));
		}
		textPaint.setTextSize(titleTextSize);
		float yOffset = -textPaint.ascent();
		float f1 = 0.0F;
		// Example: with height 60 and ascent -18, a title without a URL sits at 39 minus
		// itemHeightFix. With a URL the title sits at 26 and the URL at 44 plus urlMarginTop.
		if(url == null || url.equals("") || url.equals("UCBrowser"))
		{
			f1 = (yOffset + (float)height) / 2.0F - (float)itemHeightFix;
		} else
		{
			f1 = (yOffset + (float)height) / 3.0F;
		}
		canvas.drawText(ellipsize(title), textX, f1, textPaint);
		if(url != null && !url.equals("") && !url.equals("UCBrowser"))
		{
			if(getState() != 2){
 				textPaint.setColor(StringResources.getInstance().getColor(87));
			} else{
				textPaint.setColor(StringResources.getInstance().getColor(88));
			}
			textPaint.setTextSize(urlTextSize);
			canvas.drawText(ellipsize(url), textX, yOffset + ((float)height + yOffset) / 3F + (float)urlMarginTop, textPaint);
		}
		Bitmap bitmap2;
		if(pressed)
			bitmap2 = closeIconPressed;
		else
			bitmap2 = closeIcon;
		// The icon is centred vertically, closeButtonPaddingRight from the right edge.
		// closeButtonLeft always uses the unpressed icon's width.
		canvas.drawBitmap(bitmap2, width - bitmap2.getWidth() - closeButtonPaddingRight, (height - bitmap2.getHeight()) / 2, textPaint);
		closeButtonLeft = width - closeIcon.getWidth() - closeButtonPaddingRight - closeAreaWidth;
	}

	public void setSelected(Boolean boolean1)
	{
		selected = boolean1.booleanValue();
	}

	public void setTitle(String s)
	{
		title = s;
	}

	public boolean isSelected()
	{
		return selected;
	}

	@Override
	public boolean dispatchTouch(byte byte0, int i, int j)
	{
		boolean flag = false;
		switch(byte0)
		{
		default:
			break;

		case 0:
			// A press in the close zone marks the button pressed. Moving out of that zone, or any
			// release, clears the press.
			if(getItemIndexAt(i, j) == 2)
			{
				pressed = true;
				invalidate();
			}
			break;

		case 1:
			pressed = false;
			break;

		case 2:
			if(pressed && getItemIndexAt(i, j) != 2)
			{
				pressed = false;
				invalidate();
			}
			break;
		}

		flag = super.dispatchTouch(byte0, i, j);
		// If the base class does not take the event, a pending press is dropped and redrawn.
		if(!flag && pressed)
		{
			pressed = false;
			invalidate();
		}
		return flag;
	}

	public void setUrl(String s)
	{
		url = s;
	}

	@Override
	protected boolean isTapAt(int i, int j)
	{
		// The close zone is checked first and removes this row from the parent. The select zone
		// notifies the parent, and margins return false.
		if(getItemIndexAt(i, j) == 2)
		{
			((WindowListWidget)parent).removeItem(this);
			invalidate();
			return true;
		}
		if(getItemIndexAt(i, j) == 1)
		{
			((WindowListWidget)parent).notifyItemSelected(this);
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	protected int getItemIndexAt(int i, int j)
	{
		// Only x is tested. Width 300, icon 30, right padding 10 and closeAreaWidth 12 give
		// closeButtonLeft 248. With selectPaddingX 8, x above 248 is close, 9 to 239 selects, and
		// anything else gives -1.
		if(i > closeButtonLeft)
			return 2;
		if(i > selectPaddingX && i < closeButtonLeft - selectPaddingX)
			return 1;
		else
			return -1;
	}

}
