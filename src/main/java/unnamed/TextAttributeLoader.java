/*
 * Reads the enabled flag from a TextView's styled attributes and applies it through the text
 * helper created for the same view.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public final class TextAttributeLoader {
    public final BaseException2 helper;
    public final TextView textView;

    public TextAttributeLoader(TextView textView) {
        this.textView = textView;
        this.helper = new BaseException2(textView);
    }

    public final void applyAttributes(AttributeSet attributeSet, int defStyleAttr) {
        boolean enabled;
        TypedArray attributes = this.textView.getContext().obtainStyledAttributes(attributeSet, StyleableIds.textViewAttrs, defStyleAttr, 0);
        try {
            // Attribute index 14 defaults to true when absent; the array is recycled in finally,
            // after the value has been copied into enabled.
            if (attributes.hasValue(14)) {
                enabled = attributes.getBoolean(14, true);
            } else {
                enabled = true;
            }
        } finally {
            attributes.recycle();
        }
        ((TextHelperImpl) this.helper.impl).setEnabled(enabled);
    }
}
