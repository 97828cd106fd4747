package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * The page's action and resource table: finds the page's elements, turns links, forms and WML
 * actions into requests, and takes the resources (images) that arrive for the page. Its statics
 * build the two tuples the controller's requests are made of:
 * <ul>
 * <li>the request: [0] url, [1] label, [2] post body, [3] referer, [4] charset, [5]/[6] header
 * names/values, [7]/[8] form field names/values, [9] int[]{mode, flags, timeout, encType (-1 GET,
 * 0 urlencoded POST, 1 multipart)}, [10] form url, [11] UploadSession;</li>
 * <li>the context: [0] tab (PageNavigator), [1] the page the request comes from, [2] int[]{source},
 * [3] the page to load into, [4] the listener.</li>
 * </ul>
 */
public final class ExtensionHandler {
    public PageData page;
    private BaseCallback callback = null;
    /** State of elements marked by markElement (2: activated). */
    private final IdentityHashMap marks = new IdentityHashMap();

    public ExtensionHandler(PageData page) {
        this.page = page;
    }

    public final void setCallback(BaseCallback callback) {
        this.callback = callback;
    }

    // ---------------------------------------------------------------- requests and contexts

    public static Object[] buildUrlRequest(String url, int mode, int flags) {
        Object[] request = new Object[12];
        request[0] = url;
        request[9] = new int[] {mode, flags, 0, -1};
        return request;
    }

    /** A command to the page server ("u:" + the first value), its names and values sent as a form. */
    public static Object[] buildParams(String[] names, String[] values) {
        Object[] request = buildUrlRequest("u:" + values[0], 1, 0);
        request[7] = names;
        request[8] = values;
        ((int[]) request[9])[3] = 0;
        return request;
    }

    /** A data request ("http://" + hostAndPath) of the given page type in the given mode. */
    public static Object[] buildHeader(String hostAndPath, int pageType, int mode) {
        String url = hostAndPath.indexOf("://") == -1 ? "http://" + hostAndPath : hostAndPath;
        return buildUrlRequest(url, mode, pageType);
    }

    /** A new page for a load in the given mode, with its own table. */
    public static PageData createPage(int mode) {
        PageData created = PageData.create();
        created.setLoadMode(mode);
        created.handler = new ExtensionHandler(created);
        return created;
    }

    public static Object[] buildBody(PageNavigator tab, PageData from, int source, PageData target, Object listener) {
        return new Object[] {tab, from, new int[] {source}, target, listener};
    }

    public static Object[] buildContext(PageNavigator tab, int source, PageData target) {
        return buildBody(tab, null, source, target, null);
    }

    public static Object[] buildSubContext(PageNavigator tab, PageData from, int source, PageData target) {
        return buildBody(tab, from, source, target, null);
    }

    /** The value paired with name, or null. */
    public static String getValue(String[] names, String[] values, String name) {
        if (names == null || values == null) {
            return null;
        }
        for (int i = 0; i < names.length && i < values.length; i++) {
            if (name.equals(names[i])) {
                return values[i];
            }
        }
        return null;
    }

