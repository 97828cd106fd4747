/*
 * Turns a WML byte stream into PageData content for one card. load stores the base URL and the
 * wanted card id, prepares the renderer's layout, then drives a recursive pull loop over a
 * MarkupParser. Each start tag becomes renderer calls (text, links, images, inputs, selects,
 * buttons) or opens an action that child tags such as go, prev, setvar and postfield attach to
 * through the shared pendingTarget index, and handleEndTag closes what the start handler opened.
 * Most content takes effect only inside the chosen card, tracked by cardState, and parsing stops
 * when that card ends. WML variables go to the static PageData.globalVariables table, and images,
 * style sheets and ad slots are fetched through one lazily started WapLoader.
 */
package unnamed;

import com.uc.platform.FontCache;
import com.uc.bordcast.StreamUtils;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * All parse state lives in fields shared by the recursive parseLoop calls, so nested elements see
 * the state their ancestors set; for example an img inside an anchor attaches to the anchor's
 * action.
 */
public final class WmlParser {
    /**
     * Used only to ask for memory after an OutOfMemoryError during parsing; cleared by reset.
     */
    private BrowserController controller;
    /**
     * Load context of the page: parsing stops when it is no longer running, and it receives the
     * best link and the image loader; the parse loop checks it for null before use.
     */
    public WapLoader loadContext;
    private PageNavigator shell;
    /**
     * load creates a reader only when this is still null, so a reader assigned beforehand is used
     * as it is.
     */
    public MarkupParser reader = null;
    /**
     * Token of the onevent element being parsed, null outside one; a nested refresh sets its count
     * to 1.
     */
    private ParseToken pendingEvent = null;
    /**
     * Non-null marker while inside a template, letting go, do, prev, refresh, postfield and setvar
     * act outside the selected card.
     */
    private Object inTemplate = null;
    private PageData renderer = null;
    /**
     * -1 outside the selected card and 1 inside it; most handlers do nothing while it is -1.
     */
    private int cardState = -1;
    /**
     * Lowest StringUtil.score seen so far for link text; it starts at 999, so the first link whose
     * text scores at or below that is taken.
     */
    private int bestRank = 999;
    /**
     * Link of the open a element, taken from renderer.currentLink(); while non-null, text is
     * ranked for best link and images are added inside the link.
     */
    private byte[] pendingLink = null;
    /**
     * Index of the renderer action opened by the current anchor, onevent or do; go, prev, setvar,
     * postfield, images, selects, options and inputs receive it, 0 means no action is open, and -1
     * makes postfield and setvar skip.
     */
    private int pendingTarget = 0;
    private boolean inSelect = false;
    /**
     * True when the open select has no name attribute; with an iname, its options then get their
     * 1-based position as value.
     */
    private boolean selectUnnamed = false;
    private String selectName = null;
    private String selectValue = null;
    private String selectIName = null;
    private String selectIValue = null;
    private boolean selectMultiple = false;
    /**
     * Option tuples of the open select, in document order.
     */
    private Vector options = null;
    /**
     * Set when an option starts inside a select and cleared when it ends; while set, an onevent
     * end keeps its token as deferredEvent instead of registering it.
     */
    private boolean pickPending = false;
    private String optionValue = null;
    private String optionOnPick = null;
    private String optionText = null;
    private ParseToken deferredEvent = null;
    private boolean inAnchor = false;
    /**
     * Label gathered for the open anchor; only non-blank text is kept and each chunk replaces the
     * one before.
     */
    private String anchorText = null;
    private boolean inDo = false;
    private String doLabel = null;
    /**
     * Value of the card's timer element divided by 10, or -1 if none was parsed.
     */
    public long timerDelay = -1;
    /**
     * Intrinsic events of the selected card; created on the first add, so null when the card has
     * none.
     */
    public Vector events = null;
    /**
     * Id of the card to render; null selects the first card.
     */
    private String cardId = null;
    /**
     * Ends every level of the recursive parse loop; set at document end, at the end of the
     * selected card and by cancel.
     */
    private boolean finished = false;
    /**
     * Maps each select's iname to its expanded ivalue, or to an empty string when none was given.
     */
    private Hashtable selectValues = null;
    /**
     * -1 when the open paragraph has no alignment; otherwise the value given to renderer attribute
     * 8.
     */
    private int alignment = -1;
    /**
     * Number of UCAD messages counted against RequestBuilder.csiMaxAd.
     */
    private byte ucadCount = 0;
    /**
     * 0 for normal text, 1 after b or strong, 2 after i, italic or em; end tags set it back to 0,
     * and it is passed to renderer attribute 29.
     */
    private int emphasis = 0;
    /**
     * Read once at construction and used for every text run, input, select and button of the page.
     */
    private int defaultFont = FontCache.getDefaultFontType();
    /**
     * Collects consecutive text tokens until the next start tag, end tag or ad message flushes
     * them through addText, so text split over several tokens reaches the renderer as one piece.
     */
    private StringBuffer textBuffer = new StringBuffer(128);
    /**
     * URL given to load; relative href, src, onpick and card event URLs are resolved against it.
     */
    private String baseUrl;
    /**
     * Loader shared by all image, style sheet and ad requests, created and started on first need.
     */
    public WapLoader loader;

    /**
     * The WapLoader passed in becomes loadContext; the separate loader field stays null until
     * requestResource needs it.
     */
    public WmlParser(BrowserController browserController, PageNavigator pageNavigator, WapLoader wapLoader, PageData pageData) {
        this.controller = browserController;
        this.loadContext = wapLoader;
        this.renderer = pageData;
        this.shell = pageNavigator;
    }

    /**
     * Stores an image's declared size in renderer attributes 14 and 15 before addImage; the img
     * handler calls it only when both values are positive.
     */
    private void setDimensions(int width, int height) {
        this.renderer.setAttribute(14, width);
        this.renderer.setAttribute(15, height);
    }

    /**
     * Keeps a token only while inside the selected card, so startCard must set cardState before
     * adding the card's events; events of skipped cards are dropped.
     */
    private void addEvent(ParseToken token) {
        if (this.cardState != -1) {
            if (this.events == null) {
                this.events = new Vector();
            }
            this.events.addElement(token);
        }
    }

