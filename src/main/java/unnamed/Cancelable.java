/*
 * Pulls events from a MarkupParser in one loop and sends each start tag, end tag or text run to
 * handlers that carry mode flags between calls: skipped elements, title, select, textarea, object,
 * open link and emphasis. Text waits in a buffer until flushText writes it to the page, which
 * happens before most tags and once more at the end, so each run is styled with the emphasis and
 * font in force when it is flushed. Form controls join the action made by the last form start tag,
 * and all images share one loader started on the first of them. A caller runs load once, may call
 * cancel or checkDone meanwhile, and calls release only after the parse, since release nulls the
 * buffers.
 */
package unnamed;

import com.uc.platform.FontCache;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * The XHTML-MP (and plain HTML) parser beside WmlParser: walks the markup with a MarkupParser and
 * builds the page: title, text, links, images (queued on an image loader), forms, flash objects (plugin
 * elements), and the meta refresh as a saved "refresh|delay;url" event for PageLoader.applyEvents. A
 * WorkerThread can poll checkDone until the page's images are in.
 */
public final class Cancelable {
    private BrowserController controller;
    private WapLoader loadContext;
    private PageData page;
    private PageNavigator navigator;
    /**
     * When set before load, this parser is used as it stands and must already sit on its first
     * event; otherwise load makes one.
     */
    public MarkupParser parser = null;
    public PageLoader owner = null;
    /** The image loader of the page, made on the first image. */
    public WapLoader loader = null;
    /**
     * Made by the first refresh meta tag, so it stays null for a page without one.
     */
    public Vector savedEvents = null;

    /**
     * Written by cancel and read on each loop step in stopped; volatile makes a cancel from
     * another thread visible to the parse loop.
     */
    private volatile boolean cancelled = false;
    private String baseUrl;
    /**
     * Text gathered since the last flush; between a textarea's tags it holds that textarea's
     * content instead.
     */
    private StringBuffer text = new StringBuffer(128);
    /**
     * Nesting depth of script, style and noscript elements; while it is above zero every other tag
     * and all text are ignored.
     */
    private int skipDepth = 0;
    private boolean inTitle = false;
    private StringBuffer title = null;
    private boolean inLink = false;
    /**
     * Action id that addAction returned for the open form; it is 0 outside a form, and controls
     * found there are added with 0.
     */
    private int formTarget = 0;
    private boolean inSelect = false;
    private String optionValue = null;
    private boolean optionSelected = false;
    private StringBuffer optionText = null;
    private boolean inTextarea = false;
    private String textareaName = null;
    /** An open <object>: its movie address, type and size, kept as a plugin element at its end tag. */
    private boolean inObject = false;
    private String objectSrc = null;
    private String objectType = null;
    private String objectWidth = null;
    private String objectHeight = null;
    /**
     * 0 for plain, 1 after b or strong, 2 after i or em; the end tag of any of these sets it back
     * to 0.
     */
    private int emphasis = 0;
    private int defaultFont = FontCache.getDefaultFontType();
    /**
     * The loader's pendingState as of the last checkDone call; a change means images arrived and a
     * repaint is due.
     */
    private int lastPending = 0;
    /** True at the start of a line: leading white space is dropped there. */
    private boolean lineStart = true;

    public Cancelable(BrowserController controller, WapLoader loadContext, PageData page, PageNavigator navigator) {
        this.controller = controller;
        this.loadContext = loadContext;
        this.page = page;
        this.navigator = navigator;
    }

