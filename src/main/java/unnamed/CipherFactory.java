/*
 * Builds a cipher from an algorithm name: only the exact name "M8" yields a XorCipher over the
 * given key, and every other name yields null.
 */
package unnamed;

public final class CipherFactory {
    public static final int[] DEFAULT_KEY = new int[]{0, 0, 0, 0, 0, 0, 0, 0};

    static {
        int[] spareKey = {0, 0, 0, 0, 0, 0, 0, 0};
    }

    public static XorCipher create(String algorithm, int[] key) {
        if (!ToolbarScrollController.isEmpty(algorithm) && "M8".equals(algorithm)) {
            return new XorCipher(key);
        }
        return null;
    }
}
