/*
 * Holds text with a last index starting at -1 and a count.
 */
package unnamed;

public final class ParseToken {
	public String text;

	public int lastIndex = -1;
	public int count = 0;

	public ParseToken(String text) {
		this.text = text;
	}
}
