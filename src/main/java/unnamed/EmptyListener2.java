/*
 * Three empty hooks, for show, tap and hide, for subclasses to override.
 */
package unnamed;

public class EmptyListener2 {
	public void onShow() {
	}

	public void onTap() {
	}

	public void onHide() {
	}
}
