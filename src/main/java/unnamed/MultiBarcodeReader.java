/*
 * Decodes a barcode from a StreamHolder by trying a list of readers in turn. setHints stores the
 * hint map and rebuilds the list from its POSSIBLE_FORMATS entry. createRequest resets the hints
 * on every call, while decode builds the list with null hints only on first use and otherwise
 * reuses what the last call left. onPause2 passes the pause on to every reader.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class MultiBarcodeReader implements BrowserView2 {
  private Map hints;
  private BrowserView2[] readers;

  @Override
  public final void onPause2() {
    if (readers != null) {
      BrowserView2[] baseNodeViews = readers;
      int length = baseNodeViews.length;
      int i = 0;
      while (i < length) {
        baseNodeViews[i].onPause2();
        ++i;
      }
    }
  }

  /**
   * The first reader that returns a result wins, and a ReaderException moves on to the next
   * reader. A null or exhausted list ends in the shared NotFoundException.
   */
  private DecodeResult decodeWithReaders(StreamHolder streamHolder2) throws NotFoundException {
    if (this.readers != null) {
      BrowserView2[] baseNodeViews = this.readers;
      int count = baseNodeViews.length;
      int index = 0;
      while (index < count) {
        BrowserView2 baseNodeView = baseNodeViews[index];
        try {
          return baseNodeView.createRequest(streamHolder2, this.hints);
        }
        catch (ReaderException e) {
          ++index;
          continue;
        }
      }
    }
    throw NotFoundException.getNotFoundInstance();
  }

  @Override
  public final DecodeResult createRequest(StreamHolder streamHolder2, Map map) throws NotFoundException {
    this.setHints(map);
    return this.decodeWithReaders(streamHolder2);
  }

  public final DecodeResult decode(StreamHolder streamHolder2) throws NotFoundException {
    if (this.readers == null) {
      this.setHints(null);
    }
    return this.decodeWithReaders(streamHolder2);
  }

  /**
   * Both branches leave exactly one QrCodeReader. It is added when QR_CODE is among the formats,
   * and also when nothing else was added, for example with null hints or with formats that lack
   * QR_CODE.
   */
  public final void setHints(Map map) {
    Collection formats;
    this.hints = map;
    if (map == null) {
      formats = null;
    } else {
      formats = (Collection) map.get(DecodeHintType.POSSIBLE_FORMATS);
    }
    ArrayList<BrowserView2> arrayList = new ArrayList<BrowserView2>();
    if (formats != null && formats.contains(BarcodeFormat.QR_CODE)) {
      arrayList.add(new QrCodeReader());
    }
    if (arrayList.isEmpty()) {
      arrayList.add(new QrCodeReader());
    }
    this.readers = arrayList.toArray(new BrowserView2[arrayList.size()]);
  }
}
