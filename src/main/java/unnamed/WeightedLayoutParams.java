/*
 * Layout parameters adding mutable flags and gravity fields to BaseLayoutParams.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class WeightedLayoutParams extends BaseLayoutParams {
    public int flags;
    public int gravity;

    public WeightedLayoutParams(int i, int i2) {
        super(i, i2);
        // Only this constructor sets gravity to -1; the other three leave gravity and flags at the
        // Java default of 0.
        this.gravity = -1;
        this.flags = 0;
    }

    public WeightedLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public WeightedLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public WeightedLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
}
