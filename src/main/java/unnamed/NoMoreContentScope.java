/*
 * Beyond-bounds scope that always reports there is no more content.
 */
package unnamed;

import androidx.compose.ui.layout.BeyondBoundsLayout;

public final class NoMoreContentScope implements BeyondBoundsLayout.BeyondBoundsScope {
    @Override public boolean getHasMoreContent() {
        return false;
    }
}
