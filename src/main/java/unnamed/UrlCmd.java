/*
 * Declares a command record of three string fields, method, para1 and uploadUrl, with no readers
 * of its own.
 */
package unnamed;

public final class UrlCmd extends BinaryRecord {

  public UrlCmd() {
    this(0, "UrlCmd", 2);
  }

  public UrlCmd(int k, String name, int i) {
    super(k, name, i);
  }

  @Override
  public final void init() {
    addField(1, "method", 2, 12);
    addField(2, "para1", 1, 12);
    addField(3, "uploadUrl", 1, 12);
  }
}
