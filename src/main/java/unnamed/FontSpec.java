package unnamed;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * One engine font: a text paint of a given face and pixel size, with the measurements the layout
 * uses. Faces: 0 plain, 1 bold, 2 italic, 3 bold italic.
 */
public final class FontSpec {
	private static final float SCALE = Resources.getSystem().getDisplayMetrics().scaledDensity;

	/* Pixel sizes of the three display font settings (0 large, 1 medium, 2 small) */
	public static int LARGE_SIZE = Math.round(20 * SCALE);
	public static int MEDIUM_SIZE = Math.round(17 * SCALE);
	public static int SMALL_SIZE = Math.round(14 * SCALE);
	/* The three display font settings in pixels, replaced by ScreenMetrics.updateSizes */
	public static int TYPE_0 = LARGE_SIZE;
	public static int TYPE_1 = MEDIUM_SIZE;
	public static int TYPE_2 = SMALL_SIZE;
	public static int defaultSize = MEDIUM_SIZE;
	/* Face value of a bold font */
	public static final int BOLD = 1;

	public final Paint paint;
	public final int face;
	public final int size;
	private final int lineHeight;
	private final int ascent;

	private FontSpec(int face, int size) {
		this.face = face;
		this.size = size;
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int style;
		switch (face) {
			case 1:
				style = Typeface.BOLD;
				break;
			case 2:
				style = Typeface.ITALIC;
				break;
			case 3:
				style = Typeface.BOLD_ITALIC;
				break;
			default:
				style = Typeface.NORMAL;
		}
		this.paint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
		this.paint.setTextSize(size);
		Paint.FontMetricsInt fm = this.paint.getFontMetricsInt();
		this.ascent = -fm.ascent;
		this.lineHeight = Math.max(size, fm.descent - fm.ascent);
	}

	public static FontSpec create(int face, int size) {
		return new FontSpec(face, size);
	}

	public final int getLineHeight() {
		return this.lineHeight;
	}

	/* Distance from the top of a line to its baseline */
	public final int getAscent() {
		return this.ascent;
	}

	public final int measure(char ch) {
		return (int) Math.ceil(this.paint.measureText(String.valueOf(ch)));
	}

	public final int measureText(char[] text, int start, int length) {
		if (text == null || length <= 0) {
			return 0;
		}
		return (int) Math.ceil(this.paint.measureText(text, start, length));
	}
}
