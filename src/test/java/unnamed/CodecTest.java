/*
 * Round-trips a fixed body through the two ciphers and checks that a damaged or misheaded input is
 * refused. StringUtil's payload form is checked together with PayloadCodec's error codes, and the
 * XorCipher is checked as made by CipherFactory.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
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
    public void payloadRoundTripsThroughStringUtilAndRejectsDamage() {
        byte[] sealed = StringUtil.encodeData(PLAIN);
        // The 47-byte body seals to 57 bytes, starting with the ASCII header "m90".
        assertEquals(PLAIN.length + 10, sealed.length);
        assertEquals("m90", new String(sealed, 0, 3, StandardCharsets.US_ASCII));
        assertArrayEquals(PLAIN, StringUtil.decodeData(sealed, false));

        byte[] damaged = sealed.clone();
        // Flipping one bit past the header breaks the content check. The lenient decode gives
        // null, and decodeInPlace gives -3.
        damaged[12] ^= 1;
        assertNull(StringUtil.decodeData(damaged, false));
        assertEquals(-3, PayloadCodec.decodeInPlace(damaged));
        byte[] wrongHeader = sealed.clone();
        wrongHeader[0] = 'x';
        // A wrong first header byte is reported as -2, an error distinct from the -3 of damaged
        // content.
        assertEquals(-2, PayloadCodec.decodeInPlace(wrongHeader));
        try {
            // With strict set to true, the same damage throws IllegalArgumentException instead of
            // returning null.
            StringUtil.decodeData(wrongHeader, true);
            fail("a strict decode of a damaged payload must throw");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void xorCipherFromFactoryRoundTripsAndRejectsDamage() {
        XorCipher cipher = CipherFactory.create("M8", CipherFactory.DEFAULT_KEY);
        byte[] sealed = cipher.encode(PLAIN);
        assertArrayEquals(PLAIN, cipher.decode(sealed));
        // One flipped bit is enough for decode to refuse the data with null.
        sealed[3] ^= 1;
        assertNull(cipher.decode(sealed));
        // Any name other than "M8" gives no cipher.
        assertNull(CipherFactory.create("other", CipherFactory.DEFAULT_KEY));
    }
}
