/*
 * Turns the black-and-white image of a StreamHolder into a DecodeResult. ZXing's Detector finds a
 * QR symbol and samples its modules, and the shared Decoder error-corrects and parses those
 * modules. The text, raw bytes, corner points and any metadata go into a ZXing Result. A
 * NotFoundException from detection passes through, while checksum and format failures become
 * ReaderException.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.detector.Detector;

import java.util.Map;

/**
 * Reads QR codes with ZXing's QR detector and decoder from the black-and-white image of a
 * StreamHolder.
 */
public final class QrCodeReader implements BrowserView2 {
    private final Decoder decoder = new Decoder();

    /**
     * No code in the image gives NotFoundException; a code that cannot be read gives
     * ReaderException.
     */
    @Override
    public final DecodeResult createRequest(StreamHolder holder, Map hints) throws ReaderException, NotFoundException {
        // The cast expects the holder's stream to be a BlackMatrix; any other type throws
        // ClassCastException before detection starts.
        BlackMatrix image = (BlackMatrix) holder.getStream();
        try {
            DetectorResult detected = new Detector(image.getMatrix()).detect(hints);
            DecoderResult decoded = decoder.decode(detected.getBits(), hints);
            Result result = new Result(decoded.getText(), decoded.getRawBytes(),
                    detected.getPoints(), BarcodeFormat.QR_CODE);
            // Byte segments and the error-correction level are attached only when the decoder
            // produced them, so callers must allow either metadata entry to be absent.
            if (decoded.getByteSegments() != null) {
                result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, decoded.getByteSegments());
            }
            if (decoded.getECLevel() != null) {
                result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoded.getECLevel());
            }
            return new DecodeResult(result);
        } catch (ChecksumException e) {
            // Checksum and format failures both map to ReaderException, with the ZXing exception
            // kept as its cause.
            throw new ReaderException(e);
        } catch (FormatException e) {
            throw new ReaderException(e);
        }
    }

    /**
     * Holds no state between images.
     */
    @Override
    public final void onPause2() {
    }
}
