package unnamed;

/** A request the engine makes: its address and method ("GET" or "POST"). */
public final class Request {
    public String url;
    public String method;

    public Request(String url, String method) {
        this.url = url;
        this.method = method;
    }
}
