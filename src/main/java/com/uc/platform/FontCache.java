/*
 * Lazily creates FontSpec objects and caches them in a 100 × 4 table indexed by size minus one and
 * a type slot. Sizes are clamped to 1..100 before lookup, so any int is accepted. measureText,
 * getLineHeight and getFont(size) always use font type 0. The setting mappers turn a 0–2 value
 * into a FontSpec TYPE constant and default to TYPE_1.
 */
package com.uc.platform;

import java.lang.reflect.Array;

import unnamed.SettingsManager;
import unnamed.StringUtil;
import unnamed.FontSpec;

public final class FontCache {
	private static FontSpec[][] fontCache;

	static {
		int[] dims = new int[]{100, 4};
		fontCache = (FontSpec[][]) Array.newInstance(FontSpec.class, dims);
	}

	public static final int getDefaultFontType() {
		int type;
		switch (SettingsManager.getSettings().getFont()) {
			case 0:
				type = FontSpec.TYPE_0;
				break;
			case 1:
				type = FontSpec.TYPE_1;
				break;
			case 2:
				type = FontSpec.TYPE_2;
				break;
			default:
				type = FontSpec.TYPE_1;
		}

		return type;
	}

	public static final int measureText(int size, String text) {
		int ret = 0;
		if (!StringUtil.isEmpty(text)) {
			int i = 0;

			for (int len = text.length(); i < len; ++i) {
				char ch = text.charAt(i);
				// The width is the sum of per-character measures from the same cached font: three
				// characters of width 6 give 18.
				FontSpec font = getCachedFont(0, size);
				ret += font.measure(ch);
			}
		}

		return ret;
	}

	public static final FontSpec getFont(int size) {
		return getCachedFont(0, size);
	}

	public static final FontSpec getFont(int fontType, int size) {
		return getCachedFont(fontType, size);
	}

	public static final int getLineHeight(int size) {
		FontSpec fs = getCachedFont(0, size);
		return fs.getLineHeight();
	}

	private static FontSpec getCachedFont(int fontType, int size) {
		// Clamping sends size 0 or below to row 0 and 250 to row 99. Font types other than 1–3
		// share slot 0, yet FontSpec.create gets the original fontType, so whichever type first
		// fills slot 0 is the one returned for the others.
		size = Math.max(1, Math.min(100, size));
		int typeIndex = 0;
		switch (fontType) {
			case 1:
				typeIndex = 1;
				break;
			case 2:
				typeIndex = 2;
				break;
			case 3:
				typeIndex = 3;
		}

		size -= 1;
		if (fontCache[size][typeIndex] == null) {
			fontCache[size][typeIndex] = FontSpec.create(fontType, size + 1);
		}

		return fontCache[size][typeIndex];
	}

	public static final int toFontType(int displayFontSize) {
		int fontType = FontSpec.TYPE_1;
		switch (displayFontSize) {
			case 0:
				fontType = FontSpec.TYPE_0;
				break;
			case 1:
				fontType = FontSpec.TYPE_1;
				break;
			case 2:
				fontType = FontSpec.TYPE_2;
		}

		return fontType;
	}
}
