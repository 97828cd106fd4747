package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.uc.browser.Launch;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared core that every job leans on: record stores and message delivery. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void recordStoreKeepsRecordsAcrossReopenAndDelete() throws Exception {
        RecordStore store = RecordStore.openRecordStore("T");
        int first = store.addRecord(bytes("one"));
        int second = store.addRecord(bytes("two"));
        store.setRecord(first, bytes("uno"));
        RecordStore.closeRecordStore();

        RecordStore again = RecordStore.openRecordStore("T");
        assertEquals(2, again.getNumRecords());
        assertArrayEquals(bytes("uno"), again.getRecord(first));
        assertArrayEquals(bytes("two"), again.getRecord(second));
        again.deleteRecord(second);
        try {
            again.getRecord(second);
            fail("a deleted record must be gone");
        } catch (InvalidRecordIdException expected) {
        }
        try {
            again.setRecord(second, bytes("x"));
            fail("only an existing record can be replaced");
        } catch (InvalidRecordIdException expected) {
        }
        RecordStore.closeRecordStore();
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("T"));
        RecordStore.deleteRecordStore("T");
        String[] left = RecordStore.listRecordStores();
        assertFalse(left != null && Arrays.asList(left).contains("T"));
        assertEquals(0, RecordStore.openRecordStore("T").getNumRecords());
    }

    /** Records of the config service: protobuf-style fields, read and written by PageLoader's codec. */
    @Test
    public void binaryRecordReadsAndWritesItsWireFields() {
        byte[] pair = {0x0A, 3, 'k', 'e', 'y', 0x12, 1, 'v'};
        KeyValue kv = new KeyValue();
        kv.fromBytes(pair);
        assertEquals("key", kv.getKey());
        assertEquals("v", kv.getValue());
        assertTrue(kv.isValid());
        assertArrayEquals(pair, kv.toBytes());

        KeyValue keyOnly = new KeyValue();
        keyOnly.fromBytes(Arrays.copyOf(pair, 5));
        assertFalse("a required field is missing", keyOnly.isValid());

        byte[] two = new byte[2 * (pair.length + 2)];
        for (int i = 0; i < 2; i++) {
            two[i * (pair.length + 2)] = 0x4A;
            two[i * (pair.length + 2) + 1] = (byte) pair.length;
            System.arraycopy(pair, 0, two, i * (pair.length + 2) + 2, pair.length);
        }
        UsData data = new UsData();
        data.fromBytes(two);
        assertEquals(2, data.getKeyValues().size());
        assertEquals("v", ((KeyValue) data.getKeyValues().get(1)).getValue());
    }

    /** The bar's settings button sends MAIN_BAR_ACTION_EXTRA; the settings handler registers SETTING_SHOW: one message. */
    @Test
    public void sentMessageReachesTheHandlerItsNameMeans() throws Exception {
        Activity activity = Launch.startFromManifest(null);
        assertNull(find(activity.getWindow().getDecorView(), "com.uc.setting."));
        MessageDispatcher.postNow(MessageIds.MAIN_BAR_ACTION_EXTRA, 0, 0, null);
        Launch.settle(Duration.ofSeconds(3));
        View settings = find(activity.getWindow().getDecorView(), "com.uc.setting.");
        assertTrue("the settings page is shown", settings != null && settings.isShown());
    }

    private static View find(View v, String classPrefix) {
        if (v.getClass().getName().startsWith(classPrefix) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), classPrefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