    /**
     * Runs after a start tag's children have been parsed and undoes what the start handler opened:
     * it ends links, paragraphs and selects, turns anchor and do actions into buttons, registers
     * onevent tokens and resets emphasis. Most branches do nothing outside the selected card.
     */
    private void handleEndTag(String name) {
        if ("a".equals(name)) {
            if (this.cardState != -1) {
                renderer.endElement();
                // Clearing the link stops later text from being ranked as link text.
                pendingLink = null;
            }
        } else if ("anchor".equals(name)) {
            if (this.cardState != -1 && this.inAnchor) {
                // Any remaining label becomes a button before the anchor closes, then the action
                // is released so later tags do not attach to it.
                this.flushAnchor();
                this.inAnchor = false;
                pendingTarget = 0;
            }
        } else if ("go".equals(name)) {
        } else if ("onevent".equals(name)) {
            if (this.cardState != -1 && pendingEvent != null) {
                // Inside an option the event belongs to that option: it is kept as deferredEvent
                // and stored in the option tuple when the option ends.
                if (pickPending) {
                    pendingEvent.lastIndex = pendingTarget;
                    deferredEvent = pendingEvent;
                } else if (pendingTarget != 0) {
                    pendingEvent.lastIndex = pendingTarget;
                    pendingTarget = 0;
                    this.addEvent(pendingEvent);
                }
                pendingEvent = null;
            }
        } else if ("refresh".equals(name)) {
            boolean flag = this.inDo;
        } else if ("select".equals(name)) {
            if (this.cardState != -1) {
                // After the renderer closes the list, iname then name are published to the
                // variables, each only when both its name and value are non-empty; when both names
                // are equal, the name's value wins.
                renderer.endSelect(pendingTarget);
                if (StringUtil.isNotEmpty(selectIName) && StringUtil.isNotEmpty(selectIValue)) {
                    PageData.globalVariables.put(selectIName, selectIValue);
                }
                if (StringUtil.isNotEmpty(selectName) && StringUtil.isNotEmpty(selectValue)) {
                    PageData.globalVariables.put(selectName, selectValue);
                }
                // All select state is cleared so the next select starts fresh.
                this.selectUnnamed = false;
                this.pickPending = false;
                this.inSelect = false;
                this.options = null;
                this.selectName = null;
                this.selectValue = null;
                this.selectIName = null;
                this.selectIValue = null;
            }
        } else if ("option".equals(name)) {
            if (this.cardState != -1) {
                boolean selected = false;
                // An option without text gets an empty label, and its value then defaults to that
                // label.
                if (this.optionText == null) {
                    this.optionText = "";
                }
                if (this.pickPending) {
                    if (this.optionValue == null) {
                        this.optionValue = this.optionText;
                    }
                    int cnt = this.options.size();
                    // For a select with an iname and no name, the value is the option's 1-based
                    // position, so the third option gets "3".
                    if (!StringUtil.isEmpty(selectIName) && selectUnnamed) {
                        this.optionValue = Integer.toString(cnt + 1);
                    }
                    // A single-choice select matches by value first; failing that, the option
                    // whose 1-based position equals ivalue is selected, e.g. ivalue "2" picks the
                    // second option (cnt 1, chk 2), whose value becomes the select's value if none
                    // was given.
                    if (!this.selectMultiple && this.optionValue != null && this.optionValue.equals(selectValue)) {
                        selected = true;
                    } else {
                        int chk = cnt + 1;
                        if (Integer.toString(chk).equals(this.selectIValue)) {
                            if (StringUtil.isEmpty(selectValue)) {
                                this.selectValue = this.optionValue;
                            }
                            selected = true;
                        }
                    }
                    // Tuple order: label, value bytes, onpick URL, deferred onevent token.
                    Object[] option = new Object[]{this.optionText, StringUtil.toBytes(this.optionValue), this.optionOnPick, this.deferredEvent};
                    this.options.addElement(option);
                    this.pickPending = false;
                }
                // The renderer gets every option ended inside the card, including ones not
                // recorded in options because their start was not inside a select.
                renderer.addOption(pendingTarget, StringUtil.toBytes(this.optionText), StringUtil.toBytes(this.optionValue), StringUtil.toBytes(this.optionOnPick), selected);
                // Per-option fields are cleared so the next option inherits no text, value, onpick
                // or event.
                this.optionText = null;
                this.optionValue = null;
                this.optionOnPick = null;
                this.deferredEvent = null;
            }
        } else if ("p".equals(name)) {
            renderer.endParagraph();
            // Alignment is reset so a following paragraph without align does not inherit it.
            alignment = -1;
        } else if ("big".equals(name) || "small".equals(name)) {
        } else if ("b".equals(name) || "strong".equals(name)) {
            emphasis = 0;
        } else if (!"i".equals(name) && !"em".equals(name)) {
            if ("prev".equals(name)) {
                if (this.cardState != -1 && pendingEvent == null) {
                    boolean flag2 = this.inDo;
                }
            } else if ("u".equals(name)) {
            } else if ("do".equals(name)) {
                // A do inside a template is also closed here, even outside the selected card.
                if (this.cardState != -1 || this.inTemplate != null) {
                    if (this.inDo) {
                        StringUtil.toBytes("wml:do");
                        // The do becomes a button bound to the action opened in startDo, labelled
                        // with its label or type attribute.
                        renderer.addButton(pendingTarget, "wml:do", this.doLabel, this.defaultFont);
                    }
                    this.inDo = false;
                    // Back to 0 so following tags attach to no action.
                    pendingTarget = 0;
                }
            } else if ("template".equals(name)) {
                // A template's content is closed as its own block and the marker is cleared,
                // ending the template-only permissions.
                renderer.closeBlock();
                this.inTemplate = null;
            } else if ("card".equals(name)) {
            } else if ("hr".equals(name)) {
                renderer.closeBlock();
            } else if ("em".equals(name)) {
                emphasis = 0;
            }
        } else {
            emphasis = 0;
        }
    }

    private void requestResource(String url, int type) {
        boolean flag = false;
        if (!StringUtil.isEmpty(url)) {
            if (type != 1 || SettingsManager.getInstance().getImageMode() != 0) {
                // Created lazily and bound to this parser's renderer, so all resources of the page
                // share one started loader.
                if (this.loader == null) {
                    this.loader = new WapLoader(this.renderer);
                    this.loader.start();
                }

                if ((type == 3 ? true : false) | (type == 2 ? true : false)) {
                    if (this.loader.parser == null) {
                        this.loader.parser = this;
                    }
                }

                String request;
                switch (type) {
                    case 1:
                        this.loadContext.imageLoader = this.loader;
                        request = url;
                        break;
                    case 2:
                        request = "ext:css:" + url;
                        break;
                    case 3:
                        request = "ucad://" + url;
                        break;
                    default:
                        request = url;
                        break;
                }

                this.loader.enqueue(request, type == 2 || type == 3 ? true : flag);
            }
        }
    }

