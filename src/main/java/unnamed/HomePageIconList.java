/*
 * Declares a record with one repeated field of HomePageIcon entries and converts the entries into
 * HomePageIcon wrappers.
 */
package unnamed;

import java.util.ArrayList;

public final class HomePageIconList extends BinaryRecord {

  public HomePageIconList() {
    this("HomePageIconList");
  }

  private HomePageIconList(String name) {
    super(0, name, 2);
  }

  @Override
  public final void init() {
    addRepeated(1, "icons", new HomePageIcon(1, "icons", 1));
  }

  /**
   * Returns a fresh list in stored order and skips null entries; with no entries the list is
   * empty.
   */
  public final ArrayList getIcons() {
    ArrayList result = new ArrayList();
    ArrayList entries = this.getList(1);
    for (int i = 0; i < entries.size(); ++i) {
      PresetValue entry = (PresetValue) entries.get(i);
      if (entry != null) {
        result.add(new HomePageIcon(entry));
      }
    }
    return result;
  }
}
