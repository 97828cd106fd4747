package unnamed;

import android.util.Xml;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The engine's pull parser for WML, XHTML-MP and HTML pages, over the platform's XmlPull parser in
 * relaxed mode. Events are XmlPull's (1 end of document, 2 start tag, 3 end tag, 4 text, 8
 * processing instruction, 9 comment, 10 DOCTYPE), with entity references and CDATA given as text,
 * and one of its own: XML_DECLARATION (998) for the document's "&lt;?xml ...?&gt;", whose
 * attributes are the declaration's (version, encoding, standalone). A declared encoding can be
 * taken up with reopen, which reads the document again from its start in that encoding.
 * A document that breaks off or cannot be parsed further ends with event 1.
 */
public final class MarkupParser {
    public static final int XML_DECLARATION = 998;
    /** setFeatures flag: parse strictly (not relaxed). */
    public static final int STRICT = 1;
    /** setFeatures flag: process namespaces. */
    public static final int NAMESPACES = 2;

    private static final String[][] HTML_ENTITIES = {
            {"nbsp", "\u00a0"}, {"copy", "\u00a9"}, {"reg", "\u00ae"}, {"laquo", "\u00ab"},
            {"raquo", "\u00bb"}, {"middot", "\u00b7"}, {"hellip", "\u2026"}, {"mdash", "\u2014"},
            {"ndash", "\u2013"}, {"lsquo", "\u2018"}, {"rsquo", "\u2019"}, {"ldquo", "\u201c"},
            {"rdquo", "\u201d"}, {"yen", "\u00a5"}, {"times", "\u00d7"}, {"shy", "\u00ad"},
            {"trade", "\u2122"}, {"bull", "\u2022"}, {"deg", "\u00b0"}, {"euro", "\u20ac"}};

    private XmlPullParser parser = null;
    private BufferedInputStream input = null;
    private int features = 0;
    private int eventType = 0;
    private boolean declarationSeen = false;
    private boolean declaresEncoding = false;
    private String[][] declaration = null;
    private String textOverride = null;
    /** The encoding the document is read in: the one given to setInput or reopen; null when detected. */
    public String encoding = null;

    public final void setInput(InputStream stream, String charset) {
        this.input = stream instanceof BufferedInputStream ? (BufferedInputStream) stream
                : new BufferedInputStream(stream, 8192);
        this.input.mark(65536);
        this.encoding = charset == null || charset.length() == 0 ? null : charset;
        this.declarationSeen = false;
        this.declaresEncoding = declaresEncoding(this.input);
        this.start(this.encoding);
    }

    private static boolean declaresEncoding(BufferedInputStream in) {
        StringBuilder head = new StringBuilder();
        try {
            int b;
            while ((b = in.read()) != -1 && b != '>') {
                if (b > 0 && b < 128) {
                    head.append((char) b);
                }
            }
            in.reset();
        } catch (IOException e) {
            return false;
        }
        String text = head.toString();
        return text.startsWith("<?xml") && text.indexOf("encoding") > 0;
    }

