/*
 * Static view helpers for finding list rows, hit-testing touches, detaching views and setting
 * transparency. Each helper returns quietly, with null, false or no action, when given a null
 * view.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;

import java.lang.reflect.Method;

public final class ViewUtils {

	public static View getVisibleChild(ListView list, int position) {
		if (list == null || position < 0) {
			return null;
		}
		View child = null;

		boolean isVisible = true;
		if (list != null) {
			int top = list.getFirstVisiblePosition();
			int bottom = list.getLastVisiblePosition();

			isVisible = (position >= top) && (position <= bottom);
		}
		if (isVisible) {
			// Only visible rows have child views, so the position is shifted by the first visible
			// row: for example, first visible 10 and position 12 give child 2.
			int index = position - list.getFirstVisiblePosition();
			child = list.getChildAt(index);
		}
		return child;
	}

	public static void removeFromParent(View v) {
		if (v == null) {
			return;
		}
		ViewParent p = v.getParent();
		if (p == null) {
			return;
		}
		ViewGroup parent = (ViewGroup) p;
		parent.removeView(v);
	}

	public static boolean isTouchInside(View v, ViewGroup parent, MotionEvent event) {
		if (v == null || parent == null || event == null) {
			return false;
		}

		Rect hitRect = new Rect();
		v.getHitRect(hitRect);

		// Adding the parent's scroll puts the touch in the hit rect's content coordinates: for
		// example, a touch at y 50 in a parent scrolled by 200 is tested at y 250.
		float x = event.getX() + parent.getScrollX();
		float y = event.getY() + parent.getScrollY();
		int x2 = (int)x;
		int y2 = (int)y;

		return hitRect.contains(x2, y2);
	}

	public static byte sLayoutMode = 0x1;

	public static void setViewAlpha(View v, float alpha) {
		if (v == null) {
			return;
		}

		int version = Build.VERSION.SDK_INT;

		// Below API 11 a zero-length animation held by fillAfter sets the alpha; newer versions
		// call setAlpha by reflection, and any failure leaves the view unchanged.
		if (version < 0xb) {
			AlphaAnimation anim = new AlphaAnimation(alpha, alpha);
			anim.setDuration(0);
			anim.setFillAfter(true);
			v.startAnimation(anim);


		} else {
			try {
				Class clazz = View.class;
				Method m = clazz.getDeclaredMethod("setAlpha",
						new Class[] { float.class });
				m.setAccessible(true);
				m.invoke(v, Float.valueOf(alpha));
			} catch (Exception e) {
			}
		}

	}
}
