/*
 * Holds one cookie's fields; toString renders only the name and value, leaving domain, path,
 * expires and maxAge out.
 */
package unnamed;

/**
 * Cookie结构
 */
public final class Cookie {
    public String name;
    public String value;
    public String domain;
    public String path;
    public long expires = 0L;
    public long maxAge = 0L;

    /**
     * 获取请求字符串
     */
    @Override
    public final String toString() {
        // Gives an empty string when name is empty; otherwise name, then =value if the normalized
        // value is non-empty, then a semicolon, e.g. sid=abc;.
        StringBuffer sb = new StringBuffer();

        if (StringUtil.isNotEmpty(name)) {
            sb.append(name);
            // The normalized value is stored back in the field, so toString changes value.
            value = StringUtil.normalizeValue(value);
            if (StringUtil.isNotEmpty(value)) {
                sb.append("=").append(value);
            }
            sb.append(";");
        }
        return sb.toString();
    }
}
