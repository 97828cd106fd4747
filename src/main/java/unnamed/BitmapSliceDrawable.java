/*
 * Draws a background from up to three bitmap slices, either side by side or stacked vertically.
 * When built with a Drawable, it passes drawing, padding and bounds to that Drawable instead.
 * Bounds changes recompute the slice rectangles through computeSliceRects and splitRects. draw
 * records the slices into a Picture once and replays it until it is cleared, either by setBounds
 * with different values or by setTargetDensity. setTargetDensity rescales each bitmap to the
 * target density and recycles any bitmap it replaces.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.uc.platform.BitmapUtils;

import java.lang.reflect.Method;

/**
 * Display a background image that divides into 3 blocks
 */
public final class BitmapSliceDrawable extends Drawable {

    /**
     * Slice bitmaps
     */
    private Bitmap[] bitmaps = null;

    /**
     * Tile type for each slice: 0 fixed, 1 and 3 resizable,
     * 1 repeats along the orientation, 2 repeats in both directions
     */
    private byte[] tileTypes = null;

    /**
     * Inner Drawable
     */
    private Drawable innerDrawable = null;

    /**
     * Cached slice 矩形
     */
    private Rect[] cachedRects = null;

    /**
     * 缓存的 Picture
     */
    private Picture picture = null;

    /**
     * Target density, default is 160
     */
    private int targetDensity = 160;

    /**
     * TileOrientation y-1, x-0
     */
    private byte tileOrientation = 0;

    /**
     * Specified padding
     */
    private Rect padding = null;

    /**
     * Bitmap density method
     */
    private static Method densityMethod = null;

    /**
     * In this mode bitmaps and tileTypes stay null, and draw, getPadding and bounds changes go to
     * the wrapped drawable.
     */
    public BitmapSliceDrawable(Drawable drawable) {
        innerDrawable = drawable;
    }

    /**
     * Defaults to horizontal tiling with no padding.
     */
    public BitmapSliceDrawable(Bitmap[] bitmaps, byte[] tileTypes) {
        this(bitmaps, tileTypes, (byte) 0, null);
    }

    /**
     * Init a BitmapSliceDrawable with bitmaps and Tiletypes
     */
    public BitmapSliceDrawable(Bitmap[] bitmaps, byte[] tileTypes, byte tileOrientation, Rect padding) {
        // Rejects more than three slices, or a slice count that differs from the tile type count.
        if (bitmaps.length > 3 || tileTypes.length > 3 || bitmaps.length != tileTypes.length) {
            throw new IllegalArgumentException("Oh, the args are not allowed !");
        }
        this.bitmaps = bitmaps;
        this.tileTypes = tileTypes;
        this.tileOrientation = tileOrientation;
        // A padding with any negative side is dropped entirely, so getPadding falls back to the
        // base Drawable.
        if (padding != null) {
            // correct padding
            if (padding.bottom < 0 || padding.top < 0 || padding.left < 0 || padding.right < 0) {
                padding = null;
            }
        }
        this.padding = padding;
    }

    /**
     * Return specified bitmap density
     */
    private static int getBitmapDensity(Bitmap bitmap) {
        // Falls back to 160 when the reflective lookup or call fails. The Method is kept in a
        // static field after the first successful lookup.
        int density = 160;
        try {
            // invoke Bitmap.getDensity()
            if (densityMethod == null) {
                densityMethod = Bitmap.class.getMethod("getDensity");
            }

            density = ((Integer) densityMethod.invoke(bitmap)).intValue();
        } catch (Exception ignore) {}
        return density;
    }

