package unnamed;

public class WapLoader {
}
