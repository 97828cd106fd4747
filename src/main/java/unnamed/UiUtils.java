/*
 * Small window and context helpers: pixel conversion with a cached display density, full-screen
 * flag handling, clipboard copy, and adding a home screen shortcut for the current page.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.ActivityBrowser;
import com.uc.browser.MainBrowserController;
import com.uc.browser.hi.R;

public final class UiUtils {
	/**
	 * 0 means not yet read; dpToPx fills it from the first context it gets and reuses it
	 * afterwards.
	 */
	private static float density = 0.0f;

	public static int dpToPx(final Context ctx, final float dip) {
		if (Math.abs(UiUtils.density) < 1.0E-5f) {
			UiUtils.density = ctx.getResources().getDisplayMetrics().density;
		}
		// Adding 0.5 before the cast rounds to nearest: density 1.5 and 11 dp give 16.5 + 0.5 = 17
		// px.
		return (int) (UiUtils.density * dip + 0.5f);
	}

	public static void setFullscreen(final Activity activity,
			final boolean isFullscreen) {
		if (activity == null) {
			return;
		}
		final Window wnd = activity.getWindow();
		UiUtils.setWindowFullscreen(wnd, isFullscreen);
	}

	public static void setWindowFullscreen(final Window wnd,
			final boolean isFullscreen) {
		if (wnd == null) {
			return;
		}
		if (isFullscreen) {
			wnd.clearFlags(1024);
		} else {
			wnd.setFlags(1024, 1024);
		}
	}

	public static boolean isFullscreen(final Activity activity) {
		if (activity != null) {
			final Window wnd = activity.getWindow();
			if (wnd != null) {
				final WindowManager.LayoutParams attr = wnd.getAttributes();
				if (attr == null) {
					return false;
				}
				// 0x400 is WindowManager.LayoutParams.FLAG_FULLSCREEN; the window counts as full
				// screen only while this flag is set.
				if ((attr.flags & 0x400) == 0x400) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean copyToClipboard(final Context context,
			final String text) {
		if (context != null && !TextUtils.isEmpty(text)) {
			// Uses the older android.text.ClipboardManager returned by the "clipboard" service;
			// empty text or a null context copies nothing and returns false.
			final ClipboardManager cmgr = (ClipboardManager) context
					.getSystemService("clipboard");
			cmgr.setText(text);
			return true;
		}
		return false;
	}
	/**
	 * Puts a home screen shortcut named title that opens the current page in the browser. Returns
	 * false for an empty title, without a page, or when a shortcut of that name was already added.
	 */
	public static boolean addShortcut(final Activity activity, final String title) {
		if (activity == null || TextUtils.isEmpty(title) || MainBrowserController.getInstance() == null) {
			return false;
		}
		final String url = MainBrowserController.getInstance().getCurrentUrl();
		if (TextUtils.isEmpty(url) || StreamUtils.hasShortcut(activity, title)) {
			return false;
		}
		final Intent intent = new Intent(activity, ActivityBrowser.class);
		intent.setAction("com.uc.browser.intent.action.LOADURL");
		intent.putExtra("loadurl_type", 1);
		intent.putExtra("UC_LOADURL", url);
		StreamUtils.installShortcut(activity, title,
				Intent.ShortcutIconResource.fromContext(activity, R.drawable.bbicon), intent);
		return true;
	}
}
