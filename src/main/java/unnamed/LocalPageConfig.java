/*
 * Declares a record of four string fields, name, value, stime and etime, with no readers of its
 * own.
 */
package unnamed;

public final class LocalPageConfig extends BinaryRecord {

  public LocalPageConfig() {
    this(0, "LocalPageConfig", 2);
  }

  public LocalPageConfig(int num, String name, int i) {
    super(num, name, i);
  }

  @Override
  public final void init() {
    addField(1, "name", 1, 12);
    addField(2, "value", 1, 12);
    addField(3, "stime", 1, 12);
    addField(4, "etime", 1, 12);
  }
}
