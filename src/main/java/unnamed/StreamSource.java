package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/** Something that gives an input and an output stream (a file, a connection). */
public interface StreamSource {
    InputStream openInput();

    OutputStream openOutput();
}
