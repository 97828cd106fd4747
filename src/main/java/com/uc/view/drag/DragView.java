package com.uc.view.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The picture of a dragged view that follows the finger. It is drawn slightly transparent over the
 * drag layer; DragController moves it and asks drop targets about it.
 */
public class DragView extends View {

	private final Bitmap bitmap;
	private final Paint paint;

	public DragView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(200);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
	}

	/**
	 * Places the top-left corner at (x, y) in the coordinates of the parent layer.
	 */
	public void moveTo(float x, float y) {
		setTranslationX(x);
		setTranslationY(y);
	}
}
