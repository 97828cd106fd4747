package unnamed;

import android.graphics.Paint;

import com.uc.platform.FontCache;
import com.uc.plugin.PluginView;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Vector;

/**
 * The page model: everything one page holds once loaded (its url, title, elements, forms, links,
 * images, scroll state) and the drawing of it.
 *
 * Elements are byte[] records: rec[0] is the element type, rec[1..2] the width and rec[3..4] the
 * height (unsigned big-endian shorts), and the element's own fields start at HEADER. Fixed fields
 * are read with a pattern of field sizes (FormData.readField); named values (src, name, image
 * index) are tagged fields, one attribute byte, a u16 length and the bytes.
 *
 * Two kinds of layout feed the model. The page server sends every element with its box
 * (setParam/setText/pushObject followed by endRegion). The local parsers (WML, XHTML-MP) only
 * append elements in document order (appendText, beginElement, addInput, ...); relayout flows
 * these into lines of the page width.
 */
public final class PageData {

	/* ---- record format ---- */
	public static final int HEADER = 5;

	/*
	 * Type numbers follow the search masks of the engine (bit n of a mask selects type n): the
	 * focus masks select 4-7, 9, 13, 14, 17, 18, 24, 28, 43 and 52-63, the image mask 3 and 17.
	 * BrowserSessionManager reads 9 as the select a choice applies to and 14 as a link (as does
	 * BrowserController's link download); PageLoader and UploadSession read 14 as startCard's record.
	 */
	public static final byte T_BREAK = 0;
	public static final byte T_TEXT = 1;
	public static final byte T_IMAGE = 3;
	public static final byte T_INPUT = 4;
	public static final byte T_BUTTON = 6;
	public static final byte T_MARKER = 7;
	public static final byte T_REGION = 8;
	public static final byte T_SELECT = 9;
	public static final byte T_TIMER = 10;
	public static final byte T_ELEMENT = 11;
	public static final byte T_ACTION = 12;
	public static final byte T_LINK_TARGET = 13;
	public static final byte T_LINK = 14;
	public static final byte T_CARD = 14;
	public static final byte T_IMAGE_LINK = 17;
	public static final byte T_AD = 18;
	public static final byte T_SUBMIT = 19;
	public static final byte T_VALUE = 22;
	public static final byte T_NO_VALUE = 23;
	public static final byte T_DATA = 24;
	public static final byte T_CHECKBOX = 25;
	public static final byte T_RADIO = 26;
	public static final byte T_PLUGIN = 28;

	/* Attribute ids of tagged fields */
	public static final int ATTR_NAME = 1;
	public static final int ATTR_SRC = 2;
	public static final int ATTR_IMAGE = 3;
	public static final int ATTR_ID = 4;
	public static final int ATTR_VALUE = 5;
	public static final int ATTR_ALT = 6;
	public static final int ATTR_ACTION = 7;
	/* A page server's file field: the chooser's type and the largest file size */
	public static final int ATTR_CHOOSE = 8;
	public static final int ATTR_SIZE = 9;

	/* Checkbox/radio fields: form index, checked */
	public static final byte[] CHECKED_PATTERN = { 1, 1 };
	/* Plugin fields: form index, plugin id */
	public static final byte[] PLUGIN_ID_PATTERN = { 1, 2 };

	/* The element that ends a line */
	public static final byte[] LINE_BREAK = { T_BREAK, 0, 0, 0, 0 };

	/* ---- shared settings ---- */
	public static int pageWidth = 240;
	public static int pageHeight = 320;
	public static byte displayMode = 0;
	public static final int ITEM_PADDING = 6;
	public static int textPadding = 6;
	public static int inputPaddingLimit = 12;
	public static int selectPadding = 8;
	public static byte inputStyle = 0;
	public static int tileSize = 256;
	/* Gap kept under a page, and the taller tail kept under a page in reading mode, in pixels */
	public static int separatorHeight = 0;
	public static int readingTailHeight = 0;
	/* Reading mode is on (pages keep the taller tail); set from the settings by BrowserSessionManager.loadSettings */
	public static boolean readingMode = false;
	/* WML variables ($name), shared by the pages of a session */
	public static Hashtable globalVariables = new Hashtable();
	/* Decoded resources shared between pages, keyed by url */
	public static Hashtable sharedCache = new Hashtable();

	private static final int LINK_COLOR = 0x0000cc;
	private static final int TEXT_COLOR = 0x000000;
	private static final int FIELD_BORDER = 0x7f9db9;

	/**
	 * A growable list with its array and count open, so that callers can look at the last
	 * entries directly.
	 */
	public static final class ObjectList {
		public Object[] elements = new Object[16];
		public int count = 0;

		public final void add(Object o) {
			if (this.count == this.elements.length) {
				Object[] grown = new Object[this.count * 2];
				System.arraycopy(this.elements, 0, grown, 0, this.count);
				this.elements = grown;
			}
			this.elements[this.count++] = o;
		}

		public final Object last() {
			return this.count == 0 ? null : this.elements[this.count - 1];
		}

		public final void clear() {
			for (int i = 0; i < this.count; i++) {
				this.elements[i] = null;
			}
			this.count = 0;
		}
	}

	/* A task held by a page that continues once the page is let go */
	public interface Resumable {
		void resume();
	}

	/* Where the page came from */
	public static final class Info {
		public String address;
		public String referer;
	}

	/* Layout and paint data of one element */
	static final class Item {
		byte[] rec;
		int x, y, w, h;
		char[] text;
		int size = FontSpec.defaultSize;
		int face = 0;
		int color = TEXT_COLOR;
		int background = -1;
		int link = -1;
		int align = 0;
		boolean flow;
		FormData form;
		int index;
		BitmapDecoder image;
		/* A select's options ({text, value, onpick} each) and the indices of the chosen ones */
		Vector options;
		char[] chosen;
	}

	/* ---- identity and state ---- */
	public String url;
	private String originalUrl;
	private String title;
	private String contentType;
	private String source;
	public Info info = new Info();
	public byte kind = 0;
	public int version = -1;
	public int loadState = 0;
	public int pendingCommand = -1;
	public int flags = 0;
	public int displayFlags = 0;
	public int stateFlags = 0;
	public int styleFlags = 0;
	public int layoutFlags = 0;
	public byte reloadFlags = 0;
	public int layoutMode = 0;
	public int defaultMode = 1;
	public int bookmarkState = 0;
	public int layer = 0;
	public boolean active = false;
	public boolean preloaded = false;
	public boolean errorPage = false;
	public boolean forceImages = false;
	public boolean formReady = false;
	public boolean parsingEnabled = true;
	/* A select's choices are shown (onItems): the host's list goes back when it closes, which leaves the page */
	public boolean choosing = false;
	private int pageType = 0;
	private int loadMode = 0;
	private int modeFlags = 0;
	private int renderMode = 0;
	private int pageFlags = 0;
	private boolean ready = false;
	private boolean released = false;
	private boolean loading = false;
	private boolean laidOut = false;
	private boolean needsLayout = false;
	private boolean modified = false;
	private boolean locked = false;
	private boolean pressed = false;
	private boolean focused = false;
	private boolean frozen = false;

	/* ---- geometry ---- */
	public int left = 0, top = 0, width = 0, height = 0;
	public short headerHeight = 0;
	public short clientWidth = 0;
	public short clientHeight = 0;
	public int viewWidth = 0;
	public int viewHeight = 0;
	public int contentWidth = 0;
	public int contentHeight = 0;
	public int maxWidth = 0;
	public int baseHeight = 0;
	public int bottomY = 0;
	public int topMargin = 0;
	public int paddingBottom = 0;
	public int scrollX = 0, scrollY = 0;
	public int targetX = 0, targetY = 0;
	public int savedScrollX = 0, savedScrollY = -1;
	public int offsetX = 0, offsetY = 0;
	public int touchX = 0, touchY = 0;
	public int layoutMin = 0, layoutMax = 100;
	public float scale = 1.0f;
	private int insetX = 0, insetY = 0;
	private int pageEndY = -1, pageEndLast = -1;

	/* ---- content ---- */
	public FormData rootForm;
	public FormData currentRow;
	public FormData focusForm;
	public int focusIndex = -1;
	public FormData lastFocusForm;
	public int lastFocusIndex = -1;
	public FormData focusRow;
	public FormData alignRow;
	public int alignIndex = -1;
	public int alignment = 0;
	public int selectedIndex = -1;
	public int currentIndex = -1;
	public int bestLinkIndex = -1;
	public Object bestLink;
	public int fontStyle = FontSpec.defaultSize;
	public ObjectList commands = new ObjectList();
	public ObjectList mark;
	public ObjectList bytes = new ObjectList();
	public int[] scratch = new int[3];
	public int[] insertPosition = new int[1];
	public int[] offsetHolder = new int[1];
	/* Per-frame lists of the entities that commands refer to, keyed by frame */
	public Hashtable entities = new Hashtable();
	public Hashtable blocks = this.entities;
	/* Per-form lists of option values, keyed by form index */
	public Hashtable formGroups = new Hashtable();
	/* Image bytes, their keys and their decoded forms, keyed by form id */
	public Hashtable imageData = new Hashtable();
	public Hashtable imageKeys = new Hashtable();
	public Hashtable decodedImages = new Hashtable();
	public Vector images = new Vector();
	public Vector links = new Vector();
	public Vector photos;
	public Vector sleepJumps;
	public Vector pendingEvents;
	public Vector plugins;
	public Vector actions = new Vector();
	public BitmapDecoder favicon;
	public ExtensionHandler handler;
	public BaseCallback callback;
	public BaseCallback listener;
	public PageNavigator navigator;
	public CacheConfig cacheConfig;
	public Object pageSource;
	public Object[] request;
	public byte[] lastElement;
	public FormData lastForm;
	public byte[] pendingForm;
	public String[] linkInfo;
	public String[] pendingLinkInfo;
	public Resumable resumeTask;

	private final Vector items = new Vector();
	private final IdentityHashMap itemOf = new IdentityHashMap();
	private final Vector pending = new Vector();
	private final int[] params = new int[32];
	private char[] pendingText;
	private int openLink = -1;
	private int linkCount = 0;
	private int formCount = 0;
	private int frame = 0;
	private Vector selectOptions;
	private byte[] openSelect;
	private int flowStart = 0;
	private int layoutDepth = 0;
	private Vector charsQueue;
	private int regionDepth = 0;

	public PageData() {
		this.handler = new ExtensionHandler(this);
		this.actions.addElement(noAction());
		this.rootForm = new FormData();
		this.currentRow = this.rootForm;
		this.entities.put(Integer.valueOf(0), new Vector());
		resetParams();
		this.viewWidth = pageWidth;
		this.viewHeight = pageHeight;
		this.clientWidth = (short) pageWidth;
		this.clientHeight = (short) pageHeight;
	}

	public static PageData create() {
		return new PageData();
	}

	private void resetParams() {
		for (int i = 0; i < this.params.length; i++) {
			this.params[i] = -1;
		}
	}

	/* ======================= record helpers ======================= */

	public static final void putShort(byte[] b, int offset, short v) {
		b[offset] = (byte) (v >> 8);
		b[offset + 1] = (byte) v;
	}

	public static final void writeShort(byte[] b, int offset, short v) {
		putShort(b, offset, v);
	}

