/*
 * Declares a page source record with text, a title, and repeated LocalPageImage and
 * LocalPageConfig entries. It exposes the text, the text as UTF-8 bytes, and the images.
 */
package unnamed;

import java.util.ArrayList;

public final class LocalPageSource extends BinaryRecord {

  public LocalPageSource() {
    this(0, "LocalPageSource", 2);
  }

  public LocalPageSource(int k, String name, int i) {
    super(k, name, i);
  }

  public LocalPageSource(PresetValue value) {
    super(value);
  }

  @Override
  public final void init() {
    addField(1, "text", 1, 12);
    // Both repeated definitions are built with the field number and name they are registered
    // under, 2 "images" here and 4 "config" below.
    addRepeated(2, "images", new LocalPageImage(2, "images", 1));
    addField(3, "title", 1, 12);
    addRepeated(4, "config", new LocalPageConfig(4, "config", 1));
  }

  public final String getText() {
    return getString(1);
  }

  /**
   * The page source text as UTF-8 bytes (what the site config parser reads), or null when there
   * is none.
   */
  public final byte[] toByteArray() {
    String text = getText();
    // Encodes as UTF-8 rather than the platform default, so "é" always becomes two bytes.
    return text != null ? text.getBytes(java.nio.charset.StandardCharsets.UTF_8) : null;
  }

  /** Whether a page source text was received. */
  public final boolean hasContent() {
    String text = getText();
    // An empty string counts as no content, just as null does.
    return text != null && text.length() != 0;
  }

  /**
   * Returns a fresh list in stored order, with null entries skipped.
   */
  public final ArrayList getImages() {
    ArrayList result = new ArrayList();
    ArrayList entries = this.getList(2);
    for (int i = 0; i < entries.size(); ++i) {
      PresetValue entry = (PresetValue) entries.get(i);
      if (entry != null) {
        LocalPageImage image = new LocalPageImage(entry);
        result.add(image);
      }
    }
    return result;
  }

}
