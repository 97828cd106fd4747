/*
 * Keeps the most-visited table as a type-46 record whose list 1 holds MostVisitHost records ranked
 * by total visits, plus a long value in field 2. recordVisit is the entry point: it finds or
 * creates the host for a URL, finds or creates the link, bumps its count, and re-sorts first the
 * link within its host and then the host within the list. It evicts the last entry when a host
 * already has 6 links or the list already has 25 hosts. findHost, getHost and getHosts all return
 * new wrappers around stored records.
 */
package unnamed;

import android.text.TextUtils;

import com.uc.bordcast.StreamUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class MostVisitList extends LocalRecord
{

    public MostVisitList()
    {
        this("MostVisit");
    }

    private MostVisitList(String s)
    {
        super(s, 46);
    }

    /**
     * Removes the host's record from list 1, and ignores null; recordVisit pairs it with
     * insertRecord to move a host.
     */
    private void appendHost(MostVisitHost mostvisithost)
    {
        if(mostvisithost != null)
            removeRecord(1, mostvisithost);
    }

    public final int getHostCount()
    {
        return getRecordCount(1);
    }

    /**
     * s is the title, s1 the URL and i the connect type; the host key is whatever
     * StreamUtils.getHost extracts from s1. Returns the host's index in list 1 after re-sorting.
     */
    public final int recordVisit(String s, String s1, int i)
    {
        String s2 = StreamUtils.getHost(s1);
        MostVisitHost mostvisithost = findHost(s2);
        if(mostvisithost == null)
        {
            mostvisithost = new MostVisitHost(s2, (byte)0);
            // With 25 hosts stored, the one at index 24, the lowest-ranked, is removed before the
            // new host is placed, keeping the list at 25.
            if(getRecordCount(1) >= 25)
                removeRecordAt(1, 24);
        }
        MostVisitLink mostvisitlink = mostvisithost.findLink(s1);
        if(mostvisitlink == null)
        {
            mostvisitlink = new MostVisitLink(s, s1, i);
            // A host already holding 6 or more links loses the one at index 5 before the new link
            // goes in.
            if(mostvisithost.getLinkCount() >= 6)
                mostvisithost.trimLinks();
        }
        mostvisitlink.setCount(1 + mostvisitlink.getCount());
        if(mostvisitlink != null)
        {
            // move the link up past every link with a count not above its own
            int k = mostvisithost.indexOfRecord(3, mostvisitlink);
            int l;
            if(k == -1)
                l = mostvisithost.getLinkCount();
            else
                l = k;
            // Ties move the link ahead. Example: stored counts 5, 3, 3, and the link at index 2
            // rises to 4. Scanning down from index 1, 4 >= 3 sets l to 1 and 4 < 5 leaves it, so
            // the link moves to index 1. A new link (k is -1) starts at the end, so with count 1
            // it stays last.
            int i1 = l - 1;
            do
            {
                if(i1 < 0)
                    break;
                MostVisitLink mostvisitlink1 = mostvisithost.getLink(i1);
                if(mostvisitlink.getCount() >= mostvisitlink1.getCount())
                    l = i1;
                i1--;
            } while(true);
            // A new link always differs here because k is -1; its URL is not yet in the host, so
            // appendLink gets null and only insertLink runs. An existing link is removed first and
            // then reinserted at l, which is below k, so the removal does not shift the target
            // index.
            if(l != k)
            {
                String s3 = mostvisitlink.getUrl();
                if(!TextUtils.isEmpty(s3))
                {
                    MostVisitLink mostvisitlink2 = mostvisithost.findLink(s3);
                    mostvisithost.appendLink(mostvisitlink2);
                }
                mostvisithost.insertLink(mostvisitlink, l);
            }
        }
        // An empty title is replaced by a default derived from the URL, or by an empty string when
        // there is none.
        if(!StringUtil.hasText(s))
        {
            String s4 = StreamUtils.getDefaultTitle(s1);
            if(s4 != null)
                s = s4;
            else
                s = "";
        }
        mostvisitlink.setTitle(s);
        mostvisitlink.setConnectType(i);
        int j;
        if(mostvisithost == null)
        {
            j = -1;
        } else
        {
            int i2 = indexOfRecord(1, mostvisithost);
            if(i2 == -1)
                j = getRecordCount(1);
            else
                j = i2;
            // Hosts are ranked by getVisitCount with the same scan, and ties again move the
            // updated host ahead. Totals 9, 6, 6, with the host at index 2 rising to 7, place it
            // at index 1. A new host (i2 is -1) starts from the host count, so it is always
            // inserted, at the end if nothing ranks below it.
            for(int j1 = j - 1; j1 >= 0; j1--)
            {
                MostVisitHost mostvisithost1 = getHost(j1);
                if(mostvisithost1 != null && mostvisithost.getVisitCount() >= mostvisithost1.getVisitCount())
                    j = j1;
            }

            if(j != i2)
            {
                appendHost(mostvisithost);
                insertRecord(1, "MostVisitHost", mostvisithost, j);
            }
        }
        return j;
    }

    /**
     * Returns null for any index outside 0 to count-1 instead of passing it to getRecord.
     */
    public final MostVisitHost getHost(int i)
    {
        MostVisitHost mostvisithost;
        if(i < 0 || i >= getRecordCount(1))
            mostvisithost = null;
        else
            mostvisithost = new MostVisitHost((PresetValue)getRecord(1, i));
        return mostvisithost;
    }

    /**
     * Exact, case-sensitive match on the stored host name; a null or empty name returns null
     * without scanning.
     */
    public final MostVisitHost findHost(String s)
    {
        if(!TextUtils.isEmpty(s))
        {
            for(Iterator iterator = getHosts().iterator(); iterator.hasNext();)
            {
                MostVisitHost mostvisithost1 = (MostVisitHost)iterator.next();
                if(s.equals(mostvisithost1.getHostName()))
                    return mostvisithost1;
            }
        }
        return null;
    }

    public final void setDebilitateTime(long l)
    {
        setValue(2, "debilitateTime", l);
    }

    public final void addHost(MostVisitHost mostvisithost)
    {
        addRecord(1, "MostVisitHost", mostvisithost);
    }

    /**
     * Wraps each list-1 record in a new MostVisitHost; when this record has no preset, the result
     * is empty.
     */
    public final ArrayList getHosts()
    {
        ArrayList arraylist = new ArrayList();
        int i = getRecordCount(1);
        for(int j = 0; j < i; j++)
            if(preset != null)
                arraylist.add(new MostVisitHost((PresetValue)getRecord(1, j)));

        return arraylist;
    }

    /**
     * Finds the host by name and removes it from list 1. It does nothing for null or empty names
     * or unknown hosts, since appendHost ignores null.
     */
    public final void appendHostByName(String s)
    {
        if(!TextUtils.isEmpty(s))
        {
            MostVisitHost mostvisithost = findHost(s);
            appendHost(mostvisithost);
        }
    }

    public final long getDebilitateTime()
    {
        return getLong(2);
    }
}
