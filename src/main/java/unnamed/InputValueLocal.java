/*
 * Wraps a local record of type 44 that holds one string in field 1, "value". It can be built
 * empty, from a string, or from an existing PresetValue.
 */
package unnamed;

public final class InputValueLocal extends LocalRecord {

  public InputValueLocal() {
    this("InputValue", (byte) 0);
  }

  public InputValueLocal(PresetValue value) {
    super(value);
    if (preset == null) {
      preset = new PresetValue(0, "InputValue", 1, 44);
    }
  }

  public InputValueLocal(String value) {
      this("InputValue", (byte) 0);
      this.setValue(value);
    }

  /**
   * The unused byte parameter keeps this signature apart from the public String constructor.
   */
  private InputValueLocal(String name, byte unused) {
    super(name, 44);
  }

  public final String getValue() {
      return this.getString(1);
    }

    public final void setValue(String value) {
      this.setValue(1, "value", value);
    }

}
