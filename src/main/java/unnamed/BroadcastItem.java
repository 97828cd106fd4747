/*
 * Defines a broadcast record of nine numbered fields, the first a nested LocalPageSource struct,
 * and reads a few of them back by field number.
 */
package unnamed;

public final class BroadcastItem extends BinaryRecord {

  public BroadcastItem() {
    this(0, "BroadcastItem", 2);
  }

  public BroadcastItem(int num, String name, int i) {
    super(num, name, i);
  }

  public BroadcastItem(PresetValue value) {
    super(value);
  }

  @Override
  public final void init() {
    // The struct is built with field number 1 and name "content", the slot it takes in this
    // record.
    addStruct(new LocalPageSource(1, "content", 1));
    addField(2, "type", 1, 1);
    addField(3, "ltext", 1, 12);
    addField(4, "lurl", 1, 12);
    addField(5, "rtext", 1, 12);
    addField(6, "rurl", 1, 12);
    addField(7, "msgId", 1, 1);
    addField(8, "date", 1, 12);
    addField(9, "title", 1, 12);
  }

  /**
   * Wraps whatever getPreset() returns in a new LocalPageSource on each call.
   */
  public final LocalPageSource getContent() {
    return new LocalPageSource(getPreset());
  }

  public final int getType() {
    return getInt(2);
  }

  public final int getMsgId() {
    return getInt(7);
  }

  public final String getTitle() {
    return getString(9);
  }
}
