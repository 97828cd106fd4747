/*
 * Declares a resource item record with two strings, four int flags, another string and a byte data
 * field, and reads back every field except field 7 by number.
 */
package unnamed;

public final class UsItem extends BinaryRecord {

  public UsItem() {
    this(0, "UsItem", 2);
  }

  public UsItem(int num, String name, int i) {
    super(num, name, i);
  }

  public UsItem(PresetValue value) {
    super(value);
  }

  @Override
  public final void init() {
    // Fields 3 to 6 are ints read with getInt, field 8 holds bytes read with getBytes, and the
    // rest are strings.
    addField(1, "resRode", 2, 12);
    addField(2, "sumInfo", 2, 12);
    addField(3, "recycle", 2, 1);
    addField(4, "saveFlag", 2, 1);
    addField(5, "zipFlag", 2, 1);
    addField(6, "encFlag", 2, 1);
    addField(7, "msgFype", 1, 12);
    addField(8, "data", 1, 13);
  }

  public final String getResRode() {
    return getString(1);
  }

  public final String getSumInfo() {
    return getString(2);
  }

  public final int getRecycle() {
    return getInt(3);
  }

  public final int getSaveFlag() {
    return getInt(4);
  }

  public final int getZipFlag() {
    return getInt(5);
  }

  public final int getEncFlag() {
    return getInt(6);
  }

  public final byte[] getData() {
    return getBytes(8);
  }

}
