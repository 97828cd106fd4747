/*
 * Keeps a record's fields in its PresetValue's TreeMap, from slot number to a Slot that pairs a
 * key with a value, and offers typed reads with fallbacks, setters that replace a slot, and list
 * operations that find records by object identity. Every write goes through slots(), which creates
 * the map on first use; every read goes through value(), which copes with a missing map. toBytes
 * writes a magic int, a version byte and then the record recursively: header, slot count, and each
 * slot's number, key and kind-tagged value. fromBytes reads that layout back and takes the slots
 * only when the stored type equals this record's type.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A record kept on the device: a name, a record type (schema id) and fields by slot number, each
 * field a key and a value (int, long, boolean, String, bytes) or a list of records. Subclasses
 * (Settings2, UrlItem, NaviItem, ...) give the slots their meaning. A record made from a
 * PresetValue works on that value, so changes show in the record holding it. Records are stored
 * self-describing, nested records with their types, so lists read back as they were written.
 */
public class LocalRecord extends TreeNode {
    /**
     * MAGIC and VERSION head every stream written by toBytes; fromBytes rejects bytes whose first
     * int or following byte differ.
     */
    private static final int MAGIC = 0x4C524543;
    private static final int VERSION = 1;
    /**
     * The kind byte that writeValue puts before each value and readValue switches on; changing any
     * of these numbers makes bytes stored earlier read back as other kinds or fail.
     */
    private static final byte NULL = 0;
    private static final byte INT = 1;
    private static final byte LONG = 2;
    private static final byte BOOLEAN = 3;
    private static final byte STRING = 4;
    private static final byte BYTES = 5;
    private static final byte RECORD = 6;
    private static final byte LIST = 7;

    /** The record's value: its header and fields. */
    protected PresetValue preset;
    /**
     * Starts true for a new record; fromBytes clears it and sets it again only after a complete
     * read of a matching type.
     */
    private boolean valid = true;

    /**
     * A new record gets tag 0 and label 1 with the given name and type, and has no slot map until
     * the first field is set.
     */
    public LocalRecord(String name, int type) {
        this.preset = new PresetValue(0, name, 1, type);
    }

    public LocalRecord(PresetValue value) {
        this.preset = value;
    }

    /**
     * Used by every writer so the map exists before a put; readers use value() instead and never
     * create it.
     */
    private TreeMap slots() {
        if (preset.slots == null) {
            preset.slots = new TreeMap();
        }
        return preset.slots;
    }

    /**
     * Gives null when the value, its map or the slot is missing, and the typed getters then fall
     * back to their defaults.
     */
    private Object value(int slot) {
        if (preset == null || preset.slots == null) {
            return null;
        }
        PresetValue.Slot field = (PresetValue.Slot) preset.slots.get(Integer.valueOf(slot));
        return field != null ? field.value : null;
    }

    /**
     * Replaces whatever the slot held, a list of records included.
     */
    private void put(int slot, String key, Object value) {
        slots().put(Integer.valueOf(slot), new PresetValue.Slot(key, value));
    }

    // The list of records at slot, created under key when missing.
    private ArrayList list(int slot, String key, boolean create) {
        // A slot holding one PresetValue is turned into a list with that record first, so added
        // records follow it; any other non-list value is dropped. When key is null and the slot
        // exists, its old key is kept: slot 3 holding R under "items", then addRecord(3, null, S),
        // gives [R, S] under "items".
        Object value = value(slot);
        if (value instanceof ArrayList) {
            return (ArrayList) value;
        }
        if (!create) {
            return null;
        }
        ArrayList list = new ArrayList();
        if (value instanceof PresetValue) {
            list.add(value);
        }
        PresetValue.Slot field = preset.slots != null ? (PresetValue.Slot) preset.slots.get(Integer.valueOf(slot)) : null;
        put(slot, field != null && key == null ? field.key : key, list);
        return list;
    }

    public final String getString(int slot) {
        Object value = value(slot);
        return value instanceof String ? (String) value : null;
    }

    /**
     * A Long is cut by intValue, so 2^32 + 5 reads as 5; missing, non-numeric and zero values all
     * give 0.
     */
    public final int getInt(int slot) {
        Object value = value(slot);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        return 0;
    }

