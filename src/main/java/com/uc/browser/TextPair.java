/*
 * Mutable holder of two strings in public fields, with no checks.
 */
package com.uc.browser;

public final class TextPair {
	public String first;
	public String second;
}
