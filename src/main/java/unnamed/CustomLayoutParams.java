/*
 * Layout parameters that add a minimum width and height plus four boolean flags, all false by
 * default, to MarginLayoutParamsBase; each constructor only forwards its arguments to the
 * superclass constructor.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class CustomLayoutParams extends MarginLayoutParamsBase {
    public int minHeight;
    public int minWidth;
    public boolean fixed = false;
    public boolean flexible = false;
    public boolean visible = false;
    public boolean wrapped = false;

    public CustomLayoutParams(int i, int i2) {
        super(i, i2);
    }

    public CustomLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }
}
