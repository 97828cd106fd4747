/*
 * Encodes bytes by XOR with an eight-entry key repeated every eight bytes, then appends two check
 * bytes formed from the XOR of all plaintext bytes with key entries 0 and 1. encode returns null
 * for null data or a key not of length 8; decode also returns null for input shorter than 2 or a
 * failed check. A 3-byte input encodes to 5 bytes and decodes back to 3.
 */
package unnamed;

public final class XorCipher {
    private int[] key = null;

    XorCipher(int[] key) {
        this.key = key;
    }

    private static byte[] encrypt(byte[] data, int[] key) {
        int b;
        if (data == null || key == null || key.length != 8) {
            return null;
        }
        byte[] out = null;
        byte crc = 0;
        try {
            int n = data.length;
            out = new byte[(n + 2)];
            for (b = 0; b < n; b += 1) {
                byte d = data[b];
                out[b] = (byte) (key[b % 8] ^ d);
                crc = (byte) (crc ^ d);
            }
            out[n] = (byte) (key[0] ^ crc);
            out[n + 1] = (byte) (key[1] ^ crc);
            return out;
        } catch (Exception e) {
            return out;
        }
    }

    private static byte[] decrypt(byte[] data, int[] key) {
        if (data == null || data.length < 2 || key == null || key.length != 8) {
            return null;
        }
        byte crc = 0;
        try {
            byte[] out = new byte[(data.length - 2)];
            for (int b = 0; b < out.length; b++) {
                byte cur = (byte) (data[b] ^ key[b % 8]);
                out[b] = cur;
                crc = (byte) (crc ^ cur);
            }
            if (data[data.length - 2] != ((byte) ((key[0] ^ crc) & 255)) || data[data.length - 1] != ((byte) ((key[1] ^ crc) & 255))) {
                return null;
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    public final byte[] encode(byte[] data) {
        return encrypt(data, this.key);
    }

    public final byte[] decode(byte[] data) {
        return decrypt(data, this.key);
    }
}
