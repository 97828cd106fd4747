package unnamed;

/** An image that a StreamFactory opened for reading. */
public interface InputSource {
}
