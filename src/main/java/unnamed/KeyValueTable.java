/*
 * Holds a list of NameValuePair entries, with a lookup by name and a check that the entry named by
 * key has a non-empty value.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

public final class KeyValueTable {
	public String label = null;
	public String key = null;
	public Vector entries = new Vector();

	public KeyValueTable() {
    }

	/**
	 * Returns the value of the first entry whose name equals name, or null when entries is null or
	 * nothing matches.
	 */
	public final String getValue(String name) {
		String group = null;
		if (entries != null) {
			Iterator iterator = entries.iterator();
			NameValuePair entry;
			do {
				if(!iterator.hasNext()) return null;
				entry = (NameValuePair)iterator.next();
			} while(!entry.name.equals(name));
			group = entry.value;
		}
		return group;
	}

	/**
	 * Replaces entries only when both arrays are non-null and of equal length; otherwise the
	 * current entries stay as they are. Pairs with a null key or value are skipped.
	 */
	public final void setPairs(String[] keys, String[] values) {
		if ((keys != null) && (values != null) && (keys.length == values.length)) {
            if (entries == null) entries = new Vector();
            else entries.clear();
            int length = keys.length;
            for (int i = 0; i < length; i++) {
                if ((keys[i] != null) && (values[i] != null)) {
                    entries.add(new NameValuePair(keys[i], values[i]));
                }
            }
        }
    }

	/**
	 * True only when key is non-empty and getValue(key) returns a non-empty string.
	 */
	public final boolean isValid() {
		boolean valid = false;
		if (entries != null && key != null) {
			if (key.length() != 0) {
				String value = getValue(key);
				if (value != null && value.length() != 0)
					valid = true;
			}
		}
		return valid;
	}


}
