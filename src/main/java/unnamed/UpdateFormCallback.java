package unnamed;

public class UpdateFormCallback {
}
