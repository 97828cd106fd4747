/*
 * Bitmap helpers whose public methods catch every Throwable and fall back to null or to their
 * input, plus a raw pixel file format. saveBitmapToFile writes a 5-byte header (config ordinal,
 * then width and height as little-endian 16-bit values) followed by uncompressed pixels.
 * loadBitmapFromFile reads that format back, but only for ARGB_8888 or RGB_565 and only when the
 * file length equals the header plus width × height × bytes per pixel. A static initializer looks
 * up two BitmapFactory.Options fields by reflection for createPurgeableOptions to set.
 */
package com.uc.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.uc.bordcast.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

public final class BitmapUtils {
	/**
	 * Resolved once in the static block; if the lookup fails it stays null, and the setBoolean
	 * call then throws inside createPurgeableOptions' try.
	 */
	private static Field inPurgeableField;
	private static Field inInputShareableField;

	public final static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		Bitmap bm = null;

		// A width or height of zero or less returns null without calling Bitmap.createBitmap.
		if (width > 0 && height > 0) {
			try {
				bm = Bitmap.createBitmap(width, height, config);
			} catch (Throwable e) {
			}
		}

		return bm;
	}

	public final static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// Starts as the input, so a null result or an exception returns the original bitmap
		// unscaled.
		Bitmap newbm = bitmap;

		if (bitmap != null) {
			try {
				newbm = Bitmap.createScaledBitmap(bitmap, width, height, true);

				if (newbm == null) {
					newbm = bitmap;
				}
			} catch (Throwable e) {
			}
		}

		return newbm;
	}

	public final static Bitmap cropBitmap(Bitmap bitmap, int width, int height, Matrix matrix) {
		Bitmap bm = null;

		if (bitmap != null) {
			if (width > 0 && height > 0) {
				try {
					// Takes the width × height region from the top-left corner and transforms it
					// through matrix; sizes that exceed the source throw, and the method then
					// returns null.
					bm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
				} catch (Throwable e) {
				}
			}
		}

		return bm;
	}

	public final static Bitmap loadBitmapFromFile(String filePath) {

		Bitmap bitmap = null;
		int bid = 0;
		short bw = 0;
		short bh = 0;
		int byteslen = 0;
		int bpp = 0;
		ByteBuffer buf = null;
		FileInputStream stream = null;

		try {
			File f = new File(filePath);
			stream = new FileInputStream(f);
			// header: config ordinal, then width and height as little-endian shorts
			bid = stream.read();
			// Low byte first: bytes 64 and 1 give 64 | 256 = 320.
			bw = (short) (stream.read() | (stream.read() << 8));
			bh = (short) (stream.read() | (stream.read() << 8));
			bpp = 0;
			Bitmap.Config mainSurface;
			if (bid == Bitmap.Config.ARGB_8888.ordinal()) {
				bpp = 4;
				// Example: a 320 × 240 ARGB_8888 image needs 320 × 240 × 4 = 307200 pixel bytes
				// plus 5 header bytes, so the file must be exactly 307205 bytes long.
				if (isValidFileSize(f.length(), bpp, bw, bh)) {
					mainSurface = Bitmap.Config.ARGB_8888;
					bitmap = Bitmap.createBitmap(bw, bh, mainSurface);
				}
			} else if (bid == Bitmap.Config.RGB_565.ordinal()) {
				bpp = 2;
				if (isValidFileSize(f.length(), bpp, bw, bh)) {
					mainSurface = Bitmap.Config.RGB_565;
					bitmap = Bitmap.createBitmap(bw, bh, mainSurface);
				}
			}

			// The stream is now past the 5 header bytes, so the array receives the pixels in the
			// order that copyPixelsToBuffer wrote them.
			if (bpp > 0 && bitmap != null) {
				byteslen = bpp * bw * bh;
				buf = ByteBuffer.allocate(byteslen);
				byte[] c = buf.array();
				stream.read(c);
				bitmap.copyPixelsFromBuffer(buf);
				buf.clear();
			}
		} catch (Throwable e) {
		} finally {
			StreamUtils.closeQuietly(stream);
		}

		return bitmap;
	}

	public final static BitmapFactory.Options createPurgeableOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();

		int sdkVer = DeviceUtils.getSdkVersionCode();
		// The reflected fields are set only when getSdkVersionCode is not 0.
		if (sdkVer != 0) {
			try {
				inPurgeableField.setBoolean(options, true);
				inInputShareableField.setBoolean(options, true);
			} catch (Throwable e) {

			}
		}

		return options;
	}

	private static boolean isValidFileSize(long filesize, int bpp, int width, int height) {
		boolean valid = false;
		if (filesize > 0L && bpp > 0 && width > 0 && height > 0) {
			byte headsize = 5;
			// The header is 5 bytes: 1 for the ordinal, 2 for the width and 2 for the height.
			long fileContentSize = (long) (width * height * bpp);
			if (filesize == fileContentSize + (long) headsize) {
				valid = true;
			}
		}

		return valid;
	}

	public static boolean saveBitmapToFile(Bitmap bm, String filepath) {
		boolean saved = false;
		if (bm != null) {
			File targetfile = null;
			FileOutputStream out = null;

			try {
				// Writes to the path plus "temp" and renames it into place only after a full
				// flush, so a failed write leaves filepath untouched.
				targetfile = new File(filepath + "temp");
				// Holds the config ordinal rather than a byte count; it becomes the header's first
				// byte.
				int bytesPerPixel = bm.getConfig().ordinal();
				short bw = (short) bm.getWidth();
				short bh = (short) bm.getHeight();
				int bpp;
				if (bytesPerPixel == Bitmap.Config.ARGB_8888.ordinal()) {
					bpp = 4;
				} else if (bytesPerPixel == Bitmap.Config.RGB_565.ordinal()) {
					bpp = 2;
				} else {
					bpp = 0;
				}

				if (bpp > 0) {
					ByteBuffer fb = ByteBuffer.allocate(bpp * bw * bh);
					bm.copyPixelsToBuffer(fb);
					out = new FileOutputStream(targetfile);
					out.write(bytesPerPixel);
					// write(int) keeps only the low 8 bits, so bw followed by bw >> 8 emits the
					// width little-endian, which matches loadBitmapFromFile.
					out.write(bw);
					out.write(bw >> 8);
					out.write(bh);
					out.write(bh >> 8);
					out.write(fb.array());
					out.flush();
					File newFile = new File(filepath);
					// The result reports whether the rename succeeded, not only whether the write
					// did.
					saved = targetfile.renameTo(newFile);
				}
			} catch (Throwable e) {

			} finally {
				StreamUtils.closeQuietly(out);
			}
		}

		return saved;
	}

	static {
		try {
			inPurgeableField = BitmapFactory.Options.class.getDeclaredField("inPurgeable");
			inInputShareableField = BitmapFactory.Options.class.getDeclaredField("inInputShareable");
		} catch (Throwable e) {
		}
	}
}
