/*
 * Declares a record with one repeated field of BroadcastItem entries and turns the stored entries
 * into BroadcastItem wrappers.
 */
package unnamed;

import java.util.ArrayList;

public final class BroadcastMessage extends BinaryRecord {

  public BroadcastMessage() {
    this("BroadcastMessage");
  }

  private BroadcastMessage(String name) {
    super(0, name, 2);
  }

  @Override
  public final void init() {
    addRepeated(1, "messages", new BroadcastItem(1, "messages", 1));
  }

  /**
   * Keeps the order of getList(1), skips null entries and builds a new list on each call, so an
   * empty stored list gives an empty result.
   */
  public final ArrayList getMessages() {
    ArrayList result = new ArrayList();
    ArrayList entries = this.getList(1);
    for (int i = 0; i < entries.size(); ++i) {
      PresetValue entry = (PresetValue) entries.get(i);
      if (entry != null) {
        BroadcastItem item = new BroadcastItem(entry);
        result.add(item);
      }
    }
    return result;
  }
}
