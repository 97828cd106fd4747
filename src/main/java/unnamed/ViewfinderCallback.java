package unnamed;

import com.google.zxing.ResultPoint;

/**
 * A point where a reader saw part of a barcode while scanning, in the coordinates of the scanned
 * image; the viewfinder marks it.
 */
public final class ViewfinderCallback extends ResultPoint {

    public ViewfinderCallback(float x, float y) {
        super(x, y);
    }
}
