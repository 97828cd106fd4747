package unnamed;

/**
 * Screen-dependent sizes the engine lays pages out with: the font sizes of the three display
 * settings with their smaller and larger steps, the density and the scale factors derived from it.
 */
public final class ScreenMetrics {
	public static int smallSize = FontSpec.SMALL_SIZE;
	public static int mediumSize = FontSpec.MEDIUM_SIZE;
	public static int largeSize = FontSpec.LARGE_SIZE;
	public static int smallerSize = smallSize - 2;
	public static int smallestSize = smallSize - 4;
	public static int largerSize = largeSize + 2;
	public static int largestSize = largeSize + 4;
	public static float density = 1.0f;
	/* Factors from density; scales given in 160-dpi units are multiplied by them */
	public static float widthFactor = 1.0f;
	public static float depthFactor = 1.0f;
	public static float widthRatio = 1.0f;
	public static float scaledWidth = 1.0f;
	public static float heightScale = 1.0f;
	public static float depthScale = 1.0f;
	public static float scaledDepth = 1.0f;
	public static float adjustedWidth = 1.0f;

	private ScreenMetrics() {
	}

	/* Makes the engine fonts use the current sizes */
	public static void updateSizes() {
		FontSpec.SMALL_SIZE = FontSpec.TYPE_2 = smallSize;
		FontSpec.MEDIUM_SIZE = FontSpec.TYPE_1 = mediumSize;
		FontSpec.LARGE_SIZE = FontSpec.TYPE_0 = largeSize;
		FontSpec.defaultSize = mediumSize;
	}

	/* Recomputes the density factors */
	public static void updateMetrics() {
		float d = density > 0 ? density : 1.0f;
		widthFactor = d;
		depthFactor = d;
		widthRatio = 1.0f / d;
	}
}
