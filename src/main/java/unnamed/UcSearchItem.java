/*
 * Declares a search item record with a name, a url, data bytes, a type id and a second url, and
 * reads each field back by number.
 */
package unnamed;

public final class UcSearchItem extends BinaryRecord {

  public UcSearchItem() {
    this(0, "UcSearchItem", 2);
  }

  public UcSearchItem(int num, String name, int i) {
    super(num, name, i);
  }

  public UcSearchItem(PresetValue value) {
    super(value);
  }

  @Override
  public final void init() {
    addField(1, "name", 2, 12);
    addField(2, "url", 2, 12);
    // This is the only byte field, registered with 13 and read with getBytes; the other fields are
    // strings registered with 12.
    addField(3, "data", 2, 13);
    addField(4, "typeId", 1, 12);
    addField(5, "url2", 1, 12);
  }

  public final String getName() {
    return getString(1);
  }

  public final String getUrl() {
    return getString(2);
  }

  public final byte[] getData() {
    return getBytes(3);
  }

  public final String getTypeId() {
    return getString(4);
  }

  public final String getUrl2() {
    return getString(5);
  }

}