    /**
     * Compute slice Rects
     *
     * @return Rects for drawing
     *
     */
    private Rect[] computeSliceRects() {
        if (innerDrawable != null) {
            return null;
        }

        // Fixed slices take their bitmap's natural width or height along the tiling axis, and
        // resizable slices take the rest.
        Rect bounds = getBounds();
        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;

        // If TileOreintaion is horizontal
        if (tileOrientation == 0) {
            // Only one bitmap is used (always be resizable)
            if (bitmaps.length == 1) {
                // A single slice covers the whole bounds whatever its tile type.
                return new Rect[] { bounds };
            } else if (bitmaps.length == 2) {
                // Type : resizble + fixed
                if ((tileTypes[0] == 1 || tileTypes[0] == 3)
                        && tileTypes[1] == 0) {
                    // Example: width 100 with a fixed slice 20 wide gives slices of 80 and 20.
                    return splitRects(bounds, 0, width - bitmaps[1].getWidth(), bitmaps[1].getWidth());
                }
                // Type : fixed + resizable
                else if (tileTypes[0] == 0
                        && (tileTypes[1] == 1 || tileTypes[1] == 3)) {
                    return splitRects(bounds, 0, bitmaps[0].getWidth(), width - bitmaps[0].getWidth());
                }
            } else {
                // Type : resizble + fixed + resizable
                if ((tileTypes[0] == 1 || tileTypes[0] == 3)
                        && tileTypes[1] == 0
                        && (tileTypes[2] == 1 || tileTypes[2] == 3)) {
                    // Both resizable ends get the same size. With width 101 and a centre 20 wide,
                    // center is 40, so the slices are 40, 20 and 40, and integer division leaves
                    // the last pixel uncovered.
                    int center = (width - bitmaps[1].getWidth()) / 2;
                    return splitRects(bounds, 0, center, bitmaps[1].getWidth(), center);
                }
                // Type : fixed + resizable + fixed
                else if (tileTypes[0] == 0
                        && (tileTypes[1] == 1 || tileTypes[1] == 3)
                        && tileTypes[2] == 0) {
                    // Example: width 100 with end slices 10 and 15 gives 10, 75 and 15.
                    return splitRects(bounds, 0, bitmaps[0].getWidth(), width - bitmaps[0].getWidth() - bitmaps[2].getWidth(),
                            bitmaps[2].getWidth());
                }
            }
        }
        // If TileOreintaion is vertical
        else {
            // Only One bitmap is used(Always be resizable)
            if (bitmaps.length == 1) {
                return new Rect[] { bounds };
            } else if (bitmaps.length == 2) {
                // Type : resizable + fixed
                if ((tileTypes[0] == 1 || tileTypes[0] == 3)
                        && tileTypes[1] == 0) {
                    return splitRects(bounds, 1, height - bitmaps[1].getHeight(), bitmaps[1].getHeight());
                }
                // Type : fixed + resizable
                else if (tileTypes[0] == 0
                        && (tileTypes[1] == 1 || tileTypes[1] == 3)) {
                    return splitRects(bounds, 1, bitmaps[0].getHeight(), height - bitmaps[0].getHeight());
                }
            } else {
                // Type : resizble + fixed + resizable
                if ((tileTypes[0] == 1 || tileTypes[0] == 3)
                        && tileTypes[1] == 0
                        && (tileTypes[2] == 1 || tileTypes[2] == 3)) {
                    int center = (height - bitmaps[1].getHeight()) / 2;
                    return splitRects(bounds, 1, center, bitmaps[1].getHeight(), center);
                }
                // Type : fixed + resizable + fixed
                else if (tileTypes[0] == 0
                        && (tileTypes[1] == 1 || tileTypes[1] == 3)
                        && tileTypes[2] == 0) {
                    return splitRects(bounds, 1, bitmaps[0].getHeight(), height - bitmaps[0].getHeight() - bitmaps[2].getHeight(),
                            bitmaps[2].getHeight());
                }
            }
        }

        // Reached for any tile type combination not matched above, such as two fixed slices.
        throw new IllegalStateException();
    }

    /**
     * Split a Rect into multiple sub-rects
     */
    private static Rect[] splitRects(Rect rect, int orientation, int... slices) {
        // Each sub-rect spans the full cross axis and starts where the previous one ended,
        // beginning at the rect's own left or top. For example, left 5 with slices 10 and 20 gives
        // x ranges 5 to 15 and 15 to 35.
        Rect[] rects = new Rect[slices.length];

        int left, top;
        // horizontal
        if (orientation == 0) {
            left = rect.left;
            for (int i = 0; i < rects.length; i++) {
                rects[i] = new Rect(left, rect.top, left + slices[i], rect.bottom);
                left += slices[i];
            }
        }
        // vertical
        else {
            top = rect.top;
            for (int i = 0; i < rects.length; i++) {
                rects[i] = new Rect(rect.left, top, rect.right, top + slices[i]);
                top += slices[i];
            }
        }

        return rects;
    }

