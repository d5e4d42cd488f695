/*
 * Maps progress t to (t - 1)^5 + 1, so the curve starts steep and flattens near 1; for example, t
 * = 0.5 gives 1 - 0.03125 = 0.96875.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class DecelerateQuintInterpolator implements Interpolator {
	public final int mode;

	public DecelerateQuintInterpolator(int mode)
	{
		this.mode = mode;
	}

	@Override
	public float getInterpolation(float interpolation)
	{
		return switch(this.mode) {
			default-> {
				interpolation -= 1.0f;
				yield interpolation * interpolation * interpolation * interpolation * interpolation + 1.0f;
			}
		};
	}
}