    /**
     * Variables outside the rendered card are dropped; the others go to PageData.globalVariables,
     * the table ExtensionHandler.expand reads for the go's postfields and the text.
     */
    private void putVariable(String key, String value) {
        if (this.cardState != -1) {
            PageData.globalVariables.put(key, value);
        }
    }

    /**
     * Routes a flushed text chunk by context after expanding it with decodeText: inside a select
     * it becomes the current option's label, inside an anchor the anchor's label, otherwise it is
     * styled and appended to the page. Null text, empty text and text outside the selected card
     * are ignored.
     */
    private void addText(String text) {
        if (this.cardState != -1) {
            if (text != null) {
                if (text.length() != 0) {
                    String textContent = this.decodeText(text);

                    if (this.inSelect) {
                        // Each chunk replaces the one before, so only the last text piece of an
                        // option is kept.
                        this.optionText = textContent;
                    } else if (this.inAnchor) {
                        // the white space between the anchor's task and its end tag is no label
                        if (textContent.trim().length() > 0) {
                            this.anchorText = textContent;
                        }
                    } else {
                        // Style attributes are set before every append, so each text run uses the
                        // emphasis and font in force at that point.
                        if (this.emphasis != -1) {
                            this.renderer.setAttribute(29, this.emphasis);
                        }

                        this.renderer.setAttribute(1, this.defaultFont);
                        this.renderer.appendText(textContent.toCharArray());
                        // Inside an a element the link whose text scores lowest wins, and the <=
                        // lets a later link with an equal score replace an earlier one: scores 5
                        // then 5 keep the second link, 5 then 7 keep the first.
                        if (this.pendingLink != null) {
                            int rank = StringUtil.score(textContent);
                            if (rank <= this.bestRank) {
                                this.bestRank = rank;
                                if (this.loadContext != null) {
                                    // Recorded only when a load context exists, in both the load
                                    // context and the renderer, together with the renderer
                                    // position where the text was appended.
                                    this.loadContext.bestLink = this.pendingLink;
                                    this.loadContext.bestLinkIndex = this.renderer.currentIndex;
                                    this.renderer.bestLink = this.pendingLink;
                                    this.renderer.bestLinkIndex = this.renderer.currentIndex;
                                }
                            }
                        }

                        this.refreshScreen();
                    }
                }
            }
        }
    }

