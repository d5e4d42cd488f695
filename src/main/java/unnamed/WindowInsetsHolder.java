/*
 * Adapts a platform WindowInsets for the compat layer. It caches the stable insets after the first
 * read, and returns newly wrapped insets when system-window or stable insets are consumed.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsHolder extends WindowInsetsHolderBase
{
    public rk2 cachedStableInsets;

    public WindowInsetsHolder(final pn6 windowInsetsCompat, final WindowInsets insets) {
        super(windowInsetsCompat, insets);
        this.cachedStableInsets = null;
    }

    @Override
    public pn6 consumeStableInsets() {
        return pn6.d(this.platformInsets.consumeStableInsets(), null);
    }

    @Override
    public pn6 consumeSystemWindowInsets() {
        return pn6.d(this.platformInsets.consumeSystemWindowInsets(), null);
    }

    @Override
    public final rk2 getStableInsets() {
        // Computed from the platform insets once and then reused. setStableInsets can replace the
        // cache, and storing null forces recomputation on the next call.
        if (this.cachedStableInsets == null) {
            final WindowInsets insets = this.platformInsets;
            this.cachedStableInsets = rk2.b(insets.getStableInsetLeft(), insets.getStableInsetTop(), insets.getStableInsetRight(), insets.getStableInsetBottom());
        }
        return this.cachedStableInsets;
    }

    @Override
    public boolean isConsumed() {
        return this.platformInsets.isConsumed();
    }

    @Override
    public void setStableInsets(final rk2 cachedStableInsets) {
        // The stored value is returned as-is by getStableInsets afterward, even if it no longer
        // matches the platform insets.
        this.cachedStableInsets = cachedStableInsets;
    }
}
