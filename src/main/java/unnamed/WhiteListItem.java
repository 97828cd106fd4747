/*
 * A record of type 35 that holds one text string in field 1, either newly built from text or
 * wrapped around an existing preset value.
 */
package unnamed;

public final class WhiteListItem extends LocalRecord {
	public WhiteListItem(PresetValue value) {
		super(value);
		if(super.preset == null)
			super.preset = new PresetValue(0, "WhiteListItem", 1, 35);
	}
	
	public WhiteListItem(String text) {
		this("WhiteListItem", (byte) 0);
		super.setValue(1, "text", text);
	}

	private WhiteListItem(String recordName, byte unused) {
		super(recordName, 35);
	}

	public final String getText() {
		return super.getString(1);
	}
}
