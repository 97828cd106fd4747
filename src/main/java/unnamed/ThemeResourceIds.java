/*
 * Holds one public int array, attrIds, which the static initializer sets to a single element; the
 * other arrays there are locals that exist only while the initializer runs.
 */
package unnamed;

public final class ThemeResourceIds {
  /**
   * final fixes only the reference, so any caller can still reassign the single element.
   */
  public static final int[] attrIds;

  static {
    // Only attrIds is published; the other groups are unused.
    int[] nineAttrs = {2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994,
        2130771995};
    int[] threeAttrs = {2130771984, 2130771985, 2130771986};
    int[] twelveAttrs = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975,
        2130771976, 2130771977, 2130771978, 2130771979};
    attrIds = new int[]{2130771980};
    int[] otherThreeAttrs = {2130771981, 2130771982, 2130771983};
  }
}
