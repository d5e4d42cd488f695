/*
 * Reads one constraint-variant element from an XML resource into a layout id, an optional
 * constraint set and four padding values. The constructor walks only the styled attributes present
 * on the parser's current tag. Index 0 names a resource: when it is a layout, that layout is
 * inflated and its constraints captured. Indexes 1 to 4 fill bottom, end, top and start padding.
 * Values not given keep -1 or NaN, which differ from a real zero.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintSetState {
    public int layoutId = -1;
    public LayoutConstraintSet constraintSet;
    public float paddingStart = Float.NaN;
    public float paddingEnd = Float.NaN;
    public float paddingTop = Float.NaN;
    public float paddingBottom = Float.NaN;

    public ConstraintSetState(Context context, XmlResourceParser xmlResourceParser) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), Styleables.constraintVariant);
        int indexCount = obtainStyledAttributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            // getIndex yields the attribute's position in the constraintVariant array, so these
            // numbers follow that array's order.
            if (index == 0) {
                int resourceId = obtainStyledAttributes.getResourceId(index, this.layoutId);
                this.layoutId = resourceId;
                String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(resourceId);
                // A resource of any other type still sets layoutId but leaves constraintSet null.
                if ("layout".equals(resourceTypeName)) {
                    this.constraintSet = new LayoutConstraintSet();
                    // The inflated view is cast to ConstraintLayout, so a layout whose root is
                    // anything else throws ClassCastException here.
                    constraintSet.captureFrom((ConstraintLayout) LayoutInflater.from(context).inflate(resourceId, null));
                }
            } else if (index == 1) {
                this.paddingBottom = obtainStyledAttributes.getDimension(index, this.paddingBottom);
            } else if (index == 2) {
                this.paddingEnd = obtainStyledAttributes.getDimension(index, this.paddingEnd);
            } else if (index == 3) {
                this.paddingTop = obtainStyledAttributes.getDimension(index, this.paddingTop);
            } else if (index == 4) {
                this.paddingStart = obtainStyledAttributes.getDimension(index, this.paddingStart);
            } else {
                Log.v("ConstraintLayoutStates", "Unknown tag");
            }
        }
        // The TypedArray goes back to the framework here and must not be read afterwards.
        obtainStyledAttributes.recycle();
    }
}