    /** The string number index (0 first) of data, a sequence of DataOutput.writeUTF strings; null when missing. */
    public static String readString(byte[] data, int index) {
        if (data == null) {
            return null;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            String value = null;
            for (int i = 0; i <= index; i++) {
                value = in.readUTF();
            }
            return value;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Replaces the WML variables of text ($name, $(name), $(name:escape|unesc|noesc), $$ for $)
     * with their values in PageData.globalVariables. Mode 1 puts the values in as they are (unless
     * ":escape" asks); mode 2 (post fields) URL-encodes them (unless ":noesc" or ":unesc").
     */
    public static String expand(String text, int mode, int flags) {
        if (text == null || text.indexOf('$') == -1) {
            return text;
        }
        StringBuffer out = new StringBuffer(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c != '$' || i + 1 >= text.length()) {
                out.append(c);
                i++;
                continue;
            }
            char next = text.charAt(i + 1);
            if (next == '$') {
                out.append('$');
                i += 2;
                continue;
            }
            String name;
            String conversion = null;
            if (next == '(') {
                int close = text.indexOf(')', i + 2);
                if (close == -1) {
                    out.append(c);
                    i++;
                    continue;
                }
                name = text.substring(i + 2, close).trim();
                int colon = name.indexOf(':');
                if (colon != -1) {
                    conversion = name.substring(colon + 1).trim().toLowerCase();
                    name = name.substring(0, colon).trim();
                }
                i = close + 1;
            } else {
                int end = i + 1;
                while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')) {
                    end++;
                }
                if (end == i + 1) {
                    out.append(c);
                    i++;
                    continue;
                }
                name = text.substring(i + 1, end);
                i = end;
            }
            Object value = PageData.globalVariables.get(name);
            String string = value == null ? "" : value.toString();
            boolean escape = mode == 2;
            if (conversion != null) {
                if (conversion.startsWith("e")) {
                    escape = true;
                } else if (conversion.startsWith("n") || conversion.startsWith("u")) {
                    escape = false;
                }
            }
            out.append(escape ? UrlParser.encode(string, null, "UTF-8") : string);
        }
        return out.toString();
    }

    // ---------------------------------------------------------------- actions

    /** The action at index as a list {url, method, flags, charset, post fields, set vars}; null when missing. */
    public final Vector findEntry(int index, int kind) {
        if (this.page == null || index < 0 || index >= this.page.actions.size()) {
            return null;
        }
        Object[] action = (Object[]) this.page.actions.elementAt(index);
        if (kind != -1 && action[2] instanceof Integer && ((Integer) action[2]).intValue() != kind) {
            return null;
        }
        return new Vector(Arrays.asList(action));
    }

