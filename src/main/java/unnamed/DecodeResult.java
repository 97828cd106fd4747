package unnamed;

import com.google.zxing.Result;

/**
 * What a barcode reader decoded: the ZXing result with the text, the raw bytes, the points where
 * the code was found and its format.
 */
public final class DecodeResult {
    private final Result result;

    public DecodeResult(Result result) {
        this.result = result;
    }

    public final Result getResult() {
        return result;
    }

    public final String getText() {
        return result.getText();
    }
}
