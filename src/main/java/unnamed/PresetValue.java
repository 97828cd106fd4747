package unnamed;

import java.util.TreeMap;

/**
 * The value of one record, shared by every wrapper made from it, so a change through one wrapper
 * shows in all and in the record that holds it. A LocalRecord's value has a header (tag, name,
 * label and the record type, its schema id) and its fields by slot; a BinaryRecord's value is a
 * node of the proto tree that PageLoader.readFields/writeFields read and write.
 */
public final class PresetValue {
    public int tag;
    public String name;
    public int label;
    public int type;
    /** Proto node of a BinaryRecord value, null for a LocalRecord value. */
    final TaskInfo node;
    /** Fields of a LocalRecord value by slot number: Integer to Slot; null until one is set. */
    TreeMap slots;
    /** An object derived from the fields (e.g. a decoded image); not stored. */
    Object cachedObject;

    public PresetValue(int tag, String name, int label, int type) {
        this.tag = tag;
        this.name = name;
        this.label = label;
        this.type = type;
        this.node = null;
    }

    PresetValue(TaskInfo node) {
        this.tag = node.priority;
        this.name = node.name;
        this.label = node.state;
        this.type = node.type;
        this.node = node;
    }

    /** The record type (schema id) of a LocalRecord value, the wire type of a proto node. */
    public final int getType() {
        return type;
    }

    /** One field of a LocalRecord value. */
    static final class Slot {
        String key;
        Object value;

        Slot(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}
