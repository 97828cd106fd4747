/*
 * Declares an icon list record with three int header fields and a repeated field of IconUrlItem
 * entries, and exposes the clear flag and the entries as IconUrlItem wrappers.
 */
package unnamed;

import java.util.ArrayList;

public final class IconUrlList extends BinaryRecord {

  public IconUrlList() {
    this("IconUrlList");
  }

  private IconUrlList(String name) {
    super(0, name, 2);
  }

  @Override
  public final void init() {
    this.addField(1, "maxNum", 2, 1);
    this.addField(2, "dataHash", 2, 1);
    this.addField(3, "clearFlag", 2, 1);
    // The entries sit in field 4, so getUrlItems reads getList(4) rather than field 1.
    this.addRepeated(4, "urlItems", new IconUrlItem(4, "urlItems", 1));
  }

  public final int getClearFlag() {
    return this.getInt(3);
  }

  /**
   * Returns a fresh list in stored order, with null entries skipped.
   */
  public final ArrayList getUrlItems() {
    ArrayList results = new ArrayList();
    ArrayList entries = this.getList(4);

    for (int i = 0; i < entries.size(); ++i) {
      PresetValue entry = (PresetValue) entries.get(i);
      if (entry != null) {
        IconUrlItem item = new IconUrlItem(entry);
        results.add(item);
      }
    }
    return results;
  }

}
