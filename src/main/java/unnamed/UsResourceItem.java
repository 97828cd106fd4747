/*
 * Declares a resource record with a name string, a url string and two int fields, recycle and
 * init, and reads all four back by field number.
 */
package unnamed;

public final class UsResourceItem extends BinaryRecord {

  public UsResourceItem() {
    this(0, "UsResourceItem", 2);
  }

  public UsResourceItem(int num, String name, int i) {
    super(num, name, i);
  }

  public UsResourceItem(PresetValue value) {
    super(value);
  }

  @Override
  public final void init() {
    addField(1, "name", 2, 12);
    addField(2, "url", 2, 12);
    addField(3, "recycle", 1, 1);
    // The field named "init" is number 4 and is read by getInit; it is separate from the init()
    // method that registers the fields.
    addField(4, "init", 1, 1);
  }

  public final String getName() {
    return getString(1);
  }

  public final String getUrl() {
    return getString(2);
  }

  public final int getRecycle() {
    return getInt(3);
  }

  public final int getInit() {
    return getInt(4);
  }

}
