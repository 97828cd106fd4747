package unnamed;

public class ParseException extends Exception {
}
