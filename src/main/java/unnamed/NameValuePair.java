package unnamed;

/**
 * One entry of a {@link KeyValueTable}.
 */
public final class NameValuePair {
    public final String name;
    public final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
