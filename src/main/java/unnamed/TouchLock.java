package unnamed;

public class TouchLock {
}
