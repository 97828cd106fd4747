/*
 * Represents one home-page entry as a record (type 30 by default) with title, URL, icon path, an
 * attribute bit set in field 4 and a connect type in field 5. The bit helpers read field 4,
 * combine it with a mask and write it back. The is... predicates each test one bit, which
 * NaviManager sets when it loads defaults, merges server data and marks items that need icons.
 * Callers can pass another type id through the protected and (String, int) constructors.
 */
package unnamed;

public class NaviItem extends LocalRecord
{

    protected NaviItem(PresetValue presetvalue)
    {
        super(presetvalue);
        if(preset == null)
            preset = new PresetValue(0, "Item", 1, 30);
    }

    public NaviItem(String s, int i)
    {
        super(s, i);
    }

    public NaviItem()
    {
        this("Item", 30);
    }

    public NaviItem(String s, String s1, String s2, int i)
    {
        this("Item", 30);
        setTitle(s);
        setUrl(s1);
        setIconPath(s2);
        setAttribute(i);
    }

    public NaviItem(String s, String s1)
    {
        this(s, s1, "");
    }

    public NaviItem(String s, String s1, String s2)
    {
        this(s, s1, s2, 0);
    }

    /**
     * Sets the given bits and keeps the others; attribute 2 with addAttribute(4) becomes 6.
     */
    public final void addAttribute(int i)
    {
        int j = i | getInt(4);
        setAttribute(j);
    }

    /**
     * Clears only the given bits; attribute 6 with removeAttribute(4) becomes 2, and bits that
     * were not set stay clear.
     */
    public final void removeAttribute(int i)
    {
        int j = getInt(4);
        int k = ~i;
        int l = j & k;
        setAttribute(l);
    }

    /**
     * True when any bit of the mask is set, so a multi-bit mask such as 192 matches if either 64
     * or 128 is present.
     */
    public final boolean hasAttribute(int i)
    {
        boolean flag;
        if((i & getInt(4)) != 0)
            flag = true;
        else
            flag = false;
        return flag;
    }

    public final String getTitle()
    {
        return getString(1);
    }

    public final void setTitle(String s)
    {
        setValue(1, "title", s);
    }

    public final String getUrl()
    {
        return getString(2);
    }

    public final void setUrl(String s)
    {
        setValue(2, "url", s);
    }

    public final String getIconPath()
    {
        return getString(3);
    }

    public final void setIconPath(String s)
    {
        setValue(3, "iconPath", s);
    }

    public final void setAttribute(int i)
    {
        setValue(4, "attribute", i);
    }

    public final void setConnectType(int i)
    {
        setValue(5, "connectType", i);
    }

    /**
     * Bit 1 is set on the default entries NaviManager.load builds, and fixIconPath leaves such
     * items untouched.
     */
    public final boolean isBuiltIn()
    {
        return hasAttribute(1);
    }

    public final boolean hasIconFile()
    {
        return hasAttribute(2);
    }

    /**
     * Bit 4 marks an item still waiting for an icon: needIcon and fixIconPath set it, and
     * updateIcon clears it and only touches items that have it.
     */
    public final boolean isEditable()
    {
        return hasAttribute(4);
    }

    public final boolean isPinned()
    {
        return hasAttribute(8);
    }

    public final boolean isHighlighted()
    {
        return hasAttribute(32);
    }

    public final boolean isHidden()
    {
        return hasAttribute(256);
    }

    public final boolean isMarked()
    {
        return hasAttribute(128);
    }

    public final boolean isLocked()
    {
        return hasAttribute(1024);
    }

    public final boolean isSticky()
    {
        return hasAttribute(16384);
    }

    /**
     * True only when neither bit 2, which NaviManager gives server items, nor bit 8192, which
     * marks the most-visit folder, is set.
     */
    public final boolean isPlainLink()
    {
        boolean flag1;
        if(!hasAttribute(2) && !hasAttribute(8192))
            flag1 = true;
        else
            flag1 = false;
        return flag1;
    }

    /**
     * True when both wrap the same stored record. Wrappers made by separate getChild calls on
     * one record compare equal.
     */
    public final boolean isSameRecord(NaviItem naviitem)
    {
        return naviitem != null && naviitem.preset == preset;
    }
}
