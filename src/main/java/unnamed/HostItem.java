/*
 * Declares a two-field host record, an int "oper" in field 1 and a string "host" in field 2, and
 * reads back the host.
 */
package unnamed;

public final class HostItem extends BinaryRecord {

  public HostItem() {
    this(0, "HostItem", 2);
  }

  public HostItem(int num, String name, int i) {
    super(num, name, i);
  }

  public HostItem(PresetValue value) {
    super(value);
  }

  @Override
  public final void init() {
    addField(1, "oper", 2, 1);
    addField(2, "host", 2, 12);
  }

  public final String getHost() {
    return getString(2);
  }

}
