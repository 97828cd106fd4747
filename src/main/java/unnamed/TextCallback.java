package unnamed;

public interface TextCallback {
}
