/*
 * Reports the soft keyboard as shown when the topmost view above contentView is taller than the
 * window's visible display frame; any positive difference counts.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

public final class KeyboardDetector {
	private static Rect visibleFrame;
	private static ViewParent rootParent;

	public static boolean isKeyboardShown(final View contentView) {
		// The root is searched only once and then reused for every call, whatever view is passed
		// later.
		if (KeyboardDetector.rootParent == null) {
			ViewParent root = contentView.getParent();
			while (true) {
				final ViewParent vp = (root == null) ? null : root.getParent();
				if (vp == null) {
					break;
				}
				root = vp;
			}
			KeyboardDetector.rootParent = root;
		}

		View view = contentView;
		if (KeyboardDetector.rootParent instanceof View) {
			view = (View) KeyboardDetector.rootParent;
		}

		if (view == null) {
			return false;
		}
		view.getWindowVisibleDisplayFrame(KeyboardDetector.visibleFrame);
		final int diff = view.getHeight() - KeyboardDetector.visibleFrame.height();
		return diff > 0;
	}

	static {
		KeyboardDetector.visibleFrame = new Rect();
	}
}
