/*
 * Builds menu tables once, as static arrays of MenuEntry, each pairing a numeric code with a label
 * fetched from StringResources by index. The three arrays with initializers run first, in source
 * order, and the static block then fills the remaining arrays, choosing the fullMenuItems variant
 * by SDK level. Codes follow the group-and-item layout described below, and one code and label can
 * appear in several tables as separate MenuEntry objects. Every field but fullMenuItems is final,
 * so only that one can later be pointed at another array.
 */
package unnamed;

import com.uc.platform.DeviceUtils;

/*
 * Menu entry tables; labels come from the string resources.
 */
public final class MenuTable {
	/**
	 * Labels are looked up once, when the class initializes. StringResources must therefore be
	 * ready before MenuTable is first used, and the stored strings do not follow later string
	 * changes. Codes put the group in the upper 16 bits and the item in the lower: 65537 = 1 *
	 * 65536 + 1, item 1 of group 1.
	 */
	public final static MenuEntry pageMenuItems[] = {
			new MenuEntry(65537, StringResources.getInstance().getString(26)),
			new MenuEntry(65538, StringResources.getInstance().getString(25)),
			new MenuEntry(65539, StringResources.getInstance().getString(0)),
			new MenuEntry(65540, StringResources.getInstance().getString(108)),
			new MenuEntry(65541, StringResources.getInstance().getString(67)) };

	/**
	 * Group 2 lists items 1 to 7 and then 9, since 131081 = 2 * 65536 + 9; there is no item 8.
	 */
	public final static MenuEntry[] editMenuItems = {
			new MenuEntry(131073, StringResources.getInstance().getString(70)),
			new MenuEntry(131074, StringResources.getInstance().getString(97)),
			new MenuEntry(131075, StringResources.getInstance().getString(69)),
			new MenuEntry(131076, StringResources.getInstance().getString(82)),
			new MenuEntry(131077, StringResources.getInstance().getString(66)),
			new MenuEntry(131078, StringResources.getInstance().getString(71)),
			new MenuEntry(131079, StringResources.getInstance().getString(68)),
			new MenuEntry(131081, StringResources.getInstance().getString(100)) };

	/**
	 * Group 3, items 1 to 3; label 82 is shared with the edit entry 131076.
	 */
	public final static MenuEntry[] toolbarItems = {
			new MenuEntry(196609, StringResources.getInstance().getString(84)),
			new MenuEntry(196610, StringResources.getInstance().getString(82)),
			new MenuEntry(196611, StringResources.getInstance().getString(83)) };

	/**
	 * These fields have no initializer; the static block assigns each final one exactly once, as
	 * Java requires before class initialization completes.
	 */
	public final static MenuEntry[] navMenuItems;

	public final static MenuEntry[] secondaryMenuItems;

	public final static MenuEntry[] contextMenuItems;

	public final static MenuEntry[] selectionMenuItems;

	/**
	 * Not final: the static block sets it to null and then to one of two arrays, and it can be
	 * replaced later.
	 */
	public static MenuEntry[] fullMenuItems;

	public final static MenuEntry[] linkMenuItems;

	public final static MenuEntry[] imageMenuItems;

	public final static MenuEntry[] mediaMenuItems;

	/** The menu a link on the navigation page gets. */
	public final static MenuEntry[] naviLinkMenuItems;

