package unnamed;

import com.uc.platform.DeviceUtils;

/*
 * Menu entry tables; labels come from the string resources.
 */
public final class MenuTable {
	/**
	 * Labels are looked up once, when the class initializes. ResourceManager must therefore be
	 * ready before MenuTable is first used, and the stored strings do not follow later string
	 * changes. Codes put the group in the upper 16 bits and the item in the lower: 65537 = 1 *
	 * 65536 + 1, item 1 of group 1.
	 */
	public final static MenuEntry pageMenuItems[] = {
			new MenuEntry(65537, ResourceManager.getInstance().getString(26)),
			new MenuEntry(65538, ResourceManager.getInstance().getString(25)),
			new MenuEntry(65539, ResourceManager.getInstance().getString(0)),
			new MenuEntry(65540, ResourceManager.getInstance().getString(108)),
			new MenuEntry(65541, ResourceManager.getInstance().getString(67)) };

	/**
	 * Group 2: 131073 = 2 * 65536 + 1. There is no item 8; item 9 follows item 7.
	 */
	public final static MenuEntry[] editMenuItems = {
			new MenuEntry(131073, ResourceManager.getInstance().getString(70)),
			new MenuEntry(131074, ResourceManager.getInstance().getString(97)),
			new MenuEntry(131075, ResourceManager.getInstance().getString(69)),
			new MenuEntry(131076, ResourceManager.getInstance().getString(82)),
			new MenuEntry(131077, ResourceManager.getInstance().getString(66)),
			new MenuEntry(131078, ResourceManager.getInstance().getString(71)),
			new MenuEntry(131079, ResourceManager.getInstance().getString(68)),
			new MenuEntry(131081, ResourceManager.getInstance().getString(100)) };

	/**
	 * Group 3: 196609 = 3 * 65536 + 1.
	 */
	public final static MenuEntry[] toolbarItems = {
			new MenuEntry(196609, ResourceManager.getInstance().getString(84)),
			new MenuEntry(196610, ResourceManager.getInstance().getString(82)),
			new MenuEntry(196611, ResourceManager.getInstance().getString(83)) };

	public final static MenuEntry[] navMenuItems;

	public final static MenuEntry[] secondaryMenuItems;

	public final static MenuEntry[] contextMenuItems;

	public final static MenuEntry[] selectionMenuItems;

	public static MenuEntry[] fullMenuItems;

	public final static MenuEntry[] linkMenuItems;

	public final static MenuEntry[] imageMenuItems;

	public final static MenuEntry[] mediaMenuItems;

