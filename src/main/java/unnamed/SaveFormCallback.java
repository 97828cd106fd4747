package unnamed;

public class SaveFormCallback {
}
