package unnamed;

public class HttpConnection {
}
