/*
 * Declares a search type record with a name, a repeated field of UcSearchName entries and a search
 * tag, and converts the entries into UcSearchName wrappers.
 */
package unnamed;

import java.util.ArrayList;

public final class UcSearchType extends BinaryRecord {

  public UcSearchType() {
    this(0, "UcSearchType", 2);
  }

  public UcSearchType(int num, String name, int i) {
    super(num, name, i);
  }

  public UcSearchType(PresetValue value) {
    super(value);
  }

  @Override
  public final void init() {
    addField(1, "name", 2, 12);
    // The nested UcSearchName definition is built with the field number 2 and the name "items"
    // that it is registered under.
    addRepeated(2, "items", new UcSearchName(2, "items", 1));
    addField(3, "searchTag", 1, 12);
  }

  public final String getName() {
    return getString(1);
  }

  /**
   * Returns a fresh list in stored order, with null entries skipped.
   */
  public final ArrayList getItems() {
    ArrayList result = new ArrayList();
    ArrayList entries = this.getList(2);
    for (int i = 0; i < entries.size(); ++i) {
      PresetValue entry = (PresetValue) entries.get(i);
      if (entry != null) {
        UcSearchName item = new UcSearchName(entry);
        result.add(item);
      }
    }
    return result;
  }
}
