/*
 * Wraps a platform WindowInsets and answers consume, consumed and stable-inset queries through it,
 * turning consumed results back into InsetsCompat. Stable insets are read from the platform once
 * and cached. setStableInsets replaces that cache, so a value set by a caller wins over the
 * platform's until it is replaced again.
 */
package unnamed;

import android.view.WindowInsets;

public class ConsumedInsetsCompat
extends InsetsImplBase {
    public InsetsValues stableInsetsCache = null;

    public ConsumedInsetsCompat(InsetsCompat compat, WindowInsets windowInsets) {
        super(compat, windowInsets);
    }

    @Override
    public InsetsCompat consumeStableInsets() {
        return InsetsCompat.toCompat(this.platformInsets.consumeStableInsets(), null);
    }

    @Override
    public InsetsCompat consumeSystemWindowInsets() {
        return InsetsCompat.toCompat(this.platformInsets.consumeSystemWindowInsets(), null);
    }

    @Override
    public final InsetsValues getStableInsets() {
        // Built lazily on first use; after setStableInsets(null), the next call reads the platform
        // values again.
        if (this.stableInsetsCache == null) {
            WindowInsets windowInsets = this.platformInsets;
            this.stableInsetsCache = InsetsValues.of(windowInsets.getStableInsetLeft(), windowInsets.getStableInsetTop(), windowInsets.getStableInsetRight(), windowInsets.getStableInsetBottom());
        }
        return this.stableInsetsCache;
    }

    @Override
    public boolean isConsumed() {
        return this.platformInsets.isConsumed();
    }

    @Override
    public void setStableInsets(InsetsValues insets) {
        this.stableInsetsCache = insets;
    }
}