	static {
		MenuEntry[] group5Items = {
				new MenuEntry(327681, ResourceManager.getInstance().getString(447)),
				new MenuEntry(327682, ResourceManager.getInstance().getString(120)),
				new MenuEntry(327683, ResourceManager.getInstance().getString(474)) };
		MenuEntry[] group6Items = {
				new MenuEntry(393217, ResourceManager.getInstance().getString(475)),
				new MenuEntry(393218, ResourceManager.getInstance().getString(447)),
				new MenuEntry(393219, ResourceManager.getInstance().getString(120)),
				new MenuEntry(393220, ResourceManager.getInstance().getString(474)) };
		// Group 7 codes nest one level deeper: 462849 = 7 * 65536 + 4096 + 1. All but the first
		// entry use the three-argument constructor, so their flags are 462848, the base of these
		// codes. Labels 81 and 79 each appear twice with different codes.
		navMenuItems = new MenuEntry[] {
				new MenuEntry(458753, ResourceManager.getInstance().getString(80)),
				new MenuEntry(462849, ResourceManager.getInstance().getString(77), (byte) 0),
				new MenuEntry(462850, ResourceManager.getInstance().getString(78), (byte) 0),
				new MenuEntry(462851, ResourceManager.getInstance().getString(81), (byte) 0),
				new MenuEntry(462852, ResourceManager.getInstance().getString(79), (byte) 0),
				new MenuEntry(462853, ResourceManager.getInstance().getString(81), (byte) 0),
				new MenuEntry(462854, ResourceManager.getInstance().getString(79), (byte) 0),
				new MenuEntry(462855, ResourceManager.getInstance().getString(76), (byte) 0) };
		MenuEntry[] group8Items = {
				new MenuEntry(524292, ResourceManager.getInstance().getString(90)),
				new MenuEntry(524289, ResourceManager.getInstance().getString(97)),
				new MenuEntry(524293, ResourceManager.getInstance().getString(94)),
				new MenuEntry(524294, ResourceManager.getInstance().getString(96)),
				new MenuEntry(524295, ResourceManager.getInstance().getString(92)),
				new MenuEntry(524296, ResourceManager.getInstance().getString(95)),
				new MenuEntry(524297, ResourceManager.getInstance().getString(100)),
				new MenuEntry(524290, ResourceManager.getInstance().getString(93)),
				new MenuEntry(524291, ResourceManager.getInstance().getString(91)) };
		// Group 9 codes are shared with contextMenuItems and selectionMenuItems, so the same code
		// appears in several tables. Here 589826 and 589837 share label 358.
		secondaryMenuItems = new MenuEntry[] {
				new MenuEntry(589836, ResourceManager.getInstance().getString(349)),
				new MenuEntry(589833, ResourceManager.getInstance().getString(97)),
				new MenuEntry(589825, ResourceManager.getInstance().getString(75)),
				new MenuEntry(589826, ResourceManager.getInstance().getString(358)),
				new MenuEntry(589837, ResourceManager.getInstance().getString(358)),
				new MenuEntry(589827, ResourceManager.getInstance().getString(459)),
				new MenuEntry(589830, ResourceManager.getInstance().getString(356)) };
		contextMenuItems = new MenuEntry[] {
				new MenuEntry(589836, ResourceManager.getInstance().getString(349)),
				new MenuEntry(589833, ResourceManager.getInstance().getString(97)),
				new MenuEntry(589832, ResourceManager.getInstance().getString(62)),
				new MenuEntry(589827, ResourceManager.getInstance().getString(459)),
				new MenuEntry(589829, ResourceManager.getInstance().getString(13)),
				new MenuEntry(589830, ResourceManager.getInstance().getString(356)),
				new MenuEntry(589835, ResourceManager.getInstance().getString(357)) };
		selectionMenuItems = new MenuEntry[] {
				new MenuEntry(589828, ResourceManager.getInstance().getString(350)),
				new MenuEntry(589832, ResourceManager.getInstance().getString(62)),
				new MenuEntry(589829, ResourceManager.getInstance().getString(13)),
				new MenuEntry(589830, ResourceManager.getInstance().getString(356)),
				new MenuEntry(589835, ResourceManager.getInstance().getString(357)),
				new MenuEntry(589838, ResourceManager.getInstance().getString(100)) };
		fullMenuItems = null;
		/* The last entry depends on the platform SDK level */
		if (DeviceUtils.getSdkInt() < 14) {
			fullMenuItems = new MenuEntry[] {
					new MenuEntry(655361, ResourceManager.getInstance().getString(98)),
					new MenuEntry(655364, ResourceManager.getInstance().getString(350)),
					new MenuEntry(655369, ResourceManager.getInstance().getString(97)),
					new MenuEntry(655368, ResourceManager.getInstance().getString(62)),
					new MenuEntry(655363, ResourceManager.getInstance().getString(74)),
					new MenuEntry(655365, ResourceManager.getInstance().getString(13)),
					new MenuEntry(655366, ResourceManager.getInstance().getString(356)),
					new MenuEntry(655371, ResourceManager.getInstance().getString(357)) };
		} else {
			fullMenuItems = new MenuEntry[] {
					new MenuEntry(655361, ResourceManager.getInstance().getString(98)),
					new MenuEntry(655364, ResourceManager.getInstance().getString(350)),
					new MenuEntry(655369, ResourceManager.getInstance().getString(97)),
					new MenuEntry(655368, ResourceManager.getInstance().getString(62)),
					new MenuEntry(655363, ResourceManager.getInstance().getString(74)),
					new MenuEntry(655365, ResourceManager.getInstance().getString(13)),
					new MenuEntry(655366, ResourceManager.getInstance().getString(356)),
					new MenuEntry(655373, ResourceManager.getInstance().getString(72)) };
		}
		// The link, image and media tables reuse group 10 codes in a different order; here 655369
		// comes first.
		linkMenuItems = new MenuEntry[] {
				new MenuEntry(655369, ResourceManager.getInstance().getString(97)),
				new MenuEntry(655361, ResourceManager.getInstance().getString(98)),
				new MenuEntry(655372, ResourceManager.getInstance().getString(75)),
				new MenuEntry(655362, ResourceManager.getInstance().getString(358)),
				new MenuEntry(655363, ResourceManager.getInstance().getString(74)),
				new MenuEntry(655366, ResourceManager.getInstance().getString(356)) };
		imageMenuItems = new MenuEntry[] {
				new MenuEntry(655364, ResourceManager.getInstance().getString(350)),
				new MenuEntry(655368, ResourceManager.getInstance().getString(62)),
				new MenuEntry(655365, ResourceManager.getInstance().getString(13)),
				new MenuEntry(655366, ResourceManager.getInstance().getString(356)),
				new MenuEntry(655371, ResourceManager.getInstance().getString(357)) };
		mediaMenuItems = new MenuEntry[] {
				new MenuEntry(655369, ResourceManager.getInstance().getString(97)),
				new MenuEntry(655361, ResourceManager.getInstance().getString(98)) };
		MenuEntry[] shortGroup11Items = {
				new MenuEntry(720900, ResourceManager.getInstance().getString(350)),
				new MenuEntry(720897, ResourceManager.getInstance().getString(62)) };
		MenuEntry[] fullGroup11Items = {
				new MenuEntry(720901, ResourceManager.getInstance().getString(349)),
				new MenuEntry(720898, ResourceManager.getInstance().getString(97)),
				new MenuEntry(720897, ResourceManager.getInstance().getString(62)),
				new MenuEntry(720899, ResourceManager.getInstance().getString(473)) };
		MenuEntry[] group12Items = {
				new MenuEntry(786433, ResourceManager.getInstance().getString(476)),
				new MenuEntry(786434, ResourceManager.getInstance().getString(482)) };
	}
}
