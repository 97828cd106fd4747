/*
 * Keeps the remembered login forms in a Vector and mirrors the whole list into one byte record of
 * the "formdata" store. The single instance loads the stored bytes when getInstance first creates
 * it. After that, save replaces the entry with the same url, appends the new one and rewrites
 * everything, and clear empties the list and deletes the store. persist writes a record count,
 * then for each record its url, name, field count and name/value pairs, all strings through
 * writeUTF; load reads them back in that order and passes the arrays through FormRecord.setFields.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/** The remembered login forms, kept in the record store "formdata", one record per form address. */
public final class FormStore {
    private static final String STORE = "formdata";
    private static FormStore instance = null;
    private final Vector records = new Vector();

    private FormStore() {
        load();
    }

    /**
     * Synchronized on the class, so two threads calling at once still get the same instance, and
     * load runs once.
     */
    public static synchronized FormStore getInstance() {
        if (instance == null) {
            instance = new FormStore();
        }
        return instance;
    }

    /** Same fields with the same values. */
    public static boolean matches(FormRecord a, FormRecord b) {
        // Compares by position, so two forms with the same fields in a different order do not
        // match.
        if (a.names.length != b.names.length) {
            return false;
        }
        for (int i = 0; i < a.names.length; i++) {
            if (!a.names[i].equals(b.names[i]) || !a.values[i].equals(b.values[i])) {
                return false;
            }
        }
        return true;
    }

    public final synchronized FormRecord find(String url) {
        for (int i = 0; i < this.records.size(); i++) {
            FormRecord record = (FormRecord) this.records.elementAt(i);
            // A record whose url is null is skipped, and find(null) returns null because
            // equals(null) is false.
            if (record.url != null && record.url.equals(url)) {
                return record;
            }
        }
        return null;
    }

    /** The password remembered for the form name at url, or null. */
    public final synchronized String findPassword(String url, String name) {
        FormRecord record = find(url);
        // A null name accepts whatever form name is stored for url; any other name must equal it
        // exactly.
        if (record == null || name != null && !name.equals(record.name)) {
            return null;
        }
        return record.getPassword();
    }

    /** Remembers record, in place of the one of the same address. */
    public final synchronized void save(FormRecord record) {
        FormRecord old = find(record.url);
        if (old != null) {
            // Removing before adding keeps one record per url, with the newest at the end of the
            // list.
            this.records.removeElement(old);
        }
        this.records.addElement(record);
        persist();
    }

    public final synchronized void clear() {
        this.records.removeAllElements();
        RmsDataStore.deleteStore(STORE);
    }

    private void persist() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeInt(this.records.size());
            for (int i = 0; i < this.records.size(); i++) {
                FormRecord record = (FormRecord) this.records.elementAt(i);
                // writeUTF throws on null, so a null url or name is written as "" and comes back
                // as "" on load.
                out.writeUTF(record.url == null ? "" : record.url);
                out.writeUTF(record.name == null ? "" : record.name);
                out.writeInt(record.names.length);
                for (int j = 0; j < record.names.length; j++) {
                    out.writeUTF(record.names[j]);
                    out.writeUTF(record.values[j]);
                }
            }
            out.flush();
            // An IOException skips this call, so the in-memory list keeps the record even though
            // the store was not rewritten.
            RmsDataStore.saveRecord(STORE, buffer.toByteArray());
        } catch (IOException e) {
        }
    }

    private void load() {
        byte[] data = RmsDataStore.readStore(STORE);
        // Null means nothing stored yet, and the list starts empty.
        if (data == null) {
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            int count = in.readInt();
            // Each record is added only after all its fields are read. If the data ends early, the
            // IOException stops the loop and the records read so far stay.
            for (int i = 0; i < count; i++) {
                FormRecord record = new FormRecord();
                record.url = in.readUTF();
                record.name = in.readUTF();
                int fields = in.readInt();
                String[] names = new String[fields];
                String[] values = new String[fields];
                for (int j = 0; j < fields; j++) {
                    names[j] = in.readUTF();
                    values[j] = in.readUTF();
                }
                record.setFields(names, values);
                this.records.addElement(record);
            }
        } catch (IOException e) {
        }
    }
}