    private static String text(Object bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            return new String((byte[]) bytes, "UTF-8");
        } catch (IOException e) {
            return new String((byte[]) bytes);
        }
    }

    /**
     * The request of an action from findEntry: its url (resolved against the page), its post
     * fields (with extraFields added) and method; the set vars are stored first.
     */
    public final Object[] loadEntry(Vector entry, String[][] extraFields, int source, String referer, String formUrl,
            int mode) {
        String url = text(entry.elementAt(0));
        if (this.page != null && this.page.url != null) {
            url = UrlParser.resolve(this.page.url, url);
        }
        Vector setVars = entry.size() > 5 ? (Vector) entry.elementAt(5) : null;
        if (setVars != null) {
            for (int i = 0; i < setVars.size(); i++) {
                byte[][] pair = (byte[][]) setVars.elementAt(i);
                PageData.globalVariables.put(text(pair[0]), expand(text(pair[1]), 1, 0));
            }
        }
        Vector fields = entry.size() > 4 ? (Vector) entry.elementAt(4) : null;
        int count = (fields == null ? 0 : fields.size()) + (extraFields == null ? 0 : extraFields[0].length);
        String[] names = null;
        String[] values = null;
        if (count > 0) {
            names = new String[count];
            values = new String[count];
            int n = 0;
            for (int i = 0; fields != null && i < fields.size(); i++, n++) {
                byte[][] pair = (byte[][]) fields.elementAt(i);
                names[n] = text(pair[0]);
                // a WML postfield takes the variables' values of now (typed into the inputs)
                values[n] = pair.length > 2 && pair[2] != null ? expand(text(pair[2]), 2, 0) : text(pair[1]);
            }
            for (int i = 0; extraFields != null && i < extraFields[0].length; i++, n++) {
                names[n] = extraFields[0][i];
                values[n] = extraFields[1][i];
            }
        }
        int method = entry.elementAt(1) instanceof Integer ? ((Integer) entry.elementAt(1)).intValue() : 0;
        Object[] request = buildUrlRequest(url, mode, 0);
        request[3] = referer != null ? referer : this.page == null ? null : this.page.url;
        request[4] = text(entry.size() > 3 ? entry.elementAt(3) : null);
        request[7] = names;
        request[8] = values;
        request[10] = formUrl != null ? formUrl : url;
        // a form's flags 1: its POST goes as multipart/form-data
        boolean multipart = entry.size() > 2 && entry.elementAt(2) instanceof Integer
                && ((Integer) entry.elementAt(2)).intValue() == 1;
        ((int[]) request[9])[3] = method == 1 ? multipart ? 1 : 0 : -1;
        return request;
    }

    // ---------------------------------------------------------------- elements

    /** The (form, index) positions of the page's elements in document order. */
    private static void collect(FormData form, Vector out) {
        for (int i = 0; i < form.elementCount; i++) {
            out.addElement(new Object[] {form, Integer.valueOf(i)});
            if (form.children[i] instanceof FormData) {
                collect((FormData) form.children[i], out);
            }
        }
    }

    private static boolean inMask(byte[] rec, long mask) {
        int type = rec[0] & 0x3f;
        return (mask >>> type & 1L) != 0;
    }

    /**
     * The next element after (forms[0], indexes[0]) (-1: from the start of root) whose type is in
     * mask (bit n for type n) and whose box meets rect {x, y, width, height} (null: anywhere);
     * forms[0] and indexes[0] are moved to it. Null when there is none.
     */
    public final byte[] findItem(FormData root, long mask, int[] rect, FormData[] forms, int[] indexes) {
        if (root == null) {
            return null;
        }
        Vector positions = new Vector();
        collect(root, positions);
        int start = 0;
        if (indexes[0] >= 0) {
            for (int i = 0; i < positions.size(); i++) {
                Object[] position = (Object[]) positions.elementAt(i);
                if (position[0] == forms[0] && ((Integer) position[1]).intValue() == indexes[0]) {
                    start = i + 1;
                    break;
                }
            }
        }
        int[] box = new int[4];
        for (int i = start; i < positions.size(); i++) {
            Object[] position = (Object[]) positions.elementAt(i);
            FormData form = (FormData) position[0];
            int index = ((Integer) position[1]).intValue();
            byte[] rec = PageData.getItem(form, index);
            if (rec == null || rec.length == 0 || !inMask(rec, mask)) {
                continue;
            }
            if (rect != null) {
                box[0] = box[1] = box[2] = box[3] = 0;
                this.page.getItemBounds(form, rec, box);
                if (box[0] + box[2] < rect[0] || box[0] > rect[0] + rect[2] || box[1] + box[3] < rect[1]
                        || box[1] > rect[1] + rect[3]) {
                    continue;
                }
            }
            forms[0] = form;
            indexes[0] = index;
            return rec;
        }
        return null;
    }

    /** The action (as PageData.addAction stored it) that element rec opens, or null. */
    private Object[] actionOf(byte[] rec) {
        for (int i = 0; i < this.page.actions.size(); i++) {
            Object[] action = (Object[]) this.page.actions.elementAt(i);
            if (action[0] == rec) {
                // already the action's own url (as PageData.getSubmitCommand gives it)
                return action;
            }
        }
        int link = this.page.linkOf(rec);
        if (link > 0 && link < this.page.actions.size()) {
            Object[] action = (Object[]) this.page.actions.elementAt(link);
            return action[0] == null ? null : action;
        }
        return null;
    }

    /** Focuses the element at (form, index) and scrolls it into view. */
    public final void moveFocus(FormData form, int index, int focus) {
        byte[] rec = PageData.getItem(form, index);
        if (rec == null) {
            return;
        }
        this.page.focusForm = form;
        this.page.focusIndex = index;
        int[] box = new int[4];
        this.page.getItemBounds(form, rec, box);
        this.page.scrollY = Math.max(0, box[1]);
        this.page.targetY = this.page.scrollY;
    }

    /** The request that element rec (a link, an image, a button) opens; null when it opens none. */
    public final Object[] buildRequest(byte[] rec, int source, String[] names, String[] values, int formIndex) {
        Object[] action = this.actionOf(rec);
        if (action != null) {
            String[][] extra = names == null || values == null ? null : new String[][] {names, values};
            return this.loadEntry(new Vector(Arrays.asList(action)), extra, source, this.page.url, null,
                    this.page.getLoadMode());
        }
        if (PageData.isImageType(rec[0])) {
            String src = FormData.getStringAttr(rec, PageData.ATTR_SRC, 0);
            if (src != null) {
                Object[] request = buildUrlRequest(UrlParser.resolve(this.page.url, src), this.page.getLoadMode(), 0);
                request[3] = this.page.url;
                return request;
            }
        }
        return null;
    }

    public final void markElement(byte[] rec, byte state) {
        if (rec != null) {
            this.marks.put(rec, Byte.valueOf(state));
        }
    }

    /** The state markElement gave rec, 0 when none. */
    public final int getMark(byte[] rec) {
        Byte state = (Byte) this.marks.get(rec);
        return state == null ? 0 : state.intValue();
    }

    /** Opens what element rec links to in tab. */
    public final void activate(byte[] rec, BrowserController controller, PageNavigator tab, int source) {
        Object[] request = this.buildRequest(rec, source, null, null, -1);
        if (request != null && controller != null) {
            int mode = ((int[]) request[9])[0];
            controller.dispatchRequest(request, buildSubContext(tab, this.page, source < 0 ? 0 : source, createPage(mode)));
        }
    }

    /**
     * Submits the form of element rec (or of the action whose url rec is): its fields' names and
     * values go with the form's action. A select (its choice just applied) only gives its value to
     * the variable it names, which a WML task's postfields read; the form goes when it is sent.
     */
    public final void submit(byte[] rec) {
        if (rec == null) {
            return;
        }
        if (rec[0] == PageData.T_SELECT) {
            String name = FormData.getStringAttr(rec, PageData.ATTR_NAME, 0);
            if (name != null) {
                PageData.globalVariables.put(name, this.getFieldValue(rec, -1));
            }
            return;
        }
        int formIndex = -1;
        for (int i = 0; i < this.page.actions.size(); i++) {
            if (((Object[]) this.page.actions.elementAt(i))[0] == rec) {
                formIndex = i;
            }
        }
        if (formIndex == -1) {
            formIndex = FormData.getIntAttr(rec, PageData.ATTR_ACTION);
        }
        Vector names = new Vector();
        Vector values = new Vector();
        Vector positions = new Vector();
        UploadSession upload = null;
        collect(this.page.rootForm, positions);
        for (int i = 0; i < positions.size(); i++) {
            Object[] position = (Object[]) positions.elementAt(i);
            byte[] field = PageData.getItem((FormData) position[0], ((Integer) position[1]).intValue());
            if (field == null || field == rec) {
                continue;
            }
            boolean choice = field[0] == PageData.T_CHECKBOX || field[0] == PageData.T_RADIO;
            int skip = choice ? PageData.CHECKED_PATTERN.length : 0;
            if (field[0] != PageData.T_INPUT && field[0] != PageData.T_SELECT && !choice) {
                continue;
            }
            if (choice ? field[PageData.HEADER] != formIndex : FormData.getIntAttr(field, PageData.ATTR_ACTION) != formIndex) {
                continue;
            }
            if (choice && FormData.readField(field, PageData.CHECKED_PATTERN, 1) == 0) {
                continue;
            }
            String name = FormData.getStringAttr(field, PageData.ATTR_NAME, skip);
            String value = this.getFieldValue(field, -1);
            if (name != null && value.length() != 0 && WapLoader.sessionId != null && this.page.getLoadMode() == 1
                    && PageData.isFileField(field)) {
                // through the page server the chosen file goes to its upload address first, the form names it
                upload = upload == null ? new UploadSession(this.page, i) : upload;
                value = upload.registerFile(value);
            }
            Vector chosen = this.page.getChosenValues(field);
            for (int j = 0; name != null && j < (chosen == null ? 1 : chosen.size()); j++) {
                // a select sends each chosen option's value
                names.addElement(name);
                values.addElement(chosen == null ? value : chosen.elementAt(j));
            }
        }
        String[] fieldNames = (String[]) names.toArray(new String[names.size()]);
        String[] fieldValues = (String[]) values.toArray(new String[values.size()]);
        Object[] request = this.buildRequest(rec, 0, fieldNames, fieldValues, formIndex);
        if (request != null) {
            request[11] = upload;
        }
        BrowserController controller = BrowserController.getInstance();
        if (request != null && controller != null) {
            int mode = ((int[]) request[9])[0];
            controller.dispatchRequest(request, buildSubContext(this.page.navigator, this.page, 0, createPage(mode)));
        }
    }

    /** The value of field rec (an input, a select, a checkbox): the text typed into it, else its own value; "" when none. */
    public final String getFieldValue(byte[] rec, int fieldIndex) {
        if (rec == null) {
            return "";
        }
        Vector chosen = this.page.getChosenValues(rec);
        if (chosen != null) {
            // the chosen options' values, ';' between them as WML joins a multiple select's
            StringBuffer joined = new StringBuffer();
            for (int i = 0; i < chosen.size(); i++) {
                joined.append(i == 0 ? "" : ";").append(chosen.elementAt(i));
            }
            return joined.toString();
        }
        String typed = this.page.getInputText(rec);
        if (typed != null) {
            return typed;
        }
        int skip = rec[0] == PageData.T_CHECKBOX || rec[0] == PageData.T_RADIO ? PageData.CHECKED_PATTERN.length : 0;
        String value = FormData.getStringAttr(rec, PageData.ATTR_VALUE, skip);
        return value == null ? "" : value;
    }

    /** Marks the element at (form, index) with state command and repaints. */
    public final void sendCommand(FormData form, int index, int command) {
        this.markElement(PageData.getItem(form, index), (byte) command);
        if (this.callback != null) {
            this.callback.onRefresh();
        }
    }

    /** Sets fixed field number field of a checkbox or radio rec (a negative value clears it). */
    public final void resetItem(byte[] rec, int field, int value) {
        if (rec != null && (rec[0] == PageData.T_CHECKBOX || rec[0] == PageData.T_RADIO)) {
            FormData.writeField(rec, PageData.CHECKED_PATTERN, field, value < 0 ? 0 : value);
        }
    }

    // ---------------------------------------------------------------- resources

    /** The bytes of the page's image number id (mode 1 resource records). */
    public final void setResource(int id, byte[] data) {
        Integer key = Integer.valueOf(this.page.rootForm.id);
        Vector images = (Vector) this.page.imageData.get(key);
        if (images == null) {
            images = new Vector();
            this.page.imageData.put(key, images);
        }
        if (id >= images.size()) {
            images.setSize(id + 1);
        }
        images.setElementAt(data, id);
        this.page.decodedImages.remove(key);
        if (this.callback != null) {
            this.callback.onRefresh();
        }
    }

    /** The bytes behind key (an image's address as the page names it) arrived: stores them where the page keeps that key. */
    public final void putKey(byte[] key, byte[] data) {
        boolean stored = false;
        java.util.Enumeration forms = this.page.imageKeys.keys();
        while (forms.hasMoreElements()) {
            Object form = forms.nextElement();
            Vector keys = (Vector) this.page.imageKeys.get(form);
            Vector images = (Vector) this.page.imageData.get(form);
            for (int i = 0; keys != null && images != null && i < keys.size() && i < images.size(); i++) {
                if (Arrays.equals((byte[]) keys.elementAt(i), key)) {
                    images.setElementAt(data, i);
                    stored = true;
                }
            }
            if (stored) {
                this.page.decodedImages.remove(form);
            }
        }
        if (!stored) {
            PageData.sharedCache.put(new String(key), data);
        }
        if (this.callback != null) {
            this.callback.onRefresh();
        }
    }
}
