/*
 * A plain holder pairing a name with an array of string values.
 */
package unnamed;

public final class StringListEntry {
	public String name;
	public String[] values;
}
