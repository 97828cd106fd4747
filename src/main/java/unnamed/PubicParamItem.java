/*
 * Declares a record of three string fields, code, val and doms, and reads each one back by its
 * field number.
 */
package unnamed;

public final class PubicParamItem extends BinaryRecord {

  public PubicParamItem() {
    this(0, "PubicParamItem", 2);
  }

  public PubicParamItem(int num, String name, int i) {
    super(num, name, i);
  }

  public PubicParamItem(PresetValue value) {
    super(value);
  }

  @Override
  public final void init() {
    addField(1, "code", 2, 12);
    addField(2, "val", 2, 12);
    // "doms" is registered with 1 as its third argument, where code and val use 2.
    addField(3, "doms", 1, 12);
  }

  public final String getCode() {
    return getString(1);
  }

  public final String getVal() {
    return getString(2);
  }

  public final String getDoms() {
    return getString(3);
  }

}