    /**
     * Pull loop for one nesting level: it handles tokens until it reaches the end token of the
     * current element or the document end, recursing into each non-empty child element. The nested
     * call returns positioned on the child's end token, and this level then runs handleEndTag and
     * steps past it. All levels share this parser's fields and stop as soon as finished is set.
     */
    private void parseLoop() {
        boolean parseComplete = false;
        StringBuffer textBuffer = this.textBuffer;
        // The buffer is shared with enclosing levels; clearing it loses nothing because the caller
        // flushed it before descending.
        textBuffer.setLength(0);
        int loopCount = 0;
        long lastTime = System.currentTimeMillis();
        boolean extDecodeDone = false;

        do {
            try {
                // Returns at once when the load context has been stopped, leaving the rest of the
                // stream unread.
                if (this.loadContext != null && !this.loadContext.isRunning()) {
                    return;
                }

                ++loopCount;
                // The renderer's pending work runs on each pass after the tenth until
                // processPending reports done, and otherwise at most every 300 ms; once done, only
                // the timestamp is refreshed. The pass counter is local to this level.
                if (loopCount > 10 && !extDecodeDone || System.currentTimeMillis() - lastTime >= 300L) {
                    if (!extDecodeDone) {
                        extDecodeDone = this.renderer.processPending();
                    }

                    lastTime = System.currentTimeMillis();
                }

                int tokenType = this.reader.getEventType();
                String tag;
                int index;
                int cnt;

                switch (tokenType) {
                    // Type 1 ends the whole parse, not only this level.
                    case 1:
                        parseComplete = true;
                        this.finished = true;
                        parseComplete = true;
                        break;

                    case 2:
                        // Text before a start tag is emitted first so the renderer keeps document
                        // order.
                        if (textBuffer != null && textBuffer.length() > 0) {
                            this.addText(textBuffer.toString());
                            textBuffer.setLength(0);
                        }
                        tag = this.reader.getName();
                        // Every handler leaves this block with break startTag, after which
                        // children and the end tag are processed the same way for all tags.
                        startTag:
                        {
                            // With parsing disabled on the renderer, tag handling is skipped, but
                            // the children are still walked and end handlers still run.
                            if (this.renderer != null && !this.renderer.parsingEnabled) {
                                break startTag;
                            }

                            if ("a".equals(tag)) {
                                // Links count only inside the selected card and need at least one
                                // attribute and a non-empty href.
                                if (cardState == -1 || this.reader.getAttributeCount() <= 0) {
                                    break startTag;
                                }

                                String href = this.reader.getAttribute("href");
                                if (href == null || href.length() == 0) {
                                    break startTag;
                                }

                                if (!StreamUtils.isAbsoluteUrl(href)) {
                                    href = UrlParser.resolve(this.baseUrl, href);
                                }

                                PageData pageData = this.renderer;
                                this.reader.getAttribute("confirm");
                                pageData.beginElement(href);
                                // Recording the link makes following text compete for best link
                                // and places images inside it.
                                this.pendingLink = this.renderer.currentLink();
                                break startTag;
                            } else if ("anchor".equals(tag)) {
                                if (cardState == -1) {
                                    break startTag;
                                }

                                this.inAnchor = true;
                                // An anchor opens an empty ext: action; its go, prev, setvar and
                                // img children attach to the returned index, and its text becomes
                                // the button label.
                                this.pendingTarget = this.renderer.addAction(StringUtil.toBytes("ext:"), 0, 0, null);
                                break startTag;
                            } else if ("go".equals(tag)) {
                                // go counts inside the selected card, a template or an anchor.
                                if (this.cardState == -1 && this.inTemplate == null && !this.inAnchor) {
                                    break startTag;
                                }

                                index = this.reader.getAttributeCount();
                                if (index <= 0) {
                                    break startTag;
                                }

                                String gotoConfirm = null;
                                String formUrl = "";
                                String formMethod = "";
                                String charset = "";

                                String attrName;
                                for (cnt = 0; cnt < index; ++cnt) {
                                    attrName = this.reader.getAttributeName(cnt);
                                    if ("href".equals(attrName)) {
                                        formUrl = this.reader.getAttributeValue(cnt);
                                        // Any href not starting with mailto: is resolved against
                                        // the base URL, a missing one included.
                                        if (formUrl == null || !formUrl.startsWith("mailto:")) {
                                            formUrl = UrlParser.resolve(this.baseUrl, formUrl);
                                        }
                                    } else if ("method".equals(attrName)) {
                                        formMethod = this.reader.getAttributeValue(cnt);
                                    } else if ("accept-charset".equals(attrName)) {
                                        charset = this.reader.getAttributeValue(cnt);
                                    } else if ("enctype".equals(attrName)) {
                                        this.reader.getAttributeValue(cnt);
                                    } else if ("confirm".equals(attrName)) {
                                        gotoConfirm = this.reader.getAttributeValue(cnt);
                                    }
                                }

                                String formCharset;
                                // Without accept-charset the document's encoding is used.
                                if (charset != null && charset.length() != 0) {
                                    formCharset = charset;
                                } else {
                                    formCharset = this.reader.encoding;
                                }

                                // Only a method equal to post, ignoring case, gives 1; get, a
                                // missing method or any other value gives 0.
                                byte postMethod = (byte) ("post".equals(formMethod.toLowerCase()) ? 1 : 0);
                                PageData pageData = this.renderer;
                                byte[] urlBytes = StringUtil.toBytes(formUrl);
                                byte[] charsetBytes = StringUtil.toBytes(formCharset);
                                StringUtil.toBytes(gotoConfirm);
                                // The go is attached to the open action, which is 0 when none is
                                // open.
                                pageData.addGo(urlBytes, postMethod, charsetBytes, this.pendingTarget);
                                break startTag;
                            } else if ("br".equals(tag)) {
                                if (this.cardState == -1) {
                                    break startTag;
                                }

                                // Text gathered so far in an anchor is emitted as a button before
                                // the break, so an anchor split by br yields one button per
                                // labelled part.
                                if (this.pendingTarget != -1) {
                                    this.flushAnchor();
                                }

                                this.renderer.addObject(PageData.LINE_BREAK);
                                break startTag;
                            } else if ("postfield".equals(tag)) {
                                // postfield counts inside the selected card or a template.
                                if (cardState == -1 && this.inTemplate == null) {
                                    break startTag;
                                }

                                index = this.reader.getAttributeCount();
                                if (index <= 0) {
                                    break startTag;
                                }

                                String fieldName = "";
                                String fieldValue = "";

                                String attrName;
                                for (cnt = 0; cnt < index; ++cnt) {
                                    attrName = this.reader.getAttributeName(cnt);
                                    if ("name".equals(attrName)) {
                                        fieldName = this.reader.getAttributeValue(cnt);
                                    } else if ("value".equals(attrName)) {
                                        fieldValue = this.reader.getAttributeValue(cnt);
                                    }
                                }

                                ExtensionHandler extHandler = this.renderer.handler;
                                // The value is expanded with mode 2, while decodeText uses mode 1;
                                // the written value goes along to be expanded again at submit time.
                                // The field is skipped when pendingTarget is -1.
                                attrName = ExtensionHandler.expand(fieldValue, 2, 0);
                                if (this.pendingTarget == -1) {
                                    break startTag;
                                }

                                byte[] nameBytes = StringUtil.toBytes(fieldName);
                                byte[] valueBytes = StringUtil.toBytes(attrName);
                                // Both the raw value and the expanded one are passed on.
                                this.renderer.addPostField(nameBytes, StringUtil.toBytes(fieldValue), valueBytes, this.pendingTarget);
                                break startTag;
                            } else if ("setvar".equals(tag)) {
                                // setvar counts inside the selected card, a template or a do.
                                if (this.cardState == -1 && this.inTemplate == null && !this.inDo) {
                                    break startTag;
                                }

                                index = this.reader.getAttributeCount();
                                if (index <= 0) {
                                    break startTag;
                                }

                                String varName = "";
                                String varValue = "";

                                String attrName;
                                for (cnt = 0; cnt < index; ++cnt) {
                                    attrName = this.reader.getAttributeName(cnt);
                                    if ("name".equals(attrName)) {
                                        varName = this.reader.getAttributeValue(cnt);
                                    } else if ("value".equals(attrName)) {
                                        varValue = this.reader.getAttributeValue(cnt);
                                    }
                                }

                                attrName = this.decodeText(varValue);
                                // If expansion yields nothing, the raw value is kept.
                                if (StringUtil.isNotEmpty(attrName)) {
                                    varValue = attrName;
                                }

                                // Inside an onevent marked by refresh, the variable is set at once
                                // during parsing instead of being stored on an action.
                                if (this.pendingEvent != null && this.pendingEvent.count == 1) {
                                    PageData.globalVariables.put(varName, varValue);
                                    break startTag;
                                }

                                if (this.pendingTarget == -1) {
                                    break startTag;
                                }

                                // Otherwise the assignment is stored on the open action.
                                this.renderer.addSetVar(this.pendingTarget, StringUtil.toBytes(varName), StringUtil.toBytes(varValue));
                                break startTag;
                            } else if ("onevent".equals(tag)) {
                                if (cardState == -1) {
                                    break startTag;
                                }

                                String eventType = this.reader.getAttribute("type");
                                if (eventType == null || eventType.length() == 0) {
                                    break startTag;
                                }

                                // Each onevent opens its own ext: action; tasks inside it attach
                                // there, and the end tag stores the index in the token.
                                this.pendingTarget = this.renderer.addAction(StringUtil.toBytes("ext:"), 0, 0, null);
                                this.pendingEvent = new ParseToken(eventType);
                                break startTag;
                            } else if ("img".equals(tag)) {
                                if (cardState == -1) {
                                    break startTag;
                                }

                                index = this.reader.getAttributeCount();
                                if (index <= 0) {
                                    break startTag;
                                }

                                String imgSrc = "";
                                String imgAlt = "";
                                int imgWidth = 0;
                                int imgHeight = 0;

                                String attrName;
                                for (cnt = 0; cnt < index; ++cnt) {
                                    attrName = this.reader.getAttributeName(cnt);
                                    if ("src".equals(attrName)) {
                                        // The source is resolved against the base URL; width and
                                        // height go through StringUtil.parseInt.
                                        imgSrc = UrlParser.resolve(this.baseUrl, this.reader.getAttributeValue(cnt));
                                    } else if ("width".equals(attrName)) {
                                        imgWidth = StringUtil.parseInt(this.reader.getAttributeValue(cnt));
                                    } else if ("height".equals(attrName)) {
                                        imgHeight = StringUtil.parseInt(this.reader.getAttributeValue(cnt));
                                    } else if ("alt".equals(attrName)) {
                                        imgAlt = this.reader.getAttributeValue(cnt);
                                    }
                                }

                                if (imgSrc == null || imgSrc.length() == 0) {
                                    break startTag;
                                }

                                attrName = this.decodeText(imgAlt);
                                // Inside an open action the image is attached to it with a
                                // one-byte mask and no size.
                                if (this.pendingTarget != 0) {
                                    byte[] placeholderMask = new byte[1];
                                    this.renderer.addActionImage(this.pendingTarget, placeholderMask, null, StringUtil.toBytes(imgSrc), StringUtil.toBytes(attrName), 0, 0, false);
                                } else if (this.pendingLink != null) {
                                    if (imgWidth > 0 && imgHeight > 0) {
                                        this.setDimensions(imgWidth, imgHeight);
                                    }

                                    this.renderer.addImage(StringUtil.toBytes(imgSrc), StringUtil.toBytes(attrName), null);
                                } else {
                                    this.renderer.beginElement("img");
                                    if (imgWidth > 0 && imgHeight > 0) {
                                        this.setDimensions(imgWidth, imgHeight);
                                    }

                                    this.renderer.addImage(StringUtil.toBytes(imgSrc), StringUtil.toBytes(attrName), null);
                                    this.renderer.endElement();
                                }

                                // The fetch is queued only when image mode is not 0; the page
                                // entry with its alt text exists either way.
                                if (SettingsManager.getInstance().getImageMode() != 0 && imgSrc != null && imgSrc.length() != 0) {
                                    this.requestResource(imgSrc, 1);
                                }

                                this.refreshScreen();
                                break startTag;
                            } else if ("input".equals(tag)) {
                                if (cardState == -1) {
                                    break startTag;
                                }

                                index = this.reader.getAttributeCount();
                                if (index <= 0) {
                                    break startTag;
                                }

                                String inputName = "";
                                String inputValue = "";
                                boolean hasValue = false;
                                String inputType = "";
                                boolean disabled = false;
                                // When no maxlength attribute is present, -1 goes to the renderer
                                // instead of the stored 8192.
                                int inputSize = 20;
                                int inputMax = 8192;
                                boolean hasMaxLength = false;
                                boolean numericFormat = false;

                                for (int i = 0; i < index; ++i) {
                                    String attrName = this.reader.getAttributeName(i);
                                    if ("name".equals(attrName)) {
                                        inputName = this.reader.getAttributeValue(i);
                                    } else if ("value".equals(attrName)) {
                                        inputValue = this.reader.getAttributeValue(i);
                                        hasValue = true;
                                    } else if ("type".equals(attrName)) {
                                        inputType = this.reader.getAttributeValue(i);
                                    } else if ("disabled".equals(attrName)) {
                                        // disabled holds only for the exact, case-sensitive value
                                        // true.
                                        if (this.reader.getAttributeValue(i).equals("true")) {
                                            disabled = true;
                                        }
                                    } else if ("size".equals(attrName)) {
                                        inputSize = StringUtil.parseInt(this.reader.getAttributeValue(i));
                                    } else if ("maxlength".equals(attrName)) {
                                        inputMax = StringUtil.parseInt(this.reader.getAttributeValue(i));
                                        hasMaxLength = true;
                                    } else if ("format".equals(attrName)) {
                                        String format = this.reader.getAttributeValue(i);
                                        // Any non-empty format containing character code 78
                                        // selects numeric input.
                                        if (StringUtil.isNotEmpty(format) && format.indexOf(78) != -1) {
                                            numericFormat = true;
                                        }
                                    }
                                }

                                if (hasValue) {
                                    inputValue = this.decodeText(inputValue);
                                }

                                // An input with no or an empty value takes the current WML
                                // variable of the same name, or an empty string.
                                if (StringUtil.isEmpty(inputValue)) {
                                    inputValue = StringUtil.nullToEmpty((String) PageData.globalVariables.get(inputName));
                                }

                                int inputFormat = 0;
                                // password wins over the format attribute: format 3 for password,
                                // 2 for numeric, 0 otherwise.
                                if ("password".equals(inputType)) {
                                    inputFormat = 3;
                                } else if (numericFormat) {
                                    inputFormat = 2;
                                }

                                cnt = hasMaxLength ? inputMax : -1;
                                this.renderer.addInput(this.pendingTarget, inputName, inputValue, this.defaultFont, this.emphasis, 1, cnt, inputSize, 1, inputFormat, disabled);
                                // The field is recorded in the WML variables with the value
                                // actually shown.
                                this.putVariable(inputName, inputValue);
                                this.refreshScreen();
                                break startTag;
                            } else if ("prev".equals(tag)) {
                                if (cardState == -1 && this.inTemplate == null) {
                                    break startTag;
                                }

                                String prevUrl = null;
                                // The prev target is the current request URL unless that is
                                // missing or an ext: URL, in which case ext:back is used.
                                if (this.loadContext != null && this.loadContext.request != null && this.loadContext.request.url != null && !this.loadContext.request.url.startsWith("ext:")) {
                                    prevUrl = this.loadContext.request.url;
                                }

                                if (!StringUtil.isNotEmpty(prevUrl)) {
                                    prevUrl = "ext:back";
                                }

                                // prev is recorded only inside an onevent, anchor or do, on that
                                // element's action.
                                if (this.pendingEvent == null && !this.inAnchor && !this.inDo) {
                                    break startTag;
                                }

                                this.renderer.addPrev(StringUtil.toBytes(prevUrl), 0, null, this.pendingTarget);
                                break startTag;
                            } else if ("refresh".equals(tag)) {
                                if (cardState == -1 && this.inTemplate == null) {
                                    break startTag;
                                }

                                if (this.pendingEvent == null) {
                                    break startTag;
                                }

                                // Marks the enclosing onevent so its setvar children are applied
                                // at once; refresh outside an onevent does nothing.
                                this.pendingEvent.count = 1;
                                break startTag;
                            } else if ("timer".equals(tag)) {
                                if (cardState == -1) {
                                    break startTag;
                                }

                                String timeVal = this.reader.getAttribute("value");
                                if (timeVal == null || timeVal.length() == 0) {
                                    break startTag;
                                }

                                try {
                                    // Example: value 50 gives a delay of 5; a non-numeric value
                                    // leaves the previous delay.
                                    this.timerDelay = Long.parseLong(timeVal) / 10L;
                                    break startTag;
                                } catch (NumberFormatException e) {
                                    break startTag;
                                }
                            } else if ("select".equals(tag)) {
                                if (cardState == -1) {
                                    break startTag;
                                }

                                index = this.reader.getAttributeCount();
                                // Stays true until the select end tag, so text until then goes to
                                // option labels.
                                this.inSelect = true;
                                boolean multiple = false;
                                String selIValue = "";
                                String selIName = "";
                                String selValue = "";
                                String selName = "";

                                String attrName;
                                for (cnt = 0; cnt < index; ++cnt) {
                                    attrName = this.reader.getAttributeName(cnt);
                                    if ("name".equals(attrName)) {
                                        selName = this.reader.getAttributeValue(cnt);
                                    } else if ("value".equals(attrName)) {
                                        selValue = this.reader.getAttributeValue(cnt);
                                    } else if ("iname".equals(attrName)) {
                                        selIName = this.reader.getAttributeValue(cnt);
                                    } else if ("ivalue".equals(attrName)) {
                                        selIValue = this.reader.getAttributeValue(cnt);
                                    } else if ("multiple".equals(attrName)) {
                                        String multipleValue = this.reader.getAttributeValue(cnt);
                                        // multiple is compared ignoring case, unlike the input's
                                        // disabled.
                                        if (multipleValue != null && "true".equals(multipleValue.toLowerCase())) {
                                            multiple = true;
                                        }
                                    }
                                }

                                String decodedValue = this.decodeText(selValue);
                                String decodedIValue = this.decodeText(selIValue);
                                // The field name is name when present, else iname.
                                String fieldName = "";
                                if (StringUtil.isNotEmpty(selName)) {
                                    fieldName = selName;
                                } else if (StringUtil.isNotEmpty(selIName)) {
                                    fieldName = selIName;
                                }

                                if (StringUtil.isEmpty(selName)) {
                                    this.selectUnnamed = true;
                                } else {
                                    this.selectUnnamed = false;
                                }

                                this.selectName = fieldName;
                                this.selectValue = decodedValue;
                                this.selectIName = selIName;
                                this.selectIValue = decodedIValue;
                                this.selectMultiple = multiple;
                                // Any list still held from an earlier select is emptied before a
                                // new one is created.
                                if (this.options != null) {
                                    this.options.removeAllElements();
                                    this.options = null;
                                }

                                this.options = new Vector();
                                // Registers the field in the WML variables with an empty value.
                                this.putVariable(fieldName, "");
                                // Only selects with an iname get an entry in selectValues.
                                if (selIName != null && selIName.length() > 0) {
                                    if (decodedIValue == null || decodedIValue.length() == 0) {
                                        decodedIValue = "";
                                    }

                                    if (this.cardState != -1) {
                                        if (this.selectValues == null) {
                                            this.selectValues = new Hashtable();
                                        }

                                        this.selectValues.put(selIName, decodedIValue);
                                    }
                                }

                                this.renderer.setAttribute(29, this.emphasis);
                                // The control's height is one line of the default font plus
                                // PageData.selectPadding.
                                int selectHeight = FontCache.getLineHeight(this.defaultFont) + PageData.selectPadding;
                                int optionFlags = PageData.buildFlags(false, false, false, this.selectMultiple, false, false);
                                // The select is added with its field name and no value; its
                                // choices arrive later through addOption.
                                this.renderer.addSelect(this.pendingTarget, StringUtil.toBytes(this.selectName), StringUtil.toBytes((String) null), 0, selectHeight, optionFlags);
                                break startTag;
                            } else if ("option".equals(tag)) {
                                this.handleOptionTag();
                                break startTag;
                            } else if (!"big".equals(tag) && !"small".equals(tag)) {
                                if (!"b".equals(tag) && !"strong".equals(tag)) {
                                    if (!"i".equals(tag) && !"italic".equals(tag)) {
                                        if ("u".equals(tag)) {
                                            break startTag;
                                        } else if ("do".equals(tag)) {
                                            this.startDo();
                                            break startTag;
                                        } else if ("template".equals(tag)) {
                                            // A fresh object marks being inside a template; only
                                            // its being non-null matters.
                                            this.inTemplate = new Object();
                                            break startTag;
                                        } else if ("ucf".equals(tag)) {
                                            break startTag;
                                        } else if ("card".equals(tag)) {
                                            this.startCard();
                                            break startTag;
                                        } else if ("p".equals(tag)) {
                                            this.startParagraph();
                                            break startTag;
                                        } else if ("hr".equals(tag)) {
                                            break startTag;
                                        } else if ("em".equals(tag)) {
                                            this.emphasis = 2;
                                            break startTag;
                                        } else {
                                            break startTag;
                                        }
                                    }

                                    this.emphasis = 2;
                                    break startTag;
                                }

                                this.emphasis = 1;
                                break startTag;
                            }
                        }

                        // Non-empty elements have their children parsed recursively
                        if (this.reader.isEmptyElementTag()) {
                            // For an empty tag no children are walked, but the end handling below
                            // runs as for an element with content.
                            this.reader.next();
                        } else {
                            this.reader.next();
                            this.parseLoop();
                        }

                        // The end of the selected card stops the whole parse; other cards end
                        // through handleEndTag and parsing moves on to the next card.
                        if ("card".equals(tag)) {
                            if (this.cardState != -1) {
                                this.cardState = -1;
                                this.finished = true;
                                break;
                            }

                            this.handleEndTag(tag);
                        } else {
                            this.handleEndTag(tag);
                        }

                        // The nested call stops on the end token without consuming it, so this
                        // level steps past it; once finished, nothing more is read.
                        if (!this.finished) {
                            this.reader.setState(3);
                            this.reader.next();
                        }
                        break;

                    case 3:
                        // Trailing text of the element is emitted before the caller handles its
                        // end tag.
                        if (textBuffer != null && textBuffer.length() > 0) {
                            this.addText(textBuffer.toString());
                            textBuffer.setLength(0);
                        }

                        // Returns to the caller without advancing, leaving the reader on the end
                        // token.
                        parseComplete = true;
                        break;

                    default:
                        tag = this.reader.getText();
                        if (tag != null && tag.length() > 0) {
                            // Tokens of type 4, and of type 6 when the reader reports a name, are
                            // buffered as text; type 9 is checked for an ad message; other tokens
                            // are skipped.
                            if (tokenType != 4 && (tokenType != 6 || this.reader.getName() == null)) {
                                if (tokenType == 9) {
                                    this.handleUcadMessage(tag);
                                }
                            } else {
                                if (textBuffer == null) {
                                    textBuffer = new StringBuffer();
                                }

                                textBuffer.append(tag);
                            }
                        }

                        this.reader.next();
                        break;
                }
            } catch (OutOfMemoryError e) {
                // After an OutOfMemoryError the controller is asked to ensure 102400, and the loop
                // goes on from the reader's current position.
                if (this.controller != null) {
                    this.controller.ensureMemory(102400);
                }
            }
        } while (!parseComplete && !this.finished);
    }

