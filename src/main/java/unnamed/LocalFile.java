package unnamed;

public class LocalFile {
}
