package unnamed;

public class ExtensionHandler {
}
