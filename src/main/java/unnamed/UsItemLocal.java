/*
 * Wraps a local record of type 41 with seven named fields numbered 1 to 7: key, name, md5,
 * recycle, data, updateUrl and updateTime. Each setter writes a number and a name, and its getter
 * reads back by that same number, so the two must change together.
 */
package unnamed;

public final class UsItemLocal extends LocalRecord {

  public UsItemLocal() {
    this("UsItemLocal");
  }

  public UsItemLocal(PresetValue value) {
    super(value);
    // A null value gets a new, empty record of type 41.
    if (preset == null) {
      preset = new PresetValue(0, "UsItemLocal", 1, 41);
    }
  }

  private UsItemLocal(String name) {
    // Uses the same 41 that preset is built with above.
    super(name, 41);
  }
  public final String getKey() {
      return getString(1);
    }

    public final void setRecycle(int value) {
      // For example, setRecycle(3) stores 3 in field 4, and getRecycle() then returns 3.
      setValue(4, "recycle", value);
    }

    public final void setUpdateTime(long value) {
      // updateTime is the only long field and is read back with getLong.
      setValue(7, "updateTime", value);
    }

    public final void setKey(String value) {
      setValue(1, "key", value);
    }

    public final void setData(byte[] value) {
      setValue(5, "data", value);
    }

    public final String getName() {
      return getString(2);
    }

    public final void setName(String value) {
      setValue(2, "name", value);
    }

    public final String getMd5() {
      return getString(3);
    }

    public final void setMd5(String value) {
      setValue(3, "md5", value);
    }

    public final int getRecycle() {
      return getInt(4);
    }

    public final void setUpdateUrl(String value) {
      setValue(6, "updateUrl", value);
    }

    public final byte[] getData() {
      return getBytes(5);
    }

    public final String getUpdateUrl() {
      return getString(6);
    }

    public final long getUpdateTime() {
      return getLong(7);
    }

}
