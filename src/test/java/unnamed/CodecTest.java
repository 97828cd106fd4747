package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The two ciphers that the stores (UserDataStore, RmsDataStore) and the request bodies rely on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CodecTest {
    private static final byte[] PLAIN = "bookmarks: a=1; b=2; a longer body than one key".getBytes(StandardCharsets.UTF_8);

    @Test
    public void payloadCodecRoundTripsAndRejectsDamage() {
        byte[] sealed = PayloadCodec.encode(PLAIN);
        assertEquals(PLAIN.length + 10, sealed.length);
        assertEquals("m90", new String(sealed, 0, 3, StandardCharsets.US_ASCII));

        byte[] opened = sealed.clone();
        assertEquals(0, PayloadCodec.decodeInPlace(opened));
        assertArrayEquals(PLAIN, Arrays.copyOfRange(opened, 8, opened.length - 2));

        byte[] damaged = sealed.clone();
        damaged[12] ^= 1;
        assertEquals(-3, PayloadCodec.decodeInPlace(damaged));
        byte[] wrongHeader = sealed.clone();
        wrongHeader[0] = 'x';
        assertEquals(-2, PayloadCodec.decodeInPlace(wrongHeader));
    }

    @Test
    public void xorCipherRoundTripsAndRejectsDamage() {
        XorCipher cipher = new XorCipher(new int[8]);
        byte[] sealed = cipher.encode(PLAIN);
        assertArrayEquals(PLAIN, cipher.decode(sealed));
        sealed[3] ^= 1;
        assertNull(cipher.decode(sealed));
    }
}
