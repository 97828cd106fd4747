package unnamed;

import java.util.ArrayList;

/**
 * Declares a response record with a repeated list of UsItem entries, five string fields, an int
 * flag, a nested UrlCmd struct and a repeated list of KeyValue pairs. The getters read the strings
 * by field number and convert both repeated fields into new wrapper lists in stored order,
 * dropping null entries.
 */
public final class UsData extends BinaryRecord {

  public UsData() {
    this("UsData");
  }

  private UsData(String name) {
    super(0, name, 2);
  }

  @Override
  public final void init() {
    addRepeated(1, "items", new UsItem(1, "items", 1));
    addField(2, "nextUrl", 1, 12);
    addField(3, "sn", 1, 12);
    addField(4, "dn", 1, 12);
    addField(5, "extParam", 1, 12);
    addField(6, "cpParam", 1, 12);
    addField(7, "stFlag", 1, 1);
    // UrlCmd is built with number 8 and name "urlCmd", the slot it takes between field 7 and field
    // 9.
    addStruct(new UrlCmd(8, "urlCmd", 1));
    addRepeated(9, "keyValues", new KeyValue(9, "keyValues", 1));
  }

  public final ArrayList getItems() {
    ArrayList result = new ArrayList();
    ArrayList entries = this.getList(1);
    for (int i = 0; i < entries.size(); ++i) {
      PresetValue entry = (PresetValue) entries.get(i);
      if (entry != null) {
        result.add(new UsItem(entry));
      }
    }
    return result;
  }

  public final String getNextUrl() {
    return getString(2);
  }

  public final String getSn() {
    return getString(3);
  }

  public final String getDn() {
    return getString(4);
  }

  public final String getExtParam() {
    return getString(5);
  }

  public final String getCpParam() {
    return getString(6);
  }

  /**
   * Works like getItems, but over field 9, and wraps each entry as a KeyValue.
   */
  public final ArrayList getKeyValues() {
    ArrayList result = new ArrayList();
    ArrayList entries = this.getList(9);
    for (int i = 0; i < entries.size(); ++i) {
      PresetValue entry = (PresetValue) entries.get(i);
      if (entry != null) {
        result.add(new KeyValue(entry));
      }
    }
    return result;
  }
}
