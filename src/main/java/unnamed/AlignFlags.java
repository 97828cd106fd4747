/*
 * Public static bit flags for control alignment: left 1, right 2, center 8.
 */
package unnamed;

public final class AlignFlags {
	// 控件居左
	public static int alignLeft = 1;
	// 控件居右
	public static int alignRight = 1 << 1;
	// 控件居中
	public static int alignCenter = 1 << 3;

	static {
		String[] domains = { ".portal.example", ".vendor.example", ".vendor-cn.example" };
	}
}