    private void start(String charset) {
        this.parser = Xml.newPullParser();
        this.applyFeatures();
        try {
            this.parser.setInput(this.input, charset);
        } catch (XmlPullParserException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        try {
            for (int i = 0; i < HTML_ENTITIES.length; i++) {
                this.parser.defineEntityReplacementText(HTML_ENTITIES[i][0], HTML_ENTITIES[i][1]);
            }
        } catch (XmlPullParserException e) {
        }
        this.eventType = XmlPullParser.START_DOCUMENT;
        this.declaration = null;
        this.textOverride = null;
        this.pending = -1;
    }

    private void applyFeatures() {
        try {
            // the DOCTYPE is reported (event 10), not processed, so the HTML entities below can be defined
            this.parser.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, false);
        } catch (Exception e) {
        }
        try {
            this.parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", (this.features & STRICT) == 0);
        } catch (Exception e) {
        }
        try {
            this.parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, (this.features & NAMESPACES) != 0);
        } catch (Exception e) {
        }
    }

    /** STRICT and NAMESPACES flags; 0 is relaxed parsing without namespaces. */
    public final void setFeatures(int flags) {
        this.features = flags;
        if (this.parser != null && this.parser.getDepth() == 0) {
            this.applyFeatures();
        }
    }

    /**
     * Reads the document again from its start, decoded in the given encoding; the XML declaration
     * is not reported a second time.
     */
    public final void reopen(InputStream stream, String charset) {
        try {
            this.input.reset();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        this.input.mark(65536);
        this.encoding = charset;
        this.start(charset);
    }

    /** Sets the event the parser reports until the next call of next(). */
    public final void setState(int state) {
        this.eventType = state;
    }

    public final int getEventType() {
        return this.eventType;
    }

    public final int next() {
        this.declaration = null;
        this.textOverride = null;
        if (this.parser == null || this.eventType == XmlPullParser.END_DOCUMENT) {
            this.eventType = XmlPullParser.END_DOCUMENT;
            return this.eventType;
        }
        try {
            if (!this.declarationSeen) {
                this.declarationSeen = true;
                int first = this.parser.nextToken();
                Object version = this.parser.getProperty("http://xmlpull.org/v1/doc/properties.html#xmldecl-version");
                if (version != null) {
                    this.declaration = declarationOf(version);
                    this.pending = first;
                    this.eventType = XML_DECLARATION;
                    return this.eventType;
                }
                this.eventType = this.map(first);
            } else if (this.pending != -1) {
                this.eventType = this.map(this.pending);
                this.pending = -1;
            } else {
                this.eventType = this.map(this.parser.nextToken());
            }
            if (this.encoding == null && this.eventType == XmlPullParser.START_TAG) {
                this.encoding = this.parser.getInputEncoding();
            }
        } catch (XmlPullParserException e) {
            this.eventType = XmlPullParser.END_DOCUMENT;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        return this.eventType;
    }

    private int pending = -1;

    private String[][] declarationOf(Object version) {
        String declaredEncoding = this.declaresEncoding ? this.parser.getInputEncoding() : null;
        Object standalone = this.parser.getProperty("http://xmlpull.org/v1/doc/properties.html#xmldecl-standalone");
        int count = 1 + (declaredEncoding != null ? 1 : 0) + (standalone != null ? 1 : 0);
        String[][] attributes = new String[count][];
        int index = 0;
        attributes[index++] = new String[] {"version", version.toString()};
        if (declaredEncoding != null) {
            attributes[index++] = new String[] {"encoding", declaredEncoding};
        }
        if (standalone != null) {
            attributes[index] = new String[] {"standalone", ((Boolean) standalone).booleanValue() ? "yes" : "no"};
        }
        return attributes;
    }

    /** Entity references, CDATA and white space are reported as text. */
    private int map(int token) {
        switch (token) {
            case XmlPullParser.ENTITY_REF: {
                String text = this.parser.getText();
                if (text == null) {
                    text = "&" + this.parser.getName() + ";";
                }
                this.textOverride = text;
                return XmlPullParser.TEXT;
            }
            case XmlPullParser.CDSECT:
            case XmlPullParser.IGNORABLE_WHITESPACE:
                return XmlPullParser.TEXT;
            default:
                return token;
        }
    }

    public final String getName() {
        if (this.eventType != XmlPullParser.START_TAG && this.eventType != XmlPullParser.END_TAG) {
            return null;
        }
        return this.parser.getName();
    }

    public final String getText() {
        if (this.textOverride != null) {
            return this.textOverride;
        }
        if (this.eventType == XML_DECLARATION || this.eventType == XmlPullParser.START_TAG
                || this.eventType == XmlPullParser.END_TAG || this.parser == null) {
            return null;
        }
        return this.parser.getText();
    }

    public final boolean isEmptyElementTag() {
        try {
            return this.eventType == XmlPullParser.START_TAG && this.parser.isEmptyElementTag();
        } catch (XmlPullParserException e) {
            return false;
        }
    }

    public final int getAttributeCount() {
        if (this.eventType == XML_DECLARATION) {
            return this.declaration.length;
        }
        return this.eventType == XmlPullParser.START_TAG ? this.parser.getAttributeCount() : 0;
    }

    public final String getAttributeName(int index) {
        if (this.eventType == XML_DECLARATION) {
            return this.declaration[index][0];
        }
        return this.parser.getAttributeName(index);
    }

    public final String getAttributeValue(int index) {
        if (this.eventType == XML_DECLARATION) {
            return this.declaration[index][1];
        }
        return this.parser.getAttributeValue(index);
    }

    /** The value of the named attribute of the current tag (any letter case), or null. */
    public final String getAttribute(String name) {
        int count = this.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (name.equalsIgnoreCase(this.getAttributeName(i))) {
                return this.getAttributeValue(i);
            }
        }
        return null;
    }

    public final void close() {
        try {
            if (this.input != null) {
                this.input.close();
            }
        } catch (IOException e) {
        }
        this.input = null;
        this.parser = null;
        this.declaration = null;
        this.eventType = XmlPullParser.END_DOCUMENT;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
