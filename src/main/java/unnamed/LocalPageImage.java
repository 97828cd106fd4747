/*
 * Declares an image record with a url, data bytes, a width and a height, and reads each back by
 * its field number.
 */
package unnamed;

public final class LocalPageImage extends BinaryRecord {

  public LocalPageImage() {
    this(0, "LocalPageImage", 2);
  }

  public LocalPageImage(int num, String name, int i) {
    super(num, name, i);
  }

  public LocalPageImage(PresetValue value) {
    super(value);
  }

  @Override
  public final void init() {
    // These numbers must match the ones the getters read; for example, getWidth reads field 3.
    addField(1, "url", 1, 12);
    addField(2, "data", 1, 13);
    addField(3, "width", 1, 1);
    addField(4, "height", 1, 1);
  }

  public final String getUrl() {
    return getString(1);
  }

  public final byte[] getData() {
    return getBytes(2);
  }

  public final int getWidth() {
    return getInt(3);
  }

  public final int getHeight() {
    return getInt(4);
  }

}
