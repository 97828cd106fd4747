package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The engine's image: a Bitmap with the decoding entry points the engine uses. A failed decode
 * gives null rather than an empty image.
 */
public final class BitmapDecoder {
	public Bitmap bitmap;
	private Canvas canvas;

	public BitmapDecoder(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/* A blank, drawable ARGB image of the given size */
	public static BitmapDecoder create(int width, int height) {
		return new BitmapDecoder(Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888));
	}

	public static BitmapDecoder decode(byte[] data, int length) {
		if (data == null || length <= 0) {
			return null;
		}
		return wrap(BitmapFactory.decodeByteArray(data, 0, Math.min(length, data.length)));
	}

	public static BitmapDecoder decode(InputStream in) {
		if (in == null) {
			return null;
		}
		return wrap(BitmapFactory.decodeStream(in));
	}

	public static BitmapDecoder decode(Resources res, int id) {
		return wrap(BitmapFactory.decodeResource(res, id));
	}

	/**
	 * Looks the name up as a resource of the given type in the app's package first; if there is
	 * none, the file of that name under baseDir is decoded.
	 */
	public static BitmapDecoder decode(Context context, String name, String type, String baseDir) {
		if (name == null) {
			return null;
		}
		String resName = name;
		int dot = resName.lastIndexOf('.');
		if (dot > 0) {
			resName = resName.substring(0, dot);
		}
		resName = resName.substring(resName.lastIndexOf('/') + 1);
		if (context != null) {
			int id = context.getResources().getIdentifier(resName, type, context.getPackageName());
			if (id != 0) {
				InputStream in = null;
				try {
					in = context.getResources().openRawResource(id);
					BitmapDecoder bd = decode(in);
					if (bd != null) {
						return bd;
					}
				} catch (Exception e) {
				} finally {
					try {
						if (in != null) in.close();
					} catch (Exception e) {
					}
				}
			}
		}
		if (baseDir != null) {
			File f = new File(baseDir, name);
			if (f.isFile()) {
				InputStream in = null;
				try {
					in = new FileInputStream(f);
					return decode(in);
				} catch (Exception e) {
				} finally {
					try {
						if (in != null) in.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return null;
	}

	private static BitmapDecoder wrap(Bitmap b) {
		return b == null ? null : new BitmapDecoder(b);
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	/* A canvas drawing into this image; the image is made mutable first when it is not */
	public final Canvas getCanvas() {
		if (this.canvas == null && this.bitmap != null) {
			if (!this.bitmap.isMutable()) {
				prepare();
			}
			this.canvas = new Canvas(this.bitmap);
		}
		return this.canvas;
	}

	public final int getWidth() {
		return this.bitmap == null ? 0 : this.bitmap.getWidth();
	}

	public final int getHeight() {
		return this.bitmap == null ? 0 : this.bitmap.getHeight();
	}

	/* Converts a decoded image to a mutable ARGB_8888 copy so that it can be drawn on */
	public final void prepare() {
		if (this.bitmap != null && (!this.bitmap.isMutable() || this.bitmap.getConfig() != Bitmap.Config.ARGB_8888)) {
			Bitmap copy = this.bitmap.copy(Bitmap.Config.ARGB_8888, true);
			if (copy != null) {
				this.bitmap.recycle();
				this.bitmap = copy;
				this.canvas = null;
			}
		}
	}

	/**
	 * Scales the image from the page's 160-dpi units to the screen density; at density 1 it stays
	 * as it is.
	 */
	public final void scale() {
		float density = Resources.getSystem().getDisplayMetrics().density;
		if (this.bitmap != null && density > 0 && density != 1.0f) {
			int w = Math.max(1, (int) (this.bitmap.getWidth() * density));
			int h = Math.max(1, (int) (this.bitmap.getHeight() * density));
			Bitmap scaled = Bitmap.createScaledBitmap(this.bitmap, w, h, true);
			if (scaled != this.bitmap) {
				this.bitmap.recycle();
				this.bitmap = scaled;
				this.canvas = null;
			}
		}
	}

	public final void recycle() {
		if (this.bitmap != null) {
			this.bitmap.recycle();
		}
		this.bitmap = null;
		this.canvas = null;
	}
}
