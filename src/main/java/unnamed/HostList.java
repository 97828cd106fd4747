/*
 * Declares a record with one repeated field of HostItem entries and converts the entries into
 * HostItem wrappers.
 */
package unnamed;

import java.util.ArrayList;

public final class HostList extends BinaryRecord {

  public HostList() {
    this("HostList");
  }

  private HostList(String name) {
    super(0, name, 2);
  }

  @Override
  public final void init() {
    // The element definition is built with the same number 1 and name "hosts" that it is
    // registered under.
    addRepeated(1, "hosts", new HostItem(1, "hosts", 1));
  }

  public final ArrayList getHosts() {
    ArrayList result = new ArrayList();
    ArrayList entries = this.getList(1);
    for (int i = 0; i < entries.size(); ++i) {
      PresetValue entry = (PresetValue) entries.get(i);
      if (entry != null) {
        HostItem item = new HostItem(entry);
        result.add(item);
      }
    }
    return result;
  }
}
