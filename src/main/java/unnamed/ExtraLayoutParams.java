/*
 * LinearLayout layout params with no behaviour of their own; the three constructors forward XML
 * attributes, an explicit size, or existing params to the parent class.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ExtraLayoutParams extends LinearLayout.LayoutParams {
    public ExtraLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtraLayoutParams(int width, int height) {
        super(width, height);
    }

    /**
     * Copies only what the parent LinearLayout.LayoutParams constructor takes from the given
     * params.
     */
    public ExtraLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
