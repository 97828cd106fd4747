/*
 * Owns the browser home page's navigation items: one root BookmarkFolder whose children are items
 * or folders, stored under the homepage folder, together with a most-visit cache. load fills the
 * root from storage or from built-in defaults. updateFromServer parses fetched site data into
 * pendingItems and merges them into the root with mergePending. Several edits end with save, which
 * also marks the manager changed. All file locations are static fields but are filled only by the
 * private constructor, so getInstance must run before any static path helper gives a usable path.
 */
package unnamed;

import android.graphics.Bitmap;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.ActivityBrowser;
import com.uc.browser.MainBrowserController;
import com.uc.platform.BitmapUtils;
import com.uc.platform.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class NaviManager
{

    /**
     * userDir becomes the device data directory plus /user/homepage/, with icons/, usericons/ and
     * pages/ below it and the screenshot file inside it.
     */
    private NaviManager()
    {
        storage = null;
        tabGroups = null;
        rootFolder = null;
        dirty = false;
        listener = null;
        pendingItems = null;
        storage = UserDataStore.createUnkeyed();
        tabGroups = new MostVisitCache();
        rootFolder = new BookmarkFolder();
        userDir = ToolbarScrollController.concat(new String[] {
            DeviceInfo.getInstance().getDataDir(), "/", "user", "/", homepageFolder, "/"
        });
        iconsDir = ToolbarScrollController.concat(new String[] {
            userDir, "icons", "/"
        });
        userIconsDir = ToolbarScrollController.concat(new String[] {
            userDir, "usericons", "/"
        });
        pagesDir = ToolbarScrollController.concat(new String[] {
            userDir, "pages", "/"
        });
        ToolbarScrollController.concat(new String[] {
            pagesDir, "navi.html"
        });
        screenshotPath = ToolbarScrollController.concat(new String[] {
            userDir, "/", "screenhot.bmp"
        });
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one manager and set the
     * static paths once.
     */
    public static final synchronized NaviManager getInstance()
    {
        if(instance == null)
            instance = new NaviManager();
        return instance;
    }

    /**
     * Items built from server data carry bit 2, which mergePending uses to find the entries that
     * an update may replace or drop.
     */
    private static NaviItem createItem(String s, String s1, String s2)
    {
        return new NaviItem(s, s1, s2, 2);
    }

    /**
     * For each page image whose name stays inside pagesDir, the page text is rewritten to refer to
     * the bare file name and the bytes are saved under that name. Images that would land outside
     * keep their original reference and are not written. navi.html is written last, so an
     * exception while saving an image leaves it unwritten.
     */
    private static void writeNaviPages(LocalPageSource localpagesource)
    {
        try
        {
            String s1 = localpagesource.getText();
            for(Iterator iterator = localpagesource.getImages().iterator(); iterator.hasNext();)
            {
                LocalPageImage localpageimage = (LocalPageImage)iterator.next();
                String s = localpageimage.getUrl();
                String s2 = stripLocalImgPrefix(s);
                if(!isInsideDir(pagesDir, s2))
                    continue;
                s1 = s1.replace(s, s2);
                byte abyte0[] = localpageimage.getData();
                FileUtils.saveBytes(pagesDir, s2, abyte0);
            }

            byte abyte1[] = ToolbarScrollController.toBytes(s1, "UTF-8");
            FileUtils.saveBytes(pagesDir, "navi.html", abyte1);
        }
        catch(Exception exception)
        {
            // a page that cannot be written is skipped
        }
    }

    /**
     * Writes raw bytes into usericons/ under userDir; getUserIconPath(s) gives the matching
     * relative path for reading them back.
     */
    public static void saveUserIcon(String s, byte abyte0[])
    {
        FileUtils.saveBytes(userIconsDir, s, abyte0);
    }

    /**
     * Each image's bytes go into BitmapCache under icons/<name>, the same key addLink gives items
     * whose icon URL has that name. They are written to disk only when the name resolves inside
     * iconsDir. A null or empty list does nothing.
     */
    private static void saveIcons(ArrayList arraylist)
    {
label0:
        {
            if(arraylist != null && !arraylist.isEmpty())
            {
                int i = 0;
                do
                {
                    if(i >= arraylist.size())
                        break label0;
                    LocalPageImage localpageimage = (LocalPageImage)arraylist.get(i);
                    String s = localpageimage.getUrl();
                    String s1 = stripLocalImgPrefix(s);
                    String s2 = getIconPath(s1);
                    BitmapCache.getInstance().putBytes(s2, localpageimage.getData());
                    if(isInsideDir(iconsDir, s1))
                        FileUtils.saveBytes(iconsDir, s1, localpageimage.getData());
                    i++;
                } while(true);
            }
            return;
        }
    }

    /**
     * Compares canonical paths, so .. segments are resolved before the check. Adding a separator
     * to the base stops sibling prefixes from matching: with dir /d/icons, the name ../icons2/a
     * resolves to /d/icons2/a, which starts with /d/icons but not with /d/icons/. A name that
     * resolves to dir itself, such as ., also fails, and any IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String name)
    {
        if(dir == null || name == null)
            return false;
        try
        {
            String base = (new File(dir)).getCanonicalPath();
            String target = (new File(dir, name)).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch(IOException ioexception)
        {
            return false;
        }
    }

    /**
     * True for a non-null item carrying bit 8192, the bit applySpecialFlags gives the most-visit
     * folder.
     */
    public static boolean isMostVisit(NaviItem naviitem)
    {
        return hasFlag(naviitem, 8192);
    }

    private static boolean hasFlag(NaviItem naviitem, int i)
    {
        return naviitem != null && naviitem.hasAttribute(i);
    }

    /**
     * Applies the server flags first and then queues the item. The list is created on demand
     * because mergePending sets it back to null when it finishes.
     */
    private void addPending(NaviItem naviitem, int i)
    {
        applyFlags(naviitem, i);
        if(pendingItems == null)
            pendingItems = new ArrayList();
        pendingItems.add(naviitem);
    }

    /**
     * Relative to userDir, matching where saveUserIcon writes; a name abc gives usericons/abc.
     */
    public static String getUserIconPath(String s)
    {
        return (new StringBuilder("usericons/")).append(s).toString();
    }

    /**
     * Maps server flag bits onto item attributes: 1 sets 32 (isHighlighted), 4 sets 192, which
     * includes 128 (isMarked), and 2 sets 16384 (isSticky). A flag value of 7 therefore sets all
     * three.
     */
    private static void applyFlags(NaviItem naviitem, int i)
    {
        if((i & 1) != 0)
            naviitem.addAttribute(32);
        if((i & 4) != 0)
            naviitem.addAttribute(192);
        if((i & 2) != 0)
            naviitem.addAttribute(16384);
    }

    /**
     * ext:localimg:a.png becomes a.png; strings without the marker, including null and empty ones,
     * come back unchanged.
     */
    private static String stripLocalImgPrefix(String s)
    {
        String s1;
        if(ToolbarScrollController.isNotEmpty(s) && s.indexOf("ext:localimg:") != -1)
            s1 = s.substring("ext:localimg:".length());
        else
            s1 = s;
        return s1;
    }

    private static String getIconPath(String s)
    {
        return (new StringBuilder("icons/")).append(s).toString();
    }

    /**
     * Items are left alone when they are null, built-in, have no icon path, or already hold a path
     * containing a slash. Otherwise a server item (bit 2) gets the icons/ prefix, matching the
     * BitmapCache keys saveIcons uses, and any other item gets bit 4 so its icon is requested.
     */
    private static void fixIconPath(NaviItem naviitem)
    {
        if(naviitem == null || naviitem.isBuiltIn() || StringUtil.isEmpty(naviitem.getIconPath()) || naviitem.getIconPath().indexOf("/") != -1)
            return;
        if(naviitem.hasIconFile())
            naviitem.setIconPath((new StringBuilder("icons/")).append(naviitem.getIconPath()).toString());
        else
            naviitem.addAttribute(4);
    }

    public static String getUserDir()
    {
        return userDir;
    }

    /**
     * Points at the navi.html that writeNaviPages writes into pagesDir.
     */
    public static String getNaviPageUrl()
    {
        return (new StringBuilder("file://")).append(pagesDir).append("navi.html").toString();
    }

    /**
     * Returns false when there is no controller, no browser view or no captured bitmap; otherwise
     * returns the result of saving the bitmap to screenshotPath.
     */
    public static boolean saveScreenshot()
    {
        StringUtil.collectGarbage();
        boolean flag;
        if(MainBrowserController.getInstance() != null && MainBrowserController.getInstance().getBrowserView() != null)
        {
            Bitmap bitmap = MainBrowserController.getInstance().getBrowserView().captureBitmap();
            if(bitmap != null)
                flag = BitmapUtils.saveBitmapToFile(bitmap, screenshotPath);
            else
                flag = false;
        } else
        {
            flag = false;
        }
        return flag;
    }

    public static Bitmap loadScreenshot()
    {
        return BitmapUtils.loadBitmapFromFile(screenshotPath);
    }

    /**
     * Runs from load when stored data was read in the pending settings state. Root folders are
     * tagged by their special URL, and the top-sites and links folders also get bit 2, so
     * mergePending treats them as server entries a later update can replace or drop. Icon paths
     * are normalised one level deep, then the result is saved.
     */
    private void applySpecialFlags()
    {
        for(int i = 0; i < rootFolder.getChildCount(); i++)
        {
            NaviItem naviitem = rootFolder.getChild(i);
            if(naviitem instanceof BookmarkFolder)
            {
                if("ext:topsites".equals(naviitem.getUrl()))
                    naviitem.addAttribute(2048);
                else
                if("ext:uclinks".equals(naviitem.getUrl()))
                    naviitem.addAttribute(4096);
                else
                if("ext:mostvisites".equals(naviitem.getUrl()))
                    naviitem.addAttribute(8192);
                if(hasFlag(naviitem, 2048) || hasFlag(naviitem, 4096))
                    naviitem.addAttribute(2);
                BookmarkFolder bookmarkfolder = (BookmarkFolder)naviitem;
                for(int j = 0; j < bookmarkfolder.getChildCount(); j++)
                    fixIconPath(bookmarkfolder.getChild(j));

            } else
            {
                fixIconPath(naviitem);
            }
        }

        save();
    }

    // Server items replace matching entries; entries without a match are dropped, the rest are appended.
    private void mergePending()
    {
        if(pendingItems != null && !pendingItems.isEmpty())
        {
            // Only root entries carrying bit 2 and a URL take part in matching. Each pending item
            // matches at most one entry, because a matched item is removed from the pending list.
            int i = rootFolder.getChildCount();
            int j = 0;
            while(j < i) 
            {
                NaviItem naviitem = rootFolder.getChild(j);
                if(naviitem.hasIconFile() && naviitem.getUrl() != null)
                {
                    boolean flag1 = false;
                    Iterator iterator = pendingItems.iterator();
                    do
                    {
                        if(!iterator.hasNext())
                            break;
                        NaviItem naviitem1 = (NaviItem)iterator.next();
                        if(StreamUtils.matchesUrl(naviitem.getUrl(), naviitem1.getUrl()))
                        {
                            mergeItem(naviitem, naviitem1);
                            iterator.remove();
                            flag1 = true;
                            break;
                        }
                    } while(true);
                    // With no pending counterpart, the entry is removed, and both the bound and
                    // the index step back so the entry that moves into this position is still
                    // visited. Its cached icon, or each child's icon for a folder, is evicted.
                    if(!flag1)
                    {
                        removeItem(naviitem);
                        i--;
                        j--;
                        if(naviitem instanceof BookmarkFolder)
                        {
                            BookmarkFolder bookmarkfolder = (BookmarkFolder)naviitem;
                            for(int k1 = 0; k1 < bookmarkfolder.getChildCount(); k1++)
                                BitmapCache.getInstance().remove(bookmarkfolder.getChild(k1).getIconPath());

                        } else
                        {
                            BitmapCache.getInstance().remove(naviitem.getIconPath());
                        }
                    }
                } else
                if((naviitem instanceof BookmarkFolder) && !hasFlag(naviitem, 8192))
                {
                    BookmarkFolder bookmarkfolder1 = (BookmarkFolder)naviitem;
                    boolean flag = false;
                    int l = bookmarkfolder1.getChildCount();
                    int i1 = 0;
                    while(i1 < l) 
                    {
                        NaviItem naviitem2 = bookmarkfolder1.getChild(i1);
                        if(naviitem2.hasIconFile() && naviitem2.getUrl() != null)
                        {
                            boolean flag2 = false;
                            Iterator iterator1 = pendingItems.iterator();
                            do
                            {
                                if(!iterator1.hasNext())
                                    break;
                                NaviItem naviitem3 = (NaviItem)iterator1.next();
                                if(StreamUtils.matchesUrl(naviitem2.getUrl(), naviitem3.getUrl()))
                                {
                                    bookmarkfolder1.insertChildAfter(naviitem2, naviitem3);
                                    iterator1.remove();
                                    flag2 = true;
                                    break;
                                }
                            } while(true);
                            if(!flag2)
                            {
                                bookmarkfolder1.removeChild(naviitem2);
                                l--;
                                i1--;
                                BitmapCache.getInstance().remove(naviitem2.getIconPath());
                                flag = true;
                            }
                        }
                        i1++;
                    }
                    // A folder that lost children is removed when it is empty, and when one child
                    // remains the folder and that child are passed to mergeItem.
                    if(flag)
                        if(bookmarkfolder1.getChildCount() == 0)
                            removeItem(bookmarkfolder1);
                        else
                        if(bookmarkfolder1.getChildCount() == 1)
                            mergeItem(bookmarkfolder1, bookmarkfolder1.getChild(0));
                }
                j++;
            }
            if(pendingItems.size() > 0)
            {
                // sticky items go after the leading sticky entries
                int k = 0;
                // k ends at the first non-sticky root entry; if every root entry is sticky, or
                // there are none, k falls back to 0. Root S, S, A gives k = 2, so pending sticky X
                // and Y produce S, S, X, Y, A, while non-sticky items are appended.
                do
                {
                    if(k >= rootFolder.getChildCount())
                    {
                        k = 0;
                        break;
                    }
                    if(!rootFolder.getChild(k).isSticky())
                        break;
                    k++;
                } while(true);
                for(int j1 = 0; j1 < pendingItems.size(); j1++)
                {
                    NaviItem naviitem4 = (NaviItem)pendingItems.get(j1);
                    if(naviitem4.isSticky())
                    {
                        rootFolder.insertChild(naviitem4, k);
                        k++;
                    } else
                    {
                        rootFolder.addChild(naviitem4);
                    }
                }

                pendingItems.clear();
            }
            // Set to null rather than kept empty, so the next parse starts a new list through
            // addPending.
            pendingItems = null;
        }
    }

    /**
     * Returns null for an index outside the root's children.
     */
    public final NaviItem getItem(int i)
    {
        return i < 0 || i >= rootFolder.getChildCount() ? null : rootFolder.getChild(i);
    }

    /**
     * Mode i sets how far the search goes into folders: 2 checks only top-level items, 1 also
     * searches folders except the most-visit one, and any other value searches every folder.
     * Folders themselves are never matched by URL, and the first match in root order is returned.
     */
    public final NaviItem findItem(String s, int i)
    {
        for(int j = 0; j < rootFolder.getChildCount(); j++)
        {
            NaviItem naviitem = rootFolder.getChild(j);
            if(naviitem instanceof BookmarkFolder)
            {
                if(i != 2)
                {
                    if(i != 1 || !hasFlag(naviitem, 8192))
                    {
                        BookmarkFolder bookmarkfolder = (BookmarkFolder)naviitem;
                        for(int i1 = 0; i1 < bookmarkfolder.getChildCount(); i1++)
                        {
                            NaviItem naviitem2 = bookmarkfolder.getChild(i1);
                            if(StreamUtils.matchesUrl(naviitem2.getUrl(), s))
                                return naviitem2;
                        }
                    }
                }
            } else
            if(StreamUtils.matchesUrl(naviitem.getUrl(), s))
                return naviitem;
        }

        return null;
    }

    /**
     * Hands both items to the root folder's insertChildAfter; mergePending uses it to place a
     * pending item at the stored entry it matched.
     */
    public final void mergeItem(NaviItem naviitem, NaviItem naviitem1)
    {
        rootFolder.insertChildAfter(naviitem, naviitem1);
    }

    public final void setListener(BrowserView2 browserview2)
    {
        listener = browserview2;
    }

    /**
     * Hands s to deleteRecord on the most-visit cache.
     */
    public final void addGroup(String s)
    {
        tabGroups.deleteRecord(s);
    }

    /**
     * Retitles every pinned item (bit 8) whose URL matches s, at the top level and one level
     * inside folders, and saves only when at least one title changed.
     */
    public final void updateTitle(String s, String s1)
    {
        boolean flag = false;
        for(int i = 0; i < rootFolder.getChildCount(); i++)
        {
            NaviItem naviitem = rootFolder.getChild(i);
            if(naviitem instanceof BookmarkFolder)
            {
                BookmarkFolder bookmarkfolder = (BookmarkFolder)naviitem;
                boolean flag1 = false;
                for(int j = 0; j < bookmarkfolder.getChildCount(); j++)
                {
                    NaviItem naviitem1 = bookmarkfolder.getChild(j);
                    if(naviitem1.isPinned() && StreamUtils.matchesUrl(naviitem1.getUrl(), s))
                    {
                        naviitem1.setTitle(s1);
                        flag1 = true;
                    }
                }

                flag |= flag1;
            } else
            if(naviitem.isPinned() && StreamUtils.matchesUrl(naviitem.getUrl(), s))
            {
                naviitem.setTitle(s1);
                flag = true;
            }
        }

        if(flag)
            save();
    }

    /**
     * Queues one site from parsed data: s names its folder (empty means top level), s1 and s2 are
     * the title and URL, s3 the icon image URL and i the flags. Sites with the same folder name,
     * compared case-insensitively, share one pending folder, and each call applies i to that
     * folder again.
     */
    public final void addLink(String s, String s1, String s2, String s3, int i)
    {
        BookmarkFolder bookmarkfolder = null;
        if(StringUtil.isNotEmpty(s))
        {
            if(pendingItems != null)
            {
                for(int j = 0; j < pendingItems.size(); j++)
                {
                    NaviItem naviitem1 = (NaviItem)pendingItems.get(j);
                    if((naviitem1 instanceof BookmarkFolder) && StringUtil.isNotEmpty(naviitem1.getTitle()) && s.toLowerCase().equals(naviitem1.getTitle().toLowerCase()))
                    {
                        bookmarkfolder = (BookmarkFolder)naviitem1;
                        break;
                    }
                }

            }
            if(bookmarkfolder == null)
            {
                bookmarkfolder = new BookmarkFolder(s, s);
                // 514 includes bit 2, so the new folder counts as a server entry during
                // mergePending.
                bookmarkfolder.addAttribute(514);
                addPending(bookmarkfolder, i);
            } else
            {
                applyFlags(bookmarkfolder, i);
            }
            // The icon path uses the same prefix stripping and icons/ prefix as saveIcons, so it
            // equals the BitmapCache key the image is stored under.
            NaviItem naviitem = createItem(s1, s2, getIconPath(stripLocalImgPrefix(s3)));
            needIcon(naviitem, s3);
            // Children of a marked or highlighted folder are highlighted too.
            if(bookmarkfolder.isMarked() || bookmarkfolder.isHighlighted())
                naviitem.addAttribute(32);
            bookmarkfolder.addChild(naviitem);
        } else
        {
            NaviItem naviitem2 = createItem(s1, s2, getIconPath(stripLocalImgPrefix(s3)));
            needIcon(naviitem2, s3);
            addPending(naviitem2, i);
        }
    }

    /**
     * A site whose record names no image of its own gets attribute 4, as fixIconPath gives items
     * without an icon file: HomepageDataCache asks the icon service for it, and updateIcon clears it.
     */
    private static void needIcon(NaviItem naviitem, String s)
    {
        if(StringUtil.isEmpty(s))
            naviitem.addAttribute(4);
    }

    public final MostVisitCache getGroups()
    {
        return tabGroups;
    }

    public final void replaceItem(NaviItem naviitem, NaviItem naviitem1)
    {
        rootFolder.replaceItem(naviitem, naviitem1);
    }

    /**
     * Clears bit 16 on matching top-level items only; folder children are not visited and nothing
     * is saved here.
     */
    public final void clearHiddenFlag(String s)
    {
        for(int i = 0; i < rootFolder.getChildCount(); i++)
        {
            NaviItem naviitem = rootFolder.getChild(i);
            if(naviitem.hasAttribute(16) && StreamUtils.matchesUrl(naviitem.getUrl(), s))
                naviitem.removeAttribute(16);
        }
    }

    /**
     * Matching items that still wait for an icon (bit 4) get the new path when s1 is non-empty,
     * and bits 4 and 16 are cleared either way, so a later call with the same URL no longer
     * matches. Searches one level into folders and does not save.
     */
    public final void updateIcon(String s, String s1)
    {
        for(int i = 0; i < rootFolder.getChildCount(); i++)
        {
            NaviItem naviitem = rootFolder.getChild(i);
            if(naviitem instanceof BookmarkFolder)
            {
                BookmarkFolder bookmarkfolder = (BookmarkFolder)naviitem;
                for(int j = 0; j < bookmarkfolder.getChildCount(); j++)
                {
                    NaviItem naviitem1 = bookmarkfolder.getChild(j);
                    if(naviitem1.isEditable() && StreamUtils.matchesUrl(naviitem1.getUrl(), s))
                    {
                        if(StringUtil.isNotEmpty(s1))
                            naviitem1.setIconPath(s1);
                        naviitem1.removeAttribute(4);
                        naviitem1.removeAttribute(16);
                    }
                }
            } else
            if(naviitem.isEditable() && StreamUtils.matchesUrl(naviitem.getUrl(), s))
            {
                if(StringUtil.isNotEmpty(s1))
                    naviitem.setIconPath(s1);
                naviitem.removeAttribute(4);
                naviitem.removeAttribute(16);
            }
        }
    }

    /**
     * Compares by underlying record through isSameRecord, so a new wrapper of a root entry counts
     * as contained; only top-level entries are checked.
     */
    public final boolean containsItem(NaviItem naviitem)
    {
        boolean flag = false;
        ArrayList arraylist = rootFolder.getChildren();
        for(int i = 0; i < arraylist.size(); i++)
        {
            if(((NaviItem)arraylist.get(i)).isSameRecord(naviitem))
            {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public final boolean hasGroups()
    {
        return tabGroups.open();
    }

    public final void addItem(NaviItem naviitem)
    {
        rootFolder.addChild(naviitem);
    }

    public final void swapItems(NaviItem naviitem, NaviItem naviitem1)
    {
        rootFolder.moveChild(naviitem, naviitem1);
    }

    public final boolean isGroupsDirty()
    {
        return tabGroups.importData();
    }

    /**
     * Looks the item up in the root's list 30, the type id NaviItem records use by default;
     * insertBefore treats a negative result as not found.
     */
    public final int indexOfItem(NaviItem naviitem)
    {
        return rootFolder.indexOfRecord(30, naviitem);
    }

    public final void removeItem(NaviItem naviitem)
    {
        rootFolder.removeChild(naviitem);
    }

    /**
     * Moves naviitem in front of naviitem1 among the root items. When naviitem1 is not a root
     * item (or is naviitem itself), naviitem goes to the end.
     */
    public final void insertBefore(NaviItem naviitem, NaviItem naviitem1)
    {
        rootFolder.removeChild(naviitem);
        // The index is taken after the removal, so it is naviitem1's position in the shortened
        // list, and naviitem lands directly before it.
        int i = indexOfItem(naviitem1);
        if(i < 0)
            rootFolder.addChild(naviitem);
        else
            rootFolder.insertChild(naviitem, i);
    }

    /**
     * Returns true only when stored data was loaded. On failure outside the pending state, the
     * root is filled from three string arrays, titles (3), URLs (4) and icon paths (2), paired by
     * index and marked built-in with bit 1, and then saved; the result stays false. Data loaded in
     * the pending state goes through applySpecialFlags.
     */
    public final boolean load()
    {
        boolean flag = storage.load(homepageFolder, "data", rootFolder);
        if(!flag)
        {
            if(!SettingsManager.getInstance().isPendingState())
            {
                // nothing stored yet: fill with the built-in defaults
                String as[] = StringResources.getInstance().getStringArray(3);
                String as1[] = StringResources.getInstance().getStringArray(4);
                String as2[] = StringResources.getInstance().getStringArray(2);
                // With assertions enabled, arrays of different lengths throw AssertionError before
                // any item is added.
                if(!assertionsDisabled && (as.length != as1.length || as.length != as2.length))
                    throw new AssertionError();
                for(int i = 0; i < as.length; i++)
                {
                    NaviItem naviitem = new NaviItem(as[i], as1[i], as2[i]);
                    naviitem.addAttribute(1);
                    rootFolder.addChild(naviitem);
                }

                save();
            }
        } else
        if(SettingsManager.getInstance().isPendingState())
        {
            applySpecialFlags();
        }
        return flag;
    }

    /**
     * Returns the first root entry with bit 8192, cast to BookmarkFolder, or null when there is
     * none.
     */
    public final BookmarkFolder getMostVisitFolder()
    {
        for(int i = 0; i < rootFolder.getChildCount(); i++)
        {
            NaviItem naviitem = rootFolder.getChild(i);
            if(naviitem.hasAttribute(8192))
                return (BookmarkFolder)naviitem;
        }
        return null;
    }

    public final ArrayList getItems()
    {
        return rootFolder.getChildren();
    }

    public final int getItemCount()
    {
        return rootFolder.getChildCount();
    }

    /**
     * dirty is set before storage.save runs, so an exception from the write still leaves the
     * manager marked changed.
     */
    public final void save()
    {
        dirty = true;
        storage.save(homepageFolder, "data", rootFolder);
    }

    /**
     * Reads two data entries through UsDataManager. lp_navi holds site data: its bytes go to a
     * SiteConfigParser holding this manager, then mergePending folds the pending items into the
     * root and saveIcons stores its images. lp_navi_android_sites holds the local pages. Only the
     * first entry triggers the listener and a save, since the pages do not touch the root folder.
     */
    public final void updateFromServer()
    {
        NaviManager navimanager = getInstance();
        if(navimanager != null)
        {
            boolean flag = false;
            LocalPageSource localpagesource = new LocalPageSource();
            UsDataManager.getInstance().fetchInto("lp_navi", localpagesource);
            if(localpagesource.hasContent())
            {
                ByteArrayInputStream bytearrayinputstream = null;
                try
                {
                    byte abyte0[] = localpagesource.toByteArray();
                    bytearrayinputstream = new ByteArrayInputStream(abyte0);
                    SiteConfigParser siteconfigparser = new SiteConfigParser(navimanager);
                    siteconfigparser.parse(bytearrayinputstream);
                }
                catch(Exception exception)
                {
                    // malformed data leaves the pending list as far as it was parsed
                }
                finally
                {
                    StreamUtils.closeQuietly(bytearrayinputstream);
                }
                // mergePending runs even after a parse error, so whatever was queued before the
                // error is still merged.
                navimanager.mergePending();
                saveIcons(localpagesource.getImages());
                flag = true;
            }
            LocalPageSource localpagesource2 = new LocalPageSource();
            UsDataManager.getInstance().fetchInto("lp_navi_android_sites", localpagesource2);
            if(localpagesource2.hasContent())
            {
                // The old pages directory is deleted first, so pages absent from the new data do
                // not remain.
                FileUtils.deletePath(pagesDir);
                writeNaviPages(localpagesource2);
            }
            if(flag)
            {
                if(listener != null)
                    listener.showMenu();
                save();
            }
        }
    }

    public final void markDirty()
    {
        dirty = true;
    }

    /**
     * Only the constructor sets dirty to false, so once anything is saved or marked, this stays
     * true for the manager's life.
     */
    public final boolean isChanged()
    {
        return dirty || ActivityBrowser.needsSetup;
    }

    static 
    {
        // Follows the JVM's assertion setting for this class and decides whether load checks the
        // default arrays.
        assertionsDisabled = !NaviManager.class.desiredAssertionStatus();
        instance = null;
    }

    private static boolean assertionsDisabled;
    private static final String homepageFolder;
    private static String iconsDir = null;
    private static NaviManager instance = null;
    /**
     * These static paths stay null until the constructor assigns them from the device data
     * directory.
     */
    private static String pagesDir;
    private static String screenshotPath;
    private static String userDir;
    private static String userIconsDir;
    /**
     * Set by save and markDirty and read by isChanged.
     */
    private boolean dirty;
    private BrowserView2 listener;
    /**
     * Null until addPending first queues an item, and null again after mergePending consumes it.
     */
    private ArrayList pendingItems;
    private BookmarkFolder rootFolder;
    private UserDataStore storage;
    private MostVisitCache tabGroups;

    static 
    {
        homepageFolder = "homepage";
        userIconsDir = null;
        pagesDir = null;
        userDir = null;
        screenshotPath = null;
    }
}
