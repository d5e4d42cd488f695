/*
 * Pairs a Compose measurable with a placeable and a long constraints value; isTargetPlaceable
 * starts true and is the only field that can change.
 */
package unnamed;

import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.Placeable;

public final class MeasuredPlaceable {
    public final Measurable measurable;
    public final Placeable placeable;
    public final long constraints;
    public boolean isTargetPlaceable = true;

    public MeasuredPlaceable(Measurable measurable, Placeable placeable, long constraints) {
        this.measurable = measurable;
        this.placeable = placeable;
        this.constraints = constraints;
    }
}
