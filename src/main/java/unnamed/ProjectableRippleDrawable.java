/*
 * Wraps the platform RippleDrawable with a fixed ripple color and, only when bounded, a
 * ColorDrawable mask. The projecting flag read by isProjected is set only inside getDirtyBounds.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;

import androidx.compose.ui.graphics.Color;

import java.lang.reflect.Method;

public final class ProjectableRippleDrawable extends RippleDrawable {
    public static Method projectedMethod;
    public static boolean projectedMethodResolved;
    public final boolean bounded;
    public Color styleParams;
    public Integer parameter;
    public boolean projecting;

    public ProjectableRippleDrawable(boolean bounded) {
        super(ColorStateList.valueOf(-16777216), null, bounded ? new ColorDrawable(-1) : null);
        this.bounded = bounded;
    }

    @Override // android.graphics.drawable.RippleDrawable
    public final Rect getDirtyBounds() {
        // An unbounded ripple reports itself as projected while its dirty bounds are computed.
        if (!this.bounded) {
            this.projecting = true;
        }
        Rect dirtyBounds = super.getDirtyBounds();
        // Reset straight after the superclass call, so any later isProjected call reports false
        // again.
        this.projecting = false;
        return dirtyBounds;
    }

    @Override // android.graphics.drawable.RippleDrawable
    public final boolean isProjected() {
        return this.projecting;
    }
}