    /**
     * Set target density
     */
    public final void setTargetDensity(int density) {
        targetDensity = density;
        // Clearing the picture makes the next draw record again with the rescaled bitmaps.
        picture = null;
        if (bitmaps != null && bitmaps.length > 0) {
            Bitmap bitmap;
            int count = bitmaps.length;
            for (int i = 0; i < count; i++) {
                bitmap = bitmaps[i];
                int bitmapDensity = getBitmapDensity(bitmap);

                if (bitmapDensity != targetDensity) {
                    // Example: a bitmap 30 px wide at density 240, targeted to 160, scales to 20
                    // px. Results between 0.01 and 1 are raised to 1 so that small slices are not
                    // truncated to zero.
                    float scaledWidth = bitmap.getWidth() * targetDensity / (float) bitmapDensity;
                    if (scaledWidth > 0.01f && scaledWidth < 1.0f) {
                        scaledWidth = 1.0f;
                    }
                    float scaledHeight = bitmap.getHeight() * targetDensity / (float) bitmapDensity;
                    if (scaledHeight > 0.01f && scaledHeight < 1.0f) {
                        scaledHeight = 1.0f;
                    }

                    // OK, we need to re-scale it now!
                    bitmaps[i] = BitmapUtils.scaleBitmap(bitmap, (int) scaledWidth, (int) scaledHeight);
                    // Recycling only when the utility returned a different object keeps the bitmap
                    // still stored in the array usable.
                    if (bitmaps[i] != bitmap) {
                        // The original bitmap has been replaced, recycle it
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        if (innerDrawable != null) {
            innerDrawable.draw(canvas);
            return;
        }

        // Here we need to redraw
        Rect bounds = getBounds();
        // Empty or inverted bounds draw nothing and leave any recorded picture as it is.
        if (bounds.right - bounds.left <= 0 || bounds.bottom - bounds.top <= 0) {
            //safe check.
            return;
        }
        // When the picture must be recorded again, the rects are recomputed into this local
        // variable rather than read from the field.
        Rect[] cachedRects = this.cachedRects;
        // Cached rects
        if (picture == null) {
            bounds = getBounds();
            cachedRects = computeSliceRects();

            // Let's generate cached Picture
            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;

            picture = new Picture();
            // Recording happens only when the picture was cleared; later draws just replay it.
            Canvas pictureCanvas = picture.beginRecording(width, height);

            Paint paint = null;
            BitmapShader shader = null;
            int count = cachedRects.length;
            for (int i = 0; i < count; i++) {
                // Tile type 1 repeats along the tiling axis and clamps across it, and type 2
                // repeats both ways. Any other type stretches the whole bitmap into its rect.
                if (tileTypes[i] == 1) {
                    if (tileOrientation == 0) {
                        shader = new BitmapShader(bitmaps[i], Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                    } else if (tileOrientation == 1) {
                        shader = new BitmapShader(bitmaps[i], Shader.TileMode.CLAMP, Shader.TileMode.REPEAT);
                    }
                    if (paint == null) {
                        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        paint.setDither(true);
                    }
                    paint.setShader(shader);
                    pictureCanvas.drawRect(cachedRects[i], paint);

                    // The shader is detached after each rect so the shared paint carries no shader
                    // into the next slice.
                    paint.setShader(null);
                } else if (tileTypes[i] == 2) {
                    shader = new BitmapShader(bitmaps[i], Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    if (paint == null) {
                        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        paint.setDither(true);
                    }
                    paint.setShader(shader);
                    pictureCanvas.drawRect(cachedRects[i], paint);

                    paint.setShader(null);
                } else {
                    if (paint == null) {
                        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        paint.setDither(true);
                    }

                    pictureCanvas.drawBitmap(bitmaps[i], null, cachedRects[i], paint);
                }
            }
        }
        picture.draw(canvas);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final boolean getPadding(Rect padding) {
        // Copies the stored padding into the caller's Rect and returns true. Without stored
        // padding the base Drawable behaviour applies.
        if (innerDrawable != null) {
            return innerDrawable.getPadding(padding);
        } else if (this.padding != null) {
            if (padding == null) {
                padding = new Rect(this.padding);
            } else {
                padding.left = this.padding.left;
                padding.top = this.padding.top;
                padding.right = this.padding.right;
                padding.bottom = this.padding.bottom;
            }
            return true;
        }
        return super.getPadding(padding);
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        // The base class has already stored the new bounds, so computeSliceRects sees the new
        // size.
        if (innerDrawable != null) {
            innerDrawable.setBounds(bounds);
        } else {
            //Clear cached Rects, and Recompute
            cachedRects = computeSliceRects();
        }
    }

    @Override
    public final void setAlpha(int alpha) {
        // Not supported for now
    }

    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        if (innerDrawable != null) {
            innerDrawable.setBounds(left, top, right, bottom);
        } else {
            Rect bounds = getBounds();

            // Identical bounds keep the recorded picture. Any change clears it before
            // super.setBounds triggers onBoundsChange.
            boolean alreadySet = bounds.left == left && bounds.top == top && bounds.right == right && bounds.bottom == bottom;

            // if this bounds was set with the same value, keep the cached picture
            if (!alreadySet) {
                picture = null;
            }
            super.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        // Currently not supported
    }

}
