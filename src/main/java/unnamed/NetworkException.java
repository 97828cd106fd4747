package unnamed;

public class NetworkException extends Exception {
}
