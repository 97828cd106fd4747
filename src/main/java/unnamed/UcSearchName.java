/*
 * Declares a record with a string name, an int flag and a string type id, and reads each back by
 * its field number 1, 2 or 3.
 */
package unnamed;

public final class UcSearchName extends BinaryRecord {

  public UcSearchName() {
    this(0, "UcSearchName", 2);
  }

  public UcSearchName(int num, String name, int i) {
    super(num, name, i);
  }

  public UcSearchName(PresetValue value) {
    super(value);
  }

  @Override
  public final void init() {
    addField(1, "name", 2, 12);
    addField(2, "flag", 2, 1);
    addField(3, "typeId", 1, 12);
  }

  public final String getName() {
    return getString(1);
  }

  public final int getFlag() {
    return getInt(2);
  }

  public final String getTypeId() {
    return getString(3);
  }

}
