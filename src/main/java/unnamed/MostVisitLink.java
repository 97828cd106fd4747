/*
 * Holds one visited URL as a type-47 record: title in field 1, URL in field 2, visit count in
 * field 3 and connect type in field 4, all read and written through LocalRecord's getters and
 * setValue. The full constructor starts the count at 0, and MostVisitList.recordVisit increments
 * it before ranking, so a link's first recorded visit gives it a count of 1.
 */
package unnamed;

public final class MostVisitLink extends LocalRecord
{

    private MostVisitLink(String s)
    {
        super(s, 47);
    }

    public MostVisitLink()
    {
        this("MostVisitLink");
    }

    public MostVisitLink(String s, String s1, int i)
    {
        this("MostVisitLink");
        setTitle(s);
        setUrl(s1);
        setConnectType(i);
        setCount(0);
    }

    public MostVisitLink(PresetValue presetvalue)
    {
        super(presetvalue);
        if(preset == null)
            preset = new PresetValue(0, "MostVisitLink", 1, 47);
    }

    public final int getConnectType()
    {
        return getInt(4);
    }

    public final int getCount()
    {
        return getInt(3);
    }

    public final String getTitle()
    {
        return getString(1);
    }

    public final String getUrl()
    {
        return getString(2);
    }

    public final void setConnectType(int i)
    {
        setValue(4, "connectType", i);
    }

    public final void setCount(int i)
    {
        setValue(3, "count", i);
    }

    public final void setTitle(String s)
    {
        setValue(1, "title", s);
    }

    public final void setUrl(String s)
    {
        setValue(2, "url", s);
    }
}
