/*
 * Wraps an Android Canvas and Paint for drawing with a current colour. The fill and stroke helpers
 * switch the paint style briefly and then put it back. save and restore pair the canvas state with
 * a stack of colours, so nested drawing returns to the earlier colour. Drawing calls do nothing
 * when no canvas is set.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The pen of a LayoutResult: the canvas it draws on and the paint with the current colour.
 */
public final class TouchPad {
	public Canvas canvas;
	public Paint paint;
	/**
	 * Holds the colours pushed by save; when full it doubles in size, so nesting depth has no
	 * fixed limit.
	 */
	private int[] colorStack = new int[16];
	private int depth = 0;

	public TouchPad(Canvas canvas) {
		this.canvas = canvas;
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setColor(0xff000000);
	}

	/* Colours come as 0xRRGGBB; an alpha of 0 is taken as opaque */
	public final void setColor(int color) {
		// For example, 0x336699 has zero alpha and becomes 0xff336699, while a colour with any
		// alpha bits keeps its own alpha.
		if ((color & 0xff000000) == 0) {
			color |= 0xff000000;
		}
		this.paint.setColor(color);
	}

	public final int getColor() {
		return this.paint.getColor();
	}

	public final void fillRect(int x, int y, int width, int height) {
		// A zero or negative width or height draws nothing here, unlike drawRect.
		if (this.canvas != null && width > 0 && height > 0) {
			Paint.Style old = this.paint.getStyle();
			this.paint.setStyle(Paint.Style.FILL);
			this.canvas.drawRect(x, y, x + width, y + height, this.paint);
			this.paint.setStyle(old);
		}
	}

	public final void drawRect(int x, int y, int width, int height) {
		if (this.canvas != null) {
			Paint.Style old = this.paint.getStyle();
			this.paint.setStyle(Paint.Style.STROKE);
			this.canvas.drawRect(x, y, x + width, y + height, this.paint);
			this.paint.setStyle(old);
		}
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		if (this.canvas != null) {
			this.canvas.drawLine(x1, y1, x2, y2, this.paint);
		}
	}

	public final void drawBitmap(BitmapDecoder image, int x, int y) {
		if (this.canvas != null && image != null && image.bitmap != null && !image.bitmap.isRecycled()) {
			this.canvas.drawBitmap(image.bitmap, x, y, null);
		}
	}

	/* Saves the canvas state and the colour; restore brings both back */
	public final void save() {
		if (this.canvas != null) {
			this.canvas.save();
		}
		if (this.depth == this.colorStack.length) {
			int[] grown = new int[this.depth * 2];
			System.arraycopy(this.colorStack, 0, grown, 0, this.depth);
			this.colorStack = grown;
		}
		this.colorStack[this.depth++] = this.paint.getColor();
	}

	public final void restore() {
		if (this.depth > 0) {
			this.paint.setColor(this.colorStack[--this.depth]);
			// The canvas is restored only while its save count is above 1, so an extra restore
			// never pops its base state; the colour is popped either way.
			if (this.canvas != null && this.canvas.getSaveCount() > 1) {
				this.canvas.restore();
			}
		}
	}
}
