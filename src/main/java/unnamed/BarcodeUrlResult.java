/*
 * Wraps one scanned web address, fixed at construction, tagged with a code from ZXing's URI result
 * type.
 */
package unnamed;

import com.google.zxing.client.result.ParsedResultType;

/**
 * A scanned web address.
 */
public final class BarcodeUrlResult extends InterfaceVersion {
    private static final long serialVersionUID = 1L;

    private final String url;

    public BarcodeUrlResult(String url) {
        // The ordinal plus one tracks the enum's declaration order.
        super(ParsedResultType.URI.ordinal() + 1);
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }
}
