/*
 * Animation easing curve: quadratic ease-out, optionally linear up to a breakpoint first.
 */
package com.uc.widget;

import android.view.animation.Interpolator;

public final class OverscrollInterpolator implements Interpolator {

	private float overshoot;

	public OverscrollInterpolator(float overshoot) {
		// Any non-negative argument gives 1, which is pure ease-out; for example, input 0.5 yields
		// 0.75.
		this.overshoot = overshoot < 0 ? 1 - overshoot : 1;
	}

	@Override
	public final float getInterpolation(float input) {
		if (overshoot == 1)
			return 1 - (1 - input) * (1 - input);
		else if (input <= overshoot) {
			return input;
		} else {
			final float width = 1 - overshoot;
			final float rel = (input - overshoot) / width;

			return overshoot + width * (1 - ((1 - rel) * (1 - rel)));
		}
	}
}
