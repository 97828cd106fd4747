package unnamed;

import com.google.zxing.NotFoundException;

/** Opens the stream that a StreamHolder keeps; NotFoundException when there is none. */
public interface StreamFactory {
    InputSource openStream() throws NotFoundException;
}
