package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * The engine's graphics: a Canvas together with its pen (painter) and the translation applied so
 * far (offsetX, offsetY), so that page coordinates can be mapped back to the screen.
 */
public final class LayoutResult {
	public Canvas graphics;
	public TouchPad painter;
	public int offsetX = 0;
	public int offsetY = 0;
	private int[] offsetStack = new int[32];
	private int depth = 0;

	/* Draws through the surface's canvas (the renderer a view hands to the engine for a frame) */
	public LayoutResult(TouchEvent surface) {
		this(surface.getCanvas());
	}

	public LayoutResult(Canvas canvas) {
		this.graphics = canvas;
		this.painter = new TouchPad(canvas);
	}

	public final void translate(int dx, int dy) {
		this.offsetX += dx;
		this.offsetY += dy;
		if (this.graphics != null) {
			this.graphics.translate(dx, dy);
		}
	}

	/* Saves the translation, the canvas state and the colour */
	public final void save() {
		if (this.depth + 2 > this.offsetStack.length) {
			int[] grown = new int[this.offsetStack.length * 2];
			System.arraycopy(this.offsetStack, 0, grown, 0, this.depth);
			this.offsetStack = grown;
		}
		this.offsetStack[this.depth++] = this.offsetX;
		this.offsetStack[this.depth++] = this.offsetY;
		this.painter.save();
	}

	public final void restore() {
		if (this.depth >= 2) {
			this.offsetY = this.offsetStack[--this.depth];
			this.offsetX = this.offsetStack[--this.depth];
			this.painter.restore();
		}
	}

	public final void setColor(int color) {
		this.painter.setColor(color);
	}

	/**
	 * Fills the rectangle with a gradient through the first count colours, top to bottom when
	 * vertical is set and left to right otherwise. A border colour other than -1 outlines it.
	 */
	public final void fillGradient(int[] colors, int x, int y, int width, int height, boolean vertical,
			int borderColor, int count) {
		if (this.graphics == null || colors == null || colors.length == 0 || width <= 0 || height <= 0) {
			return;
		}
		int n = Math.max(1, Math.min(count, colors.length));
		Paint p = new Paint();
		if (n == 1) {
			p.setColor(opaque(colors[0]));
		} else {
			int[] used = new int[n];
			for (int i = 0; i < n; i++) {
				used[i] = opaque(colors[i]);
			}
			p.setShader(vertical ? new LinearGradient(x, y, x, y + height, used, null, Shader.TileMode.CLAMP)
					: new LinearGradient(x, y, x + width, y, used, null, Shader.TileMode.CLAMP));
		}
		this.graphics.drawRect(x, y, x + width, y + height, p);
		if (borderColor != -1) {
			Paint b = new Paint();
			b.setStyle(Paint.Style.STROKE);
			b.setColor(opaque(borderColor));
			this.graphics.drawRect(x, y, x + width - 1, y + height - 1, b);
		}
	}

	public final void drawText(char[] text, int start, int length, int x, int baseline, Paint font) {
		if (this.graphics != null && text != null && length > 0) {
			int color = font.getColor();
			font.setColor(this.painter.getColor());
			this.graphics.drawText(text, start, length, x, baseline, font);
			font.setColor(color);
		}
	}

	private static int opaque(int color) {
		return (color & 0xff000000) == 0 ? color | 0xff000000 : color;
	}
}
