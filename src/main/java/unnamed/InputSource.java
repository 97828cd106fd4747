package unnamed;

/** A stream source that a StreamFactory opened for reading. */
public interface InputSource extends StreamSource {
}
