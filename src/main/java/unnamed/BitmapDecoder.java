package unnamed;

public class BitmapDecoder {
}
