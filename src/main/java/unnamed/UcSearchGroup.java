/*
 * Declares a search group record with two repeated fields, UcSearchItem entries in field 1 and
 * UcSearchType entries in field 2, and converts each into its own wrapper list. The two getters
 * run the same loop over different field numbers.
 */
package unnamed;

import java.util.ArrayList;

public final class UcSearchGroup extends BinaryRecord {

  public UcSearchGroup() {
    this("UcSearchGroup");
  }

  private UcSearchGroup(String name) {
    super(0, name, 2);
  }

  @Override
  public final void init() {
    addRepeated(1, "searchItems", new UcSearchItem(1, "searchItems", 1));
    addRepeated(2, "searchTypes", new UcSearchType(2, "searchTypes", 1));
  }

  /**
   * Returns a new list in stored order, with null entries skipped.
   */
  public final ArrayList getSearchItems() {
    ArrayList result = new ArrayList();
    ArrayList entries = this.getList(1);
    for (int i = 0; i < entries.size(); ++i) {
      PresetValue entry = (PresetValue) entries.get(i);
      if (entry != null) {
        UcSearchItem item = new UcSearchItem(entry);
        result.add(item);
      }
    }
    return result;
  }

  /**
   * Runs the same loop as getSearchItems, but over field 2, and wraps each entry as a
   * UcSearchType.
   */
  public final ArrayList getSearchTypes() {
    ArrayList result = new ArrayList();
    ArrayList entries = this.getList(2);
    for (int i = 0; i < entries.size(); ++i) {
      PresetValue entry = (PresetValue) entries.get(i);
      if (entry != null) {
        UcSearchType type = new UcSearchType(entry);
        result.add(type);
      }
    }
    return result;
  }
}
