/*
 * Makes ViewGroup.MarginLayoutParams concrete under its own type. Each constructor passes straight
 * to the matching superclass one, building from XML attributes, from existing params, or from a
 * width and height.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtraMarginLayoutParams extends ViewGroup.MarginLayoutParams {

    public ExtraMarginLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtraMarginLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public ExtraMarginLayoutParams(int width, int height) {
        super(width, height);
    }
}
