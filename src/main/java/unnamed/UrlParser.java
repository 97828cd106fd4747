package unnamed;

public class UrlParser {
}
