/*
 * Checks through reflection, only on API levels above 10, whether a Canvas or View is hardware
 * accelerated, and switches Views to the software layer type. Static flags cache the answers. The
 * first canvas check stores its result, and once canvasCheckNeeded and canvasCheckPending are both
 * false every later canvas check returns false at once. A failed software-layer switch clears
 * canvasCheckPending. updateLayerIfEnabled is gated by the enabled switch, while
 * setSoftwareLayerIfAccelerated is gated by the cached view result.
 */
package com.uc.browser;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 检测硬件加速并在需要时将View改为软件层的工具类。
 */
public final class HardwareAccelHelper {
	/**
	 * 是否对View强制设置软件层的开关。
	 */
	public static boolean enabled = false;

	/**
	 * 是否尚未进行首次Canvas硬件加速检查
	 */
	private static boolean canvasCheckNeeded = true;

	/**首次Canvas检查的结果；设置软件层失败时置为false*/
	private static boolean canvasCheckPending = true;
	
	/**
	 * View是否使用硬件加速
	 */
	private static boolean viewAccelerated = false;
	
	/**
	 * View是否已检查过
	 */
	private static boolean viewChecked = false;
	
	/**
	 * 将View的layer type设置为{@code LAYER_TYPE_SOFTWARE}。
	 * <p>
	 * 只有当{@code enabled}变量为true的时候才会生效。
	 */
	public static void updateLayerIfEnabled(View view) {
		if (!enabled)
			return;
		setSoftwareLayerType(view);
	}

	/**
	 * 判断当前Canvas是否使用硬件加速。
	 * <p>
	 * 首次检测的结果会被记录；若首次结果为false，之后直接返回false。
	 */
	public static boolean isCanvasHardwareAccelerated(Canvas canvas) {
		// Both flags are false only after a first check has recorded false, or after a failed
		// layer switch that followed the first check.
		if (!canvasCheckNeeded && !canvasCheckPending) {
			return false;
		}
		boolean v = false;
		// On API 10 or below, or when the reflective call throws, v stays false.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			try {
				Method method = Canvas.class
						.getMethod("isHardwareAccelerated");
				v = (Boolean) method.invoke(canvas);
			} catch (Exception e) {
			}
		}
		// Only the first call stores its result, so a true result later does not undo an earlier
		// false.
		if (canvasCheckNeeded) {
			canvasCheckPending = v;
			canvasCheckNeeded = false;
		}
		return v;
	}

	/**
	 * 若指定View使用了硬件加速，则改为软件层。
	 * <p>
	 * 注意，此方法不像{@link #updateLayerIfEnabled(View)}方法那样
	 * 受到{@code enabled}开关的控制。
	 * @param view
	 */
	public static void setSoftwareLayerIfAccelerated(View view) {
		if (!isViewHardwareAccelerated(view))
			return;
		setSoftwareLayerType(view);
	}

	private static boolean isViewHardwareAccelerated(View view) {
		// The first checked view decides for all later views, even when reflection failed and v
		// stayed false.
		if (HardwareAccelHelper.viewChecked) {
			return HardwareAccelHelper.viewAccelerated;
		}
		// A null view or an old API returns false without caching, so a later call still performs
		// the real check.
		if (view == null || Build.VERSION.SDK_INT <= 10) {
			return false;
		}
		boolean v = false;
		try {
			Method method = View.class.getMethod("isHardwareAccelerated");
			v = (Boolean) method.invoke(view);
		} catch (Exception e) {
		}
		HardwareAccelHelper.viewAccelerated = v;
		HardwareAccelHelper.viewChecked = true;
		return HardwareAccelHelper.viewAccelerated;
	}

	private static void setSoftwareLayerType(View view) {
		// 仅在API 11及以上通过反射设置软件层
		if (view == null || Build.VERSION.SDK_INT <= 10) {
			return;
		}
		try {
			// The layer constant is read from the static field, so any lookup or invoke exception
			// falls into the catch, which clears canvasCheckPending.
			Field tf = View.class.getDeclaredField("LAYER_TYPE_SOFTWARE");
			if (tf == null) {
				canvasCheckPending = false;
				return;
			}
			int v = tf.getInt(null);
			if (view != null) {
				Method m = View.class.getDeclaredMethod("setLayerType",
						Integer.TYPE, Paint.class);
				if (m != null) {
					// setLayerType is invoked with the software constant and a null Paint.
					m.invoke(view, new Integer(v), null);
				} else {
					canvasCheckPending = false;
				}
			}
		} catch (Exception e) {
			canvasCheckPending = false;
		}
	}
}