	public static final int getShort(byte[] b, int offset) {
		return ((b[offset] & 0xff) << 8) | (b[offset + 1] & 0xff);
	}

	/* Stores the index of a command's entity in its first field */
	public static final void setEntryIndex(byte[] rec, int offset, short index) {
		putShort(rec, offset, index);
	}

	public final byte[] allocBuffer(int length, int[] offset) {
		byte[] rec = new byte[HEADER + Math.max(0, length)];
		offset[0] = HEADER;
		return rec;
	}

	public final byte[] allocateElement(int length, int[] offset) {
		return allocBuffer(length, offset);
	}

	public final byte[] createCommand(int length, int[] offset) {
		return allocBuffer(length, offset);
	}

	private static byte[] record(byte type, int w, int h, Object[] attrs) {
		int len = HEADER;
		if (attrs != null) {
			for (int i = 0; i + 1 < attrs.length; i += 2) {
				byte[] v = (byte[]) attrs[i + 1];
				if (v != null) {
					len += 3 + v.length;
				}
			}
		}
		byte[] rec = new byte[len];
		rec[0] = type;
		putShort(rec, 1, (short) w);
		putShort(rec, 3, (short) h);
		int p = HEADER;
		if (attrs != null) {
			for (int i = 0; i + 1 < attrs.length; i += 2) {
				byte[] v = (byte[]) attrs[i + 1];
				if (v != null) {
					rec[p] = (byte) ((Integer) attrs[i]).intValue();
					putShort(rec, p + 1, (short) v.length);
					System.arraycopy(v, 0, rec, p + 3, v.length);
					p += 3 + v.length;
				}
			}
		}
		return rec;
	}

	/* The value of a tagged field, or null */
	public static final byte[] readAttr(byte[] rec, int attr) {
		if (rec == null) {
			return null;
		}
		int p = HEADER;
		while (p + 3 <= rec.length) {
			int id = rec[p] & 0xff;
			int len = getShort(rec, p + 1);
			if (p + 3 + len > rec.length) {
				break;
			}
			if (id == attr) {
				byte[] v = new byte[len];
				System.arraycopy(rec, p + 3, v, 0, len);
				return v;
			}
			p += 3 + len;
		}
		return null;
	}

	public static final String readAttrString(byte[] rec, int attr) {
		byte[] v = readAttr(rec, attr);
		if (v == null) {
			return null;
		}
		try {
			return new String(v, "UTF-8");
		} catch (IOException e) {
			return new String(v);
		}
	}

	private static byte[] utf8(String s) {
		if (s == null) {
			return null;
		}
		try {
			return s.getBytes("UTF-8");
		} catch (IOException e) {
			return s.getBytes();
		}
	}

