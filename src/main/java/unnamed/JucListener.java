package unnamed;

public interface JucListener {
}
