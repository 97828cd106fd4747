package unnamed;

/**
 * A node of the page's element tree (the root of a page, a row or a form): its own record (data)
 * and its children, each a record (byte[]) or a nested FormData. The statics read and write the
 * element records in PageData's format: rec[0] the type, rec[1..2] the width and rec[3..4] the
 * height (u16, big-endian), then the fixed fields (read with a pattern of field sizes), then the
 * tagged fields (attribute byte, u16 length, bytes).
 */
public final class FormData {
    private static int nextId = 0;

    /** Identifies the node's images and values in the page's tables. */
    public final int id;
    public byte[] data;
    public Object[] children = null;
    public int elementCount = 0;
    public FormData parent = null;

    public FormData() {
        synchronized (FormData.class) {
            this.id = nextId++;
        }
        this.data = new byte[PageData.HEADER];
        this.data[0] = PageData.T_REGION;
    }

    public static int getWidth(byte[] rec) {
        return rec == null || rec.length < PageData.HEADER ? 0 : PageData.getShort(rec, 1);
    }

    public static int getHeight(byte[] rec) {
        return rec == null || rec.length < PageData.HEADER ? 0 : PageData.getShort(rec, 3);
    }

    /** Sets the size of a record. */
    public static void writeValue(byte[] rec, int width, int height) {
        PageData.putShort(rec, 1, (short) width);
        PageData.putShort(rec, 3, (short) height);
    }

    private static int fieldOffset(byte[] pattern, int field) {
        int offset = PageData.HEADER;
        for (int i = 0; i < field; i++) {
            offset += pattern[i];
        }
        return offset;
    }

    /** The fixed field number field (sizes given by pattern: 1, 2 or 4 bytes), big-endian. */
    public static int readField(byte[] rec, byte[] pattern, int field) {
        int offset = fieldOffset(pattern, field);
        int size = pattern[field];
        int value = 0;
        for (int i = 0; i < size; i++) {
            value = value << 8 | rec[offset + i] & 0xff;
        }
        if (size == 2 && value >= 0x8000) {
            value -= 0x10000;
        }
        return value;
    }

    public static void writeField(byte[] rec, byte[] pattern, int field, int value) {
        int offset = fieldOffset(pattern, field);
        int size = pattern[field];
        for (int i = size - 1; i >= 0; i--) {
            rec[offset + i] = (byte) value;
            value >>= 8;
        }
    }

    /** The bytes of tagged field attr; skip is the length of the fixed fields before the tagged ones. */
    private static byte[] tagged(byte[] rec, int attr, int skip) {
        if (rec == null) {
            return null;
        }
        int p = PageData.HEADER + skip;
        while (p + 3 <= rec.length) {
            int id = rec[p] & 0xff;
            int len = PageData.getShort(rec, p + 1);
            if (p + 3 + len > rec.length) {
                break;
            }
            if (id == attr) {
                byte[] value = new byte[len];
                System.arraycopy(rec, p + 3, value, 0, len);
                return value;
            }
            p += 3 + len;
        }
        return null;
    }

    private static int toInt(byte[] value) {
        int result = 0;
        for (int i = 0; i < value.length && i < 4; i++) {
            result = result << 8 | value[i] & 0xff;
        }
        return result;
    }

    /** The tagged field attr as a number, or -1 when the record has none. */
    public static int getIntAttr(byte[] rec, int attr) {
        byte[] value = tagged(rec, attr, 0);
        return value == null || value.length == 0 ? -1 : toInt(value);
    }

    /** The tagged field attr (after skip bytes of fixed fields) as an index, or -1. */
    public static int getIndexAttr(byte[] rec, int attr, int skip) {
        byte[] value = tagged(rec, attr, skip);
        return value == null || value.length == 0 ? -1 : toInt(value);
    }

    /** The tagged field attr (after skip bytes of fixed fields) as text, or null. */
    public static String getStringAttr(byte[] rec, int attr, int skip) {
        byte[] value = tagged(rec, attr, skip);
        if (value == null) {
            return null;
        }
        try {
            return new String(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(value);
        }
    }

    /** Position of child in this node, or -1. */
    public final int indexOf(Object child) {
        for (int i = 0; i < this.elementCount; i++) {
            if (this.children[i] == child || this.children[i] instanceof FormData
                    && ((FormData) this.children[i]).data == child) {
                return i;
            }
        }
        return -1;
    }

    /** Position of this node in its parent, or -1 for a root. */
    public final int getIndex() {
        return this.parent == null ? -1 : this.parent.indexOf(this);
    }

    private static byte[] recordOf(Object child) {
        return child instanceof FormData ? ((FormData) child).data : (byte[]) child;
    }

    /**
     * Sizes the node's record from its children: children laid out one under the other, the width
     * the widest of them. A child without a size is measured first when it is a node.
     */
    public final void measure() {
        int width = 0;
        int height = 0;
        for (int i = 0; i < this.elementCount; i++) {
            Object child = this.children[i];
            byte[] rec = recordOf(child);
            if (rec == null) {
                continue;
            }
            if (child instanceof FormData && (getWidth(rec) == 0 || getHeight(rec) == 0)) {
                ((FormData) child).measure();
            }
            width = Math.max(width, getWidth(rec));
            height += getHeight(rec);
        }
        writeValue(this.data, width, height);
    }

    /** After child index changed: measures it again (when it is a node) and then this node and its parents. */
    public final void refreshItem(int index) {
        if (index >= 0 && index < this.elementCount && this.children[index] instanceof FormData) {
            ((FormData) this.children[index]).measure();
        }
        for (FormData node = this; node != null; node = node.parent) {
            node.measure();
        }
    }

    /** Outlines the page's focused element. */
    public static void drawFocus(LayoutResult g, PageData page) {
        if (page == null || page.focusForm == null || page.focusIndex < 0) {
            return;
        }
        byte[] rec = PageData.getItem(page.focusForm, page.focusIndex);
        if (rec == null || !PageData.isFocusable(rec)) {
            return;
        }
        int[] box = new int[4];
        page.getItemBounds(page.focusForm, rec, box);
        if (box[2] <= 0 || box[3] <= 0) {
            return;
        }
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(0xff3a7bd5);
        int x = box[0] - page.scrollX + g.offsetX;
        int y = box[1] - page.scrollY + g.offsetY;
        g.graphics.drawRect(x - 1, y - 1, x + box[2] + 1, y + box[3] + 1, paint);
    }
}