    /** Parses the page at url from stream (or from the parser already given). */
    public final void load(InputStream stream, String url) throws UnsupportedEncodingException {
        // Set first so resolve works from the start; a base tag may replace it during the parse.
        this.baseUrl = url;
        if (this.loadContext != null) {
            this.loadContext.prepare();
        }
        this.page.setSize(PageData.pageWidth, PageData.pageHeight);
        this.page.prepare();
        // parseAll begins from getEventType, so a fresh parser is moved onto its first event with
        // next before the loop starts.
        if (this.parser == null) {
            this.parser = new MarkupParser();
            this.parser.setInput(stream, this.loadContext == null ? null : this.loadContext.charset);
            this.parser.next();
        }
        // The finally block runs on cancel and on exceptions too, so gathered text and the title
        // still reach the page and both loaders learn that the parse is over.
        try {
            this.parseAll();
        } finally {
            this.flushText();
            // This covers a title with no end tag; a closed title has already been set by endTag.
            if (this.title != null && this.title.length() != 0) {
                this.page.setTitle(this.title.toString().trim());
            }
            if (this.loader != null) {
                // no more images come: the loader ends once its queue is done
                this.loader.queueState = 1;
            }
            if (this.loadContext != null) {
                this.loadContext.loading = false;
            }
        }
    }

    /**
     * Without a load context only cancel can stop the parse; with one, the parse also stops once
     * the context is no longer running.
     */
    private boolean stopped() {
        return this.cancelled || this.loadContext != null && !this.loadContext.isRunning();
    }

