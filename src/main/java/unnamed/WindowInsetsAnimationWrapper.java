/*
 * Adapts the platform WindowInsetsAnimation to the InsetsAnimationImpl base. Duration and
 * interpolated fraction are read from the wrapped animation, and setFraction writes to it. Static
 * helpers convert bound insets and install a callback on a view.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsetsAnimation;

public final class WindowInsetsAnimationWrapper extends InsetsAnimationImpl {
    public final WindowInsetsAnimation animation;

    public WindowInsetsAnimationWrapper(WindowInsetsAnimation windowInsetsAnimation) {
        // The base receives null and zero; the overrides below take these values from the platform
        // animation instead.
        super(null, 0L);
        this.animation = windowInsetsAnimation;
    }

    public static CompatInsets upperBound(WindowInsetsAnimation.Bounds bounds) {
        return CompatInsets.fromPlatformInsets(bounds.getUpperBound());
    }

    public static CompatInsets lowerBound(WindowInsetsAnimation.Bounds bounds) {
        return CompatInsets.fromPlatformInsets(bounds.getLowerBound());
    }

    public static void setAnimationCallback(View view, InsetsAnimationCallback callback) {
        // A null callback clears the view's insets animation callback; otherwise the callback is
        // wrapped in a PlatformInsetsCallback.
        view.setWindowInsetsAnimationCallback(callback != null ? new PlatformInsetsCallback(callback) : null);
    }

    @Override // unnamed.InsetsAnimationImpl
    public final long getDurationMillis() {
        return this.animation.getDurationMillis();
    }

    @Override // unnamed.InsetsAnimationImpl
    public final float getInterpolatedFraction() {
        return this.animation.getInterpolatedFraction();
    }

    @Override // unnamed.InsetsAnimationImpl
    public final void setFraction(float f) {
        this.animation.setFraction(f);
    }
}
