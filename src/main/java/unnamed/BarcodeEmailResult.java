/*
 * Holds the recipients, subject and body of a scanned e-mail barcode, fixed at construction, and
 * passes the superclass a type code taken from ZXing's EMAIL_ADDRESS result type.
 */
package unnamed;

import com.google.zxing.client.result.ParsedResultType;

/**
 * A scanned e-mail: recipients (separated by ';'), subject and body.
 */
public final class BarcodeEmailResult extends InterfaceVersion {
    private static final long serialVersionUID = 1L;

    private final String address;
    private final String subject;
    private final String body;

    public BarcodeEmailResult(String address, String subject, String body) {
        // The code is the enum ordinal plus one, so it follows the declaration order of
        // ParsedResultType.
        super(ParsedResultType.EMAIL_ADDRESS.ordinal() + 1);
        this.address = address;
        this.subject = subject;
        this.body = body;
    }

    public final String getAddress() {
        return address;
    }

    public final String getSubject() {
        return subject;
    }

    public final String getBody() {
        return body;
    }
}