    private void handleUcadMessage(String message) {
        String adId = null;
        boolean valid = true;
        // The counter grows for each message passing the first two checks, even one rejected
        // later; 7 is the length of the shortest message with a one-character payload.
        if (message.startsWith("UCAD[") && StringUtil.isNotEmpty(RequestBuilder.csiPrefix) && this.ucadCount++ < RequestBuilder.csiMaxAd && message.length() >= 7) {
            // Buffered text is flushed first so the ad lands after the text that precedes it.
            if (this.textBuffer != null && this.textBuffer.length() > 0) {
                this.addText(this.textBuffer.toString());
                this.textBuffer.setLength(0);
            }

            // Payload is a ';'-separated list of key=value pairs
            String rawMessage = message.substring(5, message.length() - 1).trim();
            String version = null;

            try {
                String[] pairs = StringUtil.split(rawMessage, ";");
                for (int i = 0; i < pairs.length; ++i) {
                    // Keys are compared ignoring case; a pair without the separator gives index
                    // -1, substring then throws, and the whole message is rejected.
                    int idx = pairs[i].indexOf(61);
                    if ("v".equals(pairs[i].substring(0, idx).toLowerCase())) {
                        version = pairs[i].substring(idx + 1, pairs[i].length());
                    }

                    if ("ad".equals(pairs[i].substring(0, idx).toLowerCase())) {
                        adId = pairs[i].substring(idx + 1, pairs[i].length());
                    }
                }

                // Only version exactly 1 is accepted; a message without a v pair is rejected.
                if (!"1".equals(version)) {
                    valid = false;
                }
            } catch (Exception e) {
                valid = false;
            }

            if (valid) {
                String adKey = version + ";" + adId;

                try {
                    if (this.emphasis != -1) {
                        this.renderer.setAttribute(29, this.emphasis);
                    }

                    this.renderer.setAttribute(1, this.defaultFont);
                    // Failures while adding the slot or queuing the request are swallowed so the
                    // page keeps parsing.
                    this.renderer.addAdSlot("ucad://" + adKey);
                    if (this.loadContext != null) {
                        this.requestResource(adKey, 3);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Expands a value with ExtensionHandler.expand in mode 1, used for text, option, input,
     * select, setvar and alt values; postfield values use mode 2 instead.
     */
    private String decodeText(String value) {
        ExtensionHandler handler = this.renderer.handler;
        return ExtensionHandler.expand(value, 1, 0);
    }

    /**
     * Turns the card's ontimer, onenterforward and onenterbackward URLs into renderer actions,
     * decides whether this is the card to show, sets the title, then registers the events. Events
     * are added in that fixed order whatever the attribute order, and only for the selected card,
     * though the actions are created for every card reached.
     */
    private void startCard() {
        int attrCount = this.reader.getAttributeCount();
        ParseToken[] events = new ParseToken[3];
        String cardTitle = null;
        String id = null;

        for (int i = 0; i < attrCount; ++i) {
            String name = this.reader.getAttributeName(i);
            if ("ontimer".equals(name)) {
                events[0] = new ParseToken("ontimer");
                String url = UrlParser.resolve(this.baseUrl, this.reader.getAttributeValue(i));
                int target = this.renderer.addAction(StringUtil.toBytes(url), 0, 0, StringUtil.toBytes(this.reader.encoding));
                events[0].lastIndex = target;
            } else if ("onenterforward".equals(name)) {
                events[1] = new ParseToken("onenterforward");
                String url = UrlParser.resolve(this.baseUrl, this.reader.getAttributeValue(i));
                int target = this.renderer.addAction(StringUtil.toBytes(url), 0, -1, StringUtil.toBytes(this.reader.encoding));
                events[1].lastIndex = target;
            } else if ("onenterbackward".equals(name)) {
                events[2] = new ParseToken("onenterbackward");
                String url = UrlParser.resolve(this.baseUrl, this.reader.getAttributeValue(i));
                int target = this.renderer.addAction(StringUtil.toBytes(url), 0, -1, StringUtil.toBytes(this.reader.encoding));
                events[2].lastIndex = target;
            } else if ("id".equals(name)) {
                id = this.reader.getAttributeValue(i);
            } else if ("title".equals(name)) {
                cardTitle = this.reader.getAttributeValue(i);
            }
        }

        // With no id requested the first card parsed is selected; with an id, only the card
        // carrying it.
        if (this.cardId == null || this.cardId.equals(id)) {
            this.cardState = 1;
        }

        // The title is set for every card reached; since parsing stops after the selected card,
        // the last call is that card's.
        this.renderer.setTitle(cardTitle);
        // The shell is told the title only when one is present and renderer flag 0 is not set.
        if (this.shell != null && this.shell.callback != null && cardTitle != null && !this.renderer.hasFlag(0)) {
            this.shell.callback.onTitle(cardTitle);
        }

        int idx = 0;

        while (idx < 3) {
            if (events[idx] != null) {
                this.addEvent(events[idx]);
            }

            events[idx] = null;
            ++idx;
        }

    }

    /**
     * Reads onpick, resolved against the base URL, and value, expanded with decodeText; they are
     * kept for the option end only inside a select, which also sets pickPending. A missing onpick
     * stays an empty string.
     */
    private void handleOptionTag() {
        if (this.cardState != -1) {
            int attrCount = this.reader.getAttributeCount();
            String onpick = "";
            String value = null;

            for (int i = 0; i < attrCount; ++i) {
                String name = this.reader.getAttributeName(i);
                if ("onpick".equals(name)) {
                    onpick = UrlParser.resolve(this.baseUrl, this.reader.getAttributeValue(i));
                } else if ("value".equals(name)) {
                    value = this.reader.getAttributeValue(i);
                }
            }

            value = this.decodeText(value);
            if (this.inSelect) {
                this.pickPending = true;
                this.optionValue = value;
                this.optionOnPick = onpick;
            }

        }
    }

    /**
     * Emits the gathered anchor label as a button on the anchor's action and clears it, so the
     * same text is not emitted twice when both a br and the anchor end flush; a blank or missing
     * label adds nothing.
     */
    private void flushAnchor() {
        if (this.inAnchor && StringUtil.isNotEmpty(this.anchorText)) {
            StringUtil.toBytes("wml:anchor");
            this.renderer.addButton(this.pendingTarget, "wml:anchor", this.anchorText, this.defaultFont);
            this.anchorText = null;
        }
    }

    /**
     * Opens the action for a do inside the selected card or a template; a do without attributes
     * opens nothing and leaves inDo false, so its end tag adds no button. The label falls back to
     * the type, and type refresh gets an ext:refresh action instead of ext:.
     */
    private void startDo() {
        if (this.cardState != -1 || this.inTemplate != null) {
            int attrCount = this.reader.getAttributeCount();
            if (attrCount > 0) {
                String type = "";
                String label = null;

                for (int i = 0; i < attrCount; ++i) {
                    String name = this.reader.getAttributeName(i);
                    if ("type".equals(name)) {
                        type = this.reader.getAttributeValue(i);
                    } else if ("label".equals(name)) {
                        label = this.reader.getAttributeValue(i);
                    }
                }

                if (label == null) {
                    label = type;
                }

                this.inDo = true;
                this.doLabel = label;
                String target = "refresh".equals(type) ? "ext:refresh" : "ext:";
                this.pendingTarget = this.renderer.addAction(StringUtil.toBytes(target), 0, 0, null);
            }

        }
    }

    /**
     * Notifies the shell's callback after visible content is added, unless the load context is
     * suspended; with no load context it notifies whenever a callback exists.
     */
    private void refreshScreen() {
        if ((this.loadContext == null || !this.loadContext.isSuspended()) && this.shell.callback != null) {
            this.shell.callback.canHandle();
        }

    }

    /**
     * Only center, giving 4, and right, giving 2, change the alignment; any other align value
     * keeps the current one, which is -1 after each paragraph end.
     */
    private void startParagraph() {
        int attrCount = this.reader.getAttributeCount();

        for (int i = 0; i < attrCount; ++i) {
            String name = this.reader.getAttributeName(i);
            String value = this.reader.getAttributeValue(i);
            if ("align".equals(name)) {
                if ("center".equals(value)) {
                    this.alignment = 4;
                } else if ("right".equals(value)) {
                    this.alignment = 2;
                }
            }
        }

        if (this.alignment != -1) {
            this.renderer.setAttribute(8, this.alignment);
        }

        renderer.beginParagraph();
    }

    /**
     * Stops the resource loader and sets finished, which ends every level of parseLoop at its next
     * check.
     */
    public final void cancel() {
        if (this.loader != null) {
            this.loader.cancel();
        }

        this.finished = true;
    }

    /**
     * Entry point for one page: stores the base URL and the card id to show, prepares layout when
     * a load context exists, creates the reader once and runs the top-level parse loop, which
     * returns after the selected card or at the end of the stream.
     */
    public final void load(InputStream stream, String url, String id) {
        this.baseUrl = url;
        this.cardId = id;

        try {
            if (this.loadContext != null) {
                this.loadContext.prepare();
                this.renderer.layoutMin = 30;
                this.renderer.layoutMax = 100;
                this.renderer.setSize(PageData.pageWidth, PageData.pageHeight);
                // Scale grows with screen width relative to 240 but never drops below 1: width 480
                // gives 2.0, width 176 gives 1.0.
                this.renderer.scale = Math.max(BrowserController.screenWidth / 240.0F, 1.0F);
                this.renderer.prepare();
            }

            // An existing reader is kept, and the stream argument is then not attached.
            if (this.reader == null) {
                this.reader = new MarkupParser();
                this.reader.setInput(stream, this.loadContext.charset);
                this.reader.setState(0);
                this.reader.next();
            }

            this.parseLoop();
        } catch (Throwable e) {
            // On any failure the load context is marked as no longer loading;
            // UnsupportedEncodingException and runtime exceptions propagate, while errors and
            // other checked exceptions end the load quietly.
            if (this.loadContext != null) {
                this.loadContext.loading = false;
            }

            if (e instanceof UnsupportedEncodingException) {
                // rethrow lets the checked exception escape although load declares none.
                throw WmlParser.<RuntimeException>rethrow(e);
            }

            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }

    }

    /**
     * Releases the reader, buffers and the references to shell, controller and load context, and
     * clears the select, option, anchor and link state.
     */
    public final void reset() {
        if (this.reader != null) {
            this.reader.close();
        }

        this.textBuffer = null;
        if (selectValues != null) {
            this.selectValues.clear();
        }

        this.selectValues = null;
        this.events = null;
        this.pendingEvent = null;
        this.shell = null;
        this.controller = null;
        this.inTemplate = null;
        this.selectName = null;
        this.selectValue = null;
        this.selectIValue = null;
        this.selectIName = null;
        this.optionValue = null;
        this.optionText = null;
        this.optionOnPick = null;
        this.loadContext = null;
        this.cardId = null;
        this.doLabel = null;
        this.baseUrl = null;
        this.anchorText = null;
        this.pendingLink = null;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception object is thrown
        // unchanged; the return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
