package unnamed;

public class DrawSurface {
}