    /**
     * Unlike getInt, a Boolean gives 0 here.
     */
    public final long getLong(int slot) {
        Object value = value(slot);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public final boolean getBoolean(int slot) {
        return getBoolean(slot, false);
    }

    /** The boolean at slot, or defaultValue when the slot holds none. */
    public final boolean getBoolean(int slot, boolean defaultValue) {
        // Numbers count as true when their int value is non-zero, so a Long of 2^32 reads as
        // false.
        Object value = value(slot);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return defaultValue;
    }

    public final byte[] getBytes(int slot) {
        return getBytes(slot, null);
    }

    /** The bytes at slot, or defaultValue when the slot holds none. */
    public final byte[] getBytes(int slot, byte[] defaultValue) {
        // Returns the stored array itself, so writing into it changes the record.
        Object value = value(slot);
        return value instanceof byte[] ? (byte[]) value : defaultValue;
    }

    /**
     * The key is kept beside the value and written with it by toBytes; setting a slot again
     * replaces both.
     */
    public final void setValue(int slot, String key, String value) {
        put(slot, key, value);
    }

    public final void setValue(int slot, String key, int value) {
        put(slot, key, Integer.valueOf(value));
    }

    public final void setValue(int slot, String key, long value) {
        put(slot, key, Long.valueOf(value));
    }

    public final void setValue(int slot, String key, boolean value) {
        put(slot, key, Boolean.valueOf(value));
    }

    public final void setValue(int slot, String key, byte[] value) {
        put(slot, key, value);
    }

    /** Removes whatever slot holds. */
    public final void clearField(int slot) {
        if (preset.slots != null) {
            preset.slots.remove(Integer.valueOf(slot));
        }
    }

    /** Number of records in the list at slot. */
    public final int getRecordCount(int slot) {
        // A slot holding a single record counts as 1, matching getRecord, which accepts only index
        // 0 for it.
        Object value = value(slot);
        if (value instanceof ArrayList) {
            return ((ArrayList) value).size();
        }
        return value instanceof PresetValue ? 1 : 0;
    }

    /** Value of record index in the list at slot; wrap it in the record's class to use it. */
    public final PresetValue getRecord(int slot, int index) {
        // The returned value is the one held in this record, so edits made through a wrapping
        // record show here; an index outside a list throws from ArrayList.get.
        Object value = value(slot);
        if (value instanceof ArrayList) {
            return (PresetValue) ((ArrayList) value).get(index);
        }
        if (value instanceof PresetValue && index == 0) {
            return (PresetValue) value;
        }
        throw new IndexOutOfBoundsException("slot " + slot + " index " + index);
    }

    /** Appends record to the list at slot, which is stored under key. */
    public final void addRecord(int slot, String key, LocalRecord record) {
        // A null record is ignored; key is used only when list() creates or converts the slot's
        // list.
        if (record != null) {
            list(slot, key, true).add(record.preset);
        }
    }

    /** Inserts record at index (clamped to the list) of the list at slot. */
    public final void insertRecord(int slot, String key, LocalRecord record, int index) {
        if (record != null) {
            ArrayList list = list(slot, key, true);
            // The index is clamped: -3 becomes 0, and 10 on a list of 4 becomes 4, an append.
            list.add(Math.max(0, Math.min(index, list.size())), record.preset);
        }
    }

    /** Inserts record right after previous in the list at slot, or at its end without previous. */
    public final void insertAfter(int slot, LocalRecord record, LocalRecord previous) {
        if (record != null) {
            // A list created here is stored under the record's own name; if previous is missing or
            // not in the list, record is appended.
            ArrayList list = list(slot, record.preset.name, true);
            int index = previous != null ? indexOf(list, previous.preset) : -1;
            if (index < 0) {
                list.add(record.preset);
            } else {
                list.add(index + 1, record.preset);
            }
        }
    }

    /** Index of record in the list at slot, or -1. */
    public final int indexOfRecord(int slot, LocalRecord record) {
        ArrayList list = list(slot, null, false);
        // Found by identity, so a record with equal fields that is another object gives -1.
        return list != null && record != null ? indexOf(list, record.preset) : -1;
    }

    public final void removeRecord(int slot, LocalRecord record) {
        ArrayList list = list(slot, null, false);
        if (list != null && record != null) {
            // Only the first identical entry is removed; a record not in the list leaves it
            // unchanged.
            int index = indexOf(list, record.preset);
            if (index >= 0) {
                list.remove(index);
            }
        }
    }

    /** Removes record index of the list at slot; an index outside the list is ignored. */
    public final void removeRecordAt(int slot, int index) {
        ArrayList list = list(slot, null, false);
        if (list != null && index >= 0 && index < list.size()) {
            list.remove(index);
        }
    }

    /** Puts replacement in the place of record in the list at slot. */
    public final void replaceRecord(int slot, LocalRecord record, LocalRecord replacement) {
        ArrayList list = list(slot, null, false);
        if (list != null && record != null && replacement != null) {
            int index = indexOf(list, record.preset);
            if (index >= 0) {
                // Nothing changes when record is not in the list.
                list.set(index, replacement.preset);
            }
        }
    }

    /** Exchanges the places of two records of the same list. */
    public final void swap(LocalRecord first, LocalRecord second) {
        if (first == null || second == null || preset.slots == null) {
            return;
        }
        // Lists are searched in ascending slot order, and the swap happens in the first list
        // holding both records; records in different lists stay where they are.
        for (Iterator it = preset.slots.values().iterator(); it.hasNext();) {
            Object value = ((PresetValue.Slot) it.next()).value;
            if (value instanceof ArrayList) {
                ArrayList list = (ArrayList) value;
                int a = indexOf(list, first.preset);
                int b = indexOf(list, second.preset);
                if (a >= 0 && b >= 0) {
                    list.set(a, second.preset);
                    list.set(b, first.preset);
                    return;
                }
            }
        }
    }

    /** Orders every list of records by the text of their slot 1 (e.g. a title), ignoring case. */
    public final void sort() {
        if (preset.slots == null) {
            return;
        }
        Comparator byFirstText = new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                String first = firstText((PresetValue) a);
                String second = firstText((PresetValue) b);
                if (first == null || second == null) {
                    // A record without text in slot 1 sorts after all records with text;
                    // Collections.sort is stable, so equal titles keep their order.
                    return first == null ? (second == null ? 0 : 1) : -1;
                }
                return first.compareToIgnoreCase(second);
            }
        };
        for (Iterator it = preset.slots.values().iterator(); it.hasNext();) {
            Object value = ((PresetValue.Slot) it.next()).value;
            if (value instanceof ArrayList) {
                Collections.sort((ArrayList) value, byFirstText);
            }
        }
    }

    private static String firstText(PresetValue value) {
        if (value == null || value.slots == null) {
            return null;
        }
        // Only a String in slot 1 counts; a number there is treated as no text.
        PresetValue.Slot field = (PresetValue.Slot) value.slots.get(Integer.valueOf(1));
        return field != null && field.value instanceof String ? (String) field.value : null;
    }

    private static int indexOf(ArrayList list, PresetValue value) {
        for (int i = 0; i < list.size(); i++) {
            // Compares with ==, not equals, which is what lets the list methods tell apart two
            // records with the same fields.
            if (list.get(i) == value) {
                return i;
            }
        }
        return -1;
    }

    /** The object cached with this record's value (not stored), or null. */
    public final Object getCachedObject() {
        // The cached object is not written by writeRecord and is cleared by fromBytes.
        return preset.cachedObject;
    }

    public final void setCachedObject(Object object) {
        preset.cachedObject = object;
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            // Layout: magic int, version byte, then the whole record as writeRecord lays it out.
            out.writeInt(MAGIC);
            out.writeByte(VERSION);
            writeRecord(out, preset);
            out.flush();
        } catch (IOException e) {
            // A ByteArrayOutputStream does not fail.
            throw new IllegalStateException(e);
        }
        return buffer.toByteArray();
    }

    /**
     * Takes the fields the bytes hold. Bytes that are damaged or hold another type of record
     * leave the fields as they were and make the record invalid.
     */
    @Override
    public void fromBytes(byte[] bytes) {
        // Cleared first so that every early return leaves the record invalid.
        valid = false;
        if (bytes == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            if (in.readInt() != MAGIC || in.readByte() != VERSION) {
                return;
            }
            PresetValue read = readRecord(in);
            // Only the type is compared; the stored name, tag and label are read but not taken.
            if (read.type != preset.type) {
                return;
            }
            // Only the slot map is replaced; this record's name, tag and label stay as they were.
            preset.slots = read.slots;
            preset.cachedObject = null;
            valid = true;
        } catch (IOException e) {
        } catch (RuntimeException e) {
        }
    }

    @Override
    public boolean isValid() {
        return valid && preset != null;
    }

    /**
     * The write order here must match readRecord field for field; the TreeMap yields slots in
     * ascending number.
     */
    private static void writeRecord(DataOutputStream out, PresetValue value) throws IOException {
        writeText(out, value.name);
        out.writeInt(value.tag);
        out.writeInt(value.label);
        out.writeInt(value.type);
        TreeMap slots = value.slots;
        out.writeInt(slots == null ? 0 : slots.size());
        if (slots != null) {
            for (Iterator it = slots.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                PresetValue.Slot field = (PresetValue.Slot) entry.getValue();
                out.writeInt(((Integer) entry.getKey()).intValue());
                writeText(out, field.key);
                writeValue(out, field.value);
            }
        }
    }

    private static PresetValue readRecord(DataInputStream in) throws IOException {
        String name = readText(in);
        int tag = in.readInt();
        int label = in.readInt();
        int type = in.readInt();
        PresetValue value = new PresetValue(tag, name, label, type);
        // A count of 0 or less leaves the map null, so a record saved with an empty map reads back
        // with none, which the getters treat alike.
        int count = in.readInt();
        if (count > 0) {
            value.slots = new TreeMap();
            for (int i = 0; i < count; i++) {
                int slot = in.readInt();
                String key = readText(in);
                value.slots.put(Integer.valueOf(slot), new PresetValue.Slot(key, readValue(in)));
            }
        }
        return value;
    }

    /**
     * Any other value, such as a Short, a Double or null, is written as NULL and reads back as
     * null.
     */
    private static void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value instanceof Integer) {
            out.writeByte(INT);
            out.writeInt(((Integer) value).intValue());
        } else if (value instanceof Long) {
            out.writeByte(LONG);
            out.writeLong(((Long) value).longValue());
        } else if (value instanceof Boolean) {
            out.writeByte(BOOLEAN);
            out.writeBoolean(((Boolean) value).booleanValue());
        } else if (value instanceof String) {
            out.writeByte(STRING);
            writeText(out, (String) value);
        } else if (value instanceof byte[]) {
            out.writeByte(BYTES);
            out.writeInt(((byte[]) value).length);
            out.write((byte[]) value);
        } else if (value instanceof PresetValue) {
            out.writeByte(RECORD);
            writeRecord(out, (PresetValue) value);
        } else if (value instanceof ArrayList) {
            ArrayList list = (ArrayList) value;
            out.writeByte(LIST);
            out.writeInt(list.size());
            for (int i = 0; i < list.size(); i++) {
                writeValue(out, list.get(i));
            }
        } else {
            out.writeByte(NULL);
        }
    }

    private static Object readValue(DataInputStream in) throws IOException {
        byte kind = in.readByte();
        switch (kind) {
            case NULL:
                return null;
            case INT:
                return Integer.valueOf(in.readInt());
            case LONG:
                return Long.valueOf(in.readLong());
            case BOOLEAN:
                return Boolean.valueOf(in.readBoolean());
            case STRING:
                return readText(in);
            case BYTES: {
                // The length is checked against the bytes left before the array is made, so a
                // damaged length fails instead of allocating a huge array.
                byte[] bytes = new byte[checkLength(in.readInt(), in)];
                in.readFully(bytes);
                return bytes;
            }
            case RECORD:
                // Nested records and lists recurse, so a list of records holding lists reads back
                // with the same shape.
                return readRecord(in);
            case LIST: {
                int count = checkLength(in.readInt(), in);
                ArrayList list = new ArrayList(count);
                for (int i = 0; i < count; i++) {
                    list.add(readValue(in));
                }
                return list;
            }
            default:
                throw new IOException("unknown value kind " + kind);
        }
    }

    // Text as a length (-1 for null) and UTF-8 bytes, so that long text fits.
    private static void writeText(DataOutputStream out, String text) throws IOException {
        if (text == null) {
            out.writeInt(-1);
        } else {
            // Null is written as length -1 and the empty string as 0, so the two read back apart.
            byte[] bytes = text.getBytes("UTF-8");
            out.writeInt(bytes.length);
            out.write(bytes);
        }
    }

    private static String readText(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[checkLength(length, in)];
        in.readFully(bytes);
        return new String(bytes, "UTF-8");
    }

    private static int checkLength(int length, DataInputStream in) throws IOException {
        // On a ByteArrayInputStream, available() gives exactly the bytes left: with 10 left, a
        // length of 1000 throws, and fromBytes marks the record invalid.
        if (length < 0 || length > in.available()) {
            throw new IOException("bad length " + length);
        }
        return length;
    }
}
