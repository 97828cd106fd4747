/*
 * Declares an eight-field icon entry with ids, a position, a name, a url, two byte icons and a
 * rank, and reads back the operation type, position, name and url.
 */
package unnamed;

public final class IconUrlItem extends BinaryRecord {

  public IconUrlItem() {
    this(0, "IconUrlItem", 2);
  }

  public IconUrlItem(int num, String name, int i) {
    super(num, name, i);
  }

  public IconUrlItem(PresetValue value) {
    super(value);
  }

  @Override
  public final void init() {
    // Fields 1, 2, 3 and 8 are ints read with getInt, 4 and 5 are strings, and 6 and 7 hold bytes.
    addField(1, "operationType", 1, 1);
    addField(2, "id", 1, 1);
    addField(3, "pos", 1, 1);
    addField(4, "name", 2, 12);
    addField(5, "url", 1, 12);
    addField(6, "icon", 1, 13);
    addField(7, "icon2", 1, 13);
    addField(8, "rank", 1, 1);
  }

  public final int getOperationType() {
    return getInt(1);
  }

  public final int getPos() {
    return getInt(3);
  }

  public final String getName() {
    return getString(4);
  }

  public final String getUrl() {
    return getString(5);
  }

}