	static {
		// Group 5: 327681 = 5 * 65536 + 1, items 1 to 3; group 6 repeats labels 447, 120 and 474
		// as its items 2 to 4, after a new item 1.
		MenuEntry[] group5Items = {
				new MenuEntry(327681, StringResources.getInstance().getString(447)),
				new MenuEntry(327682, StringResources.getInstance().getString(120)),
				new MenuEntry(327683, StringResources.getInstance().getString(474)) };
		MenuEntry[] group6Items = {
				new MenuEntry(393217, StringResources.getInstance().getString(475)),
				new MenuEntry(393218, StringResources.getInstance().getString(447)),
				new MenuEntry(393219, StringResources.getInstance().getString(120)),
				new MenuEntry(393220, StringResources.getInstance().getString(474)) };
		// Group 7. The first entry uses the two-argument constructor and so has flags 0; the other
		// seven use the byte constructor and get its fixed flags. Their codes put 4097 and up in
		// the lower bits, e.g. 462849 = 7 * 65536 + 4097. Labels 81 and 79 each appear twice under
		// different codes.
		navMenuItems = new MenuEntry[] {
				new MenuEntry(458753, StringResources.getInstance().getString(80)),
				new MenuEntry(462849, StringResources.getInstance().getString(77), (byte) 0),
				new MenuEntry(462850, StringResources.getInstance().getString(78), (byte) 0),
				new MenuEntry(462851, StringResources.getInstance().getString(81), (byte) 0),
				new MenuEntry(462852, StringResources.getInstance().getString(79), (byte) 0),
				new MenuEntry(462853, StringResources.getInstance().getString(81), (byte) 0),
				new MenuEntry(462854, StringResources.getInstance().getString(79), (byte) 0),
				new MenuEntry(462855, StringResources.getInstance().getString(76), (byte) 0) };
		// Group 8 entries are not in item order: item 4 comes first, and items 2 and 3 come last.
		MenuEntry[] group8Items = {
				new MenuEntry(524292, StringResources.getInstance().getString(90)),
				new MenuEntry(524289, StringResources.getInstance().getString(97)),
				new MenuEntry(524293, StringResources.getInstance().getString(94)),
				new MenuEntry(524294, StringResources.getInstance().getString(96)),
				new MenuEntry(524295, StringResources.getInstance().getString(92)),
				new MenuEntry(524296, StringResources.getInstance().getString(95)),
				new MenuEntry(524297, StringResources.getInstance().getString(100)),
				new MenuEntry(524290, StringResources.getInstance().getString(93)),
				new MenuEntry(524291, StringResources.getInstance().getString(91)) };
		// Group 9 is spread over several tables; here label 358 is used twice, for items 2 and 13
		// (589826 and 589837).
		secondaryMenuItems = new MenuEntry[] {
				new MenuEntry(589836, StringResources.getInstance().getString(349)),
				new MenuEntry(589833, StringResources.getInstance().getString(97)),
				new MenuEntry(589825, StringResources.getInstance().getString(75)),
				new MenuEntry(589826, StringResources.getInstance().getString(358)),
				new MenuEntry(589837, StringResources.getInstance().getString(358)),
				new MenuEntry(589827, StringResources.getInstance().getString(459)),
				new MenuEntry(589830, StringResources.getInstance().getString(356)) };
		// Shares codes 589836, 589833, 589827 and 589830 with secondaryMenuItems, with the same
		// labels, but builds its own MenuEntry objects.
		contextMenuItems = new MenuEntry[] {
				new MenuEntry(589836, StringResources.getInstance().getString(349)),
				new MenuEntry(589833, StringResources.getInstance().getString(97)),
				new MenuEntry(589832, StringResources.getInstance().getString(62)),
				new MenuEntry(589827, StringResources.getInstance().getString(459)),
				new MenuEntry(589829, StringResources.getInstance().getString(13)),
				new MenuEntry(589830, StringResources.getInstance().getString(356)),
				new MenuEntry(589835, StringResources.getInstance().getString(357)) };
		// Item 14 (589838) has label 100, which edit item 131081 and group 8 item 524297 also use.
		selectionMenuItems = new MenuEntry[] {
				new MenuEntry(589828, StringResources.getInstance().getString(350)),
				new MenuEntry(589832, StringResources.getInstance().getString(62)),
				new MenuEntry(589829, StringResources.getInstance().getString(13)),
				new MenuEntry(589830, StringResources.getInstance().getString(356)),
				new MenuEntry(589835, StringResources.getInstance().getString(357)),
				new MenuEntry(589838, StringResources.getInstance().getString(100)) };
		fullMenuItems = null;
		/* The last entry depends on the platform SDK level */
		if (DeviceUtils.getSdkInt() < 14) {
			// The two variants share their first seven entries. Below SDK 14 the last entry is
			// item 11 (655371) with label 357, which imageMenuItems also ends with. From 14 up it
			// is item 13 (655373) with label 72.
			fullMenuItems = new MenuEntry[] {
					new MenuEntry(655361, StringResources.getInstance().getString(98)),
					new MenuEntry(655364, StringResources.getInstance().getString(350)),
					new MenuEntry(655369, StringResources.getInstance().getString(97)),
					new MenuEntry(655368, StringResources.getInstance().getString(62)),
					new MenuEntry(655363, StringResources.getInstance().getString(74)),
					new MenuEntry(655365, StringResources.getInstance().getString(13)),
					new MenuEntry(655366, StringResources.getInstance().getString(356)),
					new MenuEntry(655371, StringResources.getInstance().getString(357)) };
		} else {
			fullMenuItems = new MenuEntry[] {
					new MenuEntry(655361, StringResources.getInstance().getString(98)),
					new MenuEntry(655364, StringResources.getInstance().getString(350)),
					new MenuEntry(655369, StringResources.getInstance().getString(97)),
					new MenuEntry(655368, StringResources.getInstance().getString(62)),
					new MenuEntry(655363, StringResources.getInstance().getString(74)),
					new MenuEntry(655365, StringResources.getInstance().getString(13)),
					new MenuEntry(655366, StringResources.getInstance().getString(356)),
					new MenuEntry(655373, StringResources.getInstance().getString(72)) };
		}
		// Group 10 in a different order: the link menu begins with items 9 and 1, and adds item 12
		// (label 75) and item 2 (label 358).
		linkMenuItems = new MenuEntry[] {
				new MenuEntry(655369, StringResources.getInstance().getString(97)),
				new MenuEntry(655361, StringResources.getInstance().getString(98)),
				new MenuEntry(655372, StringResources.getInstance().getString(75)),
				new MenuEntry(655362, StringResources.getInstance().getString(358)),
				new MenuEntry(655363, StringResources.getInstance().getString(74)),
				new MenuEntry(655366, StringResources.getInstance().getString(356)) };
		imageMenuItems = new MenuEntry[] {
				new MenuEntry(655364, StringResources.getInstance().getString(350)),
				new MenuEntry(655368, StringResources.getInstance().getString(62)),
				new MenuEntry(655365, StringResources.getInstance().getString(13)),
				new MenuEntry(655366, StringResources.getInstance().getString(356)),
				new MenuEntry(655371, StringResources.getInstance().getString(357)) };
		// The first two entries of linkMenuItems, with the same codes, labels and order.
		mediaMenuItems = new MenuEntry[] {
				new MenuEntry(655369, StringResources.getInstance().getString(97)),
				new MenuEntry(655361, StringResources.getInstance().getString(98)) };
		MenuEntry[] shortGroup11Items = {
				new MenuEntry(720900, StringResources.getInstance().getString(350)),
				new MenuEntry(720897, StringResources.getInstance().getString(62)) };
		// Group 11, items 5, 2, 1 and 3; item 1 (720897, label 62) is also in the short group 11
		// list just above.
		MenuEntry[] fullGroup11Items = {
				new MenuEntry(720901, StringResources.getInstance().getString(349)),
				new MenuEntry(720898, StringResources.getInstance().getString(97)),
				new MenuEntry(720897, StringResources.getInstance().getString(62)),
				new MenuEntry(720899, StringResources.getInstance().getString(473)) };
		// The field refers to this very array, not to a copy.
		naviLinkMenuItems = fullGroup11Items;
		// Group 12: 786433 = 12 * 65536 + 1.
		MenuEntry[] group12Items = {
				new MenuEntry(786433, StringResources.getInstance().getString(476)),
				new MenuEntry(786434, StringResources.getInstance().getString(482)) };
	}
}
