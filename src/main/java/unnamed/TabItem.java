package unnamed;

/**
 * A plain holder: id is what TextTabBar passes to setScale, and title is what it measures and
 * draws.
 */
public final class TabItem {
	public int id;
	public String title;

	public TabItem(int id, String title) {
		this.id = id;
		this.title = title;
	}
}
