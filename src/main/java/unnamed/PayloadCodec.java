/*
 * Wraps a byte payload in a framed, checksummed stream cipher and undoes it in place. encode
 * writes a fixed four-byte header, four random seed bytes, the payload XORed with a keystream, and
 * two check bytes. Both directions expand the seed to eight bytes by adding constants and refresh
 * an eight-entry keystream every eight bytes by adding the second key half and the seed. encode
 * starts from keyA and decodeInPlace from keyB, so a round trip needs matching key halves.
 */
package unnamed;

import java.security.SecureRandom;

public final class PayloadCodec {
    private static final int[] keyA = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] keyB = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Output is payload length plus 10: header at 0 to 3, seed at 4 to 7, payload from 8, then two
     * check bytes; a 5-byte payload gives 15 bytes.
     */
    public static final byte[] encode(byte[] plain) {
        int[] t1 = new int[8];
        System.arraycopy(keyA, 0, t1, 0, 8);
        int[] t2 = new int[8];
        System.arraycopy(keyA, 8, t2, 0, 8);
        byte[] keyBytes = new byte[8];
        int ks = new SecureRandom().nextInt();
        keyBytes[0] = (byte)(ks >> 24);
        keyBytes[1] = (byte)(ks >> 16);
        keyBytes[2] = (byte)(ks >> 8);
        keyBytes[3] = (byte)(ks);
        keyBytes[4] = (byte)((keyBytes[0] + 87) % 256);
        keyBytes[5] = (byte)((keyBytes[1] + 29) % 256);
        keyBytes[6] = (byte)((keyBytes[2] + 171) % 256);
        keyBytes[7] = (byte)((keyBytes[3] + 148) % 256);
        int n = plain.length;
        byte[] result = new byte[n + 2 + 8];
        result[0] = (byte)109;
        result[1] = (byte)57;
        result[2] = (byte)48;
        result[3] = (byte)4;
        result[4] = keyBytes[0];
        result[5] = keyBytes[1];
        result[6] = keyBytes[2];
        result[7] = keyBytes[3];
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            // The keystream advances before bytes 0, 8, 16 and so on, so even the first byte uses
            // an advanced state rather than the raw key half.
            if (i % 8 == 0) {
                t1[0] = (t1[0] + t2[0] + keyBytes[0]) % 256;
                t1[1] = (t1[1] + t2[1] + keyBytes[1]) % 256;
                t1[2] = (t1[2] + t2[2] + keyBytes[2]) % 256;
                t1[3] = (t1[3] + t2[3] + keyBytes[3]) % 256;
                t1[4] = (t1[4] + t2[4] + keyBytes[4]) % 256;
                t1[5] = (t1[5] + t2[5] + keyBytes[5]) % 256;
                t1[6] = (t1[6] + t2[6] + keyBytes[6]) % 256;
                t1[7] = (t1[7] + t2[7] + keyBytes[7]) % 256;
            }
            int v = plain[i] & 255;
            result[i + 8] = (byte)(t1[i % 8] ^ v);
            // The checksum XORs all plaintext bytes; the check bytes combine it with keystream
            // entries 0 and 1 as they stand after the last refresh.
            checksum ^= v;
        }
        result[n + 8] = (byte)((t1[0] ^ checksum) & 255);
        result[n + 9] = (byte)((t1[1] ^ checksum) & 255);
        return result;
    }

    /**
     * Returns 0 on success, -1 for null, -2 for under 10 bytes or a wrong header, and -3 when
     * check bytes disagree; only the first three header bytes are compared, and on -3 the payload
     * bytes are already overwritten.
     */
    public static final int decodeInPlace(byte[] data) {
        if (data == null) {
            return -1;
        }
        int len = data.length;
        if (len < 10) {
            return -2;
        } else if (data[0] != (byte)109 || data[1] != (byte)57 || data[2] != (byte)48) {
            return -2;
        } else {
            int[] t1 = new int[8];
            System.arraycopy(keyB, 0, t1, 0, 8);
            int[] t2 = new int[8];
            System.arraycopy(keyB, 8, t2, 0, 8);
            byte[] keyBytes = new byte[8];
            keyBytes[0] = data[4];
            keyBytes[1] = data[5];
            keyBytes[2] = data[6];
            keyBytes[3] = data[7];
            keyBytes[4] = (byte)((keyBytes[0] + 87) % 256);
            keyBytes[5] = (byte)((keyBytes[1] + 29) % 256);
            keyBytes[6] = (byte)((keyBytes[2] + 171) % 256);
            keyBytes[7] = (byte)((keyBytes[3] + 148) % 256);
            int n = len - 2;
            int checksum = 0;
            // Index i starts at 8, so i % 8 matches the plaintext index encode used and refreshes
            // fall at the same positions.
            for (int i = 8; i < n; i++) {
                if (i % 8 == 0) {
                    t1[0] = (t1[0] + t2[0] + keyBytes[0]) % 256;
                    t1[1] = (t1[1] + t2[1] + keyBytes[1]) % 256;
                    t1[2] = (t1[2] + t2[2] + keyBytes[2]) % 256;
                    t1[3] = (t1[3] + t2[3] + keyBytes[3]) % 256;
                    t1[4] = (t1[4] + t2[4] + keyBytes[4]) % 256;
                    t1[5] = (t1[5] + t2[5] + keyBytes[5]) % 256;
                    t1[6] = (t1[6] + t2[6] + keyBytes[6]) % 256;
                    t1[7] = (t1[7] + t2[7] + keyBytes[7]) % 256;
                }
                int v = data[i] ^ t1[i % 8];
                data[i] = (byte)v;
                checksum ^= v;
            }
            if (data[len - 2] != (byte)((t1[0] ^ checksum) & 255) || data[len - 1] != (byte)((checksum ^ t1[1]) & 255)) {
                return -3;
            }
            return 0;
        }
    }
}
