package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A message of the server's data packets, in the proto-like wire format that
 * PageLoader.readFields/writeFields read and write. A subclass declares its fields in init():
 * addField(number, name, label, type) for a value (type 1-3 int, 4/5 fixed int, 9/10 long,
 * 11 boolean, 12 string, 13 bytes), addStruct for a nested message that carries its own number,
 * and addRepeated for a list of nested messages. Label 2 marks a required field, 3 a repeated
 * one. The record is a tree of TaskInfo nodes; a record made from a PresetValue works on that
 * node of its parent's tree.
 */
public abstract class BinaryRecord extends TreeNode {
    private static final byte MESSAGE = 14;
    private static final byte REQUIRED = 2;
    private static final byte REPEATED = 3;

    private final TaskInfo node;
    private ArrayList declared;

    /** A message with the given field number, name and label, with the fields init() declares. */
    public BinaryRecord(int number, String name, int label) {
        node = new TaskInfo();
        node.priority = number;
        node.name = name;
        node.state = (byte) label;
        node.type = MESSAGE;
        declared = new ArrayList();
        init();
        node.payload = declared.toArray();
        declared = null;
    }

    /** The message that value holds (e.g. an entry of getList). */
    public BinaryRecord(PresetValue value) {
        if (value != null && value.node != null) {
            node = value.node;
        } else {
            node = new TaskInfo();
            node.priority = 0;
            node.state = 1;
            node.type = MESSAGE;
            declared = new ArrayList();
            init();
            node.payload = declared.toArray();
            declared = null;
        }
    }

    /** Declares the message's fields. */
    public abstract void init();

    protected final void addField(int number, String name, int label, int type) {
        TaskInfo field = new TaskInfo();
        field.priority = number;
        field.name = name;
        field.state = (byte) label;
        field.type = (byte) type;
        declared.add(field);
    }

    /** Declares a nested message under the number, name and label it was made with. */
    protected final void addStruct(BinaryRecord record) {
        declared.add(record.node);
    }

    /** Declares a list of messages like record under number and name. */
    protected final void addRepeated(int number, String name, BinaryRecord record) {
        TaskInfo field = record.node;
        field.priority = number;
        field.name = name;
        field.state = REPEATED;
        declared.add(field);
    }

    private TaskInfo field(int number) {
        Object[] children = (Object[]) node.payload;
        for (int i = 0; i < children.length; i++) {
            TaskInfo child = (TaskInfo) children[i];
            if (child.priority == number) {
                return child;
            }
        }
        return null;
    }

    private Object value(int number) {
        TaskInfo field = field(number);
        return field != null && field.type != MESSAGE ? field.payload : null;
    }

    public final int getInt(int number) {
        Object value = value(number);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        return 0;
    }

    public final String getString(int number) {
        Object value = value(number);
        return value instanceof String ? (String) value : null;
    }

    public final byte[] getBytes(int number) {
        Object value = value(number);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    /**
     * The values read for field number, in order: a PresetValue for each nested message, the
     * value itself otherwise. Empty when none was read.
     */
    public final ArrayList getList(int number) {
        ArrayList result = new ArrayList();
        TaskInfo field = field(number);
        if (field == null || (field.state == REPEATED && field.enabled)) {
            return result;
        }
        for (TaskInfo item = field; item != null; item = item.parent) {
            if (item.type == MESSAGE) {
                result.add(new PresetValue(item));
            } else if (item.payload != null) {
                result.add(item.payload);
            }
        }
        return result;
    }

    /** The nested message of this message (its first one). */
    public final PresetValue getPreset() {
        Object[] children = (Object[]) node.payload;
        for (int i = 0; i < children.length; i++) {
            TaskInfo child = (TaskInfo) children[i];
            if (child.type == MESSAGE && child.state != REPEATED) {
                return new PresetValue(child);
            }
        }
        return null;
    }

    /** Replaces the content with the message read from the stream, up to its end. */
    public final void readFrom(DataInputStream in) throws IOException {
        clear(node);
        PageLoader.readFields(in, node);
    }

    @Override
    public final byte[] toBytes() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            PageLoader.writeFields(out, node);
            out.flush();
        } catch (IOException e) {
            // A ByteArrayOutputStream does not fail.
            throw new IllegalStateException(e);
        }
        return buffer.toByteArray();
    }

    /** Replaces the content with the message the bytes hold; damaged bytes throw. */
    @Override
    public final void fromBytes(byte[] bytes) {
        try {
            readFrom(new DataInputStream(new ByteArrayInputStream(bytes)));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Whether every required field, in this message and the nested ones read, has a value. */
    @Override
    public final boolean isValid() {
        return isComplete(node);
    }

    private static boolean isComplete(TaskInfo message) {
        Object[] children = (Object[]) message.payload;
        for (int i = 0; i < children.length; i++) {
            TaskInfo field = (TaskInfo) children[i];
            if (field.type == MESSAGE) {
                if (field.state == REPEATED && field.enabled) {
                    continue;
                }
                for (TaskInfo item = field; item != null; item = item.parent) {
                    if ((field.state == REQUIRED || field.state == REPEATED || hasValue(item)) && !isComplete(item)) {
                        return false;
                    }
                }
            } else if (field.state == REQUIRED && field.payload == null) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasValue(TaskInfo message) {
        Object[] children = (Object[]) message.payload;
        for (int i = 0; i < children.length; i++) {
            TaskInfo field = (TaskInfo) children[i];
            if (field.type == MESSAGE ? hasValue(field) : field.payload != null) {
                return true;
            }
        }
        return false;
    }

    // Drops every value read, keeping the declared fields.
    private static void clear(TaskInfo message) {
        Object[] children = (Object[]) message.payload;
        for (int i = 0; i < children.length; i++) {
            TaskInfo field = (TaskInfo) children[i];
            if (field.state == REPEATED) {
                field.enabled = true;
                field.parent = null;
            }
            if (field.type == MESSAGE) {
                clear(field);
            } else {
                field.payload = null;
            }
        }
    }
}
