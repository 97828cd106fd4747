/*
 * Declares a record of three string fields, type, name and value, and reads back name and value
 * from fields 2 and 3.
 */
package unnamed;

public final class UcParamItem extends BinaryRecord {

  public UcParamItem() {
    this(0, "UcParamItem", 2);
  }

  public UcParamItem(int num, String name, int i) {
    super(num, name, i);
  }

  public UcParamItem(PresetValue value) {
    super(value);
  }

  @Override
  public final void init() {
    addField(1, "type", 1, 12);
    addField(2, "name", 2, 12);
    addField(3, "value", 2, 12);
  }

  public final String getName() {
    return getString(2);
  }

  public final String getValue() {
    return getString(3);
  }

}
