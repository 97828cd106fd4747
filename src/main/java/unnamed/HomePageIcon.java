/*
 * Declares an icon record with width, height, format, url and data fields, and reads back format,
 * url and data.
 */
package unnamed;

public final class HomePageIcon extends BinaryRecord {

  public HomePageIcon() {
    this(0, "HomePageIcon", 2);
  }

  public HomePageIcon(int num, String name, int i) {
    super(num, name, i);
  }

  public HomePageIcon(PresetValue value) {
    super(value);
  }

  @Override
  public final void init() {
    // The int fields are registered with last argument 1, the string fields with 12 and the byte
    // field with 13, matching getInt, getString and getBytes below.
    addField(1, "width", 1, 1);
    addField(2, "height", 1, 1);
    addField(3, "format", 1, 12);
    addField(4, "url", 2, 12);
    addField(5, "data", 2, 13);
  }

  public final String getFormat() {
    return getString(3);
  }

  public final String getUrl() {
    return getString(4);
  }

  public final byte[] getData() {
    return getBytes(5);
  }

}
