/*
 * Contract for placing an overlay over a view and for reporting whether one is placed.
 */
package unnamed;

import android.view.View;

import androidx.compose.ui.unit.Density;

public interface OverlayPlacer {
    PlacedOverlay placeOverlay(View view, boolean useDefaults, long size, float cornerRadius, float elevation, boolean clippingEnabled, Density density, float zoom);

    boolean isPlaced();
}
