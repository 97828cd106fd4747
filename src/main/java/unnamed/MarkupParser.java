package unnamed;

public class MarkupParser {
}
