/*
 * Wraps one scanned telephone number, fixed at construction, tagged with a code from ZXing's TEL
 * result type.
 */
package unnamed;

import com.google.zxing.client.result.ParsedResultType;

/**
 * A scanned telephone number, as a "tel:" URI.
 */
public final class BarcodeTelResult extends InterfaceVersion {
    private static final long serialVersionUID = 1L;

    private final String number;

    public BarcodeTelResult(String number) {
        // The ordinal plus one depends on the enum's declaration order.
        super(ParsedResultType.TEL.ordinal() + 1);
        this.number = number;
    }

    public final String getNumber() {
        return number;
    }
}