    private void parseAll() {
        int event = this.parser.getEventType();
        // Event 1 ends the loop. Codes 2, 3 and 4 are treated as start tag, end tag and text, and
        // any other code is skipped. Tag names are lower-cased, so all tag matching below ignores
        // case.
        while (event != 1 && !this.stopped()) {
            switch (event) {
                case 2:
                    // an empty element's end tag comes as its own event
                    this.startTag(this.parser.getName().toLowerCase());
                    break;
                case 3:
                    this.endTag(this.parser.getName().toLowerCase());
                    break;
                case 4: {
                    String piece = this.parser.getText();
                    // Text in a skipped element is dropped. Inside a select only option text is
                    // kept, so text between options, while optionText is null, is lost.
                    if (piece != null && this.skipDepth == 0) {
                        if (this.inTitle) {
                            this.title.append(piece);
                        } else if (this.inSelect) {
                            if (this.optionText != null) {
                                this.optionText.append(piece);
                            }
                        } else {
                            this.text.append(piece);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            event = this.parser.next();
        }
    }

    private String attr(String name) {
        return this.parser.getAttribute(name);
    }

    /**
     * Null stays null; otherwise the trimmed href is resolved against the current base, which a
     * base tag may have changed.
     */
    private String resolve(String href) {
        return href == null ? null : UrlParser.resolve(this.baseUrl, href.trim());
    }

    /**
     * Collapses white space to single spaces (none at the start of a line) and adds the gathered
     * text to the page; text of white space only is dropped.
     */
    private void flushText() {
        if (this.text.length() == 0) {
            return;
        }
        // Example with lineStart true: "  a \n b  " becomes "a b ". The leading run adds nothing
        // because collapsed is empty at a line start, the inner run becomes one space, and the
        // trailing run adds one space because visible text came before it.
        StringBuffer collapsed = new StringBuffer(this.text.length());
        boolean space = false;
        boolean visible = false;
        for (int i = 0; i < this.text.length(); i++) {
            char c = this.text.charAt(i);
            if (Character.isWhitespace(c)) {
                space = true;
            } else {
                if (space && (collapsed.length() > 0 || !this.lineStart)) {
                    collapsed.append(' ');
                }
                space = false;
                visible = true;
                collapsed.append(c);
            }
        }
        // The trailing space keeps this run apart from the next run that gets flushed.
        if (space && visible) {
            collapsed.append(' ');
        }
        // The buffer is cleared even when the text was only white space and is dropped.
        this.text.setLength(0);
        if (!visible) {
            return;
        }
        // From here on, a following run's leading white space becomes one space instead of being
        // dropped.
        this.lineStart = false;
        // Attribute 29 gets the emphasis and attribute 1 gets the default font before each run, so
        // every run carries the values current at its flush.
        this.page.setAttribute(29, this.emphasis);
        this.page.setAttribute(1, this.defaultFont);
        this.page.appendText(collapsed.toString());
    }

    /**
     * Start and end tags of these elements open and close a paragraph and set the line start.
     */
    private static boolean isBlock(String tag) {
        return "p".equals(tag) || "div".equals(tag) || "h1".equals(tag) || "h2".equals(tag) || "h3".equals(tag)
                || "h4".equals(tag) || "h5".equals(tag) || "h6".equals(tag) || "li".equals(tag) || "ul".equals(tag)
                || "ol".equals(tag) || "tr".equals(tag) || "table".equals(tag) || "blockquote".equals(tag)
                || "pre".equals(tag) || "form".equals(tag) || "dl".equals(tag) || "dt".equals(tag)
                || "dd".equals(tag) || "center".equals(tag) || "address".equals(tag);
    }

    private void startTag(String tag) {
        // These tags count nested levels even inside a skipped element, so the matching end tags
        // bring the depth back to zero.
        if ("script".equals(tag) || "style".equals(tag) || "noscript".equals(tag)) {
            this.skipDepth++;
            return;
        }
        if (this.skipDepth > 0) {
            return;
        }
        // Each title start tag begins a new buffer, so only the last title's text is kept.
        if ("title".equals(tag)) {
            this.inTitle = true;
            this.title = new StringBuffer();
            return;
        }
        // Only links resolved after this point use the new base; earlier ones keep the old
        // address.
        if ("base".equals(tag)) {
            String href = this.attr("href");
            if (href != null) {
                this.baseUrl = this.resolve(href);
            }
            return;
        }
        if ("meta".equals(tag)) {
            this.meta();
            return;
        }
        // Base and meta are handled above even inside a title or a select. Past this point a title
        // ignores every tag, and a select ignores every tag except option.
        if (this.inTitle || this.inSelect && !"option".equals(tag)) {
            return;
        }
        // Pending text is written before the tag takes effect, so it keeps the styling it had.
        // Option is excluded because option text goes to optionText, not to the buffer.
        if (!"option".equals(tag)) {
            this.flushText();
        }
        if (isBlock(tag)) {
            this.page.beginParagraph();
            this.lineStart = true;
            if ("form".equals(tag)) {
                // A form with no action posts to the page's own address. Method 1 means post and
                // anything else is 0. The returned id stays in formTarget until the form's end
                // tag.
                String action = this.resolve(this.attr("action"));
                String method = this.attr("method");
                String enctype = this.attr("enctype");
                // flags 1: the form is sent as multipart/form-data
                this.formTarget = this.page.addAction(StringUtil.toBytes(action == null ? this.baseUrl : action),
                        "post".equalsIgnoreCase(method) ? 1 : 0,
                        enctype != null && enctype.trim().equalsIgnoreCase("multipart/form-data") ? 1 : 0,
                        StringUtil.toBytes(this.attr("accept-charset")));
            }
        } else if ("br".equals(tag)) {
            // A line break adds an object and makes leading white space of the next run drop.
            this.page.addObject(PageData.LINE_BREAK);
            this.lineStart = true;
        } else if ("hr".equals(tag)) {
            // An hr adds no element of its own here: it closes the block and starts a new line.
            this.page.closeBlock();
            this.lineStart = true;
        } else if ("a".equals(tag)) {
            // An a without href opens no element, and its end tag then closes none because inLink
            // stays false.
            String href = this.attr("href");
            if (href != null && href.length() != 0) {
                this.page.beginElement(this.resolve(href));
                this.inLink = true;
            }
        } else if ("img".equals(tag)) {
            this.image();
        } else if ("b".equals(tag) || "strong".equals(tag)) {
            this.emphasis = 1;
        } else if ("i".equals(tag) || "em".equals(tag)) {
            this.emphasis = 2;
        } else if ("input".equals(tag)) {
            this.input();
        } else if ("select".equals(tag)) {
            this.inSelect = true;
            this.page.addSelect(this.formTarget, StringUtil.toBytes(this.attr("name")), StringUtil.toBytes(this.attr("id")),
                    0, FontCache.getLineHeight(this.defaultFont) + PageData.selectPadding,
                    PageData.packFlags(false, false, false, this.attr("multiple") != null, false, false));
        } else if ("option".equals(tag) && this.inSelect) {
            // If an option is still open, it is ended first, so a list of options without end tags
            // still gives one entry each.
            if (this.optionText != null) {
                this.endTag("option");
            }
            // A missing value attribute stays null, and the label is then sent as the value at the
            // end tag.
            this.optionValue = this.attr("value");
            this.optionSelected = this.attr("selected") != null;
            this.optionText = new StringBuffer();
        } else if ("textarea".equals(tag)) {
            // The flush at the start of this tag emptied the buffer, so at the end tag it holds
            // only this textarea's text.
            this.inTextarea = true;
            this.textareaName = this.attr("name");
        } else if ("object".equals(tag)) {
            // The data attribute gives the first address. A param or embed inside the object fills
            // the address only while it is still null.
            this.inObject = true;
            this.objectSrc = this.attr("data");
            this.objectType = this.attr("type");
            this.objectWidth = this.attr("width");
            this.objectHeight = this.attr("height");
        } else if ("param".equals(tag) && this.inObject && this.objectSrc == null) {
            String name = this.attr("name");
            // The parameter name matches movie or src in any case.
            if ("movie".equalsIgnoreCase(name) || "src".equalsIgnoreCase(name)) {
                this.objectSrc = this.attr("value");
            }
        } else if ("embed".equals(tag)) {
            // An embed outside an object becomes a plugin element at once.
            if (!this.inObject) {
                this.plugin(this.attr("src"), this.attr("type"), this.attr("width"), this.attr("height"));
            } else if (this.objectSrc == null) {
                // the <embed> inside an <object> is the same movie for other browsers
                this.objectSrc = this.attr("src");
            }
        }
    }

    private void endTag(String tag) {
        if ("script".equals(tag) || "style".equals(tag) || "noscript".equals(tag)) {
            // Stray end tags never push the depth below zero.
            if (this.skipDepth > 0) {
                this.skipDepth--;
            }
            return;
        }
        if (this.skipDepth > 0) {
            return;
        }
        // A title that is not empty after trimming goes to the page and to the navigator's
        // callback when both exist.
        if ("title".equals(tag)) {
            this.inTitle = false;
            String shown = this.title.toString().trim();
            if (shown.length() != 0) {
                this.page.setTitle(shown);
                if (this.navigator != null && this.navigator.callback != null) {
                    this.navigator.callback.onTitle(shown);
                }
            }
            return;
        }
        if ("option".equals(tag) && this.inSelect) {
            // Example: "<option> Red </option>" gives label and value "Red"; with value="r" the
            // value sent is "r".
            String label = this.optionText == null ? "" : this.optionText.toString().trim();
            this.page.addOption(this.formTarget, StringUtil.toBytes(label),
                    StringUtil.toBytes(this.optionValue == null ? label : this.optionValue), null, this.optionSelected);
            this.optionText = null;
            return;
        }
        if ("select".equals(tag)) {
            // Any open option is ended before the select. A stray select end tag only clears the
            // flag.
            if (this.inSelect) {
                if (this.optionText != null) {
                    this.endTag("option");
                }
                this.page.endSelect(this.formTarget);
            }
            this.inSelect = false;
            return;
        }
        if ("textarea".equals(tag)) {
            // The textarea content is taken raw, without flushText's white space collapsing.
            String value = this.text.toString();
            this.text.setLength(0);
            this.inTextarea = false;
            this.page.addInput(this.formTarget, this.textareaName, value, this.defaultFont, this.emphasis, 3, -1, 20, 1,
                    0, false);
            return;
        }
        // Text before any other end tag is flushed first, so it still gets the link and emphasis
        // that this tag is about to end.
        this.flushText();
        if ("a".equals(tag)) {
            if (this.inLink) {
                this.page.endElement();
                this.inLink = false;
            }
        } else if ("b".equals(tag) || "strong".equals(tag) || "i".equals(tag) || "em".equals(tag)) {
            this.emphasis = 0;
        } else if (isBlock(tag)) {
            this.page.endParagraph();
            this.lineStart = true;
            // Controls after the form's end are added with 0 again.
            if ("form".equals(tag)) {
                this.formTarget = 0;
            }
        } else if ("object".equals(tag) && this.inObject) {
            this.inObject = false;
            // The values gathered from the object, its params and an inner embed are used here, at
            // the end tag.
            this.plugin(this.objectSrc, this.objectType, this.objectWidth, this.objectHeight);
        }
    }

    /** A flash movie (its type, or a .swf address) becomes the page's plugin element; other objects are dropped. */
    private void plugin(String src, String type, String width, String height) {
        // Example: "movie.SWF?x=1" with no type is lower-cased and cut at the '?', giving
        // "movie.swf", so it is kept. The type is always written as flash, and width and height
        // default to 200 by 150.
        if (src == null || src.trim().length() == 0) {
            return;
        }
        // The address is resolved before the extension test, and the resolved form is what the
        // page stores.
        src = this.resolve(src);
        String path = src.toLowerCase();
        if (path.indexOf('?') != -1) {
            path = path.substring(0, path.indexOf('?'));
        }
        if (!"application/x-shockwave-flash".equalsIgnoreCase(type) && !path.endsWith(".swf")) {
            return;
        }
        this.page.addPlugin(this.formTarget, StringUtil.toBytes(src), StringUtil.toBytes("application/x-shockwave-flash"),
                pixels(width, 200), pixels(height, 150));
    }

    /** A size attribute in pixels, or otherwise when it is missing or not a plain number. */
    private static int pixels(String value, int otherwise) {
        try {
            // Example: " 320 " gives 320, while "100%" makes parseInt throw and so gives
            // otherwise.
            return value == null ? otherwise : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A refresh becomes the saved event "refresh|delay;url" (url resolved; the page itself when absent). */
    private void meta() {
        String equiv = this.attr("http-equiv");
        String content = this.attr("content");
        // Only http-equiv refresh counts, with any case and surrounding white space.
        if (equiv == null || content == null || !"refresh".equalsIgnoreCase(equiv.trim())) {
            return;
        }
        // Example: "5; URL='next.html'" gives delay "5". Then "url=" is cut and the quotes are
        // removed, and "next.html" is resolved. Content with no ';' is all delay and targets the
        // page itself.
        String delay = content;
        String target = this.baseUrl;
        int semicolon = content.indexOf(';');
        if (semicolon != -1) {
            delay = content.substring(0, semicolon).trim();
            String rest = content.substring(semicolon + 1).trim();
            if (rest.toLowerCase().startsWith("url=")) {
                rest = rest.substring(4).trim();
            }
            // A leading quote removes the first and last characters, whatever the last one is.
            if (rest.length() > 1 && (rest.charAt(0) == '\'' || rest.charAt(0) == '"')) {
                rest = rest.substring(1, rest.length() - 1);
            }
            target = this.resolve(rest);
        }
        if (this.savedEvents == null) {
            this.savedEvents = new Vector();
        }
        // Each refresh meta tag adds one event, in document order, duplicates included.
        this.savedEvents.addElement("refresh|" + delay.trim() + ";" + target);
    }

    private void image() {
        String src = this.attr("src");
        String alt = this.attr("alt");
        // An img with no src adds its alt text, if any, to the gathered text instead.
        if (src == null || src.length() == 0) {
            if (alt != null) {
                this.text.append(alt);
            }
            return;
        }
        src = this.resolve(src);
        this.page.addImage(StringUtil.toBytes(src), StringUtil.toBytes(alt), null);
        // In image mode 0 the image is only placed on the page. Otherwise one loader is started at
        // the first image, shared with the load context, and every image address is queued on it.
        if (SettingsManager.getInstance().getImageMode() != 0) {
            if (this.loader == null) {
                this.loader = new WapLoader(this.page);
                this.loader.start();
                if (this.loadContext != null) {
                    this.loadContext.imageLoader = this.loader;
                }
            }
            this.loader.enqueue(src, false);
        }
    }

    private void input() {
        String type = this.attr("type");
        // A missing type counts as text; the type is lower-cased so matching ignores case.
        type = type == null ? "text" : type.toLowerCase();
        String name = this.attr("name");
        String value = this.attr("value");
        // A hidden field with a name becomes a fixed post field, with an empty value when none is
        // given.
        if ("hidden".equals(type)) {
            if (name != null) {
                this.page.addPostField(StringUtil.toBytes(name), null, StringUtil.toBytes(value == null ? "" : value),
                        this.formTarget);
            }
        } else if ("submit".equals(type) || "image".equals(type) || "button".equals(type)) {
            // The label is the value, else alt, else "Submit". A name is posted only for submit
            // and image types, not for button.
            String label = value != null ? value : this.attr("alt") != null ? this.attr("alt") : "Submit";
            this.page.addButton(this.formTarget, "submit", label, this.defaultFont);
            if (name != null && !"button".equals(type)) {
                this.page.addSubmit(this.formTarget, StringUtil.toBytes(name), StringUtil.toBytes(label), null,
                        "image".equals(type));
            }
        } else if ("checkbox".equals(type) || "radio".equals(type)) {
            // Only checked boxes with a name send anything, with "on" when no value is given;
            // unchecked ones add nothing.
            if (name != null && this.attr("checked") != null) {
                this.page.addPostField(StringUtil.toBytes(name), null, StringUtil.toBytes(value == null ? "on" : value),
                        this.formTarget);
            }
        } else {
            // Defaults are no length limit (-1) and size 20. A bad maxlength skips the size parse
            // too, while a bad size keeps the maxlength already read.
            int maxLength = -1;
            int size = 20;
            try {
                if (this.attr("maxlength") != null) {
                    maxLength = Integer.parseInt(this.attr("maxlength").trim());
                }
                if (this.attr("size") != null) {
                    size = Integer.parseInt(this.attr("size").trim());
                }
            } catch (NumberFormatException e) {
            }
            // a file field (format 4) keeps the file types it accepts; its value is the chosen file
            this.page.addInput(this.formTarget, name, "file".equals(type) ? "" : value == null ? "" : value,
                    this.defaultFont, this.emphasis, 1, maxLength, size, 1,
                    "password".equals(type) ? 3 : "file".equals(type) ? 4 : 0, this.attr("disabled") != null,
                    "file".equals(type) ? this.attr("accept") : null);
        }
    }

    /** Stops the parse and the image loader. */
    public final void cancel() {
        // The parse loop sees the flag at its next event. The loader is stopped at once.
        this.cancelled = true;
        if (this.loader != null) {
            this.loader.cancel();
        }
    }

    /** Drops the parser and the references to the page. */
    public final void release() {
        // The page and the image loader are kept, so checkDone can still be called after release.
        if (this.parser != null) {
            this.parser.close();
            this.parser = null;
        }
        this.text = null;
        this.title = null;
        this.owner = null;
        this.controller = null;
        this.navigator = null;
        this.loadContext = null;
    }

    /** Repaints when images came in; true once the image loader is done (or there is none). */
    public final boolean checkDone() {
        // Reads the field once, so a null check and the later use see the same loader.
        WapLoader images = this.loader;
        if (images == null) {
            return true;
        }
        // A repaint is asked for only when pendingState has changed since the last call.
        if (images.pendingState != this.lastPending) {
            this.lastPending = images.pendingState;
            if (this.page.callback != null) {
                this.page.callback.onRefresh();
            }
        }
        // load's finally sets queueState 1. Done means queueState has reached 2 or runState is 0.
        return images.queueState == 2 || images.runState == 0;
    }
}
