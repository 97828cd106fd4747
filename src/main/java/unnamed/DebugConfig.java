package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.uc.browser.ActivityBrowser;

/**
 * Debug switches. flags[0] holds bit 1 when debugging is switched on and bit 2 when the
 * application itself is debuggable.
 */
public final class DebugConfig {
	public static int[] flags = { 0 };

	private DebugConfig() {
	}

	/* Throws IllegalStateException before the activity exists; the flags are then left as they were */
	public static void init(boolean enabled) {
		Context context = ActivityBrowser.getInstance();
		if (context == null) {
			throw new IllegalStateException("no context");
		}
		ApplicationInfo info = context.getApplicationInfo();
		boolean debuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		flags[0] = (enabled ? 1 : 0) | (debuggable ? 2 : 0);
	}
}
