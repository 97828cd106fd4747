package unnamed;

public class TouchPad {
}
