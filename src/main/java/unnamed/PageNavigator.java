/*
 * Keeps one tab's page history in the pages vector, with currentIndex choosing the page that is
 * shown, and routes that tab's touch and key input to the current page. It also draws the page and
 * its scrollbar, and slides between neighbouring pages using two bitmap snapshots. A gesture runs
 * through three calls. onTouchDown resets the gesture state and picks a scrollbar drag, a page
 * drag or a focus search. onTouchMove scrolls according to that choice. onTouchUp turns a short
 * press with no scrolling into a tap that activates the touched item. insertPage and switchPage
 * change the shown page and trim older history through applyToPages. Redraws go through markDirty,
 * which only writes the controller's uiFlags when this navigator is the controller's current tab.
 * The static helpers edit a page's command list and its per-frame entity vectors, which must stay
 * aligned.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.uc.browser.ActivityBrowser;
import com.uc.plugin.PluginLayout;
import com.uc.plugin.PluginView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public final class PageNavigator {
	
	/**
	 * Set only by the BrowserController constructor and cleared by destroy; markDirty and
	 * refreshIfCurrent both test it for null before use.
	 */
	private BrowserController controller;
	
	/**
	 * Leaves pages and controller null; only the BrowserController constructor creates the page
	 * vector.
	 */
	public PageNavigator() {}

	/**
	 * History in load order: insertPage appends at the end, drops entries ahead of currentIndex,
	 * and currentIndex is -1 while nothing is selected.
	 */
	public Vector pages;					//存放page
	/**
	 * clearCache disposes every page held here and then empties the table; destroy nulls it
	 * afterwards.
	 */
	public Hashtable pageCache=new Hashtable();		//页面对象缓存
	public int currentIndex=-1;				//当前页面索引
	/**
	 * The active load; setLoader cancels a different previous loader, while release and destroy
	 * cancel this one and drop it.
	 */
	public WapLoader loader=null;
	/**
	 * destroy sets 2; applyToPages keeps the current page untouched while this is 1 or 3.
	 */
	public byte state=0;

	byte[] data;
	Object attachment;
	
	public PageNavigator(BrowserController controller) {
		this(controller, (byte) 0);
	}

	private PageNavigator(BrowserController controller, byte b) {
		this.controller=controller;
		pages=new Vector();
	}
	
	/**
	 * While either snapshot is non-null, isAnimating is true and draw runs the slide.
	 * currentSnapshot is always the left bitmap and nextSnapshot the right one, so a backward
	 * switch stores the current page in nextSnapshot and the previous page in currentSnapshot.
	 */
	BitmapDecoder currentSnapshot=null;
	BitmapDecoder nextSnapshot=null;
	/**
	 * Offset of the last animated switch, 1 or -1; draw uses it to choose the slide direction and
	 * the final bitmap.
	 */
	private byte direction=0;
	/**
	 * These three flags are reset on every onTouchDown and choose which branch of onTouchMove
	 * handles the drag.
	 */
	public boolean verticalDrag=false;
	public boolean horizontalDrag=false;
	public boolean pageDrag=false;	//拖动状态。
	private int downX=0,downY=0,lastX=0,lastY=0;	//按下时的X,Y坐标.以前一次的X,Y坐标.
	/**
	 * Written by drawSwitcher on each scrollbar draw and read by onTouchMove to scale a thumb drag
	 * into content pixels.
	 */
	private int scrollStart=0; //纵向滚动条滑块的长度
	/**
	 * Set when a page drag actually scrolled; onTouchUp then refuses to treat the release as a
	 * tap.
	 */
	private boolean moved=false;	//拖动时页面是否已滚动
	/**
	 * Sticky for the gesture once the finger leaves the touchSlop circle; it also turns off the
	 * nearby-item search in handleTouchTarget.
	 */
	public boolean movedFar=false;	//是否移动过多
	/**
	 * Built on the first animated frame in draw; transformation is reused on every frame to read
	 * the current x translation.
	 */
	private TranslateAnimation slideAnimation=null;
	private Transformation transformation=new Transformation();
	/**
	 * Tap timing: lastTapTime is set on touch down and refreshed during moves only after the
	 * timeout or a large vertical step.
	 */
	private int doubleTapTimeout=500;
	private int doubleTapSlop=100;
	private long lastTapTime=-1;
	/**
	 * Every use is null-checked, so a navigator without a view still navigates, just without
	 * notifications.
	 */
	public BaseCallback callback = null;
	/**
	 * True from the first animated frame until draw finds the animation over, so the animation
	 * object is built once per switch.
	 */
	private boolean animating=false;
	/**
	 * Set by pause and cleared by release after a cancelled load.
	 */
	boolean paused=false;
	
	public static final int[] colors={15398647,14872055,14149879,14084087,16777215,6334422,1586291,2895156,2500654,2303275,2369068,2763827,3487552,5921634};
	/**
	 * setTouchSlop sets both values. dragSlop is half the side of the square searched around a
	 * touch, so 25 gives a 50 by 50 box starting at (x-25, y-25).
	 */
	public static int touchSlop=20;
	private static int dragSlop=25;
	/**
	 * Patterns handed to FormData.readField: singlePattern reads a command's entity index at
	 * offset 0, and triplePattern reads the index that updateLastEntry replaces.
	 */
	public static final byte[] singlePattern={2};
	public static final byte[] triplePattern={1,2,1};

	static {
		int[] palette={13486537,3552822,16777215,8553090,8553090};
	}
	
	/**
	 * Sends command byte 52 to dispatchCommand(2) and 61 to dispatchCommand(5), ignoring any
	 * exception; it returns 2 in every case, and executeCommand passes that on.
	 */
	private static int runCommand(byte[] bs) {
		try {
			if (bs[0]==52){
				BrowserController.getInstance().dispatchCommand((byte)2);
			} else if (bs[0]==61){
				BrowserController.getInstance().dispatchCommand((byte)5);
			}
		}catch(Exception e){
		}
		return 2;
	}
	
	/**
	 * Reads the entity index stored in the command with singlePattern and fetches that entity from
	 * the current frame's vector, then acts on the command type in the first byte. Returns 0 when
	 * nothing was handled, 2 after a checkbox toggle or a command dispatch, and 3 after a type 63
	 * selection.
	 */
	public static final int executeCommand(byte[] bs,PageData pg) {
		int id=0;
		int entryIndex = FormData.readField(bs, singlePattern, 0);
		// The lookup happens before the switch, so an index beyond the frame's vector throws
		// ArrayIndexOutOfBoundsException for every command type, including unhandled ones.
		Object entity = ((Vector) pg.entities.get(pg.currentFrame())).elementAt(entryIndex);
		switch (bs[0]) {
			case 52:
			case 61:
				id=runCommand(bs);
				break;
			case 62: {
				// For type 62 the entity is an Object array holding the owning FormData and the
				// child index; nothing happens unless that child is a checkbox.
				FormData fd = (FormData) ((Object[]) entity)[0];
				int index = (Integer) ((Object[]) entity)[1];
				byte[] c = PageData.getItem(fd, index);
				if (c!=null && c[0] == PageData.T_CHECKBOX) {
					FormData item = (FormData) fd.children[index];
					byte[] ca = item.data;
					int ra = FormData.getWidth(ca);
					int rh = FormData.getHeight(ca);
					// An item with zero width or height is measured before its checked field is
					// rewritten and the item refreshed.
					if (ra==0 || rh==0)
						item.measure();
					int checked = FormData.readField(ca, PageData.CHECKED_PATTERN, 1);
					// 1 - checked flips the stored flag, so 0 becomes 1 and 1 becomes 0; checked
					// still holds the old value afterwards.
					FormData.writeField(ca, PageData.CHECKED_PATTERN, 1, 1 - checked);
					fd.refreshItem(index);
					// On the first tab the view is resized to the screen width and the view height
					// minus the header before the page is laid out again.
					if (BrowserController.getInstance().currentTab() == BrowserController.getInstance().tabs.get(0))
						pg.setViewSize(BrowserController.screenWidth, BrowserController.viewHeight - pg.headerHeight);
					pg.setModified(false);
					pg.relayout();
					pg.setNeedsLayout(true);
					pg.setLocked(false);
					// Branches on the old state. A box that was checked sends handler command 1. A
					// box that was unchecked resets the target scroll to 0,0 on the first tab and
					// sends command 3 on any other tab.
					if (checked==1) 
						pg.handler.sendCommand(pg.focusForm,pg.focusIndex,1);
					else if (BrowserController.getInstance().currentTab() == BrowserController.getInstance().tabs.get(0))
						pg.targetX=pg.targetY=0;
					else pg.handler.sendCommand(pg.focusForm,pg.focusIndex,3);
					pg.resetFocus();
					id=2;
				}
				break;
			}
			case 63: {
				// With page flag 5 set, entity slot 2 is an int array whose first cell is a mark
				// flipped between 1 and 0; nothing is submitted.
				if (pg.hasFlag(5)) {
					int[] tag3 = (int[]) ((Object[]) entity)[2];
					tag3[0]=(tag3[0]==1)?0:1;
				}
				else {
					BrowserController controller = BrowserController.getInstance();
					String url = null;
					char[] ic = null;
					Vector v = (Vector) pg.entities.get(pg.currentFrame());
					// Moves this tab back one page first, so pg2 below is the page that was before
					// pg and receives the chosen indices.
					controller.currentTab().switchPage((byte) -1);
					boolean multiCare = pg.hasFlag(5);
					char[] ic2 = new char[(multiCare)?v.size():1];
					// Collects the indices of the entities whose mark is 1 and copies them into an
					// array of exactly that length; marks 1,0,1 give the chars 0 and 2.
					if (multiCare) {
						int cu=0;
						for (int i = 0; i < v.size(); i++) {
							if (((int[])(((Object[]) v.elementAt(i))[2]))[0]==1) {
								ic2[cu]=(char)i;
								cu++; 
							}
						}
						if (multiCare) {
							ic=new char[cu];
							System.arraycopy(ic2, 0, ic, 0, ic.length);
						} else {
							ic=ic2;
						}
					} else {
						// In single mode the focused entry is the choice, and slot 1 of its entity
						// is read as a URL.
						int cur = pg.focusIndex;
						Object[] oj2 = (Object[]) v.elementAt(cur);
						ic2[0]=(char)cur;
						url=(String)oj2[1];
						ic=ic2;
					}
					PageData pg2 = controller.currentTab().getCurrentPage();
					pg2.setChars(ic);
					// A non-empty URL is loaded in mode 1; otherwise the previous page submits its
					// own command built from the chars just set.
					if (StringUtil.isNotEmpty(url))
						controller.loadUrl(url, 1);
					else pg2.handler.submit((byte[])pg2.getSubmitCommand());
				}
				id=3;
				break;
			}
			default:
				break;
		}
		return id;
	}	
	
	public static PageData toPage(PageData page) {
		return page;
	}

	/**
	 * Direction 0 handles the vertical bar and 1 the horizontal bar. The thumb length is
	 * view*view/content, at least 10, and its position is (view-thumb)*scroll/(content-view). For
	 * view 400, content 1600 and scrollY 600 this gives a thumb of 100 at 150. A touch before the
	 * thumb scrolls one step back, a touch after it scrolls one step forward, and a touch on it
	 * starts a drag.
	 */
	private void handleScrollbarDrag(int x, int y,byte direction) {
		if (BrowserController.scrollbarWidth > 0) {
			PageData pg = this.getCurrentPage();
			if (direction==0) {
				int l = pg.contentHeight;
				if ((l==0) || (l<=pg.clientHeight))
					return;
				int ww=pg.viewHeight,wl=0;
				// Vertical touches arrive in view coordinates, so the thumb range is shifted down
				// by the header height before comparing y.
				short sx=pg.headerHeight;
				wl=(ww*ww)/l;
				if (wl < 10)
					wl = 10;
				int ext = l - ww;
				if (ext == 0)
					return;
				int pos = (ww-wl)*pg.scrollY / ext;
				if (y <= pos + sx) {
					pg.scrollStep(0, -1);
					this.refreshIfCurrent();
				} else if (y >= pos + wl + sx) {
					pg.scrollStep(0, 1);
					this.refreshIfCurrent();
				} else if (y >= pos + sx && y < pos + sx + wl) {
					this.verticalDrag = true;
				}
			}
			// The horizontal bar has no header offset, so x is compared with the thumb range
			// directly.
			if (direction==1) {
				int l = pg.contentWidth;
				if ((l==0) || (l<=pg.clientWidth))
					return;
				int ww=pg.viewWidth,wl=0;
				wl=(ww*ww)/l;
				if (wl < 10)
					wl = 10;
				int ext = l - ww;
				if (ext == 0)
					return;
				int pos = (ww-wl)*pg.scrollX / ext;
				if (x <= pos) {
					pg.scrollStep(-1, 0);
					this.refreshIfCurrent();
				} else if (x >= pos + wl) {
					pg.scrollStep(1, 0);
					this.refreshIfCurrent();
				} else {
					this.horizontalDrag = true;
				}
			}
		}
	}

	/**
	 * Looks first for an item under a 1 by 1 box at the point. When that finds nothing and the
	 * finger stayed inside the slop, it gathers every item overlapping a square of side 2*dragSlop
	 * around the point. findItem resumes from the form and index left in fos and idxs, and the
	 * loop ends only when it returns null. The caller passes etype 0 on press and 2 on release.
	 */
	private void handleTouchTarget(int x, int y, int etype,PageData pg) {	
		FormData[] fos=new FormData[]{pg.rootForm};
		int[] idxs=new int[]{-1};
		byte[] co= pg.handler.findItem(fos[0], -1157416307855564048L, new int[] {x, y,
				1,
				1},fos ,idxs);		
		if (co == null && (!this.movedFar)) {
			try {
				fos = new FormData[]{pg.rootForm};
				idxs = new int[]{-1};
				co = null;
				List l = new ArrayList(5);
				do {
					co = pg.handler
							.findItem(
									fos[0],
									-1157416307855826192L,
									new int[] {
											x - dragSlop,
											y - dragSlop,
											(dragSlop << 1),
											(dragSlop << 1)},
									 fos, idxs);
					if (co != null) {
						l.add(new Object[] { co, fos[0], Integer.valueOf(idxs[0])});
					}
				} while (co != null);
				co = null;
				// 32767 is Short.MAX_VALUE, a start value larger than any expected distance, so
				// the first measured candidate always wins.
				int dy = 32767, dx = 32767, area = 32767;
				int targeti = 0;
				List points = new ArrayList();
				// Each candidate is ranked by the bounds of its first collected item: smallest
				// vertical distance first, then smallest horizontal distance, then smallest width.
				for (int i = 0; i < l.size(); i++) {
					Object[] data = (Object[]) l.get(i);
					FormData data0 = (FormData) data[1];
					int data2 = Integer.parseInt(data[2].toString());
					points.clear();
					pg.collectItems(data0, data2, points);
					byte[] obj = null;
					if (points.size() > 0)
						obj = (byte[]) points.get(0);
					if (obj != null) {
						int k = 0, xx = 0, t = 0, len = 0;
						int hei = FormData.getHeight(obj), wid = FormData.getWidth(obj);
						int[] ii = new int[4];
						pg.getItemBounds(data0, obj, ii);
						t = ii[1];
						xx = ii[0];
						len = wid;
						// The vertical distance is the gap to the nearer top or bottom edge, or 0
						// when y is inside the item. For top 100, height 20 and y 125 the gaps are
						// 25 and 5, so k is 5.
						int dis1 = Math.abs(t - y);
						int dis2 = Math.abs((t + hei) - y);
						if (dis1 <= dis2)
							k = Math.abs(t - y);
						else
							k = Math.abs((t + hei) - y);
						if (y >= t && y <= hei + t)
							k = 0;
						dis1 = Math.abs(xx - x);
						dis2 = Math.abs((xx + len) - x);
						if (dis1 <= dis2)
							len = Math.abs(xx - x);
						else
							len = Math.abs((xx + len) - x);
						if (x >= xx && x <= xx + wid)
							len = 0;
						if (k < dy) {
							targeti = i;
							dy = k;
							dx = len;
							area = wid;
						} else if (k == dy) {
							if (len < dx) {
								dx = len;
								area = wid;
								targeti = i;
							} else if (len == dx) {
								if (wid < area) {
									area = wid;
									targeti = i;
								}
							}
						}
					}
				}
				// With no candidates the list is empty, targeti 0 fails the size check, and co
				// stays null, so focus is cleared below.
				if (targeti >= 0 && targeti < l.size()) {
					Object[] data = (Object[]) l.get(targeti);
					co = (byte[]) data[0];
					fos = new FormData[] { (FormData)data[1] };
					idxs = new int[] { Integer.parseInt(data[2].toString())};
				} else
					co=null;
			} catch (Exception e) {
			} catch (Error e) {
			}
		}
		// Only a release (etype 2) marks the page pressed; a press only moves focus.
		if (etype == 2)
			pg.setPressed(true);
		// A focusable hit becomes the page focus. A plugin item also gets Android focus through
		// its layout, and on release onKeyAction(8) activates it through activateFocus.
		if (co != null && PageData.isFocusable(co)) {
			if (pg.focusForm != fos[0] || pg.focusIndex != idxs[0]) {
				pg.focusForm = fos[0];
				pg.focusIndex = idxs[0];
			}
			if (co[0] == PageData.T_PLUGIN) {
				int plid = FormData.readField(co, PageData.PLUGIN_ID_PATTERN, 1);
				PluginView plo = pg.getPlugin(plid);
				if (plo != null) {
					PluginLayout player = plo.getLayout();
					if (player != null)
						player.requestFocusFromTouch();
				}
			}
			if (etype == 2) {
				this.onKeyAction(8, new int[] { 0 });
			}
		} else {
			pg.resetFocus();
		}		
	}
	
	/**
	 * Stores the index and sends event 1 when forced or when more than two pages exist; exceptions
	 * from the event are ignored.
	 */
	private void selectIndex(int index, boolean force) {
		this.currentIndex = index;
		try {
			if (force || (this.pages.size() > 2))
				BrowserController.sendEvent(1,null);
		} catch (Exception e) {
		}
	}

	/**
	 * Moves both the vertical scroll and its target by offset, and snaps the horizontal target to
	 * the current scrollX so the page does not keep sliding sideways.
	 */
	public static void shiftView(PageData pg,int offset) {
		if (pg!=null) {
			pg.scrollX=pg.scrollX;
			pg.targetX=pg.scrollX;
			pg.scrollY=pg.scrollY+offset;
			pg.targetY=pg.targetY+offset;
		}
	}
	
	/**
	 * Builds a command at the page's insert position with tag2 as its type and content written
	 * through FormData.writeValue. It stores the current frame vector size as the entity index
	 * before appending the entity, so the index names the new element; with three entities it
	 * records 3 and the entity becomes element 3.
	 */
	public static final void addEntry(PageData p,int tag2,int content,Object entity) {
		int pa = 0;
		byte[] co = p.createCommand(2,p.insertPosition);
		co[0] = (byte)tag2;
		FormData.writeValue(co, 100, content);
		pa = p.currentFrame();
		Vector v = ((Vector) p.entities.get(pa));
		int l = v.size();
		PageData.setEntryIndex(co, p.insertPosition[0], (short)l);
		p.addCommand(co);
		v.addElement(entity);
	}
	
	/**
	 * Looks at the command three places from the end of the list; with 10 commands that is element
	 * 7. If it has type 43, its entity index is read with triplePattern, and the entity at that
	 * index is replaced by url only when it is currently a String.
	 */
	public static void updateLastEntry(PageData p,String url) {
		int k=p.commands!=null?p.commands.count-1:0,pa=-1;
		k=k-2;
		if (p.commands!=null && k>=0 && k<=p.commands.count) {
			byte[] co=null;
			Object obj = p.commands.elements[k];
			if (obj!=null && (obj instanceof byte[])) {
				co=(byte[])obj;
				if (co[0]==43)
					pa = FormData.readField(co, PageNavigator.triplePattern, 1);
			}
		}
		if (pa>=0) {
			int pa1 = p.currentFrame();
			Vector v = ((Vector) p.entities.get(pa1));
			if (pa<v.size()) {
				Object entity = v.get(pa);
				if (entity != null && entity instanceof String) {
					v.set(pa, url);
				}
			}
		}
	}
	
	/**
	 * Returns false in every case; its only effect is the entity lookup, which throws for an index
	 * past the frame's vector.
	 */
	public static final boolean checkEntry(byte[] co,PageData p,int k) {
		boolean b = false;
		int entryIndex = FormData.readField(co, PageNavigator.singlePattern, 0);
		((Vector) p.entities.get(k)).elementAt(entryIndex);//得到消息实体
		return b;
	}
	
	/**
	 * Returns -1 when nothing is selected, when stepping back from the first page or forward from
	 * the last, when the page is missing, or, with flag set, when the page has display flag 1.
	 * Other offsets wrap: past the end goes to 0 and below 0 goes to the last index. With 5 pages,
	 * current 2 and offset 1 the result is 3.
	 */
	private int getAdjacentIndex(int offset, boolean flag) {
		int i = this.pages.size();
		int si = -1;
		if (this.currentIndex == -1)
			si = -1;
		else if (this.currentIndex == 0 && offset == -1)
			si =  -1;
		else if (this.currentIndex == i - 1 && offset == 1)
			si =  -1;
		else {
			si = this.currentIndex + offset;
			if (si > i-1)
				si = 0;
			if (si < 0)
				si = i - 1;
			PageData pg = this.getPage(si);
			if (pg == null)
				si =  -1;
			else if (flag) {
				if (StringUtil.hasFlag(pg.displayFlags, 1))
					si =  -1;
			}
		}
		return si;
	}

	public static void setTouchSlop(int l) {
		touchSlop=l;
		dragSlop=touchSlop;
	}
	
	/**
	 * Saves only for pages with a root form; restoreScroll treats a savedScrollY of 0 or more as
	 * something to restore.
	 */
	public static void saveScroll(PageData p) {
		if (p!=null && p.rootForm!=null) {
			p.savedScrollX=p.scrollX;
			p.savedScrollY=p.scrollY;
		}
	}
	
	private PageData getPage(int index) {
		return (index >= 0 && index < this.pages.size()) ? (PageData) this.pages
				.elementAt(index) : null;
	}
	
	/**
	 * Offset 0 renders the current page; other offsets render the neighbour, without the
	 * display-flag filter switchPage applies.
	 */
	private synchronized BitmapDecoder getSnapshot(int offset) {
		PageData page = (offset == 0) ? this.getCurrentPage() : this.getPage(this.getAdjacentIndex(offset, false));
		if (page == null) {
			return null;
		}
		return this.renderSnapshot(page);
	}
	
	public static void init() {
	}
	
	/**
	 * Paints the page into a bitmap of screen width by view height. It translates by the header
	 * height minus the scroll so the bitmap matches the live view, and passes false where drawPage
	 * passes true.
	 */
	private synchronized BitmapDecoder renderSnapshot(PageData page) {
		short b1;
		if (page == null){
			return null;
		} else {
			BitmapDecoder bd = BitmapDecoder.create((int)(float) BrowserController.screenWidth, (int)(float) BrowserController.viewHeight);
			LayoutResult g = new LayoutResult(bd.getCanvas());
			b1=0;
			if (page.hasHeader()) b1=(short) (b1+page.headerHeight);
			g.translate(0-page.scrollX, b1-page.scrollY);
			page.paint(g, BrowserController.screenWidth, BrowserController.screenHeight,false);
		    return bd;
		}
	}
	
	/**
	 * Requests only a bit-2 redraw, and only while this navigator is the controller's current tab.
	 */
	private void refreshIfCurrent() {
		if ((this.controller != null) && (this.controller.currentTab() == this)) {
			markDirty(2);
		}
	}
	
	/**
	 * Runs only while a loader exists. It notifies the callback, cancels and drops the loader,
	 * reports load state 5 and clears paused. Any Throwable is swallowed, so a failing callback
	 * stops the sequence without an error.
	 */
	public final void release() {
		try{
			if (this.loader != null) {
				if (this.callback!=null) this.callback.onUpdate();
				this.loader.cancel();
				this.loader=null;
				if (this.controller!=null) {
					if (this.callback!=null) this.callback.canHandle();
				}
				if (this.callback!=null) this.callback.onReady();
				if (this.callback!=null) this.callback.onLoadState(5);
				this.paused=false;
			}
		} catch (Throwable e){}
	}
	
	/**
	 * For a background tab it only asks the callback to handle the change. For the current tab it
	 * ORs flag into uiFlags and notifies the callback when bit 2 is set. 30 is 0x1e, the same mask
	 * onKeyAction sets for result 3.
	 */
	public final void markDirty(int flag) {
		if ((this.controller == null) || (this.controller.currentTab() != this)) {
			if (this.callback!=null) this.callback.canHandle();
		} else {
			this.controller.uiFlags |= flag;
			if (StringUtil.hasFlag(this.controller.uiFlags, 2)) {
				if (this.callback!=null) this.callback.canHandle();
			}
		}
	}
	
	/**
	 * movedFar compares the squared distance with touchSlop squared, so with slop 20 a move of
	 * (15,15) gives 450 > 400 and marks the gesture.
	 */
	public final void onTouchMove(int x, int y) {
		PageData pg = this.getCurrentPage();
		this.movedFar = (this.movedFar) || ((x - this.downX) * (x - this.downX)) + ((y - this.downY) * (y - this.downY)) > touchSlop * touchSlop;
		int wx = Math.abs(x-this.downX);
		int wy = Math.abs(y-this.downY);
		// A wide horizontal move that is at least a quarter screen and 1.5 times the vertical
		// move, on a page that fits its width, is left alone entirely, including lastX and lastY.
		if (((!BrowserSettingsHolder.getInstance().isSelecting()))
				&& ((wx >= BrowserController.screenWidth / 4))
				&& ((wx >= 1.5 * wy)) && (pg != null)&& (pg.contentWidth <= pg.clientWidth)) {
			//nothing
		} else {
			if (this.verticalDrag) {
				int dy=y-this.lastY;
				if (dy==0 || pg.contentHeight<=pg.clientHeight)
					return;
				// A thumb drag maps finger pixels to content pixels. dy 10 with content 2000,
				// client 400, view 400 and thumb 80 scrolls 10*1600/320 = 50; a zero divisor is
				// replaced by 1.
				int d = pg.viewHeight - this.scrollStart;
				if (d!=0)
					pg.scrollBy(0, (dy * (pg.contentHeight - pg.clientHeight)) / d);
				else
					pg.scrollBy(0, (dy * (pg.contentHeight - pg.clientHeight)) / 1);
			} else if (this.horizontalDrag) {
				int dx = x - this.lastX;
				if (dx == 0 || pg.contentWidth <= pg.clientWidth)
					return;
				int a = pg.viewWidth;
				if (a!=0)
					pg.scrollBy((dx * (pg.contentWidth - pg.clientWidth)) / a, 0);
				else
					pg.scrollBy((dx * (pg.contentWidth - pg.clientWidth)) / 1, 0);
			} else if (this.pageDrag) {
				boolean b=false;
				int movex = this.lastX - x;
				// The first tab never scrolls sideways while dragging.
				if (this == controller.tabs.get(0))
					movex = 0;
				int movey = this.lastY - y;
				// Scaling by 1.2 turns a 10 pixel finger move into 12 pixels of scroll.
				movey = (int) (movey *1.2);/*滚动时加快移动速度*/
				if (BrowserSettingsHolder.getInstance().isSelecting()) {
					BrowserSettingsHolder.touchX = x;
					BrowserSettingsHolder.touchY = y;
					// While selecting text, the drag moves the selection in content coordinates;
					// the page scrolls only when moveSelection returns false.
					boolean b2 = BrowserSettingsHolder.getInstance().moveSelection(pg.scrollX + x, pg.scrollY + y, pg.scrollY + this.lastY);
					if (b2) b=true;
				}
				if (!b) {
					if (pg.scrollBy(movex, movey)) this.moved=true;
					if (pg.needsFocusReset()) pg.resetFocus();
				}
			}
			// Applying the targets at once makes the drag visible on this frame rather than after
			// an animated scroll.
			pg.scrollX=pg.targetX;
			pg.scrollY=pg.targetY;
			this.markDirty(30);
			// lastTapTime moves forward only after the double-tap timeout or a vertical step
			// beyond the slop, so small quick moves keep the earlier time.
			long now = System.currentTimeMillis();
			int dy=Math.abs(this.lastY - y); 
			if (now - this.lastTapTime > this.doubleTapTimeout || dy > this.doubleTapSlop) 
				this.lastTapTime = now;
			this.lastX = x;
			this.lastY = y;
		}
	}
	
	/**
	 * Nothing is handled while the page shows a popup. Otherwise the accepted types come in pairs:
	 * 1 and 50 move focus back, 6 and 56 move it forward, 2 and 52 scroll up, 5 and 54 scroll
	 * down, and 8 and 53 activate the focused item. The result code selects the redraw: 1 sets bit
	 * 2, 2 also invalidates the page, and 3 sets 0x1e.
	 */
	public final void onKeyAction(int type, int[] consumed) {
		PageData pg = this.getCurrentPage();
		if ((pg != null)&&(pg.hasPopup())) {
			CacheConfig cc = pg.cacheConfig;
		} else {
			pg = this.getCurrentPage();
			if ((pg != null)
					&& ((type == 6) || (type == 1)
							|| (type == 2)
							|| (type == 5)
							|| (type == 8)
							|| (type == 56)
							|| (type == 50)
							|| (type == 52)
							|| (type == 54) || (type == 53))) {
				int s = 0;
				int cv = pg.targetX;
				int cs = pg.targetY;
				switch (type) {
				case 1:
				case 50:
					s = pg.moveFocus(-1, consumed);
					break;
				case 6:
				case 56:
					s = pg.moveFocus(1, consumed);
					break;
				case 2:
				case 52:
					pg.scrollStep(0, -1);
					s = 1;
					break;
				case 5:
				case 54:
					pg.scrollStep(0, 1);
					s = 1;
					break;
					case 8:
					case 53:
						s=pg.activateFocus(false);
						break;
					default:consumed[0]=0;
				}
				// Any change of scroll target discards the saved position, so a later
				// restoreScroll does not jump back.
				if (cv != pg.targetX || cs != pg.targetY) {
					if (pg != null && pg.rootForm != null) {
						pg.savedScrollY = -1;
					}
				}
				if (BrowserSettingsHolder.getInstance().isSelecting()) {
					pg.resetFocus();
				}
				BrowserController browser = BrowserController.getInstance();
				switch (s) {
				case 1:
					browser.uiFlags |= 2;
					break; 
				case 2:
					browser.uiFlags |= 2;
					pg.invalidate(1);
					break;
				case 3:
					browser.uiFlags |= 0x1e;
					break;
				}
				if (this.callback!=null) this.callback.canHandle();
			}
			BrowserController browser = BrowserController.getInstance();
			// Invalidates the controller whenever any flag is pending, including flags set before
			// this call.
			if (browser.uiFlags!=0) browser.invalidate();
		}
	}
	
	/**
	 * Runs only while a snapshot exists. The first frame creates a decelerating translation from x
	 * 0 to screen width, 500 ms with factor 1.6 in long mode and 200 ms otherwise. Each frame
	 * draws both bitmaps side by side and keeps uiFlags set to 0x1e so drawing continues.
	 */
	public final void draw(LayoutResult g) {
		if (isAnimating()) {
			if (!this.animating) {
				this.animating = true;
				int duration;
				DecelerateInterpolator decelerateInterpolator;
				if (StringUtil.useLongAnimation()) {
					decelerateInterpolator = new DecelerateInterpolator(1.6f);
					duration = 500;
				} else {
					decelerateInterpolator = new DecelerateInterpolator();
					duration = 200;
				}
				this.slideAnimation = new TranslateAnimation(0, 0, 0, BrowserController.screenWidth, 0, 0,0, 0);
				this.slideAnimation.setInterpolator(decelerateInterpolator);
				this.slideAnimation.setDuration(duration);
				this.slideAnimation.setStartTime(System.currentTimeMillis());
				if (!this.slideAnimation.isInitialized())
					this.slideAnimation.initialize(BrowserController.screenWidth, BrowserController.screenHeight,BrowserController.screenWidth << 1, BrowserController.screenHeight);
			}
			long elapsed = System.currentTimeMillis();
			boolean b = this.slideAnimation.getTransformation(elapsed,this.transformation);
			Matrix m = this.transformation.getMatrix();
			float[] fs = new float[9];
			m.getValues(fs);
			int xoff = (int)fs[Matrix.MTRANS_X];
			if (b) {
				int yoff =BrowserController.viewTop;
				// With direction 1 and width 480, a translation of 120 draws the current page at
				// -120 and the next at 360. With direction -1 the same translation gives -360 and
				// 120, ending with the left bitmap at 0.
				xoff= (this.direction==-1?xoff-BrowserController.screenWidth:-xoff);
				if (this.currentSnapshot != null) {
					g.painter.drawBitmap(currentSnapshot, xoff,yoff);
				} else {
					g.painter.save();
					g.painter.setColor(BrowserController.backgroundColor);
					g.painter.fillRect(xoff, yoff, BrowserController.viewWidth,BrowserController.viewHeight);
					g.painter.restore();
				}
				if (this.nextSnapshot != null) {
					g.painter.drawBitmap(nextSnapshot, xoff+BrowserController.screenWidth,yoff);
				} else {
					g.painter.setColor(BrowserController.backgroundColor);
					g.painter.fillRect(xoff+BrowserController.screenWidth,yoff, BrowserController.viewWidth,BrowserController.viewHeight);
				}
			}
			// After the last frame the final page is drawn once and both bitmaps are recycled and
			// cleared, which ends isAnimating. The page is invalidated so it is drawn live again.
			if (!b) {
				try {
					if (this.direction == 1 && this.nextSnapshot != null) {
						g.painter.drawBitmap(this.nextSnapshot, 0,BrowserController.viewTop);
					} else if (this.direction == -1 && this.currentSnapshot != null) {
						g.painter.drawBitmap(this.currentSnapshot, 0,BrowserController.viewTop);
					}
					this.nextSnapshot.recycle();
					this.currentSnapshot.recycle();
				} catch (Exception e) {
				}
				this.nextSnapshot = null;
				this.currentSnapshot = null;
				PageData pg=this.getCurrentPage();
				pg.invalidate(1);
				this.animating = false;
				if (this.callback!=null) this.callback.canHandle();
			} else {
				if (this.callback!=null) this.callback.canHandle();
			}
			controller.uiFlags |= 0x1e;
		}
	}

	public final void setInputText(String s) {
		this.getCurrentPage().setChars(s.toCharArray());
	}

	/**
	 * A different previous loader is cancelled first; a non-null new loader reports load state 0.
	 */
	public final void setLoader(WapLoader loader) {
		if (this.loader != null && loader != this.loader) {
			this.loader.cancel();
		}
		this.loader = null;
		this.loader = loader;
		if (loader != null && this.callback != null) {
			this.callback.onLoadState(0);
		}
	}
	
	/**
	 * Resets pg into image mode and loads url through a child loader. The calling thread sleeps in
	 * 300 ms steps until the child's queueState reaches 2, and the call does not return before
	 * that. The page is then finished and appended unless pages already holds it.
	 */
	public final void loadInto(WapLoader pl,String url,PageData pg) {
		if ((pl != null) && (url != null) && (pg != null)) {
			pg.clear();
			pg.setMode(2, 4);
			pg.clearContent();
			pg.clearForms();
			pg.setContentType("img");
			pg.setUrl(StringUtil.normalizeUrl(url), null, null);
			pg.clearHistory();
			pg.clearImages();
			if (this.callback!=null) {
				pg.setTitle(StringResources.getInstance().getString(554).trim());
				this.callback.shouldOverride(StringResources.getInstance().getString(554).trim());
			}
			pl.parentLoader = new WapLoader(pg);
			pl.parentLoader.start();
			pl.parentLoader.queueState = 1;
			pl.parentLoader.enqueue(url, false);
			while (pl.parentLoader.queueState != 2) { 
				try{
					Thread.sleep(300);/*wait for the parent loader to finish!*/
				}catch(Exception e){
				}
			}
			pg.setState(5);
			pg.relayout();
			pg.finishLoading();
			Vector v;
			if ((v = this.pages)!=null) {
				int k;
				for (k=0;k<pages.size();k++) {
					if ((PageData)pages.get(k)==pg) break;
				}
				if (k>=pages.size()) {
					this.insertPage(pg);
					pg.onAttached();
				}
			}
			if (this.callback!=null) this.callback.onPause();
		}
	}

	/**
	 * Returns false when getAdjacentIndex finds no target page. On low memory it asks for 512000
	 * bytes first. Snapshots are taken only for the current tab, and any failure drops both and
	 * asks for 102400 bytes, so the switch still happens without a slide.
	 */
	public final boolean switchPage(byte offset) {
		boolean flag = true;
		if (StringUtil.isLowMemory()) {
			controller.ensureMemory(512000);
		} 
		int i = this.getAdjacentIndex(offset, true);
		if (i!=-1) {
			PageData pg = this.getPage(this.getAdjacentIndex(offset, true));
			// For https pages, the second item of every block with more than one entry is reset
			// through the page's handler before the page is shown.
			if (pg!=null && pg.url!=null && pg.url.startsWith("https://")) {
				ExtensionHandler p = pg.handler;
				Vector HistoryItems = (Vector) p.page.blocks.get(p.page.currentFrame());
				int l = HistoryItems.size();
				for (int i2=0;i2<l;i2++) {
					Vector entries = (Vector)HistoryItems.elementAt(i2);
					if (entries.size()>1) {
						byte[] rs = (byte[]) entries.elementAt(1);
						p.resetItem(rs,1,-1);
					}
				}
			}
			if (this == this.controller.currentTab()) {
				try {
					if (offset == 1) {
						this.currentSnapshot = null;
						this.currentSnapshot = this.getSnapshot(0);
						this.nextSnapshot = null;
						this.nextSnapshot = this.getSnapshot(1);
					} else if (offset == -1) {
						this.nextSnapshot = null;
						this.nextSnapshot = this.getSnapshot(0);
						this.currentSnapshot = null;
						this.currentSnapshot = this.getSnapshot(-1);
					}
					this.direction = offset;
				} catch (OutOfMemoryError e) {
					this.currentSnapshot = null;
					this.nextSnapshot = null;
					controller.ensureMemory(102400);
				} catch (Exception e) {
					this.currentSnapshot = null;
					this.nextSnapshot = null;
					controller.ensureMemory(102400);
				}
			}
			PageData cur = this.getCurrentPage();
			// The page being left gets onLeave unless it is one of the two ext:lp pages.
			if ((cur != null)&&(!"ext:lp:lp_help".equals(cur.url)) && (!"ext:lp:lp_navi".equals(cur.url))){
				cur.onLeave();
			}
			PageData shown;
			if (pg == null)
				shown = this.getCurrentPage();
			else
				shown = pg;
			if (shown != null && this.callback!=null) {
				this.callback.onRefresh();
				Collection plugins = shown.plugins;
				if (plugins != null) {
					for (PluginView d : (Collection<PluginView>) plugins) {
						this.callback.onPlugin(d);
					}
				}
			}
			this.selectIndex(i, true);
			// Only 20 pages keep their content. At currentIndex 22 the call disposes indices 2
			// down to 0. Going back with 30 pages and current 5, the gap of 24 disposes indices 29
			// down to 25.
			if (offset == 1){
				if (this.currentIndex >= 20) {
					this.applyToPages(-1,6, 0, (this.currentIndex - 20) + 1,true);
				}
				
			}else if (offset == -1) {
				int i2 = (this.pages.size() - 1) - this.currentIndex;
				if (i2 >= 20) {
					this.applyToPages(-1,6, this.currentIndex + 20, (this.pages.size() - this.currentIndex) - 20,true);
				}
			}
			markDirty(30);
			// Reload flag 2 is set when applyToPages freezes a page. Showing such a page reloads
			// it unless it is protected, and the flag is cleared in both cases.
			if ((pg != null)&&(StringUtil.hasFlag(pg.reloadFlags, 2))) {
				if (!StringUtil.isProtected(pg)) {
					if (this.callback != null) {
						this.callback.onCleanup();
					} else controller.loadTabPage(this, pg);
				}
				pg.reloadFlags=(byte) StringUtil.clearFlag(pg.reloadFlags, 2);
			}
			if (this.callback!=null) this.callback.canHandle();
		} else flag=false;
		// The title is reported even when no switch happened; an empty title is replaced by string
		// resource 20.
		if (this.callback!=null) {
			PageData pg = this.getCurrentPage();
			String t= "";
			try{
				if (pg!=null) {
					t=pg.getTitle();
					if ((t==null) || (t.length()==0)){
						t=StringResources.getInstance().getString(20);
					}
					this.callback.shouldOverride(t);
				}
			}catch(Exception e){
			}
		}
		return flag;
	}
	
	/**
	 * count -1 means up to the end of pages. For states below 6, each page lacking that state flag
	 * runs steps from state through 4: step 1 frees images, and step 4 clears a freezable page and
	 * sets reload flag 2. With remove false, work stops after the first step where
	 * hasEnoughMemory(mode) is false, and the method returns true.
	 */
	public final boolean applyToPages(int mode,int state, int start, int count,boolean remove) {
		int iMaxIndex = count == -1 ? this.pages.size() : count;
		boolean flag = false;
		outer:
		for (int i = start; (state < 6) && (i < iMaxIndex); i++) {
			PageData pg = this.getPage(i);
			if ((pg != null) && (!StringUtil.hasFlag(pg.stateFlags,state))) {
				// The current page is skipped while this navigator is the current tab, while state
				// is 1 or 3, or when freezing with state 4.
				if ((this.state==1 || this.state==3 || controller.currentTab()== this || state == 4) && (i == currentIndex)) 
					continue;
				if ((!(pg.url == null)) && (pg.url.length() > 0)) {
					int step = state;
					do {
						switch (step) {
						case 1:
							if (pg.freeImages())
								StringUtil.collectGarbage();
							break;
	                    case 4:
	                        if ((StringUtil.isFreezable(pg) && (pg.canFreeze()))) {
		                        pg.clear();
		                        StringUtil.collectGarbage();
		                        pg.reloadFlags |= 2;
	                        }
	                        break;
						default:
							break;
						}
		                if (!remove) {
							flag = !BrowserController.hasEnoughMemory(mode);
							if (flag)
								break outer;
						}
					} while (++step != 5);
				}
			}
		}
		if (state == 6) {
			// State 6 disposes pages from start+count-1 down to start, skipping the current page
			// but keeping every entry in the vector.
			for (int i = (start + iMaxIndex) - 1; i >= start; i--) {
				if (i != this.currentIndex) {
					PageData pg = this.getPage(i);
					if (pg != null) {
						StringUtil.releasePage(pg);
						pg.dispose();
					}
				}
				
			}
		} 
		if (state == 8) {
			// State 8 disposes and removes pages from high index to low, so lower indices stay
			// valid while removing; currentIndex is then clamped to the new last index.
			for (int i = iMaxIndex - 1; i >= start; i--) {
				if (i != this.currentIndex) {
					PageData pg = this.getPage(i);
					if (pg != null) {
						StringUtil.releasePage(pg);
					    pg.dispose();
					}
				}
				this.pages.removeElementAt(i);
			}
			this.currentIndex = ( this.currentIndex > this.pages.size() - 1)
					? this.pages.size() - 1 : this.currentIndex;
		}
		StringUtil.releaseCaches();
		return flag;
	}
	
	public final void clearCache() {
		if ((this.pageCache != null) && (!this.pageCache.isEmpty())) {
			Enumeration e = this.pageCache.elements();
			while (e.hasMoreElements()) {
				((PageData) e.nextElement()).dispose();
			}
			this.pageCache.clear();
		}
		StringUtil.releaseCaches();
	}

	/**
	 * Resets every per-gesture flag and records the press in content coordinates. Only presses
	 * inside the view band go further. A strip scrollbarWidth+8 wide at the right edge, below the
	 * header, starts a scrollbar or selection action. On a page wider than its view, a strip of
	 * the same height at the bottom starts the horizontal bar and returns early. Any other press
	 * starts a page drag and focuses the nearest item.
	 */
	public final void onTouchDown(int x, int y) {
		this.movedFar = false;
		this.verticalDrag = false;
		this.horizontalDrag = false;
		this.pageDrag = false;
		this.lastX = this.downX = x;
		this.lastY = this.downY = y;
		this.moved = false;	
		PageData pg = this.getCurrentPage();
		if (pg == null)
			return;
		pg.touchX = pg.scrollX + x;
		pg.touchY = pg.scrollY + y;
		int xx,yy;
		if ((y > BrowserController.viewTop) && (y < BrowserController.viewTop+BrowserController.viewHeight)) {
			PageData buf = this.getCurrentPage();
			pg = this.getCurrentPage();//获得当前页面
			boolean hasButton = StringUtil.hasFlag(buf.layoutFlags,1);
			if ((buf != null) && (pg != null)) {
				if ((y > pg.headerHeight)
						&& (x > (pg.viewWidth - BrowserController.scrollbarWidth - 8)) && (x < pg.viewWidth)) {//滚动条部分合适范围
					if (this.callback!=null) this.callback.isScrolling();
					if (BrowserSettingsHolder.getInstance().isSelecting()) {
						BrowserSettingsHolder.getInstance().startSelection(x, y);
					} else {
						handleScrollbarDrag(x, y,(byte)0);
					}
				} else {
					if ((pg.contentWidth > pg.clientWidth)
							&& (x > 0)) {
						int hei=pg.headerHeight+pg.viewHeight;
						if ((y > (hei - BrowserController.scrollbarWidth - 8))
								&& (y < (pg.headerHeight + pg.viewHeight))) {//底部滚动条
							handleScrollbarDrag(x, y,(byte)1);
							this.lastTapTime = System.currentTimeMillis();
							return;
						}
					}
					if (((!hasButton) || (y >= BrowserController.viewTop))) {
						this.pageDrag = true;
						xx = pg.toContentX(x);
						yy = pg.toContentY(y - pg.headerHeight);
						if (hasButton) yy=yy-buf.headerHeight;
						if (hasButton) yy=yy-buf.headerHeight;
						if (BrowserSettingsHolder.getInstance().isSelecting()){
							BrowserSettingsHolder.getInstance().startSelection(xx, yy);	
							pg.resetFocus();
						}
						// Focus search runs with etype 0, which moves focus without activating
						// anything.
						if (!BrowserSettingsHolder.getInstance().isSelecting()) handleTouchTarget(xx, yy, 0, pg);
						this.markDirty(30);
						if (this.callback!=null) this.callback.isScrolling();
					}
				}
			}
		}
		this.lastTapTime = System.currentTimeMillis();
	}
	
	/**
	 * Draws the vertical scrollbar at the right screen edge unless display flag 8 is set. The
	 * thumb length is max(10, h*h/content) and its offset is (h-thumb)*scrollY/(content-h). With h
	 * 400, content 1600 and scrollY 600 that is 100 long at 150. The length is stored in
	 * scrollStart: the full height when the content fits and 0 when the bar has no width.
	 */
	public final void drawSwitcher(LayoutResult g) {
		PageData oldPage=this.getCurrentPage(),nowPage=this.getCurrentPage();
		boolean b=(oldPage != nowPage);
		short top=oldPage.headerHeight;
		int yo;
		if (b)
			yo=nowPage.headerHeight+top;
		else
			yo=top;
		int brand;
		if (ActivityBrowser.isEnabledSetting())
			brand=StringResources.getInstance().getColor(247);
		else
			brand=nowPage.getBackgroundColor();
		short wh=nowPage.clientHeight;
		if ((nowPage != null)
				&& (!StringUtil.hasFlag(nowPage.displayFlags, 8))) {
			int xx=BrowserController.screenWidth - BrowserController.scrollbarWidth;
			int ww=BrowserController.scrollbarWidth;
			if ((nowPage.contentHeight >= wh) || (!nowPage.hasHeader())) {
				int total = nowPage.contentHeight;
			}
			int ws=nowPage.scrollY;
			int wd=nowPage.contentHeight;
			int k;
			if (wd <= wh) {
				k = wh;
			} else if ((ww > 0)&&(wd >= wh)) {
				k = Math.max(10, (wh * wh) / wd);
				int wn = yo + (wh - k)*ws / (wd - wh != 0 ? wd
						- wh : 1);
				// Both saves are matched by the two restores below, so the outline, fill and
				// gradient colours do not leak to later drawing.
				g.save();
				int[] co_dis={StringResources.getInstance().getColor(248),StringResources.getInstance().getColor(249),StringResources.getInstance().getColor(250)};	
				g.save();
				g.setColor(brand);
				g.painter.fillRect(xx,yo,ww,wh);
				int t=StringResources.getInstance().getColor(251);
				int t2=StringResources.getInstance().getColor(252);
				// Colours come from string resources when the enabled-setting check passes, and
				// from fixed greys otherwise.
				if (!ActivityBrowser.isEnabledSetting()){
					t=0xD8D8D8;
					t2=0xB8B8B8;
					co_dis =new int[] {0xE0E0E0, 0xD8D8D8, 0xD0D0D0};
				}
				// The outer rectangle is the border and the two inner ones leave its corners
				// showing. Bars wider than 4 get a gradient, and narrower bars get two coloured
				// lines.
				g.setColor(t);
				g.painter.fillRect(xx, wn, ww, k);
				g.setColor(t2);
				g.painter.fillRect(xx, wn + 1, ww, k - 2);
				g.painter.fillRect(xx + 1, wn, ww - 2, k);
				if (ww > 4) {
					ww -= 2;
					g.fillGradient(co_dis,xx+1,wn+1,ww,k-2,false,-1,3);
				} else {
					for (int col = 1; col <= 2; col++) {
						g.setColor(co_dis[col - 1]);
						TouchPad pad=g.painter;
						if (pad.canvas != null && pad.paint != null)
							pad.canvas.drawLine(xx + col,wn + 1,xx + col,wn + k - 2, pad.paint);
					}
				}
				g.restore();
				g.restore();
			} else {
				g.setColor(brand);
				g.painter.fillRect(xx,yo,ww,wh);
				k = 0;
			}
			this.scrollStart = k;
		}
	}
	
	/**
	 * A null page means the current one. Only the first link is used, loaded in this tab with a
	 * t:slp: prefix, and the result says whether one existed.
	 */
	public final boolean openFirstLink(PageData pg) {
		if (pg == null)
			pg = this.getCurrentPage();
		boolean flag = false;
		if (pg.links != null && !(pg.links.size() == 0)) {
			String param = (String) pg.links.elementAt(0);
			controller.loadUrlInTab("t:slp:"+param, 0, 0, this);
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Indices out of range are ignored; after removal currentIndex is clamped so it never points
	 * past the end.
	 */
	public final void removePage(int index) {
		if (((index >= 0)) && (index < this.pages.size())) {
			PageData pg = this.getPage(index);
			if (pg != null) {
				StringUtil.releasePage(pg);
				pg.dispose();
			}
			this.pages.removeElementAt(index);
			this.currentIndex = (this.currentIndex > this.pages.size() - 1)
					? this.pages.size() - 1 : this.currentIndex;
			StringUtil.releaseCaches();
		}
	}
	
	/**
	 * A far move clears focus. A release counts as a tap only when StringUtil.isTap accepts it and
	 * the gesture neither moved far nor scrolled. Taps in the scrollbar column are ignored, and
	 * other taps activate the item under the finger with etype 2. The down point is reset only
	 * after a tap; onTouchDown resets the rest.
	 */
	public final void onTouchUp(int x, int y) {
		PageData pg = this.getCurrentPage();
		if (this.movedFar && pg != null) {
			pg.resetFocus();
			if (this.callback!=null) this.callback.canHandle();
		}
		this.pageDrag = false;
		this.horizontalDrag = false;
		if (StringUtil.isTap(x, y, this.downX, this.downY) && !this.movedFar && !this.moved) {
			if (y > BrowserController.viewTop
					&& y < BrowserController.viewTop + BrowserController.viewHeight
					&& x <= BrowserController.screenWidth) {
				if ((y >= BrowserController.viewTop)
						&& (y <= (BrowserController.viewTop + BrowserController.viewHeight))
						&& (x<=BrowserController.screenWidth)) {
					PageData buf = this.getCurrentPage();
					pg = this.getCurrentPage();//获得当前页面
					boolean hasButton = StringUtil.hasFlag(pg.layoutFlags,1);
					if (pg != null && buf != null) {
						if (x <= BrowserController.screenWidth - BrowserController.scrollbarWidth) {
							int i1 = buf.toContentX(x);
							int i2 = buf.toContentY(y - buf.headerHeight);
							if (hasButton) {
								i2 = i2 - pg.headerHeight;
							}
							if (hasButton) i2 = i2 - pg.headerHeight;
							if (!BrowserSettingsHolder.getInstance().isSelecting()) handleTouchTarget(i1, i2, 2, buf);
							this.markDirty(30);
						}
					}
				}
			}
			this.movedFar = false;
			this.downX = 0;
			this.downY = 0;
			this.moved = false;
		}
	}
	
	/**
	 * When the page's view size differs from the controller's, the page is resized first. The
	 * ext:lp:lp_navi page takes the full screen width. A page wider than its client area loses
	 * scrollbarWidth of height to leave room for the horizontal bar.
	 */
	public final void drawPage(LayoutResult g) {
		PageData pg = this.getCurrentPage();
		if (pg != null) {
			PageData cur = this.getCurrentPage();//获得当前页面
			if (cur != null) {
				boolean b = pg.viewWidth != BrowserController.screenWidth
						|| (pg.viewHeight != BrowserController.viewHeight
								|| pg.clientHeight != BrowserController.viewHeight);
				if (b) {
					pg.setBounds(BrowserController.viewTop, BrowserController.screenWidth,BrowserController.viewHeight);
					int k=BrowserController.viewWidth;
					if ("ext:lp:lp_navi".equals(pg.url))
						k=BrowserController.screenWidth;
					int pt=BrowserController.viewHeight;
					pg.setViewSize(k, pt);
					if (pg.contentWidth > pg.clientWidth) {
						pg.setViewSize(-1, pg.clientHeight
								- BrowserController.scrollbarWidth);
					}
				}
				short b1=pg.headerHeight;
				cur.invalidate(1);
				// Snapping scrollY to its target before translating keeps painting and hit-testing
				// on the same offset.
				cur.scrollY=cur.targetY;
				g.translate(0 - cur.scrollX, b1-cur.scrollY);
				try {
					cur.paint(g, BrowserController.screenWidth, BrowserController.screenHeight, true);
					if (BrowserSettingsHolder.getInstance().isSelecting()) {
						BaseCallback bi = cur.callback;
						if (bi != null) {
							int[] ai = BrowserSettingsHolder.getInstance().getSelectionStart(cur);
							int[] ai3 = BrowserSettingsHolder.getInstance().getSelectionEnd(cur);
							if (ai != null) {
								// Selection end points are moved by the painter's current offset
								// so the callback draws them in screen coordinates.
								ai[0] += g.offsetX;
								ai[1] += g.offsetY;
							}
							if (ai3 != null) {
								ai3[0] += g.offsetX;
								ai3[1] += g.offsetY;
							}
							bi.onLayoutResult(ai, ai3, g);
						}
					}
					if (cur.rootForm != null) {
						FormData fd = cur.rootForm;
						FormData.drawFocus(g,cur);
					}
				} catch (Throwable t) {
				} finally {
					// Records the focus after each paint, even when painting threw, so the next
					// draw can compare against it.
					if (cur != null) {
						cur.lastFocusForm = cur.focusForm;
						cur.lastFocusIndex = cur.focusIndex;
					}
				}
			}
		}
	}
	
	public final boolean isAnimating() {
		return ((this.currentSnapshot != null) || (this.nextSnapshot != null));
	}
	
	/**
	 * Cancels the loader and yields, disposes every page, then empties pageCache through
	 * clearCache before nulling it. clearCache skips a null table, so that order is needed for
	 * cached pages to be disposed. Afterwards pages, pageCache and controller are null and state
	 * is 2.
	 */
	public final void destroy() {
		if (this.loader != null) {
			this.loader.cancel();
			Thread.yield();
		}
		this.loader=null;
		int size = this.pages.size();
		for (int i = 0; i < size; i++) {
			PageData pg = this.getPage(i);
			if (pg != null) {
				StringUtil.releasePage(pg);
				pg.dispose();
			}
		}
		this.pages.removeAllElements();
		StringUtil.collectGarbage();
		this.clearCache();
		this.controller = null;
		this.pages = null;
		this.pageCache = null;
		this.state=2;
	}
	
	/**
	 * Only a savedScrollY of 0 or more is restored; it is reset to -1 so the same position is
	 * applied once.
	 */
	public final void restoreScroll(PageData pg) {
		if (pg != null && pg.savedScrollY >= 0) {
			pg.scrollTo(pg.savedScrollX, pg.savedScrollY);
			this.controller.markChanged();
			pg.savedScrollY=-1;
		}
	}
	
	/**
	 * Returns null when currentIndex is -1 or out of range, and also when reading the page throws.
	 */
	public final PageData getCurrentPage() {
		PageData pg = null;
		try {
			pg = this.getPage(this.currentIndex);
		} catch (Exception e) {
		}
		return pg;
	}

	public final void addPage(PageData pg) {
		this.insertPage(pg);
	}
	
	/**
	 * Ignores null pages and pages with a negative loadState. Pages ahead of currentIndex are
	 * removed first. A leading ext:waiting page does not count toward the limits: from 30 pages
	 * on, the oldest are removed, and from 20 on, the oldest lose their content. With 30 plain
	 * pages, index 0 is removed, then indices 9 down to 0 are disposed, and the new page is
	 * appended and selected.
	 */
	public final void insertPage(PageData pg) {
		if ((pg != null) && (pg.loadState >= 0)) {
			pg.navigator = this;
			if (this.callback!=null) {
				this.callback.onLoadUrl(pg.url);
				pg.callback=this.callback;
				if (pg.handler!=null) pg.handler.setCallback(pg.callback);
			}
			if (this.callback!=null){
				pg.defaultMode = this.callback.getDefaultMode();
			}
			this.applyToPages(-1,8, this.currentIndex + 1, -1,true);
			int oMax=30,sMax=20,offset=0;
			Vector vec=this.pages;
			int x;
			if (vec != null) {
				x=vec.size();
				if (x>0 && ((PageData) vec.get(0)) != null && ((PageData) vec.get(0)).url != null
						&& ((PageData) vec.get(0)).url.equals("ext:waiting")) {
					offset++;
				}
				if (x - offset >= oMax) {
					this.applyToPages(-1,8, offset,
							(x - oMax) + 1, true);
					vec.size();
					BaseCallback bi= this.callback;
				}
				x = vec.size();
				if (x - offset >= sMax)
					this.applyToPages(-1,6, offset,
							(x - sMax) + 1, true);
			}
			this.pages.addElement(pg);
			if (this.callback != null) {
				this.callback.onLoadState(3);
			}
			this.selectIndex(this.pages.size()-1, false);
		}
	}
	
	/**
	 * These are the same conditions under which onTouchMove ignores a wide horizontal move; it
	 * reads the current page without a null check.
	 */
	public final boolean isSwipeable() {
		return ((this != controller.tabs.get(0))&&(!BrowserSettingsHolder.getInstance().isSelecting()))
				&& (this.getCurrentPage().contentWidth <= this.getCurrentPage().clientWidth);
	}
	
	public final void refresh() {
		this.markDirty(30);
	}

	/* Scrolls the current page so that the element index of row is at the top, less margin */
	public final void scrollTo(FormData row, int index, int margin) {
		PageData pg = this.getCurrentPage();
		byte[] rec = PageData.getItem(row, index);
		if (pg != null && rec != null) {
			int[] box = new int[] { 0, -1, 0, 0 };
			pg.getItemBounds(row, rec, box);
			if (box[1] >= 0) {
				// box[1] starts at -1, so nothing scrolls unless getItemBounds fills it. The top
				// is clamped at 0: top 300 with margin 20 scrolls to 280, and top 10 scrolls to 0.
				pg.scrollTo(pg.scrollX, Math.max(0, box[1] - margin));
				this.markDirty(30);
			}
		}
	}

	/* Pages loaded ahead for links of the current page, by url */
	public Hashtable preloadedPages = new Hashtable();
	/* The download request last resolved for this tab: url, cookie, referer, name, kind */
	public String[] downloadInfo;
	/* True when the tab shows a webkit window rather than an engine page */
	public boolean isWebkit = false;

	/* Drops the pages loaded ahead */
	public final void clearPreloaded() {
		// Each preloaded page is disposed before the table is emptied.
		Enumeration e = this.preloadedPages.elements();
		while (e.hasMoreElements()) {
			((PageData) e.nextElement()).dispose();
		}
		this.preloadedPages.clear();
	}

	/* Reports the load progress of the current page to the view */
	public final void setProgress(int progress) {
		if (this.callback != null) {
			PageData pg = this.getCurrentPage();
			// Reports a null URL when no page is selected.
			this.callback.onProgress(pg == null ? null : pg.url, progress);
		}
	}

	/* A download was handed to the view: the pressed link is let go and the page redrawn */
	public final void onDownloadStarted() {
		PageData pg = this.getCurrentPage();
		if (pg != null) {
			pg.setPressed(false);
		}
		this.markDirty(30);
	}
	
	public final void pause() {
		this.paused = true;
	}
	
	public final boolean isPaused() {
		return this.paused;
	}
	
	/**
	 * Applies the same reload check as switchPage to the current page. It returns true when reload
	 * flag 2 was set, and clears the flag even when the page is protected and not reloaded.
	 */
	public final boolean consumeFlag() {
		if (StringUtil.isLowMemory()) {
			controller.ensureMemory(512000);
		} 
		boolean flag = false;
		PageData pg = this.getCurrentPage();
		if ((pg != null) && (StringUtil.hasFlag(pg.reloadFlags, 2))) {
			flag = true;
			if (!StringUtil.isProtected(pg)) {
				if (this.callback != null) {
					this.callback.onCleanup();
				} else
					this.controller.loadTabPage(this, pg);
			}
			pg.reloadFlags=(byte) StringUtil.clearFlag(pg.reloadFlags, 2);
		}
		return flag;
	}
}
