package unnamed;

import com.google.zxing.client.result.ParsedResultType;

/**
 * A scanned text message: the numbers to send it to and its body.
 */
public final class BarcodeSmsResult extends InterfaceVersion {
    private static final long serialVersionUID = 1L;

    private final String[] numbers;
    private final String body;

    public BarcodeSmsResult(String[] numbers, String body) {
        super(ParsedResultType.SMS.ordinal() + 1);
        this.numbers = numbers;
        this.body = body;
    }

    public final String[] getNumbers() {
        return numbers;
    }

    public final String getBody() {
        return body;
    }
}
