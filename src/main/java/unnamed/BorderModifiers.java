/*
 * Builds a solid-color border modifier and shrinks corner radii by a stroke width. Both helpers
 * are pure and keep no state.
 */
package unnamed;

import androidx.compose.foundation.BorderModifierNodeElement;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.CornerRadius;
import androidx.compose.ui.geometry.CornerRadiusKt;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.graphics.SolidColor;

public abstract class BorderModifiers {
    public static final Modifier border(Modifier modifier, float f, long j, Shape shape) {
        // The long is a packed color, wrapped as a single-color brush so the border draws one flat
        // color.
        BorderModifierNodeElement borderModifierNodeElement = new BorderModifierNodeElement(f, new SolidColor(j, null), shape);
        return modifier.then(borderModifierNodeElement);
    }

    /**
     * Subtracts f from each axis separately and clamps at zero, e.g. radius (10, 3) with f = 4
     * gives (6, 0).
     */
    public static final long shrinkCornerRadius(float f, long j) {
        float max = Math.max(0.0f, CornerRadius.getX_impl(j) - f);
        float maxY = Math.max(0.0f, CornerRadius.getY_impl(j) - f);
        return CornerRadiusKt.CornerRadius(max, maxY);
    }
}
