/*
 * Declares a record with one repeated field of UsResourceItem entries and converts the entries
 * into UsResourceItem wrappers.
 */
package unnamed;

import java.util.ArrayList;

public final class UsResource extends BinaryRecord {

  public UsResource() {
    this("UsResource");
  }

  private UsResource(String name) {
    super(0, name, 2);
  }

  @Override
  public final void init() {
    addRepeated(1, "items", new UsResourceItem(1, "items", 1));
  }

  /**
   * Returns a new list in stored order with null entries left out; it is empty when nothing is
   * stored.
   */
  public final ArrayList getItems() {
    ArrayList result = new ArrayList();
    ArrayList entries = this.getList(1);
    for (int i = 0; i < entries.size(); ++i) {
      PresetValue entry = (PresetValue) entries.get(i);
      if (entry != null) {
        result.add(new UsResourceItem(entry));
      }
    }
    return result;
  }
}