	private static byte[] intBytes(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	private static int bytesInt(byte[] b) {
		if (b == null || b.length < 4) {
			return -1;
		}
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	/* Packs six switches into bits 0..5, in argument order */
	public static final int packFlags(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f) {
		return (a ? 1 : 0) | (b ? 2 : 0) | (c ? 4 : 0) | (d ? 8 : 0) | (e ? 16 : 0) | (f ? 32 : 0);
	}

	public static final int buildFlags(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f) {
		return packFlags(a, b, c, d, e, f);
	}

	public static final boolean isLinkType(byte type) {
		return type == T_LINK || type == T_IMAGE_LINK || type == T_BUTTON || type == T_MARKER
				|| type == T_LINK_TARGET || type == T_AD;
	}

	public static final boolean isImageType(byte type) {
		return type == T_IMAGE || type == T_IMAGE_LINK;
	}

	public static final boolean isFocusable(byte[] rec) {
		if (rec == null || rec.length == 0) {
			return false;
		}
		byte t = rec[0];
		return isLinkType(t) || t == T_INPUT || t == T_SELECT || t == T_CHECKBOX || t == T_RADIO
				|| t == T_SUBMIT || t == T_PLUGIN || t == 59 || t == 62 || t == 63;
	}

	/* The record of a form's child, whether stored plain or as a node */
	public static final byte[] getItem(FormData form, int index) {
		if (form == null || form.children == null || index < 0 || index >= form.elementCount) {
			return null;
		}
		Object o = form.children[index];
		if (o instanceof byte[]) {
			return (byte[]) o;
		}
		if (o instanceof FormData) {
			return ((FormData) o).data;
		}
		return null;
	}

	public static final byte[] getElement(FormData form, int index) {
		return getItem(form, index);
	}

	/* The record at position index of a saved list, or null when out of range */
	public static final byte[] loadPageBytes(ObjectList list, int index) {
		if (list == null || index < 0 || index >= list.count || !(list.elements[index] instanceof byte[])) {
			return null;
		}
		return (byte[]) list.elements[index];
	}

	static final void appendChild(FormData form, Object child) {
		if (form.children == null) {
			form.children = new Object[8];
		} else if (form.elementCount == form.children.length) {
			Object[] grown = new Object[form.elementCount * 2];
			System.arraycopy(form.children, 0, grown, 0, form.elementCount);
			form.children = grown;
		}
		form.children[form.elementCount++] = child;
	}

	/* ======================= building ======================= */

	private Item newItem(byte[] rec, boolean flow) {
		Item it = new Item();
		it.rec = rec;
		it.flow = flow;
		it.form = this.currentRow;
		it.index = this.currentRow.elementCount;
		int size = this.params[1];
		it.size = size > 0 ? size : this.fontStyle;
		it.face = this.params[29] >= 0 ? this.params[29] : 0;
		it.color = this.params[2] >= 0 ? this.params[2] : (isLinkType(rec[0]) ? LINK_COLOR : TEXT_COLOR);
		it.link = isLinkType(rec[0]) || rec[0] == T_TEXT ? this.openLink : -1;
		it.align = this.alignment;
		if (it.link >= 0 && rec[0] == T_TEXT) {
			it.color = LINK_COLOR;
		}
		return it;
	}

	private void addItem(Item it) {
		appendChild(this.currentRow, it.rec);
		this.commands.add(it.rec);
		if (this.mark != null) {
			this.mark.add(it.rec);
		}
		this.items.addElement(it);
		this.itemOf.put(it.rec, it);
		this.modified = true;
		this.needsLayout = it.flow || this.needsLayout;
		this.currentIndex = this.items.size() - 1;
	}

	/* Appends a record to the content in document order; the local layout places it */
	public final void appendElement(Object element) {
		if (element instanceof byte[]) {
			byte[] rec = (byte[]) element;
			Item it = newItem(rec, true);
			if (rec == LINE_BREAK) {
				it.rec = new byte[] { T_BREAK, 0, 0, 0, 0 };
			}
			addItem(it);
		}
	}

	public final void addObject(Object element) {
		appendElement(element);
	}

	public final void addCommand(Object command) {
		appendElement(command);
	}

	/* Queues a record for the next endRegion, which gives it its box */
	public final void pushObject(byte[] rec) {
		if (rec == LINE_BREAK) {
			rec = new byte[] { T_BREAK, 0, 0, 0, 0 };
		}
		this.pending.addElement(rec);
		this.scratch[2] = this.pending.size();
	}

	public final void setParam(int key, int value) {
		if (key >= 0 && key < this.params.length) {
			this.params[key] = value;
		}
		if (key == 8) {
			this.alignment = value;
		}
	}

	public final void setAttribute(int key, int value) {
		setParam(key, value);
	}

	public final void setStyle(int key, int value) {
		setParam(key, value);
	}

	/* Style of the region that addRegion opens next: style id and its argument */
	public final void setStyle(short style, byte arg) {
		this.params[30] = style;
		this.params[31] = arg;
	}

	public final void setElementFlags(int type, int flags) {
		Item it = lastItem();
		if (it != null && it.rec.length > 0 && (type == 0 || it.rec[0] == type || type == 1)) {
			it.face = (flags & 1) != 0 ? 1 : it.face;
		}
	}

	public final void setText(char[] text) {
		this.pendingText = text;
	}

	/* Appends text that the local layout flows into lines */
	public final void appendText(char[] text) {
		if (text == null || text.length == 0) {
			return;
		}
		byte[] rec = record(this.openLink >= 0 ? T_LINK : T_TEXT, 0, 0, null);
		Item it = newItem(rec, true);
		it.text = text;
		it.color = this.openLink >= 0 ? LINK_COLOR : (this.params[2] >= 0 ? this.params[2] : TEXT_COLOR);
		addItem(it);
	}

	public final void appendText(String text) {
		if (text != null) {
			appendText(text.toCharArray());
		}
	}

	/**
	 * Gives the queued records (or the text set by setText) the box (x, y, width, height) and adds
	 * them to the page. The parameters set since the last region apply to them and are cleared.
	 */
	public final void endRegion(int x, int y, int w, int h) {
		if (this.pendingText != null) {
			byte[] rec = record(this.openLink >= 0 ? T_LINK : T_TEXT, w, h, null);
			this.pending.addElement(rec);
			Item it = newItem(rec, false);
			it.text = this.pendingText;
			this.pendingText = null;
			place(it, x, y, w, h);
		}
		for (int i = 0; i < this.pending.size(); i++) {
			byte[] rec = (byte[]) this.pending.elementAt(i);
			if (this.itemOf.containsKey(rec)) {
				Item it = (Item) this.itemOf.get(rec);
				it.x = x;
				it.y = y;
				it.w = w;
				it.h = h;
				it.flow = false;
				continue;
			}
			Item it = newItem(rec, false);
			if (rec[0] == T_VALUE && this.params[3] >= 0) {
				it.background = this.params[3];
			}
			place(it, x, y, w, h);
		}
		for (int i = 0; i < this.pending.size(); i++) {
			// a server link (addLinkTarget) is just this box: the text after it is not part of it
			if (((byte[]) this.pending.elementAt(i))[0] == T_LINK_TARGET) {
				this.openLink = -1;
			}
		}
		this.pending.removeAllElements();
		this.scratch[2] = 0;
		resetParams();
	}

	private void place(Item it, int x, int y, int w, int h) {
		it.x = x;
		it.y = y;
		it.w = w;
		it.h = h;
		if (it.rec.length >= HEADER) {
			putShort(it.rec, 1, (short) w);
			putShort(it.rec, 3, (short) h);
		}
		if (!this.itemOf.containsKey(it.rec)) {
			addItem(it);
		}
		it.flow = false;
		this.contentWidth = Math.max(this.contentWidth, x + w);
		this.contentHeight = Math.max(this.contentHeight, y + h);
		this.bottomY = Math.max(this.bottomY, y + h);
	}

	private Item lastItem() {
		return this.items.isEmpty() ? null : (Item) this.items.lastElement();
	}

	/* Opens a region (a box with the style set by setStyle) that the following elements fill */
	public final void addRegion(int x, int y, int w, int h) {
		byte[] rec = record(T_REGION, w, h, null);
		Item it = newItem(rec, false);
		if (this.params[3] >= 0) {
			it.background = this.params[3];
		}
		place(it, x, y, w, h);
		this.mark = new ObjectList();
		this.regionDepth++;
		resetParams();
	}

	/* Closes the open region */
	public final void closeFold() {
		if (this.regionDepth > 0) {
			this.regionDepth--;
		}
		this.mark = null;
	}

	public final void closeBlock() {
		closeFold();
		appendElement(LINE_BREAK);
	}

	public final void beginParagraph() {
		Item last = lastItem();
		if (last != null && last.rec[0] != T_BREAK) {
			appendElement(LINE_BREAK);
		}
	}

	/* Ends the line; the paragraph's alignment ends with it */
	public final void endParagraph() {
		appendElement(LINE_BREAK);
		this.alignment = 0;
		this.params[8] = -1;
	}

	/* ---- links and actions ---- */

	/* Slot 0 of the actions: the parsers take target 0 as "no action", so real actions start at 1 */
	private static Object[] noAction() {
		return new Object[] { null, Integer.valueOf(0), Integer.valueOf(-1), null, new Vector(), new Vector() };
	}

	/**
	 * Adds an action (a target url with method and charset) and returns its index, which links,
	 * buttons and go/postfield/setvar refer to.
	 */
	public final int addAction(byte[] url, int method, int flags, byte[] charset) {
		Object[] action = new Object[] { url, Integer.valueOf(method), Integer.valueOf(flags), charset, new Vector(),
				new Vector() };
		this.actions.addElement(action);
		return this.actions.size() - 1;
	}

	private Object[] action(int index) {
		return index >= 0 && index < this.actions.size() ? (Object[]) this.actions.elementAt(index) : null;
	}

	/* Sets the url, method and charset of an action, as a WML go does */
	public final void addGo(byte[] url, byte method, byte[] charset, int target) {
		Object[] a = action(target);
		if (a != null) {
			a[0] = url;
			if (url != null) {
				this.links.addElement(new String(url));
			}
			a[1] = Integer.valueOf(method);
			a[3] = charset;
		}
	}

	public final void addPrev(byte[] url, int method, byte[] charset, int target) {
		Object[] a = action(target);
		if (a != null) {
			a[0] = url != null ? url : utf8("ext:back");
			a[1] = Integer.valueOf(method);
			a[2] = Integer.valueOf(-1);
		}
	}

	/* id: the value as written (WML: with its $(variables)), or null */
	public final void addPostField(byte[] name, byte[] id, byte[] value, int target) {
		Object[] a = action(target);
		if (a != null) {
			((Vector) a[4]).addElement(new byte[][] { name, value, id });
		}
	}

	public final void addSetVar(int target, byte[] name, byte[] value) {
		Object[] a = action(target);
		if (a != null) {
			((Vector) a[5]).addElement(new byte[][] { name, value });
		}
	}

	/* The url of an action, or null */
	public final String getActionUrl(int index) {
		Object[] a = action(index);
		return a == null || a[0] == null ? null : new String((byte[]) a[0]);
	}

	/* Opens a link to href; the text appended until endElement belongs to it */
	public final void beginElement(String href) {
		if ("img".equals(href)) {
			return;
		}
		int action = addAction(utf8(href), 0, 0, null);
		this.openLink = action;
		this.links.addElement(href);
		this.linkCount++;
	}

	public final void beginLink(String href) {
		beginElement(href);
	}

	/* The target url of the open link, or null when no link is open */
	public final byte[] currentLink() {
		Object[] a = this.openLink > 0 ? action(this.openLink) : null;
		return a == null ? null : (byte[]) a[0];
	}

	public final void endElement() {
		this.openLink = -1;
	}

	public final void endLink() {
		endElement();
	}

	/* Creates a link to the given link data and returns its action index */
	public final int createLink(byte[] linkData, int method, int flags, byte[] charset) {
		int index = addAction(linkData, method, flags, charset);
		if (linkData != null) {
			this.links.addElement(new String(linkData));
		}
		return index;
	}

	public final void appendLink(int link, byte[] id, String text, int font) {
		int saved = this.openLink;
		this.openLink = link;
		int savedSize = this.params[1];
		this.params[1] = font;
		appendText(text == null ? new char[0] : text.toCharArray());
		this.params[1] = savedSize;
		this.openLink = saved;
	}

	/* A link from the page server; its box comes with the next endRegion */
	public final int addLinkTarget(byte[] id, byte[] text, byte[] data, int flags) {
		byte[] rec = record(T_LINK_TARGET, 0, 0, new Object[] { Integer.valueOf(ATTR_ID), id,
				Integer.valueOf(ATTR_NAME), text, Integer.valueOf(ATTR_VALUE), data });
		int index = addAction(id, 0, flags, null);
		if (this.pendingText == null && text != null) {
			this.pendingText = StringUtil.toChars(text);
		}
		this.openLink = index;
		this.pending.addElement(rec);
		this.linkCount++;
		return index;
	}

	/* Ends the link that the server's link ops opened */
	public final void flushLink(int linkId) {
		this.openLink = -1;
	}

	/* A form's submit button (page server): it sends the form markerId (its action), labelled name */
	public final void addMarker(int markerId, byte[] name, byte[] id, int w, int h, int flags) {
		byte[] rec = record(T_BUTTON, w, h, new Object[] { Integer.valueOf(ATTR_NAME), name,
				Integer.valueOf(ATTR_ID), id, Integer.valueOf(ATTR_VALUE), intBytes(flags) });
		Item it = newItem(rec, false);
		it.text = StringUtil.toChars(name);
		it.link = markerId;
		addItem(it);
		this.pending.addElement(rec);
	}

	public final void addMarkerLink(byte[] url, byte[] name, byte[] flags) {
		int index = addAction(url, 0, flags != null && flags.length > 0 ? flags[0] : 0, null);
		byte[] rec = record(T_LINK, 0, 0, new Object[] { Integer.valueOf(ATTR_SRC), url, Integer.valueOf(ATTR_NAME), name });
		Item it = newItem(rec, true);
		it.link = index;
		if (url != null) {
			this.links.addElement(new String(url));
		}
		addItem(it);
	}

	public final void addButton(int target, String kind, String label, int font) {
		byte[] rec = record(T_BUTTON, 0, 0, new Object[] { Integer.valueOf(ATTR_NAME), utf8(kind),
				Integer.valueOf(ATTR_VALUE), utf8(label) });
		Item it = newItem(rec, true);
		it.text = label == null ? new char[0] : label.toCharArray();
		it.size = font > 0 ? font : this.fontStyle;
		it.link = target;
		addItem(it);
	}

	/*
	 * A plugin object (a flash movie) in the document flow: the PLUGIN_ID_PATTERN fields (form index, plugin id:
	 * its number among the page's plugin objects) before its tagged fields, src and type
	 */
	public final void addPlugin(int formIndex, byte[] src, byte[] type, int w, int h) {
		int id = 0;
		for (int i = 0; i < this.items.size(); i++) {
			id += ((Item) this.items.elementAt(i)).rec[0] == T_PLUGIN ? 1 : 0;
		}
		byte[] tail = record(T_PLUGIN, w, h, new Object[] { Integer.valueOf(ATTR_SRC), src, Integer.valueOf(ATTR_VALUE),
				type });
		byte[] rec = new byte[tail.length + 3];
		System.arraycopy(tail, 0, rec, 0, HEADER);
		System.arraycopy(tail, HEADER, rec, HEADER + 3, tail.length - HEADER);
		FormData.writeField(rec, PLUGIN_ID_PATTERN, 0, formIndex);
		FormData.writeField(rec, PLUGIN_ID_PATTERN, 1, id);
		Item it = newItem(rec, true);
		it.w = w;
		it.h = h;
		addItem(it);
	}

	public final void addSubmit(int linkId, byte[] name, byte[] value, byte[] id, boolean image) {
		Object[] a = action(linkId);
		if (a != null && name != null) {
			((Vector) a[4]).addElement(new byte[][] { name, value });
		}
	}

	public final void addAdSlot(String url) {
		byte[] rec = record(T_AD, 0, 0, new Object[] { Integer.valueOf(ATTR_SRC), utf8(url) });
		Item it = newItem(rec, true);
		it.link = addAction(utf8(url), 0, 0, null);
		addItem(it);
	}

	/* ---- images ---- */

	private void storeImage(int formId, byte[] key, byte[] data) {
		Integer k = Integer.valueOf(formId);
		Vector v = (Vector) this.imageData.get(k);
		if (v == null) {
			v = new Vector();
			this.imageData.put(k, v);
			this.imageKeys.put(k, new Vector());
		}
		v.addElement(data);
		((Vector) this.imageKeys.get(k)).addElement(key);
		this.images.addElement(data);
	}

	/* An image in the document flow: src, alternative text and (if already there) its bytes */
	public final void addImage(byte[] src, byte[] alt, byte[] data) {
		int index = this.imageData.get(Integer.valueOf(this.rootForm.id)) == null ? 0
				: ((Vector) this.imageData.get(Integer.valueOf(this.rootForm.id))).size();
		byte[] rec = record(this.openLink >= 0 ? T_IMAGE_LINK : T_IMAGE, 0, 0, new Object[] {
				Integer.valueOf(ATTR_SRC), src, Integer.valueOf(ATTR_ALT), alt,
				Integer.valueOf(ATTR_IMAGE), intBytes(index) });
		storeImage(this.rootForm.id, src, data);
		Item it = newItem(rec, true);
		if (data != null) {
			it.image = BitmapDecoder.decode(data, data.length);
		}
		if (alt != null) {
			it.text = StringUtil.toChars(alt);
		}
		addItem(it);
	}

	/*
	 * A form's file field (page server), format 4 as the XHTML parser's: the chooser's type (1 the camera, 2 a
	 * file, 4 a file already there: src), its largest size (-1: any) and the file types (extra)
	 */
	public final void addImage(int formIndex, byte[] name, byte[] id, byte[] src, byte[] alt, int size, byte[] extra,
			int w, int h, int type, int flags) {
		formFor(formIndex);
		byte[] rec = record(T_INPUT, w, h, new Object[] { Integer.valueOf(ATTR_NAME), name, Integer.valueOf(ATTR_ID),
				id, Integer.valueOf(ATTR_VALUE), src, Integer.valueOf(ATTR_ACTION), intBytes(formIndex),
				Integer.valueOf(ATTR_ALT), intBytes(4), Integer.valueOf(ATTR_SRC), extra,
				Integer.valueOf(ATTR_CHOOSE), intBytes(type), Integer.valueOf(ATTR_SIZE), intBytes(size) });
		this.pending.addElement(rec);
	}

	/* An image that shows the action target; mask[0] is set to 1 when the action exists, else 0 */
	public final void addActionImage(int target, byte[] mask, byte[] id, byte[] src, byte[] alt, int w, int h,
			boolean local) {
		boolean exists = target > 0 && action(target) != null;
		if (mask != null && mask.length > 0) {
			mask[0] = (byte) (exists ? 1 : 0);
		}
		int saved = this.openLink;
		this.openLink = exists ? target : -1;
		addImage(src, alt, null);
		Item it = lastItem();
		if (it != null && exists) {
			it.link = target;
		}
		this.openLink = saved;
	}

	/* The bytes of the focused image (which 1) or its key (which 0) */
	public final byte[] getImageData(int which) {
		byte[] rec = getItem(this.focusForm, this.focusIndex);
		if (rec == null || !isImageType(rec[0])) {
			return null;
		}
		int index = bytesInt(readAttr(rec, ATTR_IMAGE));
		Integer k = Integer.valueOf(this.focusForm.id);
		Vector v = (Vector) (which == 1 ? this.imageData.get(k) : this.imageKeys.get(k));
		if (v == null || index < 0 || index >= v.size()) {
			return which == 0 ? readAttr(rec, ATTR_SRC) : null;
		}
		return (byte[]) v.elementAt(index);
	}

	/* ---- forms ---- */

	private FormData formFor(int formIndex) {
		Integer k = Integer.valueOf(formIndex);
		if (this.formGroups.get(k) == null) {
			this.formGroups.put(k, new Vector());
			this.formCount++;
		}
		return this.currentRow;
	}

	public final int currentFormIndex() {
		return Math.max(0, this.formCount - 1);
	}

	private byte[] field(byte type, int formIndex, byte[] name, byte[] id, byte[] value, int w, int h, int extra) {
		formFor(formIndex);
		return record(type, w, h, new Object[] { Integer.valueOf(ATTR_NAME), name, Integer.valueOf(ATTR_ID), id,
				Integer.valueOf(ATTR_VALUE), value, Integer.valueOf(ATTR_ACTION), intBytes(formIndex),
				Integer.valueOf(ATTR_IMAGE), intBytes(extra) });
	}

	/*
	 * A page server's input (record 4): kind 3 a text field, 2 a password (format 3), 1 a hidden field, whose
	 * value goes with the form unseen. A field shows its value and takes what the user types in its place.
	 */
	public final void addInput(int formIndex, byte[] name, byte[] id, byte[] value, int w, int h, int kind,
			boolean disabled, boolean readonly, boolean noValue) {
		if (kind == 1) {
			addPostField(name, null, value, formIndex);
			return;
		}
		formFor(formIndex);
		byte[] rec = record(T_INPUT, w, h, new Object[] { Integer.valueOf(ATTR_NAME), name, Integer.valueOf(ATTR_ID), id,
				Integer.valueOf(ATTR_VALUE), noValue ? null : value, Integer.valueOf(ATTR_ACTION), intBytes(formIndex),
				Integer.valueOf(ATTR_ALT), intBytes(kind == 2 ? 3 : 0), Integer.valueOf(ATTR_IMAGE),
				intBytes(packFlags(disabled, readonly, noValue, false, false, false) | (kind << 8)) });
		Item it = newItem(rec, false);
		it.text = value == null || noValue ? new char[0] : StringUtil.toChars(value);
		addItem(it);
		this.pending.addElement(rec);
	}

	/* A WML input in the document flow */
	/* format: 0 text, 2 numeric, 3 password, 4 file */
	public final void addInput(int target, String name, String value, int font, int emphasis, int rows, int maxLength,
			int size, int kind, int format, boolean disabled) {
		addInput(target, name, value, font, emphasis, rows, maxLength, size, kind, format, disabled, null);
	}

	/* accept: the file types a file field takes (its ATTR_SRC), as the chooser filters them */
	public final void addInput(int target, String name, String value, int font, int emphasis, int rows, int maxLength,
			int size, int kind, int format, boolean disabled, String accept) {
		FontSpec fs = FontCache.getFont(font);
		int w = Math.max(4, size) * fs.measure('M') / 2 + 2 * textPadding;
		int h = fs.getLineHeight() + Math.min(inputPaddingLimit, 2 * textPadding);
		byte[] rec = record(T_INPUT, w, h, new Object[] { Integer.valueOf(ATTR_NAME), utf8(name),
				Integer.valueOf(ATTR_VALUE), utf8(value), Integer.valueOf(ATTR_ACTION), intBytes(target),
				Integer.valueOf(ATTR_ALT), intBytes(format), Integer.valueOf(ATTR_IMAGE),
				intBytes(packFlags(disabled, false, false, false, false, false) | (rows > 1 ? 1 << 8 : 0)),
				Integer.valueOf(ATTR_SRC), utf8(accept) });
		Item it = newItem(rec, true);
		it.text = value == null ? new char[0] : value.toCharArray();
		it.size = font;
		it.w = w;
		it.h = h;
		it.link = -1;
		addItem(it);
	}

	public final void addCheckbox(int formIndex, byte[] name, byte[] id, byte[] value, int w, int h, boolean checked,
			boolean disabled, boolean readonly, boolean noValue) {
		byte[] rec = choice(T_CHECKBOX, formIndex, name, id, value, w, h, checked);
		this.pending.addElement(rec);
	}

	public final void addRadio(int formIndex, byte[] name, byte[] id, byte[] value, int w, int h, boolean checked,
			boolean disabled, boolean readonly, boolean noValue) {
		byte[] rec = choice(T_RADIO, formIndex, name, id, value, w, h, checked);
		this.pending.addElement(rec);
	}

	/* Checkbox and radio records carry the CHECKED_PATTERN fields before their tagged fields */
	private byte[] choice(byte type, int formIndex, byte[] name, byte[] id, byte[] value, int w, int h,
			boolean checked) {
		formFor(formIndex);
		byte[] tail = record(type, w, h, new Object[] { Integer.valueOf(ATTR_NAME), name, Integer.valueOf(ATTR_ID),
				id, Integer.valueOf(ATTR_VALUE), value });
		byte[] rec = new byte[tail.length + 2];
		System.arraycopy(tail, 0, rec, 0, HEADER);
		rec[HEADER] = (byte) formIndex;
		rec[HEADER + 1] = (byte) (checked ? 1 : 0);
		System.arraycopy(tail, HEADER, rec, HEADER + 2, tail.length - HEADER);
		return rec;
	}

	public final void addSelect(int formIndex, byte[] name, byte[] id, byte[] text, int w, int h, short optionCount,
			int kind, int rows, boolean disabled, boolean readonly, boolean noValue, boolean multiple) {
		byte[] rec = field(T_SELECT, formIndex, name, id, text, w, h, packFlags(disabled, readonly, noValue,
				multiple, false, false) | (kind << 8));
		this.pending.addElement(rec);
		if (text != null) {
			this.pendingText = StringUtil.toChars(text);
		}
	}

	/* A WML select in the document flow; its options follow with addOption */
	public final void addSelect(int target, byte[] name, byte[] id, int w, int h, int flags) {
		byte[] rec = record(T_SELECT, w, h, new Object[] { Integer.valueOf(ATTR_NAME), name, Integer.valueOf(ATTR_ID),
				id, Integer.valueOf(ATTR_ACTION), intBytes(target), Integer.valueOf(ATTR_IMAGE), intBytes(flags) });
		Item it = newItem(rec, true);
		it.h = h;
		it.w = w;
		it.text = new char[0];
		it.chosen = new char[0];
		addItem(it);
		this.openSelect = rec;
		this.selectOptions = new Vector();
		it.options = this.selectOptions;
		this.formGroups.put(Integer.valueOf(this.formCount++), this.selectOptions);
	}

	public final void addOption(int target, byte[] text, byte[] value, byte[] onPick, boolean selected) {
		if (this.selectOptions == null) {
			return;
		}
		this.selectOptions.addElement(new byte[][] { text, value, onPick });
		Item it = (Item) this.itemOf.get(this.openSelect);
		boolean multiple = (bytesInt(readAttr(this.openSelect, ATTR_IMAGE)) & 8) != 0;
		char index = (char) (this.selectOptions.size() - 1);
		if (it != null && selected) {
			// a multiple select keeps each selected option, a single one the last
			char[] chosen = new char[multiple ? it.chosen.length + 1 : 1];
			System.arraycopy(it.chosen, 0, chosen, 0, chosen.length - 1);
			chosen[chosen.length - 1] = index;
			choose(it, chosen);
		} else if (it != null && !multiple && it.chosen.length == 0) {
			// a single select shows its first option until one is selected
			choose(it, new char[] { index });
		}
	}

	/* Marks the options at the indices chosen as the select's choice and shows their texts */
	private void choose(Item it, char[] chosen) {
		it.chosen = chosen;
		StringBuffer shown = new StringBuffer();
		for (int i = 0; i < chosen.length; i++) {
			byte[] t = ((byte[][]) it.options.elementAt(chosen[i]))[0];
			shown.append(i == 0 ? "" : ", ").append(t == null ? "" : StringUtil.bytesToString(t));
		}
		it.text = shown.toString().toCharArray();
	}

	/* The values of a select's chosen options (an option without one gives its text), or null when rec has no options */
	public final Vector getChosenValues(byte[] rec) {
		Item it = rec == null ? null : (Item) this.itemOf.get(rec);
		if (it == null || it.options == null) {
			return null;
		}
		Vector values = new Vector();
		for (int i = 0; i < it.chosen.length; i++) {
			byte[][] option = (byte[][]) it.options.elementAt(it.chosen[i]);
			values.addElement(StringUtil.bytesToString(option[1] != null ? option[1] : option[0]));
		}
		return values;
	}

	public final void endSelect(int target) {
		Item it = (Item) this.itemOf.get(this.openSelect);
		if (it != null && it.w <= 0) {
			FontSpec fs = FontCache.getFont(it.size);
			int widest = 0;
			for (int i = 0; i < this.selectOptions.size(); i++) {
				byte[] t = ((byte[][]) this.selectOptions.elementAt(i))[0];
				if (t != null) {
					char[] c = StringUtil.toChars(t);
					widest = Math.max(widest, fs.measureText(c, 0, c.length));
				}
			}
			it.w = widest + 2 * selectPadding + fs.getLineHeight();
		}
		this.openSelect = null;
		this.selectOptions = null;
	}

	public final void addElement(byte[] name, byte[] id, byte[] attrs, int index) {
		byte[] rec = record(T_ELEMENT, 0, 0, new Object[] { Integer.valueOf(ATTR_NAME), name, Integer.valueOf(ATTR_ID),
				id, Integer.valueOf(ATTR_VALUE), attrs, Integer.valueOf(ATTR_IMAGE), intBytes(index) });
		this.commands.add(rec);
	}

	/* Record 35, a form: its action url, method, flags (1: multipart/form-data) and charset */
	public final int addTimer(byte[] data, byte interval, byte flags, byte[] extra) {
		return addAction(data, interval, flags, extra);
	}

	/* The start of a card or page section: a T_CARD record with the flags in its last byte */
	public final byte[] startCard(byte[] anchor, byte[] cardTitle, int cardIndex) {
		byte[] head = record(T_CARD, 0, 0, new Object[] { Integer.valueOf(ATTR_NAME), anchor,
				Integer.valueOf(ATTR_VALUE), cardTitle });
		byte[] rec = new byte[head.length + 1];
		System.arraycopy(head, 0, rec, 0, head.length);
		rec[head.length] = (byte) cardIndex;
		if (cardTitle != null && this.title == null) {
			this.title = StringUtil.bytesToString(cardTitle);
		}
		this.bytes.add(rec);
		this.version = this.bytes.count - 1;
		this.frame = this.version;
		if (this.entities.get(Integer.valueOf(this.frame)) == null) {
			this.entities.put(Integer.valueOf(this.frame), new Vector());
		}
		return rec;
	}

	/* Re-adds the content of a cached section; the last byte of the cached record held the flags */
	public final void addContent(FormData form, byte[] content, int contentFlags) {
		if (content == null) {
			return;
		}
		byte[] rec = new byte[content.length];
		System.arraycopy(content, 0, rec, 0, content.length);
		this.commands.add(rec);
		this.bytes.add(rec);
	}

	public final void endCache() {
		this.mark = null;
	}

	public final int currentFrame() {
		return this.frame;
	}

	/* ======================= layout ======================= */

	public final void setSize(int w, int h) {
		this.viewWidth = w;
		this.viewHeight = h;
		this.clientWidth = (short) w;
		this.clientHeight = (short) h;
	}

	/* A new view width makes the flowed content lay out again */
	public final void setViewSize(int w, int h) {
		if (w >= 0) {
			if (w != this.viewWidth) {
				this.needsLayout = true;
			}
			this.viewWidth = w;
			this.clientWidth = (short) w;
		}
		if (h >= 0) {
			this.viewHeight = h;
			this.clientHeight = (short) h;
		}
	}

	public final void setBounds(int top, int w, int h) {
		this.top = top;
		this.width = w;
		this.height = h;
	}

	public final void setBounds(int w, int h) {
		if (w >= 0) {
			this.maxWidth = w;
			this.width = w;
		}
		if (h >= 0) {
			this.baseHeight = h;
			this.height = h;
		}
	}

	public final void setContentSize(int w, int h) {
		this.contentWidth = w;
		if (h > 0) {
			this.contentHeight = h;
		}
	}

	public final void setInsets(int x, int y) {
		this.insetX = x;
		this.insetY = y;
	}

	public final void initLayout() {
		initLayout(this.layoutMode, this.viewWidth > 0 ? this.viewWidth : pageWidth,
				this.viewHeight > 0 ? this.viewHeight : pageHeight);
	}

	public final void initLayout(int mode, int w, int h) {
		this.layoutMode = mode;
		this.maxWidth = w;
		this.baseHeight = h;
		this.contentWidth = 0;
		this.contentHeight = 0;
		this.bottomY = 0;
	}

	public final void setLayout() {
		this.laidOut = true;
	}

	public final void beginLayout() {
		beginLayout(false);
	}

	public final void beginLayout(boolean keep) {
		this.layoutDepth++;
		if (!keep) {
			this.flowStart = this.items.size();
		}
	}

	public final void endLayout() {
		endLayout(false);
	}

	public final void endLayout(boolean keep) {
		if (this.layoutDepth > 0) {
			this.layoutDepth--;
		}
		if (this.layoutDepth == 0) {
			relayout();
		}
	}

	public final void finishLayout() {
		relayout();
		this.laidOut = true;
	}

	public final void prepare() {
		this.flowStart = 0;
		this.loading = true;
	}

	/**
	 * Flows the document-order elements into lines no wider than the view (less the insets).
	 * Elements the page server placed keep their boxes.
	 */
	public final synchronized void relayout() {
		int avail = (this.viewWidth > 0 ? this.viewWidth : pageWidth) - 2 * this.insetX - 2 * textPadding;
		if (avail < 20) {
			avail = 20;
		}
		int x0 = this.insetX + textPadding;
		int x = x0;
		int y = this.insetY + textPadding;
		int lineH = 0;
		int lineStart = 0;
		int maxRight = 0;
		for (int i = 0; i < this.items.size(); i++) {
			Item it = (Item) this.items.elementAt(i);
			if (!it.flow) {
				maxRight = Math.max(maxRight, it.x + it.w);
				y = Math.max(y, 0);
				continue;
			}
			byte t = it.rec[0];
			FontSpec fs = FontCache.getFont(it.face, it.size);
			if (t == T_BREAK) {
				alignLine(lineStart, i, x - x0, avail);
				y += lineH > 0 ? lineH : fs.getLineHeight();
				x = x0;
				lineH = 0;
				lineStart = i + 1;
				continue;
			}
			int w;
			int h;
			if ((t == T_TEXT || t == T_LINK) && it.text != null) {
				w = fs.measureText(it.text, 0, it.text.length);
				h = fs.getLineHeight();
				if (x + w > x0 + avail && it.text.length > 1) {
					w = Math.min(w, avail);
					h = wrappedHeight(it.text, fs, x0 + avail - x, avail);
					if (x > x0) {
						alignLine(lineStart, i, x - x0, avail);
						y += lineH;
						x = x0;
						lineH = 0;
						lineStart = i;
						h = wrappedHeight(it.text, fs, avail, avail);
					}
				}
			} else if (isImageType(t)) {
				if (it.image != null) {
					w = it.image.getWidth();
					h = it.image.getHeight();
				} else if (it.text != null && it.text.length > 0) {
					w = fs.measureText(it.text, 0, it.text.length) + 4;
					h = fs.getLineHeight() + 4;
				} else {
					w = 12;
					h = 12;
				}
				w = Math.min(w, avail);
			} else if (t == T_BUTTON && it.text != null) {
				w = fs.measureText(it.text, 0, it.text.length) + 2 * textPadding;
				h = fs.getLineHeight() + textPadding;
			} else {
				w = it.w > 0 ? Math.min(it.w, avail) : 0;
				h = it.h > 0 ? it.h : (t == T_SELECT ? fs.getLineHeight() + selectPadding : 0);
			}
			if (x > x0 && x + w > x0 + avail) {
				alignLine(lineStart, i, x - x0, avail);
				y += lineH;
				x = x0;
				lineH = 0;
				lineStart = i;
			}
			it.x = x;
			it.y = y;
			it.w = w;
			it.h = h;
			putShort(it.rec, 1, (short) w);
			putShort(it.rec, 3, (short) h);
			x += w;
			if (t == T_TEXT || t == T_LINK) {
				x += 0;
			} else {
				x += 2;
			}
			lineH = Math.max(lineH, h);
			maxRight = Math.max(maxRight, it.x + w);
		}
		alignLine(lineStart, this.items.size(), x - x0, avail);
		y += lineH;
		int flowBottom = y + this.insetY + textPadding;
		int bottom = flowBottom;
		for (int i = 0; i < this.items.size(); i++) {
			Item it = (Item) this.items.elementAt(i);
			if (!it.flow) {
				bottom = Math.max(bottom, it.y + it.h);
			}
		}
		this.contentWidth = Math.max(maxRight + this.insetX, this.contentWidth > 0 && hasServerLayout() ? this.contentWidth : 0);
		this.contentHeight = bottom;
		this.bottomY = bottom;
		this.paddingBottom = readingMode ? readingTailHeight : separatorHeight;
		this.laidOut = true;
		this.needsLayout = false;
		clampScroll();
	}

	private boolean hasServerLayout() {
		for (int i = 0; i < this.items.size(); i++) {
			if (!((Item) this.items.elementAt(i)).flow) {
				return true;
			}
		}
		return false;
	}

	/* Centers (alignment 4 or AlignFlags.alignCenter) or right-aligns (AlignFlags.alignRight) a finished line, by its first element */
	private void alignLine(int from, int to, int used, int avail) {
		if (from >= to || from >= this.items.size()) {
			return;
		}
		int align = ((Item) this.items.elementAt(from)).align;
		boolean center = align == 4 || align == AlignFlags.alignCenter;
		if (!center && align != AlignFlags.alignRight) {
			return;
		}
		int shift = center ? (avail - used) / 2 : avail - used;
		if (shift <= 0) {
			return;
		}
		for (int i = from; i < to && i < this.items.size(); i++) {
			Item it = (Item) this.items.elementAt(i);
			if (it.flow) {
				it.x += shift;
			}
		}
	}

	/* Height of text broken into lines as drawWrapped breaks it: first line firstWidth, then width */
	private static int wrappedHeight(char[] text, FontSpec fs, int firstWidth, int width) {
		int lines = 0;
		int start = 0;
		int limit = Math.max(1, firstWidth);
		while (start < text.length) {
			int len = 1;
			while (start + len < text.length && fs.measureText(text, start, len + 1) <= limit) {
				len++;
			}
			if (start + len < text.length) {
				for (int k = start + len - 1; k > start; k--) {
					if (text[k] == ' ') {
						len = k - start + 1;
						break;
					}
				}
			}
			start += len;
			lines++;
			limit = Math.max(1, width);
		}
		return Math.max(1, lines) * fs.getLineHeight();
	}


	public final boolean isLaidOut() {
		return this.laidOut && !this.needsLayout;
	}

	public final void setNeedsLayout(boolean b) {
		this.needsLayout = b;
	}

	public final void setModified(boolean b) {
		this.modified = b;
	}

	public final void setLocked(boolean b) {
		this.locked = b;
	}

	public final void setScroll(int h) {
		this.contentHeight = Math.max(this.contentHeight, this.bottomY);
		if (h > 0) {
			this.viewHeight = h;
		}
	}

	/* Where the page server asked the view to start: the pending and the last scroll position */
	public final void setPageEnd(int pendingY, int lastY) {
		this.pageEndY = pendingY;
		this.pageEndLast = lastY;
		int y = pendingY > 0 ? pendingY : lastY;
		if (y > 0) {
			scrollTo(this.scrollX, y);
		}
	}

	/* ======================= page lifecycle ======================= */

	public final void startPage() {
		this.loading = true;
		this.loadState = 1;
		this.laidOut = false;
	}

	public final void setMode(int which, int value) {
		if (which == 1) {
			this.kind = (byte) value;
		} else if (which == 2) {
			this.loadMode = value;
		}
		this.modeFlags |= 1 << Math.min(30, Math.max(0, value));
	}

	public final boolean hasMode(int bit) {
		return (this.modeFlags & (1 << bit)) != 0;
	}

	public final void setRenderMode(int which, int value) {
		setMode(which, value);
		this.renderMode = value;
	}

	public final void setLoadMode(int mode) {
		this.loadMode = mode;
	}

	public final int getLoadMode() {
		return this.loadMode;
	}

	public final int getLoadType() {
		return this.loadMode;
	}

	public final boolean isImageMode() {
		return this.pageType == 3 || "img".equals(this.contentType);
	}

	public final void setPageType(int type) {
		this.pageType = type;
	}

	public final void setType(int type) {
		this.pageType = type;
	}

	public final void setContentType(String type) {
		this.contentType = type;
	}

	public final void setState(int state) {
		this.loadState = state;
		if (state >= 5) {
			this.loading = false;
		}
	}

	public final boolean hasState(int state) {
		return this.loadState == state;
	}

	public final void setFlag(int bit) {
		this.pageFlags |= 1 << bit;
	}

	public final boolean hasFlag(int bit) {
		return (this.pageFlags & (1 << bit)) != 0;
	}

	public final boolean isFlagged() {
		return this.pageFlags != 0;
	}

	public final boolean hasHistory(int bit) {
		return (this.stateFlags & (1 << bit)) != 0;
	}

	public final void setReady(boolean b) {
		this.ready = b;
		if (b) {
			this.loading = false;
			this.loadState = 5;
		}
	}

	public final void setActive(boolean b) {
		this.active = b;
	}

	public final void setPressed(boolean b) {
		this.pressed = b;
	}

	public final void setFocused(boolean b) {
		this.focused = b;
	}

	public final void setSource(String source) {
		this.source = source;
		if (this.url == null) {
			setUrl(source);
		}
	}

	public final void setUrl(String url) {
		this.url = url;
		if (this.originalUrl == null) {
			this.originalUrl = url;
		}
		this.info.address = url;
	}

	public final void setUrl(String url, String referer, String original) {
		setUrl(url);
		this.info.referer = referer;
		if (original != null) {
			this.originalUrl = original;
		}
	}

	public final String getUrl() {
		return this.url;
	}

	public final String getPageKey() {
		return this.url;
	}

	public final String getOriginalUrl() {
		return this.originalUrl != null ? this.originalUrl : this.url;
	}

	public final String getDisplayUrl() {
		String u = getOriginalUrl();
		return u != null && u.startsWith("ext:") ? null : u;
	}

	public final String getTargetUrl() {
		String link = getLinkUrl();
		return link != null ? link : this.url;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return this.title;
	}

	/* The text of the page, in document order, lines ending with '\n' */
	public final String getText() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < this.items.size(); i++) {
			Item it = (Item) this.items.elementAt(i);
			if (it.rec[0] == T_BREAK) {
				if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n') {
					sb.append('\n');
				}
			} else if (it.text != null && (it.rec[0] == T_TEXT || it.rec[0] == T_LINK)) {
				sb.append(it.text);
			}
		}
		return sb.toString();
	}

	public final boolean isEmptyPage() {
		return this.items.isEmpty() && this.url == null;
	}

	public final boolean isErrorPage() {
		return this.errorPage;
	}

	public final boolean isNetworkPage() {
		return this.url != null && (this.url.startsWith("http://") || this.url.startsWith("https://")
				|| this.url.startsWith("wap://"));
	}

	public final boolean isCached() {
		return this.cacheConfig != null && this.cacheConfig.maxAge > 0;
	}

	public final boolean isLoaded() {
		return this.loadState >= 5 || this.ready;
	}

	public final boolean isLoadingPage() {
		return this.loading;
	}

	public final boolean isComplete() {
		return !this.loading && this.loadState >= 5;
	}

	public final boolean isReleased() {
		return this.released;
	}

	public final boolean isDisabled() {
		byte[] rec = getItem(this.focusForm, this.focusIndex);
		if (rec == null) {
			return true;
		}
		byte[] flags = readAttr(rec, ATTR_IMAGE);
		return flags != null && (bytesInt(flags) & 1) != 0;
	}

	public final boolean isMultiline() {
		byte[] rec = getItem(this.focusForm, this.focusIndex);
		return rec != null && rec[0] == T_INPUT && ((bytesInt(readAttr(rec, ATTR_IMAGE)) >> 8) & 0xff) == 1;
	}

	public final boolean isPostResult() {
		return this.request != null && this.request.length > 2 && this.request[2] != null;
	}

	public final boolean isFormResult() {
		return this.request != null && this.request.length > 8 && this.request[8] != null;
	}

	public final boolean isLoginResult() {
		return isFormResult() && this.url != null && this.url.toLowerCase().indexOf("login") >= 0;
	}

	public final boolean isDownloadable() {
		String link = getLinkUrl();
		return link != null && !link.startsWith("ext:") && !link.startsWith("wml:") && !link.startsWith("#");
	}

	public final boolean hasPreloads() {
		return this.images.size() > 0;
	}

	public final boolean hasHeader() {
		return this.headerHeight > 0;
	}

	public final boolean hasPopup() {
		return this.openSelect != null;
	}

	public final boolean canFreeze() {
		return !this.loading && !this.frozen && this.items.size() > 0;
	}

	/* Everything drawn or queued is done: lay out and mark the page loaded */
	public final void finishLoading() {
		// the images the page's image loader fetched meanwhile take their places
		refreshImages();
		if (this.needsLayout || !this.laidOut) {
			relayout();
		}
		this.loading = false;
		this.loadState = Math.max(this.loadState, 5);
	}

	public final void finishPage() {
		finishLoading();
	}

	public final void flushPage() {
		finishLoading();
	}

	public final void refreshPage() {
		if (this.needsLayout) {
			relayout();
		}
	}

	/* Gives whatever was queued its layout so that a partly loaded page can be shown */
	public final void flushOutput() {
		if (!this.pending.isEmpty()) {
			Item last = lastItem();
			int y = last == null ? 0 : last.y + last.h;
			endRegion(0, y, this.viewWidth, 0);
		}
		if (this.needsLayout) {
			relayout();
		}
	}

	public final void commit() {
		finishLoading();
		this.ready = true;
	}

	public final boolean processPending() {
		boolean any = !this.pending.isEmpty();
		flushOutput();
		return any;
	}

	public final void resetState() {
		clearContent();
		this.loadState = 0;
		this.pageFlags = 0;
		this.title = null;
	}

	/* Stops loading: the page keeps what it has, laid out */
	public final void stopLoading() {
		if (this.loading) {
			flushOutput();
			this.loading = false;
			if (this.loadState < 5) {
				this.loadState = 5;
			}
		}
	}

	public final void pause() {
		this.active = false;
	}

	public final void onAttached() {
		this.active = true;
	}

	public final void onLeave() {
		this.active = false;
		this.pressed = false;
		PageNavigator.saveScroll(this);
	}

	/* Position of the load: the element count and the bottom so far */
	public final int[] saveState() {
		return new int[] { this.items.size(), this.bottomY, this.commands.count };
	}

	/* Drops the content, keeping url, title and settings */
	public final void clear() {
		releaseImages();
		this.frozen = true;
	}

	public final synchronized void clearContent() {
		this.items.removeAllElements();
		this.itemOf.clear();
		this.pending.removeAllElements();
		this.commands.clear();
		this.bytes.clear();
		this.mark = null;
		this.rootForm = new FormData();
		this.currentRow = this.rootForm;
		this.focusForm = null;
		this.focusIndex = -1;
		this.contentWidth = 0;
		this.contentHeight = 0;
		this.bottomY = 0;
		this.laidOut = false;
		this.openLink = -1;
		this.links.removeAllElements();
		this.actions.removeAllElements();
		this.actions.addElement(noAction());
		this.entities.clear();
		this.entities.put(Integer.valueOf(0), new Vector());
		this.frame = 0;
	}

	public final void clearForms() {
		this.formGroups.clear();
		this.formCount = 0;
		this.pendingForm = null;
		this.formReady = false;
	}

	public final void clearHistory() {
		this.stateFlags = 0;
		this.lastElement = null;
		this.lastForm = null;
	}

	public final void clearImages() {
		this.imageData.clear();
		this.imageKeys.clear();
		releaseImages();
		this.images.removeAllElements();
	}

	public final void releaseImages() {
		java.util.Enumeration e = this.decodedImages.elements();
		while (e.hasMoreElements()) {
			Vector v = (Vector) e.nextElement();
			for (int i = 0; i < v.size(); i++) {
				Object o = v.elementAt(i);
				if (o instanceof BitmapDecoder) {
					((BitmapDecoder) o).recycle();
				}
			}
		}
		this.decodedImages.clear();
		this.snapshot = null;
		for (int i = 0; i < this.items.size(); i++) {
			Item it = (Item) this.items.elementAt(i);
			if (it.image != null) {
				it.image.recycle();
				it.image = null;
			}
		}
	}

	/* Frees decoded images; true when any were held */
	public final boolean freeImages() {
		boolean any = !this.decodedImages.isEmpty();
		for (int i = 0; !any && i < this.items.size(); i++) {
			any = ((Item) this.items.elementAt(i)).image != null;
		}
		releaseImages();
		return any;
	}

	/* Decodes the images whose bytes have arrived since they were laid out */
	public final void refreshImages() {
		for (int i = 0; i < this.items.size(); i++) {
			Item it = (Item) this.items.elementAt(i);
			if (it.image == null && isImageType(it.rec[0])) {
				int index = bytesInt(readAttr(it.rec, ATTR_IMAGE));
				Vector v = (Vector) this.imageData.get(Integer.valueOf(it.form == null ? 0 : it.form.id));
				if (v != null && index >= 0 && index < v.size() && v.elementAt(index) != null) {
					byte[] data = (byte[]) v.elementAt(index);
					it.image = BitmapDecoder.decode(data, data.length);
					this.needsLayout = this.needsLayout || it.flow;
				}
			}
		}
		if (this.needsLayout) {
			relayout();
		}
	}

	public final void dispose() {
		releaseImages();
		clearContent();
		clearForms();
		this.images.removeAllElements();
		this.imageData.clear();
		this.imageKeys.clear();
		if (this.plugins != null) {
			this.plugins.removeAllElements();
		}
		this.handler = null;
		this.callback = null;
		this.listener = null;
		this.released = true;
	}

	/**
	 * Reads a saved page: url, title, then the elements, each as its record, its box and its text.
	 */
	public final void read(DataInputStream in) throws IOException {
		clearContent();
		String u = in.readUTF();
		setUrl(u.length() == 0 ? null : u);
		String t = in.readUTF();
		this.title = t.length() == 0 ? null : t;
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			int len = in.readUnsignedShort();
			byte[] rec = new byte[len];
			in.readFully(rec);
			Item it = newItem(rec, in.readBoolean());
			it.x = in.readInt();
			it.y = in.readInt();
			it.w = in.readInt();
			it.h = in.readInt();
			it.size = in.readInt();
			it.face = in.readInt();
			it.color = in.readInt();
			it.link = in.readInt();
			int tl = in.readInt();
			if (tl >= 0) {
				char[] c = new char[tl];
				for (int k = 0; k < tl; k++) {
					c[k] = in.readChar();
				}
				it.text = c;
			}
			addItem(it);
		}
		int a = in.readInt();
		for (int i = 0; i < a; i++) {
			String au = in.readUTF();
			if (i == 0) {
				// slot 0 is the no-action slot that clearContent already put back
				continue;
			}
			addAction(utf8(au), 0, 0, null);
			this.links.addElement(au);
		}
		relayout();
		this.loadState = 5;
		this.loading = false;
	}

	/* Writes the page in the form read takes back */
	public final void write(java.io.DataOutputStream out) throws IOException {
		out.writeUTF(this.url == null ? "" : this.url);
		out.writeUTF(this.title == null ? "" : this.title);
		out.writeInt(this.items.size());
		for (int i = 0; i < this.items.size(); i++) {
			Item it = (Item) this.items.elementAt(i);
			out.writeShort(it.rec.length);
			out.write(it.rec);
			out.writeBoolean(it.flow);
			out.writeInt(it.x);
			out.writeInt(it.y);
			out.writeInt(it.w);
			out.writeInt(it.h);
			out.writeInt(it.size);
			out.writeInt(it.face);
			out.writeInt(it.color);
			out.writeInt(it.link);
			if (it.text == null) {
				out.writeInt(-1);
			} else {
				out.writeInt(it.text.length);
				for (int k = 0; k < it.text.length; k++) {
					out.writeChar(it.text[k]);
				}
			}
		}
		out.writeInt(this.actions.size());
		for (int i = 0; i < this.actions.size(); i++) {
			String au = getActionUrl(i);
			out.writeUTF(au == null ? "" : au);
		}
	}

	/**
	 * The text of the elements from (x1, y1) to (x2, y2) in reading order: the first line from x1,
	 * the last line up to x2, the lines between whole.
	 */
	public final String getTextBetween(int x1, int y1, int x2, int y2) {
		StringBuffer sb = new StringBuffer();
		int lastY = -1;
		for (int i = 0; i < this.items.size(); i++) {
			Item it = (Item) this.items.elementAt(i);
			if (it.text == null || !(it.rec[0] == T_TEXT || it.rec[0] == T_LINK || it.rec[0] == T_LINK_TARGET)) {
				continue;
			}
			if (it.y + it.h <= y1 || it.y >= y2) {
				continue;
			}
			FontSpec fs = FontCache.getFont(it.face, it.size);
			int from = 0;
			int to = it.text.length;
			if (it.y <= y1 && y1 < it.y + fs.getLineHeight()) {
				while (from < to && it.x + fs.measureText(it.text, 0, from + 1) <= x1) {
					from++;
				}
			}
			if (it.y + it.h >= y2 && it.y + it.h - fs.getLineHeight() < y2) {
				while (to > from && it.x + fs.measureText(it.text, 0, to - 1) >= x2) {
					to--;
				}
			}
			if (to <= from) {
				continue;
			}
			if (lastY != -1 && it.y > lastY) {
				sb.append('\n');
			}
			sb.append(it.text, from, to - from);
			lastY = it.y;
		}
		return sb.toString();
	}

	/**
	 * The element under (x, y) in page coordinates as {x, y, width, height, isLink}, or null when
	 * no text, link or image lies there.
	 */
	public final int[] findElementAt(int x, int y) {
		for (int i = this.items.size() - 1; i >= 0; i--) {
			Item it = (Item) this.items.elementAt(i);
			byte t = it.rec[0];
			if (x >= it.x && x < it.x + it.w && y >= it.y && y < it.y + it.h
					&& (t == T_TEXT || isLinkType(t) || isImageType(t))) {
				return new int[] { it.x, it.y, it.w, it.h, it.link >= 0 ? 1 : 0 };
			}
		}
		return null;
	}

	/* ======================= focus and elements ======================= */

	private Item focusedItem() {
		byte[] rec = getItem(this.focusForm, this.focusIndex);
		return rec == null ? null : (Item) this.itemOf.get(rec);
	}

	public final FormData getFocusedForm() {
		return this.focusForm;
	}

	public final int getFocusIndex() {
		return this.focusIndex;
	}

	/* The record of the focused element */
	public final Object getTypeInfo() {
		return getItem(this.focusForm, this.focusIndex);
	}

	/* The records of the focused element */
	public final Vector getElements() {
		return getElements(this.focusForm, this.focusIndex, 0);
	}

	/**
	 * The record at index of form and, with depth 1, the records after it that belong to the same
	 * link.
	 */
	public final Vector getElements(FormData form, int index, int depth) {
		Vector v = new Vector();
		byte[] rec = getItem(form, index);
		if (rec == null) {
			return v;
		}
		v.addElement(rec);
		Item first = (Item) this.itemOf.get(rec);
		if (depth > 0 && first != null && first.link >= 0) {
			for (int i = index + 1; i < form.elementCount; i++) {
				byte[] r = getItem(form, i);
				Item it = r == null ? null : (Item) this.itemOf.get(r);
				if (it == null || it.link != first.link) {
					break;
				}
				v.addElement(r);
			}
		}
		return v;
	}

	public final String getLinkUrl() {
		Item it = focusedItem();
		if (it == null || it.link < 0) {
			return null;
		}
		return getActionUrl(it.link);
	}

	public final String getSelectedUrl() {
		return getLinkUrl();
	}

	public final String getSelectedLink() {
		Item it = focusedItem();
		if (it == null) {
			return null;
		}
		if (isImageType(it.rec[0])) {
			return readAttrString(it.rec, ATTR_SRC);
		}
		return getLinkUrl();
	}

	public final Object getSubmitCommand() {
		Item it = focusedItem();
		if (it == null) {
			return null;
		}
		Object[] a = action(it.link);
		return a == null ? it.rec : a[0];
	}

	public final PluginView getPlugin(int id) {
		if (this.plugins == null) {
			return null;
		}
		for (int i = 0; i < this.plugins.size(); i++) {
			PluginView p = (PluginView) this.plugins.elementAt(i);
			if (p != null && p.hashCode() == id) {
				return p;
			}
		}
		return id >= 0 && id < this.plugins.size() ? (PluginView) this.plugins.elementAt(id) : null;
	}

	/* The box of rec (x, y, width, height) in page coordinates */
	public final void getItemBounds(FormData form, byte[] rec, int[] out) {
		Item it = (Item) this.itemOf.get(rec);
		if (it != null) {
			out[0] = it.x;
			out[1] = it.y;
			out[2] = it.w;
			out[3] = it.h;
		}
	}

	public final void getPosition(FormData form, byte[] rec, int[] out) {
		getItemBounds(form, rec, out);
	}

	/* Adds the records of form's child index, and the following ones of the same link, to out */
	public final void collectItems(FormData form, int index, List out) {
		out.addAll(getElements(form, index, 1));
	}

	public final void resetFocus() {
		this.focusForm = null;
		this.focusIndex = -1;
		this.pressed = false;
	}

	public final boolean needsFocusReset() {
		return this.focusForm != null && this.focusIndex != -1 && !isVisible(focusedItem());
	}

	private boolean isVisible(Item it) {
		return it != null && it.y + it.h > this.scrollY && it.y < this.scrollY + Math.max(1, this.viewHeight);
	}

	/**
	 * Moves the focus to the previous (-1) or next (1) focusable element. When none is visible in
	 * that direction, the page scrolls a step instead. Returns 2 when the focus moved, 1 when the
	 * page scrolled, 0 at the end of the page; consumed[0] is set to 1 whenever something happened.
	 */
	public final int moveFocus(int dir, int[] consumed) {
		int start = -1;
		Item cur = focusedItem();
		if (cur != null) {
			start = this.items.indexOf(cur);
		}
		int i = start < 0 ? (dir > 0 ? 0 : this.items.size() - 1) : start + dir;
		for (; i >= 0 && i < this.items.size(); i += dir) {
			Item it = (Item) this.items.elementAt(i);
			if (isFocusable(it.rec) && (cur == null || it.link < 0 || it.link != cur.link) && isVisible(it)) {
				this.focusForm = it.form;
				this.focusIndex = it.index;
				if (consumed != null) {
					consumed[0] = 1;
				}
				return 2;
			}
		}
		if (canScroll(0, dir)) {
			scrollStep(0, dir);
			if (consumed != null) {
				consumed[0] = 1;
			}
			return 1;
		}
		return 0;
	}

	/**
	 * Acts on the focused element: a link or button runs its action, a checkbox toggles. Returns 3
	 * when an action was started, 2 when the page changed, 0 when nothing was focused.
	 */
	public final int activateFocus(boolean longPress) {
		Item it = focusedItem();
		if (it == null) {
			return 0;
		}
		if (it.rec[0] == T_CHECKBOX) {
			it.rec[HEADER + 1] = (byte) (it.rec[HEADER + 1] == 0 ? 1 : 0);
			return 2;
		}
		if (it.rec[0] == T_RADIO) {
			// a radio is chosen, and the others of its group (same form and name) are cleared
			int fields = CHECKED_PATTERN[0] + CHECKED_PATTERN[1];
			String name = FormData.getStringAttr(it.rec, ATTR_NAME, fields);
			for (int i = 0; name != null && i < this.items.size(); i++) {
				byte[] r = ((Item) this.items.elementAt(i)).rec;
				if (r[0] == T_RADIO && r[HEADER] == it.rec[HEADER] && name.equals(FormData.getStringAttr(r, ATTR_NAME, fields))) {
					r[HEADER + 1] = 0;
				}
			}
			it.rec[HEADER + 1] = 1;
			return 2;
		}
		if (isFileField(it.rec)) {
			// a file field: the host's chooser {type (0 or a page server's 2: files, pictures or camera; 1 the camera), max size (0 or less: none), file types, filter}
			String accept = readAttrString(it.rec, ATTR_SRC);
			byte[] type = readAttr(it.rec, ATTR_CHOOSE);
			MessageDispatcher.postWithObj(MessageIds.CHOOSE_FILE, 0, 0, new Object[] {
					Integer.valueOf(type == null ? 0 : bytesInt(type)), Integer.valueOf(bytesInt(readAttr(it.rec, ATTR_SIZE))),
					accept == null ? "" : accept, Boolean.FALSE });
			return 2;
		}
		if (it.rec[0] == T_INPUT && this.callback != null) {
			// the host's input box over the field (WebWindowBridge.onObjects reads these in order)
			this.callback.onObjects(new Object[] { Integer.valueOf(it.x - this.scrollX),
					Integer.valueOf(it.y + this.headerHeight - this.scrollY), Integer.valueOf(it.w), Integer.valueOf(it.h),
					isMultiline() ? "0" : "1", it.text == null ? "" : new String(it.text), Integer.valueOf(it.size),
					Boolean.valueOf(bytesInt(readAttr(it.rec, ATTR_ALT)) == 3), Integer.valueOf(-1), "16777215",
					Integer.valueOf(TEXT_COLOR) });
			return 2;
		}
		if (it.rec[0] == T_SELECT && it.options != null && this.callback != null) {
			// the host's list of the choices (WebWindowBridge.onItems): {text, onpick address, {1 when chosen}} each
			Vector items = new Vector();
			for (int i = 0; i < it.options.size(); i++) {
				byte[][] option = (byte[][]) it.options.elementAt(i);
				int chosen = 0;
				for (int j = 0; j < it.chosen.length; j++) {
					chosen = it.chosen[j] == i ? 1 : chosen;
				}
				items.addElement(new Object[] { option[0] == null ? "" : StringUtil.bytesToString(option[0]),
						StringUtil.bytesToString(option[2]), new int[] { chosen } });
			}
			this.choosing = true;
			this.callback.onItems(items, (bytesInt(readAttr(it.rec, ATTR_IMAGE)) & 8) != 0);
			return 2;
		}
		if (it.rec[0] == T_BUTTON && action(it.link) != null) {
			// a form's button or a WML anchor: its task goes with the fields and method of its action
			this.handler.submit((byte[]) getSubmitCommand());
			return 3;
		}
		BrowserController c = BrowserController.getInstance();
		if (it.rec[0] == T_PLUGIN && c != null) {
			// the flash player's screen (ActivityFlash) plays the movie with the cookie the engine keeps for it
			String src = FormData.getStringAttr(it.rec, ATTR_SRC, PLUGIN_ID_PATTERN[0] + PLUGIN_ID_PATTERN[1]);
			String[] parts = UrlParser.split(src);
			android.os.Bundle movie = new android.os.Bundle();
			movie.putString("src", src);
			movie.putString("cookie", c.cookies == null ? null : c.cookies.getCookieHeader(parts[0], parts[1]));
			com.uc.browser.MainBrowserController.sendMessageObject(MessageIds.START_FLASH, movie);
			return 3;
		}
		String link = it.link >= 0 ? getActionUrl(it.link) : null;
		if (link != null && this.navigator != null) {
			if (c != null) {
				c.loadUrl(link, 1);
				return 3;
			}
		}
		return 0;
	}

	/* Sets the text of the focused input */
	public final void setChars(char[] chars) {
		Item it = focusedItem();
		if (it != null) {
			it.text = chars;
			this.modified = true;
			if (it.rec[0] == T_INPUT && readAttr(it.rec, ATTR_NAME) != null) {
				// a WML input's text is the value of the variable it names
				globalVariables.put(readAttrString(it.rec, ATTR_NAME), new String(chars));
			}
		} else {
			this.pendingText = chars;
		}
	}

	public final void setInputChars(char[] chars) {
		setChars(chars);
	}

	/* Sets the focused input's text, or for a select the indices of its chosen options (BrowserSessionManager.applyChoiceResult) */
	public final void setValue(char[] chars) {
		Item it = focusedItem();
		if (it != null && it.rec[0] == T_SELECT && it.options != null) {
			choose(it, chars);
			this.modified = true;
			return;
		}
		setChars(chars);
	}

	/* True when the page's input named name is a file field (format 4) */
	public final boolean isFileField(String name) {
		for (int i = 0; i < this.items.size(); i++) {
			byte[] rec = ((Item) this.items.elementAt(i)).rec;
			if (isFileField(rec) && name != null && name.equals(readAttrString(rec, ATTR_NAME))) {
				return true;
			}
		}
		return false;
	}

	/* True when the record is a file field: an input of format 4 */
	public static boolean isFileField(byte[] rec) {
		return rec[0] == T_INPUT && bytesInt(readAttr(rec, ATTR_ALT)) == 4;
	}

	/* The text an input or select shows now (what the user typed or picked), or null */
	public final String getInputText(byte[] rec) {
		Item it = rec == null ? null : (Item) this.itemOf.get(rec);
		if (it == null || it.text == null) {
			return null;
		}
		byte t = rec[0];
		return t == T_INPUT || t == T_SELECT ? new String(it.text) : null;
	}

	/* The action index of the link element rec belongs to, or -1 */
	public final int linkOf(byte[] rec) {
		Item it = rec == null ? null : (Item) this.itemOf.get(rec);
		return it == null ? -1 : it.link;
	}

	/* ---- pending events ---- */

	public final boolean hasPendingEvents() {
		return this.pendingEvents != null && !this.pendingEvents.isEmpty();
	}

	public final Object[] takePendingEvents() {
		if (this.pendingEvents == null) {
			return null;
		}
		Object[] out = new Object[this.pendingEvents.size()];
		this.pendingEvents.copyInto(out);
		return out;
	}

	public final void clearPendingEvents() {
		if (this.pendingEvents != null) {
			this.pendingEvents.removeAllElements();
		}
	}

	/* ======================= scrolling ======================= */

	private int maxScrollX() {
		return Math.max(0, this.contentWidth - this.clientWidth);
	}

	private int maxScrollY() {
		return Math.max(0, this.contentHeight - this.clientHeight);
	}

	private void clampScroll() {
		this.targetX = Math.max(0, Math.min(this.targetX, maxScrollX()));
		this.targetY = Math.max(0, Math.min(this.targetY, maxScrollY()));
		this.scrollX = Math.max(0, Math.min(this.scrollX, maxScrollX()));
		this.scrollY = Math.max(0, Math.min(this.scrollY, maxScrollY()));
	}

	public final void scrollTo(int x, int y) {
		this.targetX = x;
		this.targetY = y;
		clampScroll();
		this.scrollX = this.targetX;
		this.scrollY = this.targetY;
		this.offsetY = this.scrollY;
	}

	/* Scrolls by (dx, dy); true when the position changed */
	public final boolean scrollBy(int dx, int dy) {
		int ox = this.targetX;
		int oy = this.targetY;
		this.targetX += dx;
		this.targetY += dy;
		clampScroll();
		this.offsetY = this.targetY;
		return ox != this.targetX || oy != this.targetY;
	}

	/* Scrolls one step: nine tenths of the view in the given direction */
	public final void scrollStep(int dx, int dy) {
		int stepX = Math.max(1, this.clientWidth * 9 / 10);
		int stepY = Math.max(1, this.clientHeight * 9 / 10);
		scrollBy(dx * stepX, dy * stepY);
		this.scrollX = this.targetX;
		this.scrollY = this.targetY;
	}

	public final boolean canScroll(int dx, int dy) {
		if (dy < 0 || dx < 0) {
			return dy < 0 ? this.scrollY > 0 : this.scrollX > 0;
		}
		if (dy > 0) {
			return this.scrollY < maxScrollY();
		}
		if (dx > 0) {
			return this.scrollX < maxScrollX();
		}
		return false;
	}

	public final int toContentX(int x) {
		return x + this.scrollX;
	}

	public final int toContentY(int y) {
		return y + this.scrollY;
	}

	/* ======================= painting ======================= */

	public final int getBackgroundColor() {
		for (int i = 0; i < this.items.size(); i++) {
			Item it = (Item) this.items.elementAt(i);
			if (it.rec[0] == T_REGION && it.background >= 0 && it.x == 0 && it.y == 0) {
				return it.background;
			}
		}
		return 0xffffff;
	}

	/* Marks the page for repainting; with bit 1 the layout is refreshed first if it is stale */
	public final void invalidate(int what) {
		if ((what & 1) != 0 && this.needsLayout) {
			relayout();
		}
	}

	private BitmapDecoder snapshot;
	private long snapshotKey = -1;

	/*
	 * A picture of the visible part of the page, or null when the page has nothing to show. The
	 * picture is kept until the page scrolls, grows or is laid out again.
	 */
	public final synchronized BitmapDecoder getSnapshot() {
		if (this.items.isEmpty()) {
			return null;
		}
		int w = Math.max(1, this.viewWidth);
		int h = Math.max(1, this.viewHeight);
		long key = (((long) this.scrollX & 0xffff) << 48) | (((long) this.scrollY & 0xffffff) << 24)
				| (((long) this.items.size() & 0xfff) << 12) | ((long) (w ^ h ^ this.contentHeight) & 0xfff);
		if (this.snapshot != null && this.snapshot.bitmap != null && !this.snapshot.bitmap.isRecycled() && key == this.snapshotKey && !this.needsLayout) {
			return this.snapshot;
		}
		try {
			BitmapDecoder bd = BitmapDecoder.create(w, h);
			LayoutResult g = new LayoutResult(bd.getCanvas());
			g.translate(-this.scrollX, -this.scrollY);
			paint(g, w, h, false);
			this.snapshot = bd;
			this.snapshotKey = key;
			return bd;
		} catch (OutOfMemoryError e) {
			this.snapshot = null;
			return null;
		}
	}

	/**
	 * Paints the page into g, which is already translated by the scroll position. Only elements
	 * crossing the visible band are drawn; with focus set the focused link is highlighted.
	 */
	public final synchronized void paint(LayoutResult g, int screenW, int screenH, boolean focus) {
		if (this.needsLayout) {
			relayout();
		}
		int top = this.scrollY;
		int bottom = this.scrollY + Math.max(screenH, this.viewHeight);
		g.setColor(getBackgroundColor());
		g.painter.fillRect(this.scrollX, top, Math.max(screenW, this.viewWidth), bottom - top);
		Item focused = focus ? focusedItem() : null;
		Paint underline = null;
		for (int i = 0; i < this.items.size(); i++) {
			Item it = (Item) this.items.elementAt(i);
			if (it.y > bottom || it.y + it.h < top) {
				continue;
			}
			byte t = it.rec[0];
			FontSpec fs = FontCache.getFont(it.face, it.size);
			boolean isFocused = focused != null && (it == focused || (it.link >= 0 && it.link == focused.link));
			switch (t) {
				case T_REGION:
				case T_VALUE:
					if (it.background >= 0) {
						g.setColor(it.background);
						g.painter.fillRect(it.x, it.y, it.w, it.h);
					}
					break;
				case T_TEXT:
				case T_LINK:
				case T_LINK_TARGET:
				case T_MARKER:
					if (isFocused) {
						g.setColor(0xc8dcff);
						g.painter.fillRect(it.x, it.y, it.w, it.h);
					}
					if (it.text != null) {
						drawWrapped(g, it, fs);
						if (it.link >= 0) {
							g.setColor(it.color);
							if (underline == null) {
								underline = g.painter.paint;
							}
							int base = it.y + fs.getAscent() + 1;
							if (it.h <= fs.getLineHeight() + 1) {
								g.painter.drawLine(it.x, base, it.x + it.w, base);
							}
						}
					}
					break;
				case T_IMAGE:
				case T_IMAGE_LINK:
					if (it.image != null) {
						g.painter.drawBitmap(it.image, it.x, it.y);
					} else {
						g.setColor(0xcccccc);
						g.painter.drawRect(it.x, it.y, Math.max(0, it.w - 1), Math.max(0, it.h - 1));
						if (it.text != null) {
							g.setColor(it.color);
							g.drawText(it.text, 0, it.text.length, it.x + 2, it.y + 2 + fs.getAscent(), fs.paint);
						}
					}
					if (isFocused) {
						g.setColor(LINK_COLOR);
						g.painter.drawRect(it.x, it.y, Math.max(0, it.w - 1), Math.max(0, it.h - 1));
					}
					break;
				case T_INPUT:
				case T_SELECT:
				case T_BUTTON:
				case T_PLUGIN:
					g.setColor(t == T_BUTTON || t == T_PLUGIN ? 0xe8e8e8 : 0xffffff);
					g.painter.fillRect(it.x, it.y, it.w, it.h);
					g.setColor(isFocused ? LINK_COLOR : FIELD_BORDER);
					g.painter.drawRect(it.x, it.y, Math.max(0, it.w - 1), Math.max(0, it.h - 1));
					if (it.text != null && it.text.length > 0) {
						g.setColor(TEXT_COLOR);
						int len = it.text.length;
						int max = it.w - 2 * 3;
						while (len > 0 && fs.measureText(it.text, 0, len) > max) {
							len--;
						}
						g.drawText(it.text, 0, len, it.x + 3, it.y + (it.h - fs.getLineHeight()) / 2 + fs.getAscent(),
								fs.paint);
					}
					break;
				case T_CHECKBOX:
				case T_RADIO: {
					int s = Math.max(6, Math.min(it.w, it.h) - 2);
					g.setColor(0xffffff);
					g.painter.fillRect(it.x + 1, it.y + 1, s, s);
					g.setColor(isFocused ? LINK_COLOR : FIELD_BORDER);
					g.painter.drawRect(it.x + 1, it.y + 1, s, s);
					if (it.rec[HEADER + 1] != 0) {
						g.setColor(TEXT_COLOR);
						g.painter.fillRect(it.x + 1 + s / 4, it.y + 1 + s / 4, s / 2 + 1, s / 2 + 1);
					}
					break;
				}
				default:
					break;
			}
		}
	}

	/* Draws an element's text, wrapping it at the element's width (flowed text at the view's width) */
	private void drawWrapped(LayoutResult g, Item it, FontSpec fs) {
		g.setColor(it.color);
		char[] c = it.text;
		int lh = fs.getLineHeight();
		int x0 = this.insetX + textPadding;
		int width = it.w > 0 ? it.w : Integer.MAX_VALUE;
		int limit = width;
		if (it.flow && it.h > lh) {
			width = Math.max(1, (this.viewWidth > 0 ? this.viewWidth : pageWidth) - 2 * this.insetX - 2 * textPadding);
			limit = Math.max(1, x0 + width - it.x);
		}
		int y = it.y;
		int start = 0;
		int x = it.x;
		while (start < c.length) {
			int len = 1;
			while (start + len < c.length && fs.measureText(c, start, len + 1) <= limit) {
				len++;
			}
			if (start + len < c.length) {
				for (int k = start + len - 1; k > start; k--) {
					if (c[k] == ' ') {
						len = k - start + 1;
						break;
					}
				}
			}
			g.drawText(c, start, len, x, y + fs.getAscent(), fs.paint);
			start += len;
			y += lh;
			if (it.flow) {
				x = x0;
			}
			limit = width;
		}
	}
}
