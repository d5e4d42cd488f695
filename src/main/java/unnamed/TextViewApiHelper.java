/*
 * Static one-call wrappers around Android text APIs; each passes its argument straight to the
 * platform method and returns the result.
 */
package unnamed;

import android.icu.text.DecimalFormatSymbols;
import android.text.PrecomputedText;
import android.widget.TextView;

public abstract class TextViewApiHelper {
    /**
     * Returns the same object typed as CharSequence, not a copy.
     */
    public static CharSequence asCharSequence(PrecomputedText precomputedText) {
        return precomputedText;
    }

    public static String[] digitStrings(DecimalFormatSymbols decimalFormatSymbols) {
        return decimalFormatSymbols.getDigitStrings();
    }

    public static PrecomputedText.Params textMetricsParams(TextView textView) {
        return textView.getTextMetricsParams();
    }

    public static void setFirstBaselineToTop(TextView textView, int i) {
        textView.setFirstBaselineToTopHeight(i);
    }
}
