/*
 * Keeps one host's visited links as a type-48 record whose list 3 holds MostVisitLink records, and
 * answers ranking questions about them. MostVisitList.recordVisit drives it: findLink locates a
 * link by URL, trimLinks makes room, and appendLink followed by insertLink moves a link to its
 * ranked slot. getVisitCount sums the link counts so the list can rank hosts, and toNaviItem turns
 * the top link into a home-page item. Every getter builds a new wrapper object around the stored
 * record.
 */
package unnamed;

import android.text.TextUtils;

import com.uc.bordcast.StreamUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One host's links, in record list 3, ordered by count and capped at 6. The host name is field 1,
 * its position byte field 2.
 */
public final class MostVisitHost extends LocalRecord
{

    private MostVisitHost(String s)
    {
        super(s, 48);
    }

    public MostVisitHost()
    {
        this("MostVisitHost");
    }

    /**
     * Builds a new host record with its name and position byte already set;
     * MostVisitList.recordVisit passes position 0 for every host it creates.
     */
    public MostVisitHost(String s, byte byte0)
    {
        this("MostVisitHost");
        setValue(1, "host", s);
        setValue(2, "position", byte0);
    }

    /**
     * Wraps an existing stored record; when the given value is null a blank type-48 preset is made
     * so the wrapper always has one.
     */
    public MostVisitHost(PresetValue presetvalue)
    {
        super(presetvalue);
        if(preset == null)
            preset = new PresetValue(0, "MostVisitHost", 1, 48);
    }

    /**
     * Builds a new wrapper for each entry of list 3, in stored order, so callers iterate a
     * snapshot of the current links.
     */
    private ArrayList getLinks()
    {
        ArrayList arraylist = new ArrayList();
        int i = getRecordCount(3);
        for(int j = 0; j < i; j++)
            arraylist.add(new MostVisitLink((PresetValue)getRecord(3, j)));

        return arraylist;
    }

    public final void addLink(MostVisitLink mostvisitlink)
    {
        addRecord(3, "MostVisitLink", mostvisitlink);
    }

    /**
     * Removes the given link's record from list 3, and ignores null; recordVisit calls it just
     * before insertLink to move a link.
     */
    public final void appendLink(MostVisitLink mostvisitlink)
    {
        if(mostvisitlink != null)
            removeRecord(3, mostvisitlink);
    }

    public final String getHostName()
    {
        return getString(1);
    }

    /**
     * Hosts with a position of 0 or more belong in the most-visit folder; the home page turns the
     * others into widgets of their own.
     */
    public final int getPosition()
    {
        return getInt(2);
    }

    public final int getLinkCount()
    {
        return getRecordCount(3);
    }

    public final MostVisitLink getLink(int i)
    {
        return new MostVisitLink((PresetValue)getRecord(3, i));
    }

    /**
     * Adds up the count field of every link, so a host without links scores 0; links with counts 4
     * and 2 give 6. MostVisitList ranks hosts by this total.
     */
    public final int getVisitCount()
    {
        int i = 0;
        for(Iterator iterator = getLinks().iterator(); iterator.hasNext();)
        {
            MostVisitLink mostvisitlink = (MostVisitLink)iterator.next();
            i += mostvisitlink.getCount();
        }

        return i;
    }

    public final void insertLink(MostVisitLink mostvisitlink, int i)
    {
        insertRecord(3, "MostVisitLink", mostvisitlink, i);
    }

    /**
     * Matches by exact string equality on the stored URL. A null or empty URL returns null without
     * scanning, and the first match in list order wins.
     */
    public final MostVisitLink findLink(String s)
    {
        if(!TextUtils.isEmpty(s))
        {
            for(Iterator iterator = getLinks().iterator(); iterator.hasNext();)
            {
                MostVisitLink mostvisitlink1 = (MostVisitLink)iterator.next();
                if(s.equals(mostvisitlink1.getUrl()))
                    return mostvisitlink1;
            }
        }
        return null;
    }

    /**
     * Drops the entry at index 5, the sixth and lowest-ranked link in the sorted list, so a host
     * at its cap of 6 has room for one more.
     */
    public final void trimLinks()
    {
        removeRecordAt(3, 5);
    }

    /**
     * Uses the top-ranked link at index 0. The attribute is reset to 0 before anything is added,
     * and the icon path is the usericons form getUserIconPath builds, keyed by the URL's file
     * name.
     */
    public final NaviItem toNaviItem()
    {
        MostVisitLink mostvisitlink = getLink(0);
        NaviItem naviitem = new NaviItem();
        naviitem.setTitle(mostvisitlink.getTitle());
        naviitem.setUrl(mostvisitlink.getUrl());
        naviitem.setConnectType(mostvisitlink.getConnectType());
        naviitem.setAttribute(0);
        naviitem.setIconPath(NaviManager.getUserIconPath(StreamUtils.toFileName(naviitem.getUrl())));
        // no cached icon yet
        if(BitmapCache.getInstance().getDrawable(naviitem.getIconPath()) == null)
            naviitem.addAttribute(4);
        return naviitem;
    }
}
