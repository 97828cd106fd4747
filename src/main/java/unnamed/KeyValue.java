/*
 * Declares a record of two string fields, key in field 1 and value in field 2, and reads both
 * back.
 */
package unnamed;

public final class KeyValue extends BinaryRecord {

  public KeyValue() {
    this(0, "KeyValue", 2);
  }

  public KeyValue(int num, String name, int i) {
    super(num, name, i);
  }

  public KeyValue(PresetValue value) {
    super(value);
  }

  @Override
  public final void init() {
    addField(1, "key", 2, 12);
    addField(2, "value", 2, 12);
  }

  public final String getKey() {
    return getString(1);
  }

  public final String getValue() {
    return getString(2);
  }

}
